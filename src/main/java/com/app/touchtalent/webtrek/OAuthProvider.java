/*
 * Token and account calls hand a map of form parameters to WebApiResponseLoader. The other POSTs
 * build their own body. sendPostData and updateInfo each turn their input into one string. post
 * encodes that string as UTF-8 and wraps it in a JacksonRequest whose body and content type are
 * fixed to those bytes. Every request still goes out through the loader's send, so all of them
 * share its bearer header and retry policy.
 */
package com.app.touchtalent.webtrek;

import android.net.Uri;

import com.android.volley.Request;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.volleyhelper.JacksonRequest;
import com.app.touchtalent.volleyhelper.MyApiResponseListener;
import com.app.touchtalent.webobject.WebAuthResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Token calls (open token, log in, sign up, log out, password) and the POSTs whose body is not a
 * plain form of strings: repeated fields and JSON.
 */
public class OAuthProvider {

	/**
	 * Must agree with addField, which joins Uri.encode output with '=' and '&' before post encodes
	 * it as UTF-8.
	 */
	private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
	private static final String JSON = "application/json; charset=UTF-8";

	/** An anonymous token for browsing without an account. */
	public static <T> void getOpenAccessToken(Class<T> type, DataReceiver receiver, int code) {
		// The answer type is left to the caller here, while login and signUp fix it to
		// WebAuthResponse.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "client_credentials");
		params.put("client_id", "android");
		WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getTokenEndPoint(), type, receiver, code, params);
	}

	/** Answers a WebAuthResponse holding the user's token. */
	public static void login(String email, String password, DataReceiver receiver, int code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "password");
		params.put("client_id", "android");
		// The email goes as the username of the password grant.
		params.put("username", email);
		params.put("password", password);
		WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getTokenEndPoint(), WebAuthResponse.class, receiver, code, params);
	}

	/** Creates the account and answers a WebAuthResponse holding the new user's token. */
	public static void signUp(String firstName, String lastName, String email, String password, DataReceiver receiver, int code) {
		// No grant_type or client_id here: only the account fields go to the sign-up endpoint.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstName", firstName);
		params.put("lastName", lastName);
		params.put("email", email);
		params.put("password", password);
		WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getSignUpEndPoint(), WebAuthResponse.class, receiver, code, params);
	}

	/** Ends the session of the token in use; the request keeps that token even when it is cleared next. */
	public static void logMeOut() {
		// No receiver and call code 0; the answer is read as a plain String.
		sendPostData(null, WebConstant.getLogoutEndPoint(), String.class, null, 0);
	}

	public static void changePassword(String oldPassword, String newPassword, DataReceiver receiver, int code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		// Goes through sendPostData rather than getPostApiResponse, so addField encodes both
		// passwords.
		sendPostData(params, WebConstant.getChangePasswordEndPoint(), String.class, receiver, code);
	}

	/**
	 * POSTs params as a form; a list value goes as repeated fields "name[]", null values are left
	 * out, and null params send an empty body.
	 */
	public static <T> void sendPostData(Map<String, ?> params, String url, Class<T> type, DataReceiver receiver, int code) {
		// {tags: [a b, c], title: x} gives tags%5B%5D=a%20b&tags%5B%5D=c&title=x; field order
		// follows the map's iteration order, and an empty list adds nothing.
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() instanceof List) {
					for (Object value : (List<?>) entry.getValue())
						addField(body, entry.getKey() + "[]", value);
				} else {
					// Any other value is sent as its toString().
					addField(body, entry.getKey(), entry.getValue());
				}
			}
		}
		post(url, type, receiver, code, FORM, body.toString());
	}

	/** POSTs json as the body, with the uploaded file's id (a new picture) added as uploadedFileId. */
	public static void updateInfo(JSONObject json, String uploadedFileId, String url, DataReceiver receiver, int code) {
		try {
			// The field is put into the caller's own JSONObject, so it is still there after the
			// call.
			if (uploadedFileId != null)
				json.put("uploadedFileId", uploadedFileId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(url, String.class, receiver, code, JSON, json.toString());
	}

	private static void addField(StringBuilder body, String name, Object value) {
		if (value == null)
			return;
		// '&' goes only between written fields, so a skipped null value never leaves a stray
		// separator.
		if (body.length() > 0)
			body.append('&');
		body.append(Uri.encode(name)).append('=').append(Uri.encode(value.toString()));
	}

	private static <T> void post(String url, Class<T> type, DataReceiver receiver, int code, final String contentType, String body) {
		MyApiResponseListener<T> listener = new MyApiResponseListener<T>(receiver, code);
		// Encoded once, so a retry sends the same bytes; UTF-8 matches the charset both content
		// types declare.
		final byte[] bytes = body.getBytes(Charset.forName("UTF-8"));
		WebApiResponseLoader.getInstance().send(new JacksonRequest<T>(Request.Method.POST, url, type, listener, listener,
				WebApiResponseLoader.headers()) {
			// These overrides take the place of the body and content type JacksonRequest would
			// otherwise give Volley.
			@Override
			public String getBodyContentType() {
				return contentType;
			}

			@Override
			public byte[] getBody() {
				return bytes;
			}
		});
	}
}
