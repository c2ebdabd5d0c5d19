// Stand-in for the Google Cloud Messaging client (play-services-gcm), which Maven Central does not
// serve. Push is an outside service: registration hands out a stable id derived from this install.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Returns the same id for the same sender and install; a new install gets a new id.
	 */
	public String register(String senderId) throws IOException {
		// Made locally from package, install time and sender; the real client blocks while asking
		// Google's servers for it.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String seed = info.packageName + ":" + info.firstInstallTime + ":" + senderId;
			return "gcm-" + UUID.nameUUIDFromBytes(seed.getBytes("UTF-8"));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IOException("package not installed: " + context.getPackageName());
		}
	}
}
