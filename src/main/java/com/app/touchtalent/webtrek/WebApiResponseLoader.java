/*
 * Keeps one shared loader and one static Authorization value. getInstance creates the loader and
 * reads the stored token on first use. headers() copies that value into each new request, and send
 * sets the retry policy before handing the request to the application's queue. The three request
 * builders differ only in HTTP method and in whether the answer is one object or a list.
 */
package com.app.touchtalent.webtrek;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.volleyhelper.JacksonListRequest;
import com.app.touchtalent.volleyhelper.JacksonRequest;
import com.app.touchtalent.volleyhelper.MyApiResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends the app's API calls through Volley with the stored access token as a bearer header; every
 * answer reaches the DataReceiver through MyApiResponseListener with the caller's call code.
 */
public class WebApiResponseLoader {

	/** Socket timeout of each request in ms; raised after a timeout. */
	public static int RETRY_TIMEOUT = 5000;

	private static WebApiResponseLoader instance;
	/**
	 * null means no Authorization header; every request built after a change picks up the new
	 * value.
	 */
	private static String authorization;

	public static synchronized WebApiResponseLoader getInstance() {
		if (instance == null) {
			instance = new WebApiResponseLoader();
			// The token is read only when the loader is first created; after a login or logout,
			// setHeaderAuth must be called again before new requests see the change.
			setHeaderAuth();
		}
		return instance;
	}

	/** Reads the stored token (open or user, both are kept in one slot) into the header. */
	public static void setHeaderAuth() {
		String token = TTLSharedPreference.getUserAccessToken();
		// A token abc gives Bearer abc; a null or empty token gives no header at all.
		authorization = TextUtils.isEmpty(token) ? null : "Bearer " + token;
	}

	public boolean hasAuthorizationSet() {
		return authorization != null;
	}

	/** A copy per request, so a later token change does not touch requests already queued. */
	static HashMap<String, String> headers() {
		HashMap<String, String> headers = new HashMap<String, String>();
		if (authorization != null)
			headers.put("Authorization", authorization);
		return headers;
	}

	public <T> void getApiResponse(String url, Class<T> type, DataReceiver receiver, int code) {
		MyApiResponseListener<T> listener = new MyApiResponseListener<T>(receiver, code);
		send(new JacksonRequest<T>(Request.Method.GET, url, type, listener, listener, headers()));
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public <P> void getApiResponseListData(String url, Class<ArrayList> listType, Class<P> itemType,
			DataReceiver receiver, int code) {
		MyApiResponseListener<ArrayList> listener = new MyApiResponseListener<ArrayList>(receiver, code);
		// The raw ArrayList carries the list, and itemType tells JacksonListRequest what each
		// element is.
		send(new JacksonListRequest<ArrayList, P>(Request.Method.GET, url, listType, itemType, listener, listener, headers()));
	}

	public <T> void getPostApiResponse(String url, Class<T> type, DataReceiver receiver, int code,
			HashMap<String, String> params) {
		MyApiResponseListener<T> listener = new MyApiResponseListener<T>(receiver, code);
		send(new JacksonRequest<T>(Request.Method.POST, url, type, listener, listener, headers(), params));
	}

	void send(Request<?> request) {
		// RETRY_TIMEOUT is read here, when the request is sent, so changing it affects only later
		// requests; with Volley's defaults of one retry and multiplier 1, 5000 gives a first try
		// of 5000 ms and a retry of 10000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(RETRY_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		TTLAppController.getInstance().addToRequestQueue(request);
	}
}
