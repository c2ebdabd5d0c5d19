/*
 * Turns incoming push message bundles into system notifications, handling one delivered intent at
 * a time on a worker thread. The bundle's category, or a promotional type, picks a branch in
 * handleNotification. Most branches build a notification straight from bundle fields. The chat and
 * activity branches first fetch the newest item from the web API, then load its images, and only
 * build and post the notification in the last image callback. The shared builder field is created
 * by each show or create method and then extended by the add-action helpers, so those helpers must
 * run between creation and build. Every notification posted here uses one fixed id, so each new
 * one replaces the one before.
 */
package com.app.touchtalent;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.TTLConstants;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.services.NotificationServices;
import com.app.touchtalent.tasks.AlarmTask;
import com.app.touchtalent.tasks.AppTwikData;
import com.app.touchtalent.tasks.AppTwikHandler;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.webobject.Artist;
import com.app.touchtalent.webobject.Notification;
import com.app.touchtalent.webobject.TextNotification;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * IntentService subclass: each delivered intent is handled on a single background worker, and the
 * service stops itself once its queue is empty.
 */
public class GcmIntentService extends IntentService {


	/**
	 * Request code for the tap PendingIntent of most notifications. With FLAG_UPDATE_CURRENT, the
	 * same request code and an equal intent (extras are not compared), a newer notification's
	 * extras overwrite those of the older PendingIntent.
	 */
	public static final int NOTIFICATION_ID = 1;

	/**
	 * Id passed to every notify call in this class, so a new notification replaces whichever one
	 * is still showing.
	 */
	private static final int DEFAULT_NOTIFICATION_ID = 345327;


	public static final String TAG = "TTL GCM Notif";
	/**
	 * Each show or create method assigns a fresh builder here, and the add...ToBuilder helpers add
	 * buttons to whatever builder is current. They only work after that assignment and before
	 * build().
	 */
	NotificationCompat.Builder builder;
	/**
	 * Created along with the service instance. Services are constructed on the main thread, so
	 * delayed runnables run on the main looper, not on the IntentService worker.
	 */
	Handler handler = new Handler();
	/**
	 * Chooses between the chat-message path and the activity-notification path in
	 * prepareToLoadNotification and loadLatestNotification. handleNotification sets it just before
	 * each call.
	 */
	public boolean isNewMessage = true;

	/**
	 * Newest chat conversation fetched by loadLatestNotification; the thumbnail callback reads
	 * this field when building the message notification.
	 */
	Artist message;
	/**
	 * Filled only by loadLastNotificationText, with the first item returned.
	 */
	TextNotification lastNotificationText;
	/**
	 * List from the notifications endpoint. createNotifNotification always reads element 0, so the
	 * list must be set and non-empty before that runs.
	 */
	ArrayList<Notification> notifications;

	/**
	 * The name passed to super is used for the worker thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}


	/**
	 * Some methods assign this field and others use a local of the same name; both hold the same
	 * system service.
	 */
	private NotificationManager mNotificationManager;


	/**
	 * Preferences are initialised first because the branches read them. Any exception from
	 * handling, such as a NumberFormatException from a missing id, is caught here so that the wake
	 * lock release below still runs.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		AppLog.i("messi handle recieved");
		TTLSharedPreference.init();
		// A bundle with no keys posts nothing but still releases the wake lock.
		if (!extras.isEmpty()) {
			try{
			handleNotification(extras);
			}
			catch(Exception e){}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Schedules the promotional notification for 11:00 rather than showing it now. Example: at
	 * 09:40 the target is 11:00 today; at 11:05 or 15:00 it is 11:00 the next day. Seconds and
	 * milliseconds are not reset, so the target keeps the seconds of the moment of the call.
	 */
	private void setPromotionalNotification(Bundle extras) {
		Calendar calendar = Calendar.getInstance();
		// Hour and day are read before any set call, because the set calls below overwrite them.
		int hr = calendar.get(Calendar.HOUR_OF_DAY);
		int days = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(Calendar.HOUR_OF_DAY, 11);
		if (hr < 11) {
			calendar.set(Calendar.DAY_OF_YEAR, days);
		} else {
			// lenient calendar rolls over into the next year
			calendar.set(Calendar.DAY_OF_YEAR, days + 1);
		}
		calendar.set(Calendar.MINUTE, 0);
		// AlarmTask receives the calendar, the code 3 and the original extras; run() is called
		// directly on this worker thread.
		AlarmTask task = new AlarmTask(this, calendar, 3, extras);
		task.run();

	}

