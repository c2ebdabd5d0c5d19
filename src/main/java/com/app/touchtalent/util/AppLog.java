/*
 * Writes debug messages to the Android log, gated by a compile-time flag, and reports analytics
 * events to the Google Analytics tracker held by TTLAppController. Some event methods also report
 * to the session in MainActivity.localyticsSession and to AppIterate, which uses
 * MainActivity.context. Each analytics method swallows any exception, so a missing tracker or an
 * unset static field in MainActivity never reaches the caller.
 */
package com.app.touchtalent.util;

import android.util.Log;

import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AppLog {
	public static final String TAG = "touchtalent";
	public static final boolean LOG_ENABLED = true;

	public static void i(String str) {
		if (LOG_ENABLED) {
			// Concatenating with "" turns a null argument into the text "null", so Log always gets
			// a non-null message.
			Log.i(TAG, "" + str);
		}
	}

	public static void i(String tag, String str) {
		if (LOG_ENABLED) {
			Log.i(tag, "" + str);
		}

	}

	public static void e(String tag, String str) {
		if (LOG_ENABLED) {
			Log.e(tag, "" + str);
		}

	}

	/**
	 * Sends the same event to three sinks in turn: a Google Analytics hit with category event0 and
	 * action event1, then a session tag and an AppIterate event, both carrying event1 under
	 * "label". If an earlier sink throws, the later ones are skipped.
	 */
	public static void logSimpleEventWithAction(String event0, String event1) {

		try {
			// Get tracker.
			Tracker t = TTLAppController.getInstance().getTracker();

			t.send(new HitBuilders.EventBuilder().setCategory(event0)
					.setAction(event1).build());

			Map<String, String> values = new HashMap<String, String>();
			values.put("label", event1);
			MainActivity.localyticsSession.tagEvent(event0, values);

			// Ap iteration analytics
			JSONObject iterateJson = new JSONObject();
			iterateJson.put("label", event1);
			AppIterate.track(MainActivity.context, event0, iterateJson);

		} catch (Exception e) {

		}
	}

	public static void logSimpleEvent(String event0) {
		try {
			// Get tracker.
			Tracker t = TTLAppController.getInstance().getTracker();

			t.send(new HitBuilders.EventBuilder().setCategory(event0).build());
			MainActivity.localyticsSession.tagEvent(event0);

			// Ap iteration analytics
			AppIterate.track(MainActivity.context, event0);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends only the Google Analytics hit, with no session tag or AppIterate event.
	 */
	public static void logInGaOnly(String event0, String event1) {

		try {
			// Get tracker.
			Tracker t = TTLAppController.getInstance().getTracker();

			t.send(new HitBuilders.EventBuilder().setCategory(event0)
					.setAction(event1).build());

		} catch (Exception e) {
		}
	}

	public static void logCustomDataEvent(String event0, String event1,
			String label, int value) {

		try {
			// Get tracker.
			Tracker t = TTLAppController.getInstance().getTracker();

			t.send(new HitBuilders.EventBuilder().setCategory(event0)
					.setAction(event1).setValue((long) value).build());

			Map<String, String> values = new HashMap<String, String>();
			values.put("label", event1);
			// The caller's label is used as a map key. For example, label "count" and value 3 give
			// {label=event1, count=3}. Passing "label" here overwrites event1.
			values.put(label, String.valueOf(value));

			MainActivity.localyticsSession.tagEvent(event0, values);

		} catch (Exception e) {
		}
	}
}
