// Stand-in for the Facebook Android SDK's LoginResult: what a login that succeeded hands to its
// callback. The app reads nothing from it.
package com.facebook.login;

public class LoginResult {

	/**
	 * Empty; the SDK's holds the token and permissions.
	 */
	LoginResult() {
	}
}
