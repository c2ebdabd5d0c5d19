/*
 * run is meant for a background thread: it loads preferences, creates a device id once, then posts
 * the push registration to the main thread.
 */
package com.app.touchtalent.tasks;

import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.util.MyGcmHelper;
import com.app.touchtalent.util.MyUtil;

/**
 * Sets up the device side of the app at every launch, off the main thread: keeps a device id and
 * makes sure this device is registered for push and its registration id reached the server.
 */
public class AppSetupBee implements Runnable {

	private final SplashActivity activity;

	public AppSetupBee(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Preferences must be loaded before the device id is read below.
		TTLSharedPreference.init();
		// The id is set only when none is stored, so it stays the same across launches.
		if (TTLSharedPreference.getDeviceId() == null) {
			TTLSharedPreference.setDeviceId(MyUtil.getTtlDeviceId(activity));
		}
		// The Play Services check may show a dialog over the splash, so it runs on the main thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					new MyGcmHelper(activity).getGcmRegId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
