/*
 * The constructor loads the counters from app_twik in the service's files directory, or starts
 * them at zero. Callers then change the count and choose whether each change is written back at
 * once.
 */
package com.app.touchtalent.tasks;

import android.content.Context;

import com.app.touchtalent.GcmIntentService;
import com.app.touchtalent.util.MyUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Loads and stores the AppTwikData kept in the app's files, so profile-view pushes can be counted
 * across separate pushes and announced together.
 */
public class AppTwikHandler {

	private Context context;
	private File file;
	private AppTwikData data;

	public AppTwikHandler(GcmIntentService service) {
		context = service;
		file = new File(service.getFilesDir(), "app_twik");
		try {
			data = MyUtil.deserializeObject(service, file.getPath(), AppTwikData.class);
		} catch (FileNotFoundException e) {
			// nothing counted yet
		}
		// Also covers a file that exists but yields null, so data is never null after the
		// constructor.
		if (data == null)
			data = new AppTwikData();
	}

	public AppTwikData getAppTwikObject() {
		return data;
	}

	/**
	 * @param save writes the counters to the file at once
	 */
	public void incrementProfileViewCount(boolean save) {
		data.numberOfProfileView++;
		// Passing false keeps the change in memory only; it is lost unless a later call saves.
		if (save)
			save();
	}

	public void resetProfileViewCount(boolean save) {
		data.numberOfProfileView = 0;
		if (save)
			save();
	}

	private void save() {
		MyUtil.serializeObject(context, file.getPath(), data);
	}
}
