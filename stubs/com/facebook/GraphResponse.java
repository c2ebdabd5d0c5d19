// Stand-in for the Facebook Android SDK's GraphResponse: the JSON body of a Graph API answer, or
// the error that kept it from coming.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject jsonObject;
	private final String error;

	GraphResponse(JSONObject jsonObject, String error) {
		this.jsonObject = jsonObject;
		this.error = error;
	}

	/** Null when the request failed. */
	public JSONObject getJSONObject() {
		return jsonObject;
	}

	/**
	 * Gives a String; the SDK's getError gives a FacebookRequestError.
	 */
	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{GraphResponse: " + (jsonObject != null ? jsonObject : "error " + error) + "}";
	}
}
