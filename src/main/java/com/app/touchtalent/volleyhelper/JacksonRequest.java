/*
 * Generic Volley request that turns a response body into an object of a given class through the
 * shared mapper from JsonMapper. Volley calls parseNetworkResponse on a worker thread, then
 * deliverResponse hands the result to the listener on the main thread. Header and form-parameter
 * maps supplied at construction are given back to Volley when it builds the outgoing request.
 */
package com.app.touchtalent.volleyhelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class JacksonRequest<T> extends Request<T> {
	private final Class<T> responseType;
	private final Response.Listener<T> mListener;
	/**
	 * Set only by the constructor that takes params; otherwise it stays null, and getParams
	 * returns that null.
	 */
	private HashMap<String, String> mParams; // POST parameters
	private HashMap<String, String> mHeaders; // HEADER parameters

	public JacksonRequest(int method, String url, Class<T> responseType,
			Response.Listener<T> listener, Response.ErrorListener errorListener,
			HashMap<String, String> headers) {
		super(method, url, errorListener);
		this.responseType = responseType;
		this.mListener = listener;
		mHeaders = headers;
	}

	public JacksonRequest(int method, String url, Class<T> responseType,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.responseType = responseType;
		this.mListener = listener;
	}

	public JacksonRequest(int method, String url, Class<T> responseType,
			Response.Listener<T> listener, Response.ErrorListener errorListener,
			HashMap<String, String> headers, HashMap<String, String> params) {
		super(method, url, errorListener);
		this.responseType = responseType;
		this.mListener = listener;
		this.mParams = params;
		this.mHeaders = headers;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> rsp;
		try {
			String data = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			// True when the requested type is String or a supertype such as Object, so a
			// JacksonRequest<String> gets the body text unchanged and Jackson is skipped.
			if (responseType.isInstance(data)) {
				rsp = Response.success((T) data,
						HttpHeaderParser.parseCacheHeaders(response));
			} else {
				rsp = Response.success(
						JsonMapper.objectOrThrow(data, responseType),
						HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			// Jackson failures and any other exception become a ParseError, so the error listener
			// fires instead of the success listener.
			rsp = Response.error(new ParseError(e));
		}
		return rsp;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Without a supplied map, Volley's default headers are used.
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

}
