/*
 * Receives notification taps as intents on a worker thread and branches on the action extra. Three
 * actions are finished here, and a follow tap from a logged-out user becomes a request to open the
 * profile. Every other action is forwarded with all the original extras plus the final action and
 * postId. It is sent first as a local broadcast, which succeeds only if some receiver is
 * registered, and only if that fails is MainActivity started.
 */
package com.app.touchtalent.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.TTLConstants;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;

/**
 * Handles the taps on notifications and their buttons. Following a user, opening the store and
 * setting a wallpaper are done here; everything else is handed to MainActivity with its extras:
 * through the "notification-event" broadcast when it is in front, else by starting it.
 */
public class NotificationServices extends IntentService {

	public NotificationServices() {
		super("NotificationServices");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getStringExtra("action");
		if (TTLConstants.FOLLOW_USER.equals(action)) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			if (TTLSharedPreference.getLoggedInStatus()) {
				// A missing user id extra gives 0. The follow goes to FollowArtistQ and the method
				// returns, so nothing reaches MainActivity.
				FollowArtistQ.add(intent.getLongExtra(TTLConstants.USER_ID, 0), true,
						FollowArtistQ.getInstanceFollowInfo("notification", null));
				return;
			}
			// logged out: the profile opens instead, where the user can log in and follow
			action = TTLConstants.OPEN_USER_PROFILE;
		} else if ("openPlaystore".equals(action)) {
			// Opens the store page for this app's own package. If no app handles market links, the
			// exception is printed and nothing else happens.
			Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(store);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} else if ("openPostAndSetWallpaper".equals(action)) {
			// Sets the wallpaper, then falls through so MainActivity also receives this action.
			MyUtil.setWallPaper(intent.getStringExtra("postFullImg"), "from_notification",
					intent.getLongExtra("postId", 0));
		}

		Intent main = new Intent();
		if (intent.getExtras() != null)
			main.putExtras(intent.getExtras());
		// Overwrites the copied action, so a follow tap from a logged-out user arrives as
		// OPEN_USER_PROFILE.
		main.putExtra("action", action);
		// the SHARE buttons name the post "post_id"; MainActivity reads "postId"
		if (intent.hasExtra(TTLConstants.POST_ID))
			main.putExtra("postId", intent.getLongExtra(TTLConstants.POST_ID, 0));
		// sendBroadcast returns true only when a receiver is registered for "notification-event";
		// otherwise MainActivity is started.
		if (LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("notification-event").putExtras(main)))
			return;
		main.setClass(this, MainActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and delivers these
		// extras to it as a new intent.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(main);
	}
}
