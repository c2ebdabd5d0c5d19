/*
 * Values added through put or the collection constructor pass through JSONObject.wrap, while
 * JSONObject's parser fills list directly. append hands every element to JSONObject.appendValue,
 * so nested values and numbers print exactly as in JSONObject.
 */
package com.jallarel.json;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ordered sequence of JSON values; get* throw JSONException for an index out of range or a
 * value of the wrong type.
 */
public class JSONArray {

	/**
	 * Package-visible so the parser in JSONObject can add parsed values without wrapping them.
	 */
	final ArrayList<Object> list = new ArrayList<Object>();

	public JSONArray() {
	}

	/**
	 * Parses JSON text that must be an array.
	 */
	public JSONArray(String source) {
		Object value = JSONObject.parse(source);
		if (!(value instanceof JSONArray)) throw new JSONException("A JSONArray text must begin with '['");
		// The parsed array is a temporary; only its elements are kept.
		list.addAll(((JSONArray) value).list);
	}

	/**
	 * Copies the elements in order; a null collection gives an empty array.
	 */
	public JSONArray(Collection<?> collection) {
		if (collection != null) for (Object o : collection) list.add(JSONObject.wrap(o));
	}

	/**
	 * Appends a value (null is stored as JSONObject.NULL, a Collection as a JSONArray).
	 */
	public JSONArray put(Object value) {
		list.add(JSONObject.wrap(value));
		return this;
	}

	public int length() {
		return list.size();
	}

	public Object get(int index) {
		// Checked here so that an out-of-range index, such as 3 on a three-element array, throws
		// JSONException and not IndexOutOfBoundsException.
		if (index < 0 || index >= list.size()) throw new JSONException("JSONArray[" + index + "] not found.");
		return list.get(index);
	}

	public JSONObject getJSONObject(int index) {
		Object value = get(index);
		if (value instanceof JSONObject) return (JSONObject) value;
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	void append(StringBuilder b) {
		b.append('[');
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) b.append(',');
			JSONObject.appendValue(list.get(i), b);
		}
		b.append(']');
	}

	/**
	 * Compact JSON text, e.g. [1,"a",{}].
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		append(b);
		return b.toString();
	}
}
