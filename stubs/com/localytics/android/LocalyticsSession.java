// Stand-in for the Localytics SDK's LocalyticsSession (served only by the vendor's repository).
// Analytics is an outside service: nothing is sent; what the app tags is kept in memory instead,
// shared by every session, so it can be read back (e.g. by tests).
package com.localytics.android;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocalyticsSession {

	/** Names of the tagged events, oldest first. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** Attributes of each entry of events (null when tagged without any). */
	public static final List<Map<String, String>> eventAttributes = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Names of the tagged screens, oldest first. */
	public static final List<String> screens = Collections.synchronizedList(new ArrayList<String>());

	private boolean open;

	/**
	 * Both arguments are ignored, including the app key that the real SDK uses to name the app on
	 * upload.
	 */
	public LocalyticsSession(Context context, String appKey) {
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	/** Nothing leaves the device: what was recorded stays in the lists above. */
	public void upload() {
	}

	public void tagEvent(String event) {
		tagEvent(event, null);
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		synchronized (events) {
			events.add(event);
			eventAttributes.add(attributes);
		}
	}

	public void tagScreen(String screen) {
		screens.add(screen);
	}

	/** No push registration takes place: the app registers for push itself (MyGcmHelper). */
	public void registerPush(String senderId) {
	}

	/** Push opens are not reported anywhere, so the intent is left as it is. */
	public void handlePushReceived(Intent intent) {
	}
}
