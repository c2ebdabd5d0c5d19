/*
 * Keeps per-activity state in two weak maps: the screen name recorded by onCreate, which later
 * names goals and captured screens, and a double-tap detector built on first touch. onDestroy
 * removes both entries. Reads such as getValue, testCallback and getProfileData go to the stores,
 * while track, trackEvent and setProfileData only queue rows that reach the server on flush or a
 * Worker sync. On test devices a double tap or the capture menu item saves the current screen and
 * uploads it.
 */
package com.jallarel.appiteratesdk.kernel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.jallarel.appiteratesdk.TestCallback;
import com.jallarel.appiteratesdk.TestCallback_inapp;
import com.jallarel.appiteratesdk.kernel.bg.DataSyncTask;
import com.jallarel.appiteratesdk.kernel.bg.ScreenSaveTask;
import com.jallarel.appiteratesdk.kernel.bg.ScreensSyncTask;
import com.jallarel.appiteratesdk.kernel.config.ProfileVariable;
import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.data.MemDataStore;
import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.DataVariationModel;
import com.jallarel.appiteratesdk.kernel.models.EventModel;
import com.jallarel.appiteratesdk.kernel.models.GoalModel;
import com.jallarel.appiteratesdk.kernel.models.ProfileModel;
import com.jallarel.appiteratesdk.kernel.models.RegisterResponseModel;
import com.jallarel.appiteratesdk.kernel.models.Tracks_inapp_model;
import com.jallarel.appiteratesdk.kernel.utils.Layout;
import com.jallarel.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The kernel behind the static front com.jallarel.appiteratesdk.AppIterate: routes each call to the
 * SdkContext's stores, endpoints and background tasks. Timestamps are in seconds, as in the logs.
 */
public class AppIterate implements KernelInterface {

	/** Id of the "Capture screen" menu item offered on test devices. */
	private static final int MENU_CAPTURE = 0x41490001;

	private final SdkContext mSdk;
	/** Screen ids given to onCreate, by activity; other activities use their class name. */
	private final Map<Activity, String> mScreens = new WeakHashMap<Activity, String>();
	/**
	 * One detector per activity, built on that activity's first touch so its listener can pass the
	 * activity to doubleTap.
	 */
	private final Map<Activity, GestureDetector> mDetectors = new WeakHashMap<Activity, GestureDetector>();

	/**
	 * Returns null when the SDK is disabled: no res/xml/appiterate.xml, or it does not parse.
	 */
	public static KernelInterface create(Context ctx) {
		SdkContext sdk = SdkContext.create(ctx);
		return sdk == null ? null : new AppIterate(sdk);
	}

	private AppIterate(SdkContext sdk) {
		mSdk = sdk;
		// Registration is attempted only while the stored flag is false, and it runs on the thread
		// pool so the constructor returns at once.
		if (!sdk.getPreferenceStore().getIsRegistered()) {
			sdk.runOnThreadPool(new Runnable() {
				@Override
				public void run() {
					RegisterResponseModel r = mSdk.getEndPoints().getRegisterEndPoint()
							.register(mSdk.getAppConfig().getProfile());
					// A failed registration is tried again when the kernel is next created.
					if (r != null) {
						// The token is stored before the flag is set, so the flag never becomes
						// true without a token having been saved.
						mSdk.getPreferenceStore().setSecurityToken(r.getToken());
						mSdk.getPreferenceStore().setIsRegistered(true);
					}
				}
			});
		}
	}

	private static long now() {
		// Integer division truncates: 2999 ms gives 2 s.
		return System.currentTimeMillis() / 1000;
	}

	private String screenId(Activity activity) {
		String id = mScreens.get(activity);
		// Activities never passed to onCreate, or already removed by onDestroy, fall back to their
		// class name.
		return id != null ? id : activity.getClass().getName();
	}

	/**
	 * The value of key from the loaded in-code variations (the merged set first, then each
	 * experiment), or defValue.
	 */
	@Override
	public String getValue(String key, String defValue) {
		MemDataStore mem = mSdk.getMemDataStore();
		// The merged "data_variation" set is searched first. The loop then walks the experiment
		// ids from getAppData and stops at the first hit: with exp1 and exp2, and the key only in
		// exp2, exp2's value is returned.
		String value = mem.getDataVariation("data_variation", key);
		for (Iterator<String> it = mem.getAppData().keys(); value == null && it.hasNext();)
			value = mem.getDataVariation(it.next(), key);
		return value != null ? value : defValue;
	}

