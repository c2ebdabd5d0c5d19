/*
 * Robolectric tests of push handling: a helper broadcasts a GCM receive intent to the app, then
 * runs the IntentService its receiver started, and notifications are read back from the shadow
 * NotificationManager. Taps are played by sending a notification's or button's PendingIntent and
 * running the service it starts, after which the test checks which fragment MainActivity shows.
 * Server state is seeded and read through helpers imported from MessageJobsTest. The registration
 * tests compare the server's device map with the ids saved in TTLSharedPreference, and the widget
 * test hosts the stack widget's RemoteViews factory itself.
 */
package com.app.touchtalent.jobs;

import static com.app.touchtalent.jobs.MessageJobsTest.field;
import static com.app.touchtalent.jobs.MessageJobsTest.follows;
import static com.app.touchtalent.jobs.MessageJobsTest.server;
import static com.app.touchtalent.jobs.MessageJobsTest.serverDoes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.StackView;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.activities.LoginActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.database.DatabaseManager;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.ConversationFragment;
import com.app.touchtalent.fragments.MessagesNewFragment;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.NotificationsFragment;
import com.app.touchtalent.fragments.PostFragment;
import com.app.touchtalent.fragments.WebViewFragment;
import com.app.touchtalent.services.StackWidgetTrendingService;
import com.app.touchtalent.widgets.TTLStackWidgetProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import localserver.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Push registration, pushes shown as notifications, their taps and buttons. */
public class PushJobsTest extends AppTest {

	/** Plays a device without Google Play services. */
	@Implements(GooglePlayServicesUtil.class)
	public static class NoPlayServices {
		@Implementation
		protected static int isGooglePlayServicesAvailable(Context context) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	private void logInAs(String name) throws Exception {
		// The account named felix uses a different email domain from the other seeded users.
		logIn(name + (name.equals("felix") ? "@viewers.example" : "@artists.example"), name + "-pass");
		main = reach(MainActivity.class);
	}

