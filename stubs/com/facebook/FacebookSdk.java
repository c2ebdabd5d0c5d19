// Stand-in for the Facebook Android SDK's FacebookSdk (the SDK on Maven Central lacks members the
// app calls). Facebook is an outside service: there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	/**
	 * Empty; the SDK initializes itself here.
	 */
	public static void sdkInitialize(Context applicationContext) {
	}
}
