package com.app.touchtalent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.SearchView;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.activities.LoginActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.EditProfileFragment;
import com.app.touchtalent.fragments.EditorsPickNewFragment;
import com.app.touchtalent.fragments.ExhibitionNewFragment;
import com.app.touchtalent.fragments.ExhibitionTitleFragment;
import com.app.touchtalent.fragments.FriendsFragment;
import com.app.touchtalent.fragments.GridViewFragment;
import com.app.touchtalent.fragments.HomeFeedFragment;
import com.app.touchtalent.fragments.MessagesNewFragment;
import com.app.touchtalent.fragments.MyFeedFragment;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.NotificationsFragment;
import com.app.touchtalent.fragments.PopularFragment;
import com.app.touchtalent.fragments.PostFragment;
import com.app.touchtalent.fragments.SearchFragment;
import com.app.touchtalent.fragments.SettingsFragment;
import com.app.touchtalent.fragments.profile.HorizontalPortfoliFeedFragment;
import com.app.touchtalent.fragments.settings.FeedPreferenceSettingsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Main screen: the first screen, the drawer, back on the last screen, actions and deep links. */
public class MainScreenJobsTest extends AppTest {

	/** The screen shown in MainActivity. */
	static Fragment screen(Activity main) {
		return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	static Fragment tap(Activity main, int id) {
		main.findViewById(id).performClick();
		idle();
		return screen(main);
	}

	/** The splash screen waits a second before it opens the main screen. */
	static MainActivity mainAfterSplash() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return reach(MainActivity.class);
	}

	static MainActivity logInToMain(String email, String password) throws Exception {
		logIn(email, password);
		return reach(MainActivity.class);
	}

	/** A returning user of a kind that is not asked to log in, launching the app. */
	static MainActivity mainLoggedOut() throws Exception {
		TTLSharedPreference.setIsUsed();
		TTLSharedPreference.setIfLoginNeeded(false);
		launch();
		return mainAfterSplash();
	}

	/** The system opening the app with a link, or a notification or widget tap with extras. */
	static MainActivity open(Intent intent) throws Exception {
		start(intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
		return mainAfterSplash();
	}

	/** The system opening a link: the package manager picks the app's activity for it. */
	static MainActivity follow(String link) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("nothing opens " + link, to);
		start(intent.setClassName(to.activityInfo.packageName, to.activityInfo.name));
		return mainAfterSplash();
	}

	static long arg(Fragment f, String key) {
		return f.getArguments().getLong(key);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstScreenIsPopularLoggedOutAndMyFeedLoggedIn() throws Exception {
		MainActivity main = mainLoggedOut();
		assertTrue(screen(main) instanceof PopularFragment);
		// back asks whether to exit; staying keeps the screen
		main.onBackPressed();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.ttltv_discard_exit).performClick();
		idle();
		assertTrue(screen(main) instanceof PopularFragment);
		assertFalse(main.isFinishing());
		tap(main, R.id.rl_sliding_login);
		LoginActivity login = (LoginActivity) start(nextStarted());
		((EditText) login.findViewById(R.id.et_login_email)).setText("felix@viewers.example");
		((EditText) login.findViewById(R.id.et_login_password)).setText("felix-pass");
		login.findViewById(R.id.btn_signin).performClick();
		waitFor("log-in", () -> login.isFinishing());
		launch();
		assertTrue(screen(mainAfterSplash()) instanceof MyFeedFragment);
	}

	@Test
	public void drawerOpensEachScreen() throws Exception {
		MainActivity main = logInToMain("anna@artists.example", "anna-pass");
		Object[][] rows = {{R.id.rl_sliding_notification, NotificationsFragment.class},
				{R.id.rl_sliding_messages, MessagesNewFragment.class}, {R.id.rl_sliding_discover, HomeFeedFragment.class},
				{R.id.rl_sliding_popular, PopularFragment.class}, {R.id.rl_sliding_editorsPick, EditorsPickNewFragment.class},
				{R.id.rl_sliding_exhibition, ExhibitionNewFragment.class}, {R.id.rl_sliding_my_feed, MyFeedFragment.class},
				{R.id.rl_sliding_profile, MyProfileFragment.class}, {R.id.rl_sliding_settings, SettingsFragment.class},
				{R.id.rl_sliding_invite_friends, FriendsFragment.class},
				{R.id.ibtn_sliding_feed_pref, FeedPreferenceSettingsFragment.class},
				{R.id.ibtn_sliding_profile_edit, EditProfileFragment.class}};
		for (Object[] row : rows)
			assertEquals(row[1], tap(main, (Integer) row[0]).getClass());
		assertEquals(1L, arg(tap(main, R.id.rl_sliding_profile), "user_id"));
		((SearchView) main.findViewById(R.id.sv_sliding)).setQuery("rain", true);
		idle();
		assertEquals("rain", screen(main).getArguments().getString("additional_data"));
		assertTrue(screen(main) instanceof SearchFragment);
	}

