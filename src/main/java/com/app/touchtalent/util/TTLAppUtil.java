package com.app.touchtalent.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.touchtalent.TTLLogConstants;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.flowdata.TTLConstants;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Artist;
import com.app.touchtalent.webobject.TextNotification;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Small app-wide helpers: user names, share broadcasts, mention links, unread counters, the contact
 * upload, the splash background and a few analytics events.
 */
public class TTLAppUtil {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** The signed-in user's display name, from the profile prefs. */
	public static String getUserName() {
		return getUserName(TTLSharedPreference.getUserFirstName(), TTLSharedPreference.getUserLastName());
	}

	/** "First Last"; a missing part is left out. */
	public static String getUserName(String firstName, String lastName) {
		return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
	}

	/**
	 * The broadcast type the server records for a share, from the package name or label of the app
	 * it went to: 1 Facebook, 2 WhatsApp, 3 Instagram, 4 Twitter, 5 Pinterest, 6 Google+, 8 LinkedIn
	 * (7 is the in-app broadcast, 11 a wallpaper); 0 for any other app.
	 */
	public static int getShareMedium(String medium) {
		String m = String.valueOf(medium).toLowerCase(Locale.US);
		if (m.contains("facebook")) return 1;
		if (m.contains("whatsapp")) return 2;
		if (m.contains("instagram")) return 3;
		if (m.contains("twitter")) return 4;
		if (m.contains("pinterest")) return 5;
		if (m.contains("plus")) return 6;
		if (m.contains("linkedin")) return 8;
		return 0;
	}

