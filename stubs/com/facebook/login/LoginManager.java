// Stand-in for the Facebook Android SDK's LoginManager. Facebook sign-in is an outside service
// that cannot be reached here: a request for permissions is taken as the user's approval, so the
// current AccessToken then holds the permissions asked for, and the registered callback is told of
// the login at once.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	private FacebookCallback<LoginResult> callback;

	/** The callback told of the next logins; the stand-in starts no screen whose result it awaits. */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		// callbackManager is ignored; the SDK registers the callback with it.
		this.callback = callback;
	}

	/**
	 * Grants the permissions at once, with none of the SDK's login screen.
	 */
	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		Set<String> granted = new HashSet<String>(permissions);
		AccessToken current = AccessToken.getCurrentAccessToken();
		if (current != null)
			granted.addAll(current.getPermissions());
		AccessToken.setCurrentAccessToken(new AccessToken(granted));
		if (callback != null)
			callback.onSuccess(new LoginResult());
	}
}
