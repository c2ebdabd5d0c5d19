// Stand-in for the Facebook Android SDK's AccessToken: the signed-in Facebook user's token. There
// is none until the stand-in LoginManager is asked for permissions (or a test sets one).
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

	private static AccessToken current;

	private final Set<String> permissions;

	/** A token granting the given permissions (for setCurrentAccessToken). */
	public AccessToken(Collection<String> permissions) {
		// The SDK's constructor also needs a token string, app id and user id.
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