	/**
	 * Hands the stored variation of the experiment to the callback method named by its "$testid"
	 * letter; def gets it (or an empty object) otherwise.
	 */
	@Override
	public void testCallback(String experiment, TestCallback callback) {
		if (callback == null) return;
		String letter = null;
		JSONObject variation = new JSONObject();
		for (DataVariationModel m : mSdk.getDataStore().getDataVariations()) {
			// The loop has no break, so when several stored variations share the experiment id,
			// the last one in the list decides both the letter and the values.
			if (m != null && m.getExperimentId().equals(experiment)) {
				letter = m.getValue("$testid");
				variation = m.getVariations();
			}
		}
		try {
			// Only a single uppercase letter selects a method; null, "a" or "AB" select def. The
			// method is looked up on TestCallback but invoked on the caller's object, so a
			// subclass override runs.
			String name = letter != null && letter.matches("[A-Z]") ? letter : "def";
			TestCallback.class.getMethod(name, JSONObject.class).invoke(callback, variation);
		} catch (Exception e) {
			// Any failure, including an exception thrown inside the callback (which reflection
			// wraps), is only logged.
			Log.e(e);
		}
	}

	/**
	 * Shows the in-app messages attached to the goal whose dates include now (an end date of 0 never
	 * ends). Confirming a message opens its custom_url when its callback type is "url", otherwise
	 * passes its callback_data to the callback's def.
	 */
	@Override
	public void inapp_testCallback(final Activity activity, String goal, final TestCallback_inapp callback) {
		long now = now();
		for (final Tracks_inapp_model m : mSdk.getDataStore().getTracks_inapp(goal)) {
			// now is read once for all messages. With start 100 and end 0, a message shows at now
			// 150; with end 120 it is skipped. Each passing message opens its own dialog.
			if (m == null || now < m.getStartDate() || (m.getEndDate() > 0 && now > m.getEndDate())) continue;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The runnable runs later on the UI thread; if the activity is finishing by
					// then, no dialog is shown.
					if (activity.isFinishing()) return;
					JSONObject content = m.getContent();
					AlertDialog.Builder b = new AlertDialog.Builder(activity)
							.setMessage(content.has("text") ? content.getString("text") : "");
					if (content.has("title")) b.setTitle(content.getString("title"));
					b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Comparing from the literal keeps a null callback type from throwing.
							// With a null callback, confirming a non-url message only closes the
							// dialog.
							if ("url".equals(m.getCallbackType()))
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m.getCustomUrl())));
							else if (callback != null) callback.def(m.getCallbackData());
						}
					});
					b.show();
				}
			});
		}
	}

	/**
	 * Kept in the preferences; the next sync sends it again with the static device data.
	 */
	@Override
	public void setUserId(Context context, String userId) {
		mSdk.getPreferenceStore().setCustomUser(userId);
		mSdk.setFirstTime(true);
	}

	@Override
	public void setDurationTime(long duration) {
		mSdk.getConfig().setSleepDuration(duration);
	}

	/**
	 * Queues the value for the next sync: a variable declared history="true" in appiterate.xml
	 * keeps every value set, any other key only its latest.
	 */
	@Override
	public void setProfileData(Context context, String key, Object value) {
		String text = String.valueOf(value);
		// The in-memory copy is updated first, so getProfileData returns the new value at once.
		mSdk.getMemDataStore().updateProfile(key, text);
		ProfileModel row = ProfileModel.create(key, text, now());
		boolean history = false;
		// With no declared profile variables, every key keeps only its latest value. If a name is
		// declared twice, the last declaration decides, because the loop does not stop.
		if (mSdk.getAppConfig().getProfile() != null)
			for (ProfileVariable v : mSdk.getAppConfig().getProfile())
				if (v.getName().equals(key)) history = v.isHistorical();
		if (history) mSdk.getDataStore().putProfile(row);
		else mSdk.getDataStore().updateProfile(row);
	}

	@Override
	public Object getProfileData(Context context, String key) {
		// Looks in memory first, then at the stored row, and returns null when neither holds the
		// key. Values come back as strings: 5 is returned as "5".
		String value = mSdk.getMemDataStore().getProfile(key);
		if (value != null) return value;
		ProfileModel row = mSdk.getDataStore().getProfile(key);
		return row != null ? row.getValue() : null;
	}

	@Override
	public void onCreate(Activity activity) {
		onCreate(activity, activity.getClass().getName());
	}

	/**
	 * Names the activity's screen (the front passes its screen name) and applies that screen's
	 * visual variation to the content view.
	 */
	@Override
	public void onCreate(Activity activity, String screen) {
		// The name is recorded before the variation lookup, so track and takeSnapshot use it even
		// for screens that have no variation.
		mScreens.put(activity, screen);
		JSONObject diff = mSdk.getMemDataStore().getScreenVariation(screen);
		if (diff == null) return;
		try {
			Layout.applyDiffToActivity(activity, diff, activity.getResources());
		} catch (RuntimeException e) {
			Log.e(e);
		}
	}

	/* Syncing runs on the Worker; only onStop asks it to sync now. */

	@Override
	public void onStart(Activity context) {
	}

	@Override
	public void onResume(Activity context) {
	}

	@Override
	public void onPause(Activity context) {
	}

	@Override
	public void onStop(Activity context) {
		mSdk.getWorker().wake();
	}

	@Override
	public void onSuspend(Activity context) {
	}

	@Override
	public void onDestroy(Activity context) {
		mScreens.remove(context);
		mDetectors.remove(context);
	}

	@Override
	public void setAppKey(String appKey) {
		mSdk.setApplicationKey(appKey);
	}

	@Override
	public void track(Activity activity, String goal) {
		track(activity, goal, null);
	}

	/**
	 * Queues a goal row with the screen it happened on, the experiments the user is in and the
	 * caller's params.
	 */
	@Override
	public void track(Activity activity, String goal, JSONObject params) {
		// The screen id comes from screenId: the name given to onCreate, or the class name.
		mSdk.getDataStore().putGoal(GoalModel.create(goal, screenId(activity), now(),
				mSdk.getMemDataStore().getAppData(), params != null ? params : new JSONObject()));
	}

	@Override
	public void trackEvent(String category, String action) {
		mSdk.getDataStore().putEvent(EventModel.create(category, action, now(), mSdk.getMemDataStore().getAppData()));
	}

	@Override
	public void onInterceptTouchEvent(Activity activity, MotionEvent ev) {
		onTouchEvent(activity, ev);
	}

	@Override
	public void setGcmToken(String token) {
		mSdk.getPreferenceStore().setGcmToken(token);
		mSdk.getConfig().setGcmToken(token);
	}

	/**
	 * Sends the queued goals, events, profile and screens now; new variations are loaded once the
	 * sync succeeded.
	 */
	@Override
	public void flush() {
		// The variation store is reloaded only after a successful data sync. The screens sync
		// below starts at the same time and does not wait for it.
		DataSyncTask.create(mSdk, mSdk.getConnectivityListener().isWifi(), new DataSyncTask.OnComplete() {
			@Override
			public void onComplete(Boolean success) {
				if (success) mSdk.reloadVariationStore();
			}
		});
		ScreensSyncTask.create(mSdk, null);
	}

	/**
	 * Feeds the activity's double-tap detector, which captures the screen on test devices.
	 */
	@Override
	public boolean onTouchEvent(final Activity activity, MotionEvent event) {
		GestureDetector detector = mDetectors.get(activity);
		if (detector == null) {
			detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return doubleTap(activity);
				}
			});
			mDetectors.put(activity, detector);
		}
		// Returns true when the detector consumed the event. A double tap on a device that is not
		// a test device gets doubleTap's false.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDoubleTapEvent(Activity activity, MotionEvent event) {
		// Only the final up of the second tap captures, so the down and move events of the same
		// double tap do not each take a snapshot.
		return event.getActionMasked() == MotionEvent.ACTION_UP && doubleTap(activity);
	}

	/**
	 * On a test device (debug true in appiterate.xml) captures the screen and uploads it.
	 */
	@Override
	public boolean doubleTap(Activity activity) {
		if (!mSdk.getPreferenceStore().getIsTestDevice()) return false;
		takeSnapshot(activity, true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		// There is no test-device check here: onOptionsMenu adds this item only on test devices.
		if (item.getItemId() != MENU_CAPTURE) return false;
		takeSnapshot(activity, true);
		return true;
	}

	@Override
	public boolean onOptionsMenu(Activity activity, Menu menu) {
		if (!mSdk.getPreferenceStore().getIsTestDevice()) return false;
		menu.add(Menu.NONE, MENU_CAPTURE, Menu.NONE, "Capture screen");
		return true;
	}

	/**
	 * Saves the activity's screenshot (JPEG blob) and its serialised views as a screen for the
	 * editor; with upload true every saved screen is then sent. Runs on the UI thread.
	 */
	@Override
	public void takeSnapshot(Activity activity, final boolean upload) {
		String shot = "shot_" + System.currentTimeMillis();
		try {
			OutputStream out = mSdk.getBlobStore().storeBlob(shot, false);
			// A null stream leaves no image, but the screen below is still saved under this blob
			// name.
			if (out != null) {
				Layout.saveActivitySnapshot(activity, out);
				out.close();
			}
		} catch (IOException e) {
			Log.e(e);
		}
		ScreenSaveTask.create(mSdk, screenId(activity), String.valueOf(activity.getTitle()), shot,
				Layout.getJSONFromActivity(activity), new ScreenSaveTask.OnComplete() {
					@Override
					public void onComplete() {
						mSdk.makeToast("Screen captured", Toast.LENGTH_SHORT);
						// doubleTap and the menu item both pass true, so every capture they
						// trigger is followed by a sync of all saved screens.
						if (upload) ScreensSyncTask.create(mSdk, null);
					}
				});
	}
}