	@Test
	public void drawerAsksToLogInFirstWhereAnAccountIsNeeded() throws Exception {
		MainActivity main = mainLoggedOut();
		assertTrue(tap(main, R.id.rl_sliding_my_feed) instanceof PopularFragment);
		assertEquals("Please log in to perform this action", ShadowToast.getTextOfLatestToast());
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("popbackstack", login.getStringExtra("action"));
		tap(main, R.id.rl_sliding_login);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void backOnTheLastScreen() throws Exception {
		logIn("anna@artists.example", "anna-pass");
		MainActivity main = open(new Intent().putExtra("action", "openPost").putExtra("postId", 104L));
		assertEquals(104L, arg(screen(main), "post_id"));
		main.onBackPressed();
		idle();
		assertTrue(screen(main) instanceof MyFeedFragment);
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ttltv_confirm_exit).performClick();
		assertTrue(main.isFinishing());
	}

	/** Screens the system makes again by their no-argument constructors, after a rotation or a restart. */
	@Test
	public void screensRecreatedByTheSystemShowWithoutCrashing() throws Exception {
		logIn("felix@viewers.example", "felix-pass");
		MainActivity main = reach(MainActivity.class);
		main.findViewById(R.id.rl_sliding_exhibition).performClick();
		waitFor("the stored exhibitions", () -> DataTrek.getLatestExhibition() != null);
		for (Class<?> c : new Class<?>[] {GridViewFragment.class, HorizontalPortfoliFeedFragment.class}) {
			main.showFragment(Fragment.instantiate(main, c.getName()));
			idle();
			assertTrue(c.getSimpleName(), c.isInstance(screen(main)) && screen(main).getView() != null);
		}
		// the exhibition banner shows the latest exhibition, as the feed's pager gives it
		main.showFragment(Fragment.instantiate(main, ExhibitionTitleFragment.class.getName()));
		idle();
		assertTrue(texts(screen(main).getView()).contains(DataTrek.getLatestExhibition().getTitle()));
	}

	@Test
	public void actionExtrasOpenTheScreenTheyName() throws Exception {
		logIn("anna@artists.example", "anna-pass");
		MainActivity main = open(new Intent().putExtra("action", "openUser").putExtra("user_id", 3L));
		assertEquals(3L, arg(screen(main), "user_id"));
		assertTrue(screen(open(new Intent().putExtra("action", "openSettings"))) instanceof SettingsFragment);
		// a notification broadcast while the main screen is up
		android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcast(
				new Intent("notification-event").putExtra("action", "openPostFromPush").putExtra("postId", 101L));
		idle();
		assertEquals(101L, arg(screen(main), "post_id"));
	}

	@Test
	public void deepLinksOpenTheScreenTheyName() throws Exception {
		logIn("anna@artists.example", "anna-pass");
		Fragment post = screen(follow("touchtalent://art/104?target_url_ttl=1"));
		assertTrue(post instanceof PostFragment);
		assertEquals(104L, arg(post, "post_id"));
		assertEquals(4L, arg(screen(follow("touchtalent://artist/4")), "user_id"));
		assertEquals("lantern", screen(follow("touchtalent://search/lantern")).getArguments().getString("additional_data"));
		assertTrue(screen(follow("touchtalent://settings")) instanceof SettingsFragment);
		// a slug with digits of its own: the post id is the number at its end
		post = screen(follow("http://www.artshare.example/bruno-keller/art/night-walk-2015-106"));
		assertEquals(106L, arg(post, "post_id"));
		// a portfolio names no artist: the owner is asked for first
		MainActivity main = follow("https://www.artshare.example/portfolio/street-frames/21");
		waitFor("the portfolio's artist", () -> screen(main) instanceof MyProfileFragment);
		assertEquals(2L, arg(screen(main), "user_id"));
	}

	@Test
	public void loggedOutLinkToAnAccountScreenGoesToLogin() throws Exception {
		mainLoggedOut();
		Uri link = Uri.parse("http://artshare.example/notifications");
		MainActivity main = open(new Intent(Intent.ACTION_VIEW, link));
		assertTrue(main.isFinishing());
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(link, login.getData());
	}
}
