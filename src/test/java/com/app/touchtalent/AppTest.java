/*
 * Shared base of the app's Robolectric tests: it shadows the wallpaper service and the
 * Play-services check, resets the local server and a set of static singletons before each test,
 * and after each test drains background work, stops the SDK's worker thread and cancels pending
 * network requests. In between, helpers drive the app as a user would: launch() and start() build
 * activities from intents, reach() follows the intents the app starts, and idle() and waitFor()
 * let server answers arrive by sleeping briefly and then running the main looper. The remaining
 * helpers read the server's state by reflection, walking its lists under the AppServer class lock.
 */
package com.app.touchtalent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.touchtalent.activities.LoginActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import localserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: each starts from a fresh install against the local server in its seed
 * state, drives the app from its launcher activity, and waits for the server's answers by idling
 * the main looper.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {AppTest.Wallpaper.class, AppTest.PlayServices.class})
public abstract class AppTest {

	/** Plays the wallpaper service (Robolectric's own shadow of it does not load on SDK 35). */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		/**
		 * Holds the last bitmap the app set as wallpaper so tests can inspect it; it is static and
		 * is never reset here.
		 */
		public static Bitmap bitmap;

		@Implementation
		protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
			bitmap = fullImage;
			return 1;
		}
	}

	/** Plays a device that has Google Play services, as a phone that runs the app has. */
	@Implements(GooglePlayServicesUtil.class)
	public static class PlayServices {
		/**
		 * Counts the app's availability checks across all tests; it is never reset here.
		 */
		public static int checks;

		@Implementation
		protected static int isGooglePlayServicesAvailable(Context context) {
			checks++;
			// The check always succeeds, so the app takes its branch for a device with Play
			// services.
			return ConnectionResult.SUCCESS;
		}
	}

	@Before
	public void freshInstall() throws Exception {
		// The server goes back to its seed state first, so accounts, tokens or follows left by an
		// earlier test do not leak into this one.
		AppServer.reset();
		// the app keeps these singletons across Robolectric's fresh applications
		clearStatic("com.app.touchtalent.database.DatabaseManager", "dataManagerInstance");
		clearStatic("com.app.touchtalent.webtrek.WebApiResponseLoader", "instance");
		clearStatic("com.app.touchtalent.datatrek.TTLSharedPreference", "mPrefs");
		// This must run after mPrefs is cleared; otherwise the old instance would be kept and
		// init() would stay bound to the previous test's application.
		TTLSharedPreference.init(); // the prefs of this test's fresh application
		// the bundled SDK's front keeps the kernel it made for the first application; its first
		// sync of an install sends the static device data
		setStatic("com.jallarel.appiteratesdk.AppIterate", "mSetup", false);
		setStatic("com.jallarel.appiteratesdk.kernel.context.SdkContext", "firstTime", true);
		// Google Analytics (8.4.0) keeps its service, with the first application's hit store, here
		clearStatic("com.google.android.gms.analytics.internal.zzf", "zzQn");
		// the support library's local broadcasts keep the receivers of earlier tests' activities
		clearStatic("android.support.v4.content.LocalBroadcastManager", "mInstance");
		// the follow queue keeps the ids of an earlier test's follows, whose answers were cancelled
		for (String queue : new String[] {"followQ", "unfollowQ", "errorFollowQ", "errorUnfollowQ"})
			((java.util.Collection<?>) staticValue("com.app.touchtalent.util.FollowArtistQ", queue)).clear();
		// It is reset together with the queues, so a timestamp from an earlier test's follow is
		// not carried over.
		setStatic("com.app.touchtalent.util.FollowArtistQ", "lastAddedTime", 0L);
		AccessToken.setCurrentAccessToken(null); // a fresh install is signed in to no Facebook account
	}

	/** So that the next test's application starts (in its onCreate) as a fresh install does. */
	@After
	public void quitApp() throws Exception {
		// background tasks still queued (a push registration) would write into the next test's install
		finishBackgroundTasks();
		// These are cleared after the test as well as before the next, so no singleton tied to
		// this test's application outlives it.
		clearStatic("com.app.touchtalent.database.DatabaseManager", "dataManagerInstance");
		clearStatic("com.app.touchtalent.webtrek.WebApiResponseLoader", "instance");
		clearStatic("com.app.touchtalent.datatrek.TTLSharedPreference", "mPrefs");
		stopSdkWorker();
		// answers still on their way would reach this test's views while the next test sets up
		com.android.volley.RequestQueue queue = TTLAppController.getInstance().getRequestQueue();
		// The filter accepts every request, so everything pending or in flight is cancelled before
		// the queue's dispatchers are stopped.
		queue.cancelAll((com.android.volley.RequestQueue.RequestFilter) r -> true);
		queue.stop();
	}

	/** Ends the sync loop of the bundled SDK's kernel, whose thread would go on syncing for ever. */
	private static void stopSdkWorker() throws Exception {
		Field iface = com.jallarel.appiteratesdk.AppIterate.class.getDeclaredField("iface");
		iface.setAccessible(true);
		Object kernel = iface.get(null);
		// When the SDK never built a kernel the field is null and there is no worker to stop.
		if (kernel == null)
			return;
		Field sdk = kernel.getClass().getDeclaredField("mSdk");
		sdk.setAccessible(true);
		com.jallarel.appiteratesdk.kernel.bg.Worker worker = ((com.jallarel.appiteratesdk.kernel.context.SdkContext) sdk.get(kernel)).getWorker();
		Field loop = worker.getClass().getDeclaredField("mRunLoop");
		loop.setAccessible(true);
		// The loop flag is set false before wake(), so the worker already sees it cleared whenever
		// it checks it again.
		loop.set(worker, false);
		worker.wake();
	}

	private static Object staticValue(String className, String field) throws Exception {
		// It throws if the class or field is not found, so a renamed field fails the setup loudly
		// instead of being skipped.
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void clearStatic(String className, String field) throws Exception {
		setStatic(className, field, null);
	}

	private static void setStatic(String className, String field, Object value) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		// For a primitive field, Field.set unwraps the boxed value, which is why callers pass
		// false and 0L.
		f.set(null, value);
	}

	/** Waits (at most 20 s) for the AsyncTasks the app has queued, then runs their results on the main looper. */
	public static void finishBackgroundTasks() throws InterruptedException {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		// The no-op task is queued behind every task already on the serial executor, so when it
		// counts the latch down all earlier tasks have run.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The result of await is ignored, so a task still stuck after 20 s does not fail the test
		// here.
		done.await(20, java.util.concurrent.TimeUnit.SECONDS);
		idle();
	}

	/** Runs what is due on the main looper, giving the server's answers time to arrive. */
	public static void idle() {
		try {
			// The short sleep gives other threads time to post their answers; the looper's idle()
			// then runs only messages already due, not delayed ones.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the condition holds (at most 20 s). */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The condition is checked before each idle, so one that already holds returns at once;
		// 1000 rounds of at least 20 ms each make the 20 s bound.
		for (int i = 0; i < 1000; i++) {
			if (condition.getAsBoolean())
				return;
			idle();
		}
		fail("timed out waiting for " + what);
	}

	/** Starts the activity the launcher starts, as the launcher does. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity", intent);
		return start(intent);
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// The intent must name an explicit component; for an implicit intent getComponent() is
		// null.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, post-create, resume and visible, as
		// bringing it to the front would.
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return a;
	}

	/** Follows the activities that the app starts, until one of the given class is on screen. */
	public static <T extends Activity> T reach(Class<T> target) throws Exception {
		Activity last = null;
		for (int i = 0; i < 1000; i++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents with no component, such as implicit views, are dropped and count as an idle
			// round; activities of other classes are started in turn, since their own startup may
			// start the next one.
			if (next != null && next.getComponent() != null) {
				last = start(next);
				if (target.isInstance(last))
					return target.cast(last);
			} else
				idle();
		}
		fail("never reached " + target.getSimpleName() + (last == null ? "" : ", last " + last.getClass().getSimpleName()));
		// fail() throws, so this return is never taken.
		return null;
	}

	/** From a fresh install: launches the app and logs in through the login screen as a seed user. */
	public static void logIn(String email, String password) throws Exception {
		launch();
		LoginActivity login = reach(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_email)).setText(email);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_signin).performClick();
		// Logging in finishes only when the app records it, after the server's reply, so the
		// helper waits for that rather than for the click.
		waitFor("log-in", () -> TTLSharedPreference.getLoggedInStatus());
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view is skipped with its whole subtree, so a GONE layout holding an "OK" label
		// adds nothing; empty texts are left out as well.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	// ---- the local server's state, read by reflection (the classes of localserver are package-private)

	/** A field of an object, or a static field when the owner is a class. */
	public static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the exact class, so a field inherited from a
			// superclass is not found and the helper throws IllegalStateException.
			Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The local server's state (localserver.State). */
	public static Object serverState() {
		return field(AppServer.class, "state");
	}

	/** The given fields of each element of one of the server's lists, space-separated. */
	public static List<String> serverRows(String list, String... fields) {
		List<String> out = new ArrayList<String>();
		// The list is walked under the AppServer class lock, which excludes any server code that
		// locks the same class; fields are joined by single spaces, so fields a and b of one
		// element give "a-value b-value".
		synchronized (AppServer.class) {
			for (Object o : (List<?>) field(serverState(), list)) {
				StringBuilder b = new StringBuilder();
				for (String name : fields)
					b.append(b.length() == 0 ? "" : " ").append(field(o, name));
				out.add(b.toString());
			}
		}
		return out;
	}
}
