// Stand-in for Flurry's FlurryAgent: the app calls onStartSession(Context,String), which no
// Flurry version on Maven Central has. Analytics is an outside service: nothing is sent; each
// session start and end is kept in memory so it can be read back (e.g. by tests).
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FlurryAgent {

	/** "start Name" / "end Name" entries, Name being the simple class name of the context. */
	public static final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		// apiKey is ignored and nothing is sent; Flurry would start an analytics session.
		sessions.add("start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		sessions.add("end " + context.getClass().getSimpleName());
	}
}
