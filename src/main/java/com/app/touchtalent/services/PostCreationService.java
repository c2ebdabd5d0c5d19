/*
 * onHandleIntent turns the serialized UploadObject into form parameters, skipping null values, and
 * posts them to the create-post endpoint with call code 87. On success it clears the
 * upload-progress flag both in preferences and in uploadManager. showPost then hands the new post
 * id to the main screen by local broadcast, and falls back to a notification whose tap goes
 * through NotificationServices. A failure, or an answer that is not a Feed, only shows a toast and
 * leaves the progress flag set.
 */
package com.app.touchtalent.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.TTLConstants;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.UploadObject;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Creates the post described by the "uploadObject" extra, once its details and (for an image) the
 * uploaded file id are both known. The new post is then shown: on the main screen if it is in
 * front, otherwise through a notification that opens it.
 */
public class PostCreationService extends IntentService {

	private static final int NOTIFICATION_ID = 662;

	public PostCreationService() {
		super("PostCreationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// An intent without this extra gives null, and the first field read below then throws.
		UploadObject upload = (UploadObject) intent.getSerializableExtra("uploadObject");
		HashMap<String, String> params = new HashMap<String, String>();
		put(params, "media", upload.media);
		put(params, "category", upload.category);
		put(params, "images", upload.images);
		// portfolio is converted with String.valueOf, so it is always sent, as its text form.
		put(params, "portfolio", String.valueOf(upload.portfolio));
		put(params, "sTitle", upload.sTitle);
		put(params, "textContent", upload.textContent);
		put(params, "uploadedFileId", upload.uploadedFileId);
		if (upload.tagsList != null)
			put(params, "tagsList", new JSONArray(Arrays.asList(upload.tagsList)).toString());
		int shareWith = intent.getIntExtra(TTLConstants.SHARE_WITH, 0);
		// Zero or a missing extra leaves shareWith out of the request.
		if (shareWith > 0)
			put(params, "shareWith", String.valueOf(shareWith));

		final Context context = getApplicationContext();
		WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getCreatePostEndPoint(), Feed.class,
				new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						// Guards the cast below: a success flag that comes with any other kind of
						// object is also treated as a failure.
						if (!success || !(object instanceof Feed)) {
							Toast.makeText(context, "Upload failed", Toast.LENGTH_SHORT).show();
							return;
						}
						// no upload is waiting any more
						TTLSharedPreference.unsetOtherTtlFlags(TTLConstants.SHOW_UPLOAD_PROGRESS);
						TTLAppController.getInstance().uploadManager.setShowUploadProgress(false);
						showPost(context, ((Feed) object).getId());
					}
				}, 87, params);
	}

	/**
	 * Leaves out null values, so only the fields the upload actually has are sent.
	 */
	private static void put(HashMap<String, String> params, String key, String value) {
		if (value != null)
			params.put(key, value);
	}

	private static void showPost(Context context, long postId) {
		Intent open = new Intent("notification-event");
		open.putExtra("action", TTLConstants.OPEN_POST);
		open.putExtra("postId", postId);
		// True only when something has registered for this action, so a notification is posted
		// only when no screen took the broadcast.
		if (LocalBroadcastManager.getInstance(context).sendBroadcast(open))
			return;
		// The same intent, now aimed at NotificationServices, which forwards OPEN_POST with postId
		// to MainActivity.
		open.setClass(context, NotificationServices.class);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_notification);
		builder.setContentTitle("Touchtalent");
		builder.setContentText("Your creative work is live now");
		builder.setAutoCancel(true);
		// The fixed request code and notification id mean a newer post replaces the earlier
		// notification and its extras instead of adding a second one.
		builder.setContentIntent(PendingIntent.getService(context, NOTIFICATION_ID, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
				builder.build());
	}
}
