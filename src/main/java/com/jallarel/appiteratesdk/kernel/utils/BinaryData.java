/*
 * Converts byte arrays to and from Base64 text, passing null through unchanged; encoded output is
 * a single unwrapped line.
 */
package com.jallarel.appiteratesdk.kernel.utils;

import android.util.Base64;

public class BinaryData {
	static public String toBase64String(final byte[] data) {
		return data != null ? Base64.encodeToString(data, Base64.NO_WRAP) : null;
	}

	static public byte[] fromBase64String(final String data) {
		return data != null ? Base64.decode(data, Base64.DEFAULT) : null;
	}
}