	/**
	 * Missing category, receivers or notificationType become the literal text "null", which
	 * matches none of the branches. String.matches is a whole-string regex match, so a category
	 * must equal its pattern exactly. The promotional check comes first and wins over any
	 * category. Ids go through Long.parseLong, which throws on a missing or non-numeric value.
	 * That exception leaves this method and is caught in onHandleIntent, so no notification is
	 * shown.
	 */
	private void handleNotification(Bundle extras) {
		String category = extras.getString("category", "null");
		String receivers = extras.getString("receivers", "null");
		String notificationType = extras.getString("notificationType", "null");
		if (notificationType.matches("promotional")) {
			setPromotionalNotification(extras);
		} else if (category.matches("update-notification")) {

			// appVersion is parsed inside the try, so a missing or non-numeric value is caught
			// here and nothing is posted.
			String appVersion = extras.getString("appVersion");
			try {
				String message = extras.getString("message");
				if (message == null) {
					message = "A new update of the app is available";
				}
				sendUpdateNotification(Integer.parseInt(appVersion), message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (category.matches("open-post")) {
			String postId = extras.getString("postId");
			long pstId = Long.parseLong(postId);
			String msg = extras.getString("message");
			// No image address is passed for this action, so the last argument is null.
			showSimplePostNotification(msg, pstId, "openPost", null);
		} else if (category.matches("open-artist")) {
			String userId = extras.getString("artistId");
			String msg = extras.getString("message");
			long usr = Long.parseLong(userId);
			// The true flag adds a Message button beside the tap action.
			showSimpleArtistNotification(msg, usr, "openUser", true);
		} else if (category.matches("wallpaper-updated-notification")) {
			String postImgAbsUrl = extras.getString("postFullImg");
			
			String postId = extras.getString("postId");
			long id = Long.parseLong(postId);

			// This category posts no notification; it hands the image address and post id to
			// MyUtil.setWallPaper.
			MyUtil.setWallPaper(postImgAbsUrl, "fromWeb",id);
		} else if (category.matches("wallpaper-set-notification")) {
			String postImgAbsUrl = extras.getString("postFullImg");
			String postId = extras.getString("postId");
			long pstId = Long.parseLong(postId);
			String msg = extras.getString("message");
			// Same notification as open-post, but the tap intent also carries the full image
			// address.
			showSimplePostNotification(msg, pstId, "openPostAndSetWallpaper",
					postImgAbsUrl);
		} else if (category.matches("open-page-notification")) {
			String msg = extras.getString("message");
			String page = extras.getString("page");
			// The page value becomes the tap intent's action extra unchanged.
			showOpenPageNotification(msg, page);
		} else if (category.matches("open-webpage")) {
			String shortMsg = extras.getString("shortMessage");
			String longMsg = extras.getString("fullMessage");
			
			String pageUrl= extras.getString("pageUrl");
			String pageTitle = extras.getString("pageTitle");
			
			// Fixed action for the tap intent; the URL and title travel as extras.
			String page = "webpage";
			showOpenWebPageNotification(shortMsg, longMsg, page,pageUrl,pageTitle);
		} else if (category.matches("msg-notification")) {

			// Selects the chat path, which runs only when the MESSAGE_NOTIFICATION bit is set in
			// the stored preference mask. Example: with a mask of 0 the AND gives 0, and only a
			// log line is written.
			isNewMessage = true;

			if ((TTLSharedPreference.getNotificationPreferences() & TTLConstants.MESSAGE_NOTIFICATION) > 0) {
				prepareToLoadNotification();
			}
			else {
				AppLog.i("Notification is turned off");
			}
		} else if (category.matches("open-user-wow")) {
			String userId = extras.getString("artistId");
			String msg = extras.getString("message");
			long usr = Long.parseLong(userId);
			// Same as open-artist but with a different action, and the false flag leaves out the
			// Message button.
			showSimpleArtistNotification(msg, usr, "openUserAndShowWow", false);
		} else if (category.matches("wow-increased")) {

			String userId = extras.getString("artistId");
			long usr = Long.parseLong(userId);
			// Fixed texts; the false argument leaves out the Message button.
			showExtendedArtistNotification("Your Wow! factor increased",
					"Show off your updated Wow factor", usr,
					"openUserAndShowWow", false);

		} else if(category.matches("editors-pick")){
			String shareThis = extras.getString("shareLink");
			String shortMessage = extras.getString("shortMessage");
			String longMessage = extras.getString("fullMessage");
			
			String postId = extras.getString("postId");
			
			long postID = Long.parseLong(postId);
			showEditorsPickNotification(postID, shareThis, shortMessage, longMessage);
			
		}else if(category.matches("exhibition-selection")){
						String shareThis = extras.getString("shareLink");
			String shortMessage = extras.getString("shortMessage");
			String longMessage = extras.getString("fullMessage");
			String postId = extras.getString("postId");
			String postImgAbsUrl = extras.getString("postFullImg");
			String shareMessage = extras.getString("shareMessage");
			
			long postID = Long.parseLong(postId);
			// The share text here comes from the bundle, and the share button also carries the
			// post image address.
			showExhibitonSelectionNotification(postID, shareThis, shortMessage, longMessage, postImgAbsUrl, shareMessage);
			
		} else if (category.matches("facebook-friend-joined")) {
			String userId = extras.getString("artistId");
			String shortMsg = extras.getString("shortMessage");
			String longMsg = extras.getString("fullMessage");
			long usr = Long.parseLong(userId);
			String userThumb = extras.getString("artistThumb");
			String userName = extras.getString("artistName");
			// Both flags are true, so the notification gets Message and Follow buttons besides the
			// tap action.
			showSimpleArtistNotification(shortMsg, longMsg, usr, "openUser",
					true,true,userThumb,userName);
		} else if (category.matches("google-friend-joined")) {
			String userId = extras.getString("artistId");
			String shortMsg = extras.getString("shortMessage");
			String longMsg = extras.getString("fullMessage");
			long usr = Long.parseLong(userId);
			String userThumb = extras.getString("artistThumb");
			String userName = extras.getString("artistName");
			// Handled the same way as the branch above.
			showSimpleArtistNotification(shortMsg, longMsg, usr, "openUser",
					true,true,userThumb,userName);
		} else if (TTLSharedPreference.getLoggedInStatus() &&
				receivers.contains(TTLSharedPreference.getMyUserId() + "")) {
			if (category.matches("notification")) {
				// Selects the activity path, which refreshes the unread count before deciding
				// whether to fetch.
				isNewMessage = false;
				prepareToLoadNotification();

			} else if (category.matches("flush-notification")) {
				// Only refreshes the unread notification count; nothing is posted.
				TTLAppUtil.updateNotificationUnreadCount(MyUtil.isApplicationRunning(GcmIntentService.this));

			} else if (category.matches("flush-msg-notification")) {
				// Same refresh for the unread message count; any exception is caught here.
				try {
				TTLAppUtil.updateMessagesUnreadCount(MyUtil.isApplicationRunning(GcmIntentService.this));
				}
				catch(Exception e)
				{
					
				}
			}
		}
	}

	

	/**
	 * Builds an artist notification with a one-line text and an expanded BigTextStyle body. The
	 * tap and the optional buttons all target NotificationServices with the user id, and name and
	 * thumb are attached only when non-null. The Message and Follow PendingIntents share request
	 * code 0 and stay separate only because their intents carry different actions.
	 */
	private void showSimpleArtistNotification(String shortMsg, String longMsg,
			long usr, String userProfileAct, boolean showMessageOption, boolean showFollowOption, String userThumb, String userName) {

		builder = new NotificationCompat.Builder(this);

		builder.setSmallIcon(R.drawable.ic_notification);

		builder.setContentTitle("Touchtalent");
		// Only a non-empty short text is set; longMsg goes to Html.fromHtml without that check.
		if (!TextUtils.isEmpty(shortMsg)) {
			builder.setContentText(Html.fromHtml(shortMsg));
		}

		NotificationCompat.BigTextStyle bigTest = new NotificationCompat.BigTextStyle();
		bigTest.bigText(Html.fromHtml(longMsg));
		builder.setStyle(bigTest);
		// -1 is DEFAULT_ALL: default sound, vibration and lights.
		builder.setDefaults(-1);
		builder.setAutoCancel(true);

		Intent intent = new Intent(TTLAppController.getInstance()
				.getApplicationContext(), NotificationServices.class);
		intent.putExtra("action", userProfileAct);
		intent.putExtra("user_id", usr);
		
		if (userName != null) {
			intent.putExtra("user_name", userName);
		}
		if (userThumb != null) {
			intent.putExtra("userThumb", userThumb);
		}
		
		PendingIntent pIntent = PendingIntent.getService(TTLAppController
				.getInstance().getApplicationContext(), NOTIFICATION_ID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		
		if (showMessageOption) {
			Intent intentMessage = new Intent(this, NotificationServices.class);
			intentMessage.putExtra("action", "startConversation");
			intentMessage.setAction("startConversation");
			intentMessage.putExtra("user_id", usr);
			
			if (userName != null) {
				intentMessage.putExtra("user_name", userName);
			}
			if (userThumb != null) {
				intentMessage.putExtra("userThumb", userThumb);
			}
			
			PendingIntent pIntentMessage = PendingIntent.getService(this, 0, intentMessage, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.addAction(R.drawable.ic_action_chat, "MESSAGE", pIntentMessage);
		}
		
		if (showFollowOption) {
			// Appends the FOLLOW button to the builder created above; this must happen before
			// build() below.
			addFollowUserToBuilder(usr, userName, userThumb);
			
		}
		NotificationManager mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());
	}

	/**
	 * Posts a post notification with a SHARE button. The share text is a fixed lead-in followed by
	 * a space-separated shareThis. Tapping the notification opens the post by id.
	 */
	private void showEditorsPickNotification(long postId, String shareThis,
			String shortMsg, String longMsg) {

		builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_notification);
		
		
		builder.setContentTitle("Touchtalent");
		if (!TextUtils.isEmpty(shortMsg)) {
			builder.setContentText(Html.fromHtml(shortMsg));
		}

		NotificationCompat.BigTextStyle bigTest = new NotificationCompat.BigTextStyle();
		bigTest.bigText(Html.fromHtml(longMsg));
		builder.setStyle(bigTest);
		builder.setDefaults(-1);
		builder.setAutoCancel(true);

		Intent intent = new Intent(TTLAppController.getInstance()
				.getApplicationContext(), NotificationServices.class);

		intent.putExtra("action", "openPost");
		intent.putExtra("postId", postId);
		
		String shareMsg = "Checkout my creative art at Touchtalent Editor's Pick "+shareThis;
		
		// The share button is added before the content intent is set; the order of these two calls
		// does not matter as long as both come before build().
		addShareActionToBuilder(postId, shareMsg, "editore_pick_notif");
		
		PendingIntent pIntent = PendingIntent.getService(TTLAppController
				.getInstance().getApplicationContext(), NOTIFICATION_ID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		NotificationManager mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());
		
	}
	
	
	/**
	 * Like the editor's pick notification, but the share text is shareMessage, a space, then
	 * shareThis, and the share button also carries imgUrl. Example: shareMessage "Look" and
	 * shareThis "link" give "Look link". StringBuilder.append writes a null argument as the text
	 * "null".
	 */
	private void showExhibitonSelectionNotification(long postId, String shareThis,
			String shortMsg, String longMsg, String imgUrl, String shareMessage) {

		builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_notification);
		
		
		builder.setContentTitle("Touchtalent");
		if (!TextUtils.isEmpty(shortMsg)) {
			builder.setContentText(Html.fromHtml(shortMsg));
		}

		NotificationCompat.BigTextStyle bigTest = new NotificationCompat.BigTextStyle();
		bigTest.bigText(Html.fromHtml(longMsg));
		builder.setStyle(bigTest);
		builder.setDefaults(-1);
		builder.setAutoCancel(true);

		Intent intent = new Intent(TTLAppController.getInstance()
				.getApplicationContext(), NotificationServices.class);

		intent.putExtra("action", "openPost");
		intent.putExtra("postId", postId);
		
		String shareMsg 
		= new StringBuilder().append(shareMessage)
		.append(" ")
		.append(shareThis).toString();
		
		addShareActionToBuilderImage(postId, shareMsg, "exhibition_selection_pick_notif",imgUrl);
		
		
		PendingIntent pIntent = PendingIntent.getService(TTLAppController
				.getInstance().getApplicationContext(), NOTIFICATION_ID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		NotificationManager mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());
			
	}

	/**
	 * Posts only when the installed version code from MyUtil.getAppVersion is lower than the
	 * pushed one. Example: installed 40 and pushed 41 posts; a pushed 40 or lower posts nothing.
	 * The tap sends the action openPlaystore.
	 */
	private void sendUpdateNotification(int appVersion, String message) {
		if (MyUtil.getAppVersion(getApplicationContext()) < appVersion) {

			builder = new NotificationCompat.Builder(this);
			builder.setAutoCancel(true);
			builder.setSmallIcon(R.drawable.ic_notification);
			builder.setContentTitle("Touchtalent");
			builder.setContentText(message);

			Intent intent = new Intent(this, NotificationServices.class);

			intent.putExtra("action", "openPlaystore");

			// This tap intent uses request code 0, where the plain post and artist notifications
			// use NOTIFICATION_ID.
			PendingIntent pIntent = PendingIntent.getService(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(pIntent);

			mNotificationManager = (NotificationManager) TTLAppController
					.getInstance().getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(DEFAULT_NOTIFICATION_ID,
					builder.build());
		}
	}

	/**
	 * Chat messages refresh the unread count and fetch the newest unread conversation at once.
	 * Activity notifications wait 5000 ms after requesting the count update before checking it,
	 * and the latest one is only fetched when the stored count is above zero.
	 */
	private void prepareToLoadNotification() {
		if (isNewMessage) {
			TTLAppUtil.updateMessagesUnreadCount(false);
			loadLatestNotification();
		} else {

			// the unread notifications need to be flushed
			AppLog.i("messi before" + TTLSharedPreference.getNotificationCount());
			TTLAppUtil.updateNotificationUnreadCount(false);
			// The runnable is queued on the main looper and can still run after onHandleIntent has
			// returned.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					AppLog.i("messi aftzxcvzxver" + TTLSharedPreference.getNotificationCount());
					// A count of zero or less after the refresh means nothing is fetched or
					// posted.
					if (TTLSharedPreference.getNotificationCount() > 0) {

						AppLog.i("messi after" + TTLSharedPreference.getNotificationCount());
						loadLatestNotification();
					}

				}
			}, 5000);
		}
	}