	private Fragment current() {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	private <T extends Fragment> T shown(Class<T> type) {
		// Waits until the frame holds a fragment of the type, then casts it.
		waitFor(type.getSimpleName(), () -> type.isInstance(current()));
		return type.cast(current());
	}

	/** The system runs the service an intent started (an IntentService handles it). */
	@SuppressWarnings("unchecked")
	private void runService(Intent intent) throws Exception {
		// The intent's component names the service class; building it with Robolectric and calling
		// handleIntent runs its work on the test thread, and idle then runs what that work posted.
		Class<? extends IntentService> c = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
		Robolectric.buildIntentService(c, intent).create().handleIntent();
		idle();
	}

	/** GCM delivers a push: the app's receiver starts the push service. */
	private void push(String... extras) throws Exception {
		// Extras come as key-value pairs, so an odd count throws ArrayIndexOutOfBoundsException;
		// the category addresses the broadcast to the app's own package.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2)
			push.putExtra(extras[i], extras[i + 1]);
		// Cleared so getNextStartedService returns the service this push started, not one from
		// before.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(push);
		idle();
		runService(shadowOf(app).getNextStartedService());
	}

	/** The user taps a notification or one of its buttons: the system sends its pending intent. */
	private void tap(PendingIntent action) throws Exception {
		// As in push, the started services are cleared so the one this pending intent starts is
		// the one run.
		shadowOf(app).clearStartedServices();
		action.send();
		idle();
		runService(shadowOf(app).getNextStartedService());
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Notification notification() {
		waitFor("a notification", () -> !notifications().isEmpty());
		// The first posted notification; tests that need a later one cancel the earlier ones
		// first.
		return notifications().get(0);
	}

	private static String text(Notification n) {
		// String.valueOf turns a missing text into "null" instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static Notification.Action action(Notification n, String title) {
		for (Notification.Action a : n.actions)
			if (a.title.toString().equals(title))
				return a;
		// Looking a button up also asserts that it exists.
		throw new AssertionError("no " + title);
	}

	/**
	 * The push for activity notifications waits 5 s for the fresh count before it loads them; the
	 * server then counts them seen, and the images of the newest follow.
	 */
	private void pushActivity(long receiver) throws Exception {
		// receivers is a JSON-style array holding the one user id.
		push("category", "notification", "receivers", "[" + receiver + "]");
		waitFor("the unread count", () -> TTLSharedPreference.getNotificationCount() > 0);
		// Moves the clock past the 5 s wait so the notifications are loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The wait ends when the server has no unseen notice left for the receiver.
		waitFor("the notifications loaded", () -> !serverRows("notices", "to", "seen").contains(receiver + " false"));
		// Extra rounds give the image loads time to finish before the notification is read.
		for (int i = 0; i < 25; i++)
			idle();
	}

	private static Map<?, ?> devices() {
		// Keyed by device id; each value's string starts with the registration id and a space.
		return (Map<?, ?>) server("devices");
	}

	@Test
	public void launchRegistersForPushAndSendsTheIdOnce() throws Exception {
		// the app asks for its open token as it starts; on a device GCM's answer takes a round trip,
		// while the stand-in's is instant, so the token is let in first
		waitFor("the app's open token", () -> TTLSharedPreference.getOpenAccessToken() != null);
		logInAs("felix");
		// Both the server's row and the saved flag are needed, since the flag is what keeps the id
		// from being sent again.
		waitFor("the registration", () -> devices().size() == 1 && TTLSharedPreference.gcmIdSent());
		String regId = TTLSharedPreference.getGcmRegistrationId();
		assertTrue(devices().get(TTLSharedPreference.getDeviceId()).toString().startsWith(regId + " "));
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse("a dialog covers the main screen", d.isShowing());

		// After reset the device map is empty, so any new row would come from the next launch.
		AppServer.reset();
		int checks = PlayServices.checks;
		launch();
		// Waits until the next launch has run its Play services check, so the registration step
		// has had its chance.
		waitFor("the next launch's check", () -> PlayServices.checks == checks + 1);
		for (int i = 0; i < 25; i++)
			idle();
		// The map staying empty shows the second launch did not send the id again.
		assertTrue("the id is not sent again", devices().isEmpty());
	}

	@Test
	@Config(shadows = NoPlayServices.class)
	public void withoutPlayServicesNothingIsRegistered() throws Exception {
		launch();
		waitFor("the offer to get Play services", () -> ShadowDialog.getLatestDialog() != null);
		// Without Play services no registration id is stored, so the getter returns an empty
		// string.
		assertEquals("", TTLSharedPreference.getGcmRegistrationId());
		assertTrue(devices().isEmpty());
	}

	@Test
	public void postPushShowsANotificationWhoseTapOpensThePost() throws Exception {
		logInAs("felix");
		// The message carries HTML bold tags, which the notification text shows stripped.
		push("category", "open-post", "postId", "101", "message", "See <b>Monsoon Evening</b>");
		Notification n = notification();
		assertEquals("See Monsoon Evening", text(n));
		tap(n.contentIntent);
		assertEquals(101, shown(PostFragment.class).getArguments().getLong("post_id"));
	}

	@Test
	public void messagePushShowsTheNewMessageAndOpensTheInbox() throws Exception {
		logInAs("dara");
		// Waits for the unread count loaded at login to settle before the message is made.
		waitFor("no unread messages", () -> TTLSharedPreference.getMessagesCount() == 0);
		// User 3 messages user 4, the logged-in user.
		serverDoes("message", 3L, 4L, "Welcome, Dara!");
		push("category", "msg-notification");
		Notification n = notification();
		// The sender's name is the text and the message itself the big text.
		assertEquals("Chen Wei", text(n));
		assertEquals("Welcome, Dara!", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// Asserts only that the FOLLOW button exists; it is not tapped.
		action(n, "FOLLOW");
		tap(n.contentIntent);
		shown(MessagesNewFragment.class);
	}

	@Test
	public void artistWebPageAndEditorsPickPushesOpenTheirScreens() throws Exception {
		logInAs("anna");
		push("category", "open-artist", "artistId", "3", "message", "Chen Wei posted new ink work");
		assertEquals("Chen Wei posted new ink work", text(notification()));
		tap(notification().contentIntent);
		assertEquals(3, shown(MyProfileFragment.class).getArguments().getLong("user_id"));

		push("category", "open-webpage", "shortMessage", "Summer Colours is open", "fullMessage", "Show the colours of your summer",
				"pageUrl", "http://app-host.example/summer", "pageTitle", "Summer Colours");
		tap(notification().contentIntent);
		assertEquals("http://app-host.example/summer", shown(WebViewFragment.class).getArguments().getString("pageUrl"));

		push("category", "editors-pick", "postId", "104", "shareLink", "http://artshare.example/art/tram-lines-104",
				"shortMessage", "Tram Lines is an Editor's Pick", "fullMessage", "Congratulations, Tram Lines is an Editor's Pick");
		// The SHARE button both opens the post and shows the share dialog.
		tap(action(notification(), "SHARE").actionIntent);
		assertEquals(104, shown(PostFragment.class).getArguments().getLong("post_id"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the apps to share it with
	}

	@Test
	public void activityPushesShowOnlyWhatThePushSettingsAllow() throws Exception {
		((Map<String, Integer>) field(serverDoes("user", 2L), "push")).put("notificationPostComment", 0);
		logInAs("bruno");
		serverDoes("comment", 4L, 104L, 1, "Great frame!");
		// The comment push shows nothing, while the favourite push that follows does.
		pushActivity(2);
		assertTrue(notifications().isEmpty());

		serverDoes("favourite", 4L, 105L);
		pushActivity(2);
		assertEquals("Dara Okafor favourited Concrete Garden", text(notification()));
	}

	@Test
	public void profileViewsAreAnnouncedThreeAtATime() throws Exception {
		logInAs("anna");
		// Viewers 2, 3 and 4 each view user 1's profile; nothing shows after the first two, and
		// the third brings the combined notification naming the newest viewer.
		for (long viewer = 2; viewer <= 4; viewer++) {
			assertTrue(notifications().isEmpty());
			serverDoes("notice", 1L, viewer, "profileView", 0L);
			pushActivity(1);
		}
		Notification n = notification();
		assertEquals("Dara Okafor and 2 others viewed your profile", text(n));
		tap(n.contentIntent);
		shown(NotificationsFragment.class);
	}

	@Test
	public void promotionalPushWaitsUntilEleven() throws Exception {
		logInAs("felix");
		// A promotional push is not shown at once; an alarm is set instead.
		push("notificationType", "promotional", "category", "open-post", "postId", "104", "message", "Tram Lines is trending");
		assertTrue(notifications().isEmpty());
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		// The alarm is at 11:00 and in the future, so a push after eleven waits until the next
		// day.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

		// The alarm's pending intent starts the service that then shows the push.
		tap(alarm.operation);
		assertEquals("Tram Lines is trending", text(notification()));
	}

	@Test
	public void friendJoinedButtonsFollowAndStartAConversation() throws Exception {
		logInAs("felix");
		push("category", "google-friend-joined", "artistId", "4", "artistName", "Dara Okafor", "artistThumb",
				"http://app-host.example/img/user/4/thumb.png", "shortMessage", "Dara Okafor joined", "fullMessage",
				"Your friend Dara Okafor joined Touchtalent");
		Notification n = notification();
		tap(action(n, "FOLLOW").actionIntent);
		// User 6 is the logged-in user.
		waitFor("Felix follows Dara", () -> follows(6, 4));
		tap(action(n, "MESSAGE").actionIntent);
		assertEquals(4, shown(ConversationFragment.class).getArguments().getLong("user_id"));

		// the next friend's buttons act for that friend, not for the one before
		push("category", "google-friend-joined", "artistId", "5", "artistName", "Elena Petrova", "shortMessage",
				"Elena Petrova joined", "fullMessage", "Your friend Elena Petrova joined Touchtalent");
		n = notification();
		tap(action(n, "FOLLOW").actionIntent);
		waitFor("Felix follows Elena", () -> follows(6, 5));
		tap(action(n, "MESSAGE").actionIntent);
		waitFor("the conversation with Elena", () -> current() instanceof ConversationFragment
				&& current().getArguments().getLong("user_id") == 5);
	}

	@Test
	public void followTappedWhenLoggedOutOpensTheProfileInstead() throws Exception {
		launch();
		reach(LoginActivity.class);
		push("category", "facebook-friend-joined", "artistId", "4", "shortMessage", "Dara Okafor joined", "fullMessage",
				"Your friend Dara Okafor joined Touchtalent");
		// Tapped while logged out, FOLLOW opens the profile after login instead of following.
		tap(action(notification(), "FOLLOW").actionIntent);
		main = reach(MainActivity.class);
		assertEquals(4, shown(MyProfileFragment.class).getArguments().getLong("user_id"));
		// The follow list still has 8 rows, so the tap made no follow.
		assertEquals(8, ((List<?>) server("follows")).size());
	}

	@Test
	public void wallpaperAndUpdatePushesSetTheWallpaperAndOpenTheStore() throws Exception {
		// Cleared so the later wait only passes on a wallpaper set by this test.
		Wallpaper.bitmap = null;
		logInAs("felix");
		push("category", "wallpaper-set-notification", "postId", "104", "message", "Make Tram Lines your wallpaper",
				"postFullImg", "http://app-host.example/img/post/104/full.png");
		tap(notification().contentIntent);
		waitFor("the wallpaper", () -> Wallpaper.bitmap != null);
		assertEquals(104, shown(PostFragment.class).getArguments().getLong("post_id"));

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		push("category", "update-notification", "appVersion", "999", "message", "A new version is out");
		tap(notification().contentIntent);
		Intent store = shadowOf(app).getNextStartedActivity();
		// The update tap opens the store page for the app's own package.
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
	}

	@Test
	public void widgetShowsTrendingPostsThatSetTheWallpaperOrOpenThePost() throws Exception {
		Wallpaper.bitmap = null;
		logInAs("felix");
		// Waits for the trending posts in the local database, which the widget's items come from.
		waitFor("trending posts on the device", () -> !DatabaseManager.getInstance().getSimpleHomeFeeds().isEmpty());
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(TTLStackWidgetProvider.class, R.layout.widget_stack_trending);
		StackView stack = (StackView) shadowOf(widgets).getViewFor(id).findViewById(R.id.stack_widget_trending);
		// the home screen binds the widget's service and shows the items it makes in the stack
		Intent bind = new Intent(app, StackWidgetTrendingService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		RemoteViewsFactory items = Robolectric.buildService(StackWidgetTrendingService.class, bind).create().get().onGetViewFactory(bind);
		// onCreate and onDataSetChanged run before the count is read, so the items are loaded.
		items.onCreate();
		items.onDataSetChanged();
		// The anonymous adapter plays the home screen's part, inflating each item the factory
		// makes.
		stack.setAdapter(new BaseAdapter() {
			public int getCount() {
				return items.getCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return items.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Each item is made by the factory, then inflated into the stack with apply.
				RemoteViews item = items.getViewAt(position);
				try { // as the host's adapter marks them
					RemoteViews.class.getMethod("addFlags", int.class).invoke(item, 2);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return item.apply(app, parent);
			}
		});
		stack.setDisplayedChild(0);
		View item = stack.getCurrentView();
		// The first trending item is post 101.
		assertEquals(101, items.getItemId(0));
		// A positive width shows the item's image has loaded.
		assertTrue(((BitmapDrawable) ((ImageView) item.findViewById(R.id.niv_widget_stack_trending)).getDrawable()).getBitmap().getWidth() > 0);

		item.findViewById(R.id.iv_change_wallpaper).performClick();
		waitFor("the wallpaper", () -> Wallpaper.bitmap != null);
		// Tapping the image goes through SplashActivity before MainActivity opens post 101.
		item.findViewById(R.id.niv_widget_stack_trending).performClick();
		reach(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the splash shows for a second
		main = reach(MainActivity.class);
		assertEquals(101, shown(PostFragment.class).getArguments().getLong("post_id"));
	}
}
