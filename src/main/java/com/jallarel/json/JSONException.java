/*
 * Carries only a message; parse errors end with a position, e.g. "Missing value at character 0".
 */
package com.jallarel.json;

/**
 * Thrown by the JSON classes for malformed text, a missing key or index, or a value of the wrong
 * type. Unchecked, so chained put/get calls need no try/catch.
 */
public class JSONException extends RuntimeException {
	public JSONException(String message) {
		super(message);
	}
}