	/**
	 * Adds one to the stored unread counter for the chosen path, then requests the newest item
	 * from the matching endpoint. The callback acts only when ready is true and the result is a
	 * non-empty ArrayList. Its first element then starts the image loading, which ends in a posted
	 * notification.
	 */
	private void loadLatestNotification() {

		if (isNewMessage) {
			TTLSharedPreference.incrementMessagesCount(1);
			WebApiResponseLoader.getInstance().getApiResponseListData(
					WebConstant.getLastChatMessages(), ArrayList.class,
					Artist.class, new DataReceiver() {

						@Override
						public void onDataReceived(Object object,
								int statusCode, boolean ready) {
							if (ready && object instanceof ArrayList) {
								ArrayList<Artist> ars = (ArrayList<Artist>) object;
								if (ars.size() > 0) {

									// Stored in the field because the thumbnail callback reads it
									// from there.
									message = ars.get(0);
									getBitmapFromURL(message);
									
								}
							}
						}
					}, 20);
		} else {
			TTLSharedPreference.incrementNotificationCount(1);
			WebApiResponseLoader.getInstance().getApiResponseListData(
					WebConstant.getNotificationsEndPoint(), ArrayList.class,
					Notification.class, new DataReceiver() {

						@Override
						public void onDataReceived(Object object,
								int statusCode, boolean ready) {
							if (ready && object instanceof ArrayList) {
								// The whole list is kept; createNotifNotification takes element 0
								// from it again.
								notifications = (ArrayList<Notification>) object;

								if (notifications != null && notifications.size() > 0) {
									getBitmapFromURL(notifications.get(0));
								}

							}
						}
					}, 29);

		}
	}

