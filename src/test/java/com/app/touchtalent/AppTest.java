package com.app.touchtalent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.touchtalent.activities.LoginActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;

import localserver.AppServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
public abstract class AppTest {

	@Before
	public void freshInstall() throws Exception {
		AppServer.reset();
		// the app keeps these singletons across Robolectric's fresh applications
		clearStatic("com.app.touchtalent.database.DatabaseManager", "dataManagerInstance");
		clearStatic("com.app.touchtalent.webtrek.WebApiResponseLoader", "instance");
	}

	private static void clearStatic(String className, String field) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs what is due on the main looper, giving the server's answers time to arrive. */
	public static void idle() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the condition holds (at most 20 s). */
	public static void waitFor(String what, BooleanSupplier condition) {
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
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return a;
	}

	/** Follows the activities that the app starts, until one of the given class is on screen. */
	public static <T extends Activity> T reach(Class<T> target) throws Exception {
		Activity last = null;
		for (int i = 0; i < 1000; i++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				last = start(next);
				if (target.isInstance(last))
					return target.cast(last);
			} else
				idle();
		}
		fail("never reached " + target.getSimpleName() + (last == null ? "" : ", last " + last.getClass().getSimpleName()));
		return null;
	}

	/** From a fresh install: launches the app and logs in through the login screen as a seed user. */
	public static void logIn(String email, String password) throws Exception {
		launch();
		LoginActivity login = reach(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_email)).setText(email);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_signin).performClick();
		waitFor("log-in", () -> TTLSharedPreference.getLoggedInStatus());
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
