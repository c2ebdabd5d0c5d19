/*
 * Volley request that decodes a JSON array body into a typed collection, reusing JacksonRequest
 * for headers and delivery and replacing only the parsing step. Both the collection class and the
 * element class go to JsonMapper.objectOrThrowList, so Jackson builds elements of the element
 * class rather than generic maps.
 */
package com.app.touchtalent.volleyhelper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

public class JacksonListRequest<T,P> extends JacksonRequest<T> {
	private Class<T> collectionType;
	private Class<P> type;

	public JacksonListRequest(int method, String url, Class<T> collectionType, Class<P> type,
                              Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, collectionType, listener, errorListener);
		this.collectionType = collectionType;
		this.type = type;
	}

	public JacksonListRequest(int method, String url, Class<T> collectionType, Class<P> type, Response.Listener<T> listener,
                              Response.ErrorListener errorListener, HashMap<String, String> headers) {
		super(method, url, collectionType, listener, errorListener, headers);
		this.collectionType = collectionType;
		this.type = type;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> rsp;
		try {
			String data = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Any charset, syntax or mapping failure lands in the catch and becomes a ParseError,
			// so Volley calls the error listener instead of the success listener.
			rsp = Response.success(
					JsonMapper.objectOrThrowList(data, collectionType, type),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			rsp = Response.error(new ParseError(e));
		}
		return rsp;
	}
}