	/**
	 * Builds the chat notification. The sender's name is the text and summary, the thumbnail is
	 * the large icon, and the last message, rendered from HTML, is the expanded body. Tapping
	 * opens the messages screen.
	 */
	private void createMessageNotification(Artist message, Bitmap userthumb) {

		builder = new NotificationCompat.Builder(this);

		String username = TTLAppUtil.getUserName(
				message.getFirstName(), message.getLastName());

		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_notification);

		builder.setContentTitle("New Message for you");

		builder.setContentText(username);
		builder.setLargeIcon(userthumb);
		builder.setDefaults(-1);

		NotificationCompat.BigTextStyle bigTest = new NotificationCompat.BigTextStyle();
		bigTest.bigText(Html.fromHtml(message.getLastMessage()));
		bigTest.setBigContentTitle("Message");
		bigTest.setSummaryText(username);

		builder.setStyle(bigTest);

		Intent intent = new Intent(this, NotificationServices.class);

		intent.putExtra("action", "openMessages");

		PendingIntent pIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// getIfFollowing returns an object. A null would throw when unboxed in the test below, so
		// it is set to false first.
		if (message.getIfFollowing()==null) {
			message.setIfFollowing(false);
		}
		
		
		// Senders already followed get a VIEW PROFILE button; others get FOLLOW.
		if (message.getIfFollowing()) {
			addViewProfileToBuilder(message.getUserId(), username, message.getIfFollowing());
		} else {
			
			addFollowUserToBuilder(message.getUserId(), message.getFirstName(), message.getUserThumb());
			
		}
		
		

