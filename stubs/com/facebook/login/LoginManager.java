// Stand-in for the Facebook Android SDK's LoginManager. Facebook sign-in is an outside service
// that cannot be reached here: a request for permissions is taken as the user's approval, so the
// current AccessToken then holds the permissions asked for.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		Set<String> granted = new HashSet<String>(permissions);
		AccessToken current = AccessToken.getCurrentAccessToken();
		if (current != null)
			granted.addAll(current.getPermissions());
		AccessToken.setCurrentAccessToken(new AccessToken(granted));
	}
}
