/*
 * End-to-end tests of the app's account flows against the local server. Each test starts from a
 * fresh install, drives real activities with clicks and typed text, and checks both what the app
 * keeps in its shared preferences and what the server recorded, read by reflection. Helpers cover
 * the recurring steps: opening sign-up from the login screen, logging in as the seed viewer
 * account, opening the drawer and Settings, and paging the intro pager; later() advances the main
 * looper's clock for delayed posts. When a test only needs to see where the app would go, it reads
 * the started intent with nextStarted() instead of launching it.
 */
package com.app.touchtalent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.activities.InductionActivity;
import com.app.touchtalent.activities.LandingActivity;
import com.app.touchtalent.activities.LoginActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.activities.UploadSplashActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.SettingsFragment;
import com.app.touchtalent.fragments.induction.InductionFriendFollow;
import com.app.touchtalent.fragments.induction.InductionUploadFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Start and account jobs: open token, sign up, log in, log out, session expiry, intro tour, induction. */
public class AccountJobsTest extends AppTest {

	// ---- the server's state, read as the tests need it

	static Object user(String email) throws Exception {
		// Scans the server's users for an exact email match and returns null when there is none;
		// the sign-up tests use that null to show no account was made.
		for (Object u : (List<?>) field(serverState(), "users"))
			if (email.equals(field(u, "email")))
				return u;
		return null;
	}

	/** The server's token record for a token, null when it knows none. */
	static Object token(String token) throws Exception {
		return ((Map<?, ?>) field(serverState(), "tokens")).get(token);
	}

	static int followsOf(Object user) throws Exception {
		int n = 0;
		// A follow counts when its from field equals the user's id, compared with equals on the
		// boxed values.
		for (Object l : (List<?>) field(serverState(), "follows"))
			if (field(l, "from").equals(field(user, "id")))
				n++;
		return n;
	}

	static void later(long millis) {
		// idleFor advances the paused main looper's clock by millis and runs what falls due on the
		// way; idle() then runs the answers posted meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static LoginActivity openSignUp() throws Exception {
		launch();
		LoginActivity login = reach(LoginActivity.class);
		// The tap shows the sign-up form inside the login activity, which the assertion checks
		// before the form is used.
		login.findViewById(R.id.btn_open_sign_up_container).performClick();
		assertTrue(login.findViewById(R.id.act_request_signup).isShown());
		return login;
	}

	static void signUp(LoginActivity login, String first, String email, String password) {
		type(login, R.id.et_signup_fname, first);
		type(login, R.id.et_signup_lname, "Novak");
		type(login, R.id.et_signup_email, email);
		type(login, R.id.et_signup_password, password);
		login.findViewById(R.id.btn_login_signup).performClick();
		// One idle is enough for local validation toasts; server replies may still be pending, and
		// callers wait for those.
		idle();
	}

	static MainActivity loggedInMain() throws Exception {
		// Logs in with a seed account, whose id logInOpensMainAndReturningUserSkipsLogin expects
		// to be 6.
		logIn("felix@viewers.example", "felix-pass");
		return reach(MainActivity.class);
	}

	static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Opens the drawer and taps one of its rows. */
	static void drawer(MainActivity main, int row) {
		((DrawerLayout) main.findViewById(R.id.main_activity_drawer_layout)).openDrawer(Gravity.LEFT, false);
		// The drawer opens without animation, so the row is shown at once; the assertion checks
		// that before the click.
		assertTrue(main.findViewById(row).isShown());
		main.findViewById(row).performClick();
	}

	static SettingsFragment openSettings(MainActivity main) {
		drawer(main, R.id.rl_sliding_settings);
		// The view must exist too, since callers look up rows in it right away.
		waitFor("settings", () -> shown(main) instanceof SettingsFragment && shown(main).getView() != null);
		return (SettingsFragment) shown(main);
	}