	/** Tells the server a user's badge or profile (entity) was shared on the given medium. */
	public static void sendUserBroadCast(int medium, long userId, int entity) {
		if (medium <= 0)
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(medium));
		params.put("entity", String.valueOf(entity));
		OAuthProvider.sendPostData(params, WebConstant.getArtistBroadcastMessageEndPoint(userId), String.class, null, 79);
	}

	/** Tells the server a post was shared on (or set as) the given broadcast type. */
	public static void sendArtBroadCast(int type, long postId) {
		if (type <= 0)
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("btype", String.valueOf(type));
		OAuthProvider.sendPostData(params, WebConstant.getBroadcastEndPoint(postId), String.class, null, 78);
	}

	/** Follow-up of a post share: logs it under the label and broadcasts it on the post. */
	public static void shareExtraHandler(Context context, String packageName, long postId, String label) {
		CommonShareHandler.logShareEvent(packageName, label);
		sendArtBroadCast(getShareMedium(packageName), postId);
	}

	/** The row's interaction count after one more interaction: the label's leading number plus one. */
	public static int changeInteractionInFeed(TextView interactorNumber) {
		return changeInteractionInFeed(interactorNumber, 1);
	}

	/** The label's leading number changed by the given step (minus one when an opinion is taken back). */
	public static int changeInteractionInFeed(TextView interactorNumber, int step) {
		String count = interactorNumber.getText().toString().replaceAll("^\\D*(\\d*)[\\s\\S]*$", "$1");
		return Math.max(0, (count.length() == 0 ? 0 : Integer.parseInt(count)) + step);
	}

	/**
	 * Comment text as HTML in which each mention "@[userId:Name]" is a link "TTL:Profile:userId"
	 * that CustomLinkMovementMethod opens as that user's profile.
	 */
	public static String getAtTheRateMentionText(String text) {
		return TextUtils.htmlEncode(text == null ? "" : text)
				.replaceAll("@\\[(\\d+):([^\\]]+)\\]", "<a href=\"TTL:Profile:$1\">@$2</a>");
	}

	/** True when the query occurs, ignoring case, in the person's full name or location. */
	public static boolean searchQuery(String query, String firstName, String lastName, String location) {
		String q = query.trim().toLowerCase(Locale.getDefault());
		return getUserName(firstName, lastName).toLowerCase(Locale.getDefault()).contains(q)
				|| (location != null && location.toLowerCase(Locale.getDefault()).contains(q));
	}

	public static void logFeedMotion(String event, String source, boolean fullScreen) {
		AppLog.logCustomDataEvent(event, source, "full_screen", fullScreen ? 1 : 0);
	}

	/** One step of the induction flow, with its number (-1 when there is none). */
	public static void logInductionEvent(String step, int value) {
		AppLog.logCustomDataEvent(TTLLogConstants.INDUCTION_PROCESS, step, "value", value);
	}

	public static void logInductionEvent(String step, long value) {
		logInductionEvent(step, (int) value);
	}

	public static void logWallpaperChanged(String source) {
		AppLog.logSimpleEventWithAction(TTLLogConstants.SET_WALLPAPER, source);
	}

	public static void logWidgetAction(String action) {
		AppLog.logSimpleEventWithAction(TTLLogConstants.WIDGET_TTL, action);
	}

	/**
	 * Stores the signed-in user's unread message count, the sum of the unread counts of the
	 * senders with new messages; refreshUi also updates the badges when the app is showing.
	 */
	public static void updateMessagesUnreadCount(final boolean refreshUi) {
		if (!TTLSharedPreference.getLoggedInStatus())
			return;
		WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getLastChatMessages(), ArrayList.class,
				Artist.class, new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						if (success && object instanceof ArrayList) {
							int unread = 0;
							for (Artist sender : (ArrayList<Artist>) object) {
								if (sender.getUnreadCount() != null)
									unread += sender.getUnreadCount();
							}
							TTLSharedPreference.setMessagesCount(unread);
							if (refreshUi)
								MainActivity.updateTotalUnreadCount();
						}
					}
				}, 20);
	}

	/** Stores the number of unread notifications (the texts of the unseen ones); see above. */
	public static void updateNotificationUnreadCount(final boolean refreshUi) {
		if (!TTLSharedPreference.getLoggedInStatus())
			return;
		WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getLastNotificationTextEndPoint(),
				ArrayList.class, TextNotification.class, new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						if (success && object instanceof ArrayList) {
							TTLSharedPreference.setNotificationCount(((ArrayList<?>) object).size());
							if (refreshUi)
								MainActivity.updateTotalUnreadCount();
						}
					}
				}, 29);
	}

	/**
	 * Uploads the phone's contacts (names with e-mail addresses and phone numbers) once for the
	 * signed-in user, off the main thread; the time of the upload is kept so it is not repeated.
	 */
	public static void startContactsFetching(final MainActivity activity) {
		if (!TTLSharedPreference.getLoggedInStatus() || TTLSharedPreference.getTimeLastSentContacts() > 0)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray contacts = new JSONArray();
				Cursor cursor = null;
				try {
					cursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
							new String[] { ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1 },
							ContactsContract.Data.MIMETYPE + " IN (?, ?)",
							new String[] { Email.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE }, null);
					while (cursor != null && cursor.moveToNext()) {
						JSONObject contact = new JSONObject();
						contact.put("name", cursor.getString(0));
						contact.put(Email.CONTENT_ITEM_TYPE.equals(cursor.getString(1)) ? "email" : "phone", cursor.getString(2));
						contacts.put(contact);
					}
				} catch (Exception e) {
					// for example no permission to read the contacts: try again next time
					e.printStackTrace();
					return;
				} finally {
					if (cursor != null)
						cursor.close();
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("contacts", contacts.toString());
				OAuthProvider.sendPostData(params, WebConstant.getUploadContactsEndPoint(), String.class, new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						if (success)
							TTLSharedPreference.setTimeLastSentContacts(System.currentTimeMillis());
					}
				}, 86);
			}
		}).start();
	}

	/**
	 * Shows one of the splash images kept on the device, picked at random, and refreshes the kept
	 * copies from the server at most once a day.
	 */
	public static void setupBackground(Context context, ImageView background) {
		final File dir = new File(context.getFilesDir(), "appSplash");
		File image = new File(dir, TTLConstants.SPLASH_IMAGES[new Random().nextInt(TTLConstants.SPLASH_IMAGES.length)]);
		Bitmap bitmap = image.exists() ? BitmapFactory.decodeFile(image.getPath()) : null;
		if (bitmap != null)
			background.setImageBitmap(bitmap);
		if (System.currentTimeMillis() - TTLSharedPreference.getTimeLastDownloadedImages() < DAY)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageDownloader downloader = new ImageDownloader();
				for (String name : TTLConstants.SPLASH_IMAGES) {
					Bitmap bmp = downloader.downloadBitmap(TTLConstants.OFFLINE_IMAGE_BASE_URL + name);
					if (bmp == null)
						return;
					MyUtil.writeToPath(new File(dir, name), bmp);
				}
				TTLSharedPreference.setTimeLastDownloadedImages(System.currentTimeMillis());
			}
		}).start();
	}
}
