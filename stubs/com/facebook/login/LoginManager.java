// Stand-in for the Facebook Android SDK's LoginManager. Facebook sign-in is an outside service
// that cannot be reached here: a login request starts nothing and no token appears.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.Collection;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		Log.i("LoginManager", "Facebook sign-in is not available; asked for " + permissions);
	}
}