	/** After a log-out: Splash again, then the login screen, with a fresh open token. */
	static void assertLoggedOutToSplash(String userToken) throws Exception {
		// A token that differs from the user's marks the app's new anonymous session, which the
		// server must then hold with userId 0.
		waitFor("open token", () -> TTLSharedPreference.getUserAccessToken() != null
				&& !TTLSharedPreference.getUserAccessToken().equals(userToken));
		assertFalse(TTLSharedPreference.getLoggedInStatus());
		assertEquals(0L, field(token(TTLSharedPreference.getUserAccessToken()), "userId"));
		assertTrue(reach(SplashActivity.class) instanceof SplashActivity);
		reach(LoginActivity.class);
	}

	// ---- anonymous browsing

	@Test
	public void freshInstallBrowsesWithOpenToken() throws Exception {
		launch();
		reach(LoginActivity.class);
		waitFor("open token", () -> TTLSharedPreference.getUserAccessToken() != null);
		assertFalse(TTLSharedPreference.getLoggedInStatus());
		assertEquals(0L, field(token(TTLSharedPreference.getUserAccessToken()), "userId"));

		// a later call, as the home feed makes it, is answered for that token
		final Object[] answer = new Object[2];
		WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getHomeFeedsEndPoint(), ArrayList.class,
				Feed.class, new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						answer[0] = object;
						answer[1] = success;
					}
				}, 3);
		waitFor("home feeds", () -> answer[1] != null);
		assertEquals("answer: " + answer[0], Boolean.TRUE, answer[1]);
		// A positive id on the first element shows that the answer was parsed into Feed objects.
		assertTrue(((Feed) ((ArrayList<?>) answer[0]).get(0)).getId() > 0);
	}

	// ---- sign up, log in, routing of a returning user

	@Test
	public void signUpLandsInInductionAndStaysThereOnReturn() throws Exception {
		signUp(openSignUp(), "Nina", "nina@new.example", "nina-pass");
		reach(InductionActivity.class);
		assertTrue(TTLSharedPreference.getLoggedInStatus());
		Object nina = user("nina@new.example");
		assertNotNull(nina);
		assertEquals(field(nina, "id"), TTLSharedPreference.getMyUserId());
		// The server keeps the password exactly as typed.
		assertEquals("nina-pass", field(nina, "password"));

		// back again with no artist followed yet: induction, not the main screen
		assertTrue(launch() instanceof SplashActivity);
		// The intent Splash starts is only read, not launched: with no artist followed yet, it
		// names the induction.
		Intent next = nextStarted();
		assertEquals(InductionActivity.class.getName(), next.getComponent().getClassName());

		// back through a link: induction first, and the link goes on with it
		Uri link = Uri.parse("touchtalent://artist/4");
		// Setting the class makes start() build Splash directly with the link as its data; Splash
		// must pass the same Uri on in the induction intent.
		start(new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
		next = nextStarted();
		assertEquals(InductionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(link, next.getData());
	}

	@Test
	public void signUpRefusesBadFields() throws Exception {
		LoginActivity login = openSignUp();
		// Each bad field is refused locally with its own toast, and no account reaches the server,
		// as the assertNull below confirms.
		signUp(login, "", "nina@new.example", "nina-pass");
		assertEquals("Please enter your first name", ShadowToast.getTextOfLatestToast());
		signUp(login, "Nina", "nina@new", "nina-pass");
		assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
		signUp(login, "Nina", "nina@new.example", "");
		assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
		assertNull(user("nina@new.example"));

		// the server's refusal: the address has an account
		signUp(login, "Anna", "anna@artists.example", "x");
		// The server's refusal arrives asynchronously, so the test waits for it; the login
		// activity stays open for another try.
		waitFor("refusal", () -> "This email is already registered, please log in".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(TTLSharedPreference.getLoggedInStatus());
		assertFalse(login.isFinishing());
	}

	@Test
	public void logInOpensMainAndReturningUserSkipsLogin() throws Exception {
		MainActivity main = loggedInMain();
		assertNotNull(main);
		assertEquals(6L, TTLSharedPreference.getMyUserId());
		assertEquals(6L, field(token(TTLSharedPreference.getUserAccessToken()), "userId"));

		assertTrue(launch() instanceof SplashActivity);
		// later(1000) lets any delayed step of Splash run before the started intent is read.
		later(1000);
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsServersRefusal() throws Exception {
		launch();
		LoginActivity login = reach(LoginActivity.class);
		type(login, R.id.et_login_email, "felix@viewers.example");
		type(login, R.id.et_login_password, "wrong");
		login.findViewById(R.id.btn_signin).performClick();
		waitFor("refusal", () -> "Incorrect email or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(TTLSharedPreference.getLoggedInStatus());
		// A failed log-in starts no activity.
		assertNull(nextStarted());
	}

	// ---- log out

	@Test
	public void logOutFromSettingsAfterConfirming() throws Exception {
		MainActivity main = loggedInMain();
		String userToken = TTLSharedPreference.getUserAccessToken();
		// logged in, the drawer has no log-in row: logging out is in Settings
		assertEquals(View.GONE, main.findViewById(R.id.rl_sliding_login).getVisibility());
		View logout = openSettings(main).getView().findViewById(R.id.ll_settings_logout);
		logout.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Really want to logout?", ((TextView) confirm.findViewById(R.id.tv_exit_title)).getText().toString());
		// Tapping discard first shows that cancelling the dialog keeps the session.
		confirm.findViewById(R.id.ttltv_discard_exit).performClick();
		idle();
		assertTrue(TTLSharedPreference.getLoggedInStatus());

		logout.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ttltv_confirm_exit).performClick();
		assertLoggedOutToSplash(userToken);
		// Logging out must also make the server drop the old token.
		assertNull("the server ended the session", token(userToken));
		assertTrue(main.isFinishing());
	}

	// ---- session expiry

	@Test
	public void expiredSessionLogsOutAndRestartsSplash() throws Exception {
		MainActivity main = loggedInMain();
		String userToken = TTLSharedPreference.getUserAccessToken();
		Object record = token(userToken);
		Field expires = record.getClass().getDeclaredField("expires");
		expires.setAccessible(true);
		// The server's token is backdated by 1 s, so the server's next check finds it expired
		// while the app still holds it.
		expires.setLong(record, System.currentTimeMillis() - 1000);
		// Drains the intents started so far, so the next one read is the app's reaction to the
		// expiry.
		while (nextStarted() != null)
			;

		// Opening notifications makes a server call with the expired token.
		drawer(main, R.id.rl_sliding_notification);
		waitFor("log-out", () -> !TTLSharedPreference.getLoggedInStatus());
		assertEquals("Your session has expired, Please login ...", ShadowToast.getTextOfLatestToast());
		Intent next = nextStarted();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		// CLEAR_TASK starts Splash with the old task cleared, so Back cannot return to the
		// logged-in screens.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		waitFor("open token", () -> TTLSharedPreference.getUserAccessToken() != null);
		assertEquals(0L, field(token(TTLSharedPreference.getUserAccessToken()), "userId"));
	}

	// ---- intro tour

	/** Swipes the pager to a page; Robolectric draws no frames, so the scroll is run to its end by hand. */
	static void swipeTo(ViewPager pager, int page) {
		pager.setCurrentItem(page, true);
		later(1000);
		// After later() has passed the scroller's duration, the first computeScroll moves to the
		// end position; the second finds the scroller finished and completes the scroll, settling
		// the pager on the page.
		pager.computeScroll();
		pager.computeScroll();
		idle();
	}

	static View pageOnScreen(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		return null;
	}

	/** Pages through the intro screens, checking each one's title, on to the last page. */
	static void pageThrough(LandingActivity landing) {
		ViewPager pager = (ViewPager) landing.findViewById(R.id.vp_user_landing);
		// The pager holds four pages: three titled intro pages, then a last page that ends the
		// tour.
		assertEquals(4, pager.getAdapter().getCount());
		String[] titles = {"Share your art", "Build your portfolio", "Get discovered"};
		for (int i = 0; i < titles.length; i++) {
			swipeTo(pager, i);
			assertEquals(titles[i], texts(pageOnScreen(pager)).get(0));
		}
		swipeTo(pager, 3);
		// Reaching index 3 ends the tour; later(300) gives that ending time to run before callers
		// check the activity.
		later(300);
	}

	@Test
	public void introTourFromSettingsJustCloses() throws Exception {
		MainActivity main = loggedInMain();
		openSettings(main).getView().findViewById(R.id.ll_settings_tour).performClick();
		LandingActivity landing = reach(LandingActivity.class);
		pageThrough(landing);
		assertTrue(landing.isFinishing());
		// Opened from Settings, the tour finishes and starts nothing after it.
		assertNull(nextStarted());
	}

	// ---- induction

	@Test
	public void inductionFollowsThreeArtistsThenOffersUploadOrFeed() throws Exception {
		signUp(openSignUp(), "Nina", "nina@new.example", "nina-pass");
		InductionActivity induction = reach(InductionActivity.class);
		waitFor("suggestions", () -> induction.findViewById(R.id.ll_induction_get_started).isShown());
		TextView progress = (TextView) induction.findViewById(R.id.tv_induction_follow_progress);
		// The counter starts at 0 of the 3 follows the induction asks for.
		assertEquals("0/3", progress.getText().toString());
		InductionFriendFollow follow = (InductionFriendFollow) induction.getSupportFragmentManager()
				.findFragmentById(R.id.fl_induction_steps);
		ViewPager pager = (ViewPager) follow.getView().findViewById(R.id.vp_user_induction_follow);
		Object nina = user("nina@new.example");
		for (int i = 1; i <= 3; i++) {
			Fragment page = follow.getChildFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.vp_user_induction_follow + ":" + pager.getCurrentItem());
			page.getView().findViewById(R.id.btn_induction_friend_follow).performClick();
			final int n = i;
			// Each follow must reach the server (count n) before the check that the pager moved on
			// one page, so after the i-th follow the current item is i.
			waitFor(n + " follows", () -> {
				try {
					return followsOf(nina) == n;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertEquals(i, pager.getCurrentItem());
		}
		// The app itself counted the three follows as well.
		assertEquals(3, TTLSharedPreference.getNumFollowInduction());

		induction.findViewById(R.id.ll_induction_jump_to_step_2).performClick();
		waitFor("step 2", () -> induction.getSupportFragmentManager()
				.findFragmentById(R.id.fl_induction_steps) instanceof InductionUploadFragment);
		assertEquals("2/2", ((TextView) induction.findViewById(R.id.tv_induction_step)).getText().toString());
		int[] choices = {R.id.ll_induction_upload_image, R.id.ll_induction_upload_text};
		// Image is media type 1 and text is 2 in the upload_media_type extra; the intents are only
		// read, so the induction stays in front.
		for (int media = 1; media <= 2; media++) {
			induction.findViewById(choices[media - 1]).performClick();
			Intent upload = nextStarted();
			assertEquals(UploadSplashActivity.class.getName(), upload.getComponent().getClassName());
			assertEquals(media, upload.getIntExtra("upload_media_type", 0));
		}
		// the tour, taken here, returns through Splash to the main screen
		induction.findViewById(R.id.tv_induction_upload_app_tour).performClick();
		LandingActivity landing = reach(LandingActivity.class);
		landing.findViewById(R.id.ll_landing_footer).performClick();
		Intent splash = nextStarted();
		// Splash started with additional_data set to true goes on to MainActivity, as the next
		// intent shows.
		assertTrue(splash.getBooleanExtra("additional_data", false));
		start(splash);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		induction.findViewById(R.id.ll_induction_upload_start_feed).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Choosing the feed opens the main screen and finishes the induction.
		assertTrue(induction.isFinishing());
	}
}