		builder.setContentIntent(pIntent);

		mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());
	}

	/**
	 * Turns notifications.get(0) into a post or profile notification. Every act except broadcast
	 * is gated by its own preference bit. When that bit is off, or the act is not one of the six
	 * handled, the method returns without posting. message starts with a space and is later
	 * appended to the actor's name. simpleMessage is the summary text, and only comments give it a
	 * different value.
	 */
	private void createNotifNotification(Bitmap userthumb,
			Bitmap postSmallImage) {

		builder = new NotificationCompat.Builder(this);

		Notification nf = notifications.get(0);

		String message = null;
		String simpleMessage = null;

		String username = TTLAppUtil.getUserName(
				nf.actor.firstName, nf.actor.lastName);

		StringBuilder stb = new StringBuilder();

		// Example: a text comment "nice" on "Sunset" gives message " commented on creative work
		// Sunset" and simpleMessage "Said \"nice\" on creative work Sunset" (the comment text is
		// first passed through getAtTheRateMentionText).
		if (TextUtils.equals(nf.act, "opinion")) {
			if ((TTLSharedPreference.getNotificationPreferences() & TTLConstants.COMMENT_NOTIFICATION) > 0) {
				message = stb
						.append(" commented on creative work ")
						.append(nf.post.postTitle).toString();

				simpleMessage = "Said \"";
				// When commentSmiley is exactly "comment", the comment text is passed through
				// getAtTheRateMentionText; any other value is quoted as it stands.
				simpleMessage = simpleMessage
						+ (nf.actionDetail.commentSmiley.matches("comment") ? TTLAppUtil
								.getAtTheRateMentionText(nf.actionDetail.commentText)
								: nf.actionDetail.commentSmiley);
				simpleMessage = simpleMessage + "\" on creative work "
						+ nf.post.postTitle;

			} else {
				return;
			}

		} else if (TextUtils.equals(nf.act, "bid")) {
			if ((TTLSharedPreference.getNotificationPreferences() & TTLConstants.BUY_ART_NOTIFICATION) > 0) {
				message = stb
						.append(" placed a bid on your work ")
						.append(nf.post.postTitle).toString();
			} else {
				return;
			}
		} else if (TextUtils.equals(nf.act, "favourite")) {
			if ((TTLSharedPreference.getNotificationPreferences() & TTLConstants.FAVOURITE_NOTIFICATION) > 0) {
				message = stb.append(" favourited ").append(nf.post.postTitle)
						.toString();
			} else {
				return;
			}
		} else if (TextUtils.equals(nf.act, "follow")) {
			if ((TTLSharedPreference.getNotificationPreferences() & TTLConstants.FOLLOW_NOTIFICATION) > 0) {
				message = stb.append(" followed you").toString();
			} else {
				return;
			}
		} else if (TextUtils.equals(nf.act, "profileView")) {

			if ((TTLSharedPreference.getNotificationPreferences() & TTLConstants.PROFILE_VIEW_NOTIFICATION) > 0) {
				// profile views are only announced once a few have piled up
				AppTwikHandler appTwikHandler = new AppTwikHandler(this);
				AppTwikData data = appTwikHandler.getAppTwikObject();
				// With a stored count below 2, the view is only counted and nothing is posted. At
				// 2 or more the message is posted and the count is reset.
				if (data.numberOfProfileView < 2) {
					appTwikHandler.incrementProfileViewCount(true);
					return;
				} else {
					message = stb.append(" and 2 others viewed your profile")
							.toString();
					appTwikHandler.resetProfileViewCount(true);
				}
			} else {
				return;
			}
		} else if (TextUtils.equals(nf.act, "broadcast")) {

			// Broadcasts have no preference check. Three network values get fixed phrasings, and
			// any other network name is appended as it stands.
			if (nf.actionDetail.network.matches("Facebook Cover Picture")) {
				message = stb
						.append(" has broadcasted your creative work ")
						.append(nf.post.postTitle)
						.append(" on Facebook as Cover Picture.").toString();
			} else if (nf.actionDetail.network.matches("Facebook Profile Picture")) {
				message = stb
						.append(" has broadcasted creative work ")
						.append(nf.post.postTitle)
						.append(" on Facebook as Profile Picture.").toString();
			} else if (nf.actionDetail.network.matches("Android Wallpaper")) {
				message = stb
						.append(" has started using creative work ")
						.append(nf.post.postTitle)
						.append(" as Android Wallpaper.").toString();
			} else {
				message = stb.append(" has broadcasted work ")
						.append(nf.post.postTitle).append(" on ")
						.append(nf.actionDetail.network).toString();
			}

		} else {
			return;
		}

		// For every act except opinion, the summary is the same text as the content line.
		if (simpleMessage == null) {
			simpleMessage = message;
		}

		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_notification);

		builder.setContentTitle("Touchtalent");

		// Example: username "Ann Lee" and message " followed you" give "Ann Lee followed you".
		builder.setContentText(username + message);

		builder.setDefaults(-1);

		if (userthumb != null) {
			builder.setLargeIcon(userthumb);
		}

		// The picture style needs both a post image URL and a loaded bitmap. Without them, only
		// comments fall back to the text style; the other acts keep the single content line.
		if (nf.post != null && nf.post.postSmallImage != null
				&& postSmallImage != null) {
			NotificationCompat.BigPictureStyle bigTest = new NotificationCompat.BigPictureStyle();
			bigTest.bigPicture(postSmallImage);
			bigTest.setBigContentTitle(username);
			bigTest.setSummaryText(Html.fromHtml(simpleMessage));

			builder.setStyle(bigTest);
		} else if (TextUtils.equals(nf.act, "opinion")) {

			NotificationCompat.BigTextStyle bigTest = new NotificationCompat.BigTextStyle();
			bigTest.setBigContentTitle(username);
			bigTest.bigText(Html.fromHtml(simpleMessage));

			builder.setStyle(bigTest);
		}

		Intent intent = new Intent(this, NotificationServices.class);

		// The tap action depends on the act. Comments open the post with comments, and favourites
		// and broadcasts open the post. Profile views open the notification list, while bid and
		// follow, which reach the last branch, open the actor's profile.
		if (TextUtils.equals(nf.act, "opinion")) {

			intent.putExtra("action", "openPostWithComment");
			intent.putExtra("postId", nf.post.postId);
			if (nf.post.postFullImage != null) {
				intent.putExtra("postFullImg", nf.post.postFullImage);
			}
			
			addViewProfileToBuilder(nf.actor.userId, username, nf.actor.ifFollowing);
			
		}else if(TextUtils.equals(nf.act, "favourite")||TextUtils.equals(nf.act, "broadcast")){
			intent.putExtra("action", "openPost");
			intent.putExtra("postId", nf.post.postId);
			
			addViewProfileToBuilder(nf.actor.userId, username, nf.actor.ifFollowing);
			
			
		} else if (TextUtils.equals(nf.act, "profileView")) {
			intent.putExtra("action", "openNotifications");
		} else {
			intent.putExtra("user_name", username);
			intent.putExtra("action", "openUser");
			intent.putExtra("user_id", nf.actor.userId);
		}

		
		// Every act except profileView also gets a MESSAGE button for the actor.
		if (!TextUtils.equals(nf.act, "profileView")) {
			
			addSendMessageToBuilder(nf.actor.userId, nf.actor.userThumb, username);
			
		}
		
		
		// Request code 0 with no action, like the chat notification's tap intent, so these resolve
		// to one PendingIntent whose extras come from whichever was created last.
		PendingIntent pIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());
	}
	


	/**
	 * Adds a MESSAGE button to the current builder. The startConversation action keeps this
	 * PendingIntent apart from the others that use request code 0. Exceptions are caught, so a
	 * failure leaves the notification without the button.
	 */
	private void addSendMessageToBuilder(long userId, String userThumb,
			String username) {
		
		try{
		Intent intentMessage = new Intent(this, NotificationServices.class);
		intentMessage.putExtra("action", "startConversation");
		intentMessage.putExtra("user_id",userId);
		intentMessage.putExtra("user_name",username);
		intentMessage.putExtra("userThumb",userThumb);
		intentMessage.setAction("startConversation");
		
		PendingIntent pIntentMessage = PendingIntent.getService(this, 0, intentMessage, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.addAction(R.drawable.ic_action_chat, "MESSAGE", pIntentMessage);
		}
		catch(Exception e)
		{
			
		}
	
		
	}

	/**
	 * Adds a FOLLOW button; name and thumb are attached only when non-null. A failure is caught,
	 * and the notification is posted without the button.
	 */
	private void addFollowUserToBuilder(long userId, String userName,
			String userThumb) {
		
		try{
		
		Intent intentFollow = new Intent(this, NotificationServices.class);
		intentFollow.putExtra("action", "follow_user");
		intentFollow.setAction("follow_user");
		intentFollow.putExtra("user_id", userId);
		if (userName != null) {
			intentFollow.putExtra("user_name", userName);
		}
		if (userThumb != null) {
			intentFollow.putExtra("userThumb", userThumb);
		}
		PendingIntent pIntentFollow = PendingIntent.getService(this, 0, intentFollow, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.addAction(R.drawable.ic_btn_follow, "FOLLOW", pIntentFollow);
		}
		catch(Exception e)
		{
			
		}
		
		
	}

	/**
	 * Adds a VIEW PROFILE button that opens the user's profile; ifFollowing only chooses the icon.
	 * The intent's own openUser action keeps it apart from tap intents that carry openUser only as
	 * an extra.
	 */
	private void addViewProfileToBuilder(long userId, String userName,
			boolean ifFollowing) {
		
		try{
		

			  Intent intentViewProfile = new Intent(this, NotificationServices.class);
			  intentViewProfile.putExtra("user_name", userName);
			  intentViewProfile.setAction("openUser");
			  
			  intentViewProfile.putExtra("action", "openUser");
			  intentViewProfile.putExtra("user_id", userId);
			  PendingIntent pIntentViewProfile = PendingIntent.getService(this, 0, intentViewProfile, PendingIntent.FLAG_UPDATE_CURRENT);
		      
		      if (ifFollowing) {
		    	  builder.addAction(R.drawable.ic_followed, "VIEW PROFILE", pIntentViewProfile);
		      }
		      else
		      {
		    	  builder.addAction(R.drawable.ic_btn_follow, "VIEW PROFILE", pIntentViewProfile);
		      }
		}
		catch(Exception e)
		{
			
		}
		
	
	}
	
	
	/**
	 * Adds a SHARE button that hands the text, a log event name and the post id to
	 * NotificationServices. The action is also set on the intent itself, which keeps this
	 * PendingIntent apart from the image variant and the other request-code-0 intents.
	 */
	private void addShareActionToBuilder(long postId,String shareText, String log)
	{
		
		try{
		Intent intentShare = new Intent(this, NotificationServices.class);
		
		
	      
		intentShare.setAction("shareAwesomness_text");
		
		  intentShare.putExtra("action", "shareAwesomness_text");
	
		intentShare.putExtra("shareThis", shareText);
		intentShare.putExtra("log_event", log);
		
		intentShare.putExtra("post_id", postId);
		
		
	   PendingIntent pIntentShare = PendingIntent.getService(this, 0, intentShare, PendingIntent.FLAG_UPDATE_CURRENT);
      
  	  builder.addAction(R.drawable.ic_action_share, "SHARE", pIntentShare);
  	
	      
  		}
  	catch(Exception e)
  	{
  		
  	}
	}
	
	/**
	 * Same as addShareActionToBuilder, but with a different action and the image address added as
	 * an extra.
	 */
	private void addShareActionToBuilderImage(long postId,String shareText, String log, String imgUrl)
	{
		
		try{
		Intent intentShare = new Intent(this, NotificationServices.class);
		
		
	      
		intentShare.setAction("shareAwesomness_IMAGE");
		
		  intentShare.putExtra("action", "shareAwesomness_IMAGE");
		
	
		intentShare.putExtra("shareThis", shareText);
		intentShare.putExtra("log_event", log);
		
		intentShare.putExtra("post_id", postId);
		intentShare.putExtra("imgUrl", imgUrl);
		
	   PendingIntent pIntentShare = PendingIntent.getService(this, 0, intentShare, PendingIntent.FLAG_UPDATE_CURRENT);
      
  	  builder.addAction(R.drawable.ic_action_share, "SHARE", pIntentShare);
  	
	      
  		}
  	catch(Exception e)
  	{
  		
  	}
	}
	
	

	/**
	 * Loads the sender's thumbnail, then builds the chat notification from the message field. If
	 * the image fails to load, no chat notification is posted.
	 */
	public void getBitmapFromURL(final Artist message) {

		MyUtil.loadImage2(message.getUserThumb(), new MyUtil.ImageLoadReceiver() {

			@Override
			public void imageLoaded(Bitmap bmp) {

				createMessageNotification(GcmIntentService.this.message, bmp);

			}

			@Override
			public void errorImageLoading(String error) {
				
			}
		});

	}

	/**
	 * First image step of the activity path: loads the actor's thumbnail, then either loads the
	 * post image or builds the notification at once. A failed thumbnail load continues with a null
	 * thumbnail, so a notification can still be posted without images.
	 */
	public void getBitmapFromURL(final Notification notif) {

		MyUtil.loadImage2(notif.actor.userThumb, new MyUtil.ImageLoadReceiver() {

			@Override
			public void imageLoaded(final Bitmap bmp) {

				if (notif.post != null && notif.post.postSmallImage != null) {
					getBitmapFromURL(bmp, notif.post.postSmallImage);
				} else {
					createNotifNotification(bmp, null);
				}

			}

			@Override
			public void errorImageLoading(String error) {

			
				if (notif.post != null && notif.post.postSmallImage != null) {
					getBitmapFromURL(null, notif.post.postSmallImage);
				} else {
					createNotifNotification(null, null);
				}
			}
		});

	}

	/**
	 * Second image step: loads the post image. On success or failure it builds the notification
	 * with the thumbnail from the first step and either the post image or null.
	 */
	public void getBitmapFromURL(final Bitmap userthumb, String url) {

		final String postImgUrl = url;

		MyUtil.loadImage2(postImgUrl, new MyUtil.ImageLoadReceiver() {

			@Override
			public void imageLoaded(final Bitmap postImage) {

				createNotifNotification(userthumb, postImage);

			}

			@Override
			public void errorImageLoading(String error) {

				createNotifNotification(userthumb, null);

			}
		});

	}

	/**
	 * Fetches the last notification text and keeps the first entry. A failed, non-list or empty
	 * response leaves the field as it was.
	 */
	private void loadLastNotificationText() {
		WebApiResponseLoader.getInstance().getApiResponseListData(
				WebConstant.getLastNotificationTextEndPoint(),
				ArrayList.class, TextNotification.class, new DataReceiver() {
					@Override
					public void onDataReceived(Object response, int tag,
							boolean success) {
						if (success) {

							if (response instanceof ArrayList) {
								ArrayList<TextNotification> lstns = (ArrayList<TextNotification>) response;
								if (lstns.size() > 0) {
									lastNotificationText = lstns.get(0);
								}
							}
						}

					}

				}, 29);
	}

	private void createDeepLinkNotification() {

	}

	/**
	 * One-line post notification from a pushed message. The tap passes the given action and post
	 * id, plus the full image address when one is given. The builder uses the application context.
	 */
	private void showSimplePostNotification(String message, long postId,
			String action, String postImgAbsUrl) {
		builder = new NotificationCompat.Builder(TTLAppController
				.getInstance().getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_notification);

		builder.setContentTitle("Touchtalent");
		builder.setContentText(Html.fromHtml(message));

		builder.setDefaults(-1);
		builder.setAutoCancel(true);
		
		Intent intent = new Intent(TTLAppController.getInstance()
				.getApplicationContext(), NotificationServices.class);
		intent.putExtra("action", action);
		intent.putExtra("postId", postId);
		
		if (postImgAbsUrl != null) {
			intent.putExtra("postFullImg", postImgAbsUrl);
		}

		int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

		PendingIntent pIntent = PendingIntent.getService(TTLAppController
				.getInstance().getApplicationContext(), NOTIFICATION_ID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		NotificationManager mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());

	}

	/**
	 * Artist notification with separate short and expanded texts. When addMessage is true, a
	 * Message button is added that carries only the user id, with no name or thumb.
	 */
	private void showExtendedArtistNotification(String shortMessage,
			String longMessage, long userId, String action, boolean addMessage) {

		builder = new NotificationCompat.Builder(TTLAppController
				.getInstance().getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_notification);

		builder.setContentTitle("Touchtalent");
		builder.setContentText(Html.fromHtml(shortMessage));

		builder.setDefaults(-1);
		builder.setAutoCancel(true);

		NotificationCompat.BigTextStyle bigTest = new NotificationCompat.BigTextStyle();
		bigTest.bigText(Html.fromHtml(longMessage));
		builder.setStyle(bigTest);

		int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

		Intent intent = new Intent(TTLAppController.getInstance()
				.getApplicationContext(), NotificationServices.class);
		intent.putExtra("action", action);
		intent.putExtra("user_id", userId);

		PendingIntent pIntent = PendingIntent.getService(TTLAppController
				.getInstance().getApplicationContext(), NOTIFICATION_ID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);
		
		
		if (addMessage) {

			Intent intentMessage = new Intent(this,
					NotificationServices.class);
			intentMessage.putExtra("action", "startConversation");
			intentMessage.putExtra("user_id", userId);
			intentMessage.setAction("startConversation");
			PendingIntent pIntentMessage = PendingIntent.getService(this,
					0, intentMessage, PendingIntent.FLAG_UPDATE_CURRENT);

			builder.addAction(R.drawable.ic_action_chat, "Message",
					pIntentMessage);
		}

		NotificationManager mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());

	}

	/**
	 * One-line artist notification whose tap passes the action and user id. shouldAddMessage adds
	 * a Message button, and its distinct action keeps it apart from the tap PendingIntent.
	 */
	private void showSimpleArtistNotification(String message, long userId,
			String action, boolean shouldAddMessage) {

		builder = new NotificationCompat.Builder(TTLAppController
				.getInstance().getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_notification);

		builder.setContentTitle("Touchtalent");
		builder.setContentText(Html.fromHtml(message));

		builder.setDefaults(-1);
		builder.setAutoCancel(true);

		int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

		Intent intent = new Intent(TTLAppController.getInstance()
				.getApplicationContext(), NotificationServices.class);
		intent.putExtra("action", action);
		intent.putExtra("user_id", userId);

		PendingIntent pIntent = PendingIntent.getService(TTLAppController
				.getInstance().getApplicationContext(), NOTIFICATION_ID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		if (shouldAddMessage) {

			Intent intentMessage = new Intent(this,
					NotificationServices.class);
			intentMessage.putExtra("action", "startConversation");
			intentMessage.putExtra("user_id", userId);
			intentMessage.setAction("startConversation");
			PendingIntent pIntentMessage = PendingIntent.getService(this,
					0, intentMessage, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.addAction(R.drawable.ic_action_chat, "Message",
					pIntentMessage);
		}

		NotificationManager mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());

	}
	
	/**
	 * One-line notification whose tap intent carries only the page name, as its action extra.
	 */
	public void showOpenPageNotification(String message, String page) {

		builder = new NotificationCompat.Builder(TTLAppController
				.getInstance().getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_notification);

		builder.setContentTitle("Touchtalent");
		builder.setContentText(Html.fromHtml(message));

		builder.setDefaults(-1);
		builder.setAutoCancel(true);

		int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

		Intent intent = new Intent(
				TTLAppController.getInstance().getApplicationContext(), NotificationServices.class);
		intent.putExtra("action", page);
		PendingIntent pIntent = PendingIntent.getService(
				TTLAppController.getInstance().getApplicationContext(),
				NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		NotificationManager mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());

	}
	
	/**
	 * Short text with an expanded body. The tap carries the action together with the page URL and
	 * title for NotificationServices.
	 */
	public void showOpenWebPageNotification(String shortMessage,String longMessage, String action, String pageUrl, String pageTitle) {

		builder = new NotificationCompat.Builder(TTLAppController
				.getInstance().getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_notification);

		builder.setContentTitle("Touchtalent");
		builder.setContentText(Html.fromHtml(shortMessage));

		builder.setDefaults(-1);
		builder.setAutoCancel(true);
		
		NotificationCompat.BigTextStyle bigTest = new NotificationCompat.BigTextStyle();
		bigTest.bigText(Html.fromHtml(longMessage));
		
		builder.setStyle(bigTest);

		int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

		Intent intent = new Intent(
				TTLAppController.getInstance().getApplicationContext(), NotificationServices.class);
		intent.putExtra("action", action);
		intent.putExtra("pageUrl", pageUrl);
		intent.putExtra("pageTitle", pageTitle);
		PendingIntent pIntent = PendingIntent.getService(
				TTLAppController.getInstance().getApplicationContext(),
				NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		NotificationManager mNotificationManager = (NotificationManager) TTLAppController
				.getInstance().getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build());

	}
	
	

}
