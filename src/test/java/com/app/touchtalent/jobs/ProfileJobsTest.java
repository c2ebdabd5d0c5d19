/*
 * Robolectric tests that log a seeded user in, drive MainActivity's profile screen by clicking its
 * views, and check both what the screen shows and what the local server recorded. Loads and
 * dialogs arrive asynchronously on the main looper, so the helpers wait until the profile fragment
 * or the latest dialog reaches a wanted state before they hand back its view. Server state is read
 * with serverRows and changed by reflection on its package-private classes, with the changes made
 * under a lock on AppServer.class. Tests that need extra posts, users or follows add them before
 * logging in, so the app's first load already sees them.
 */
package com.app.touchtalent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.MyProfileFragment;

import localserver.AppServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Profiles (header, follow, followers, badges, tabs), portfolios, favourites, about, share and message. */
@SuppressWarnings("unchecked")
public class ProfileJobsTest extends AppTest {

	/**
	 * Set by every logInAs, and replaced when a test restarts the activity with a new intent,
	 * since start returns the new instance.
	 */
	private MainActivity main;

	/**
	 * Builds the email and password from the name in the form the seeded accounts use, then waits
	 * until MainActivity is reached; every test calls this before it touches main.
	 */
	private void logInAs(String name) throws Exception {
		logIn(name + "@artists.example", name + "-pass");
		main = reach(MainActivity.class);
	}

	/** The profile on screen once its header has loaded. */
	private View profile(long userId) {
		// The header becoming visible is the sign that the profile data has arrived; matching the
		// user id keeps an earlier profile that is still in the frame from passing the check.
		waitFor("profile " + userId, () -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
			return f instanceof MyProfileFragment && ((MyProfileFragment) f).getUserId() == userId && f.getView() != null
					&& f.getView().findViewById(R.id.rl_profile_top).getVisibility() == View.VISIBLE;
		});
		// After the wait this is the matching MyProfileFragment, so its view is the loaded
		// profile.
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
	}

	/**
	 * A ClassCastException means the id is not a TextView; a NullPointerException means the id is
	 * not in the tree.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The dialog shown last, once it shows the text. */
	private static View dialog(String showing) {
		// Both checks are needed: getLatestDialog can return a dialog that is already dismissed,
		// and a dialog can show before its text is filled in. Testing contains on the list's
		// string form matches a part of any one text, e.g. "estimonials found".
		waitFor("a dialog with " + showing, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(showing));
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps the artist's name on the first My feed card by that artist, scrolling down to it. */
	private void openArtistFromMyFeed(String artist) {
		// A one-element array, because the lambda cannot assign a local variable.
		View[] name = new View[1];
		waitFor("a card by " + artist, () -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
			ListView list = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(android.R.id.list);
			// Only laid-out children are scanned, and a later matching card overwrites an earlier
			// one.
			for (int i = 0; list != null && i < list.getChildCount(); i++) {
				TextView n = (TextView) list.getChildAt(i).findViewById(R.id.name);
				if (n != null && n.getText().toString().equals(artist))
					name[0] = list.getChildAt(i).findViewById(R.id.ll_profile_name);
			}
			// With no match, each poll moves the selection one row further, so the list lays out
			// cards further down; an empty list just keeps the wait going.
			if (name[0] == null && list != null && list.getChildCount() > 0)
				list.setSelection(list.getFirstVisiblePosition() + 1);
			return name[0] != null;
		});
		// Clicks the name's container rather than the TextView found by R.id.name.
		name[0].performClick();
	}

	/** A finger's swipe over a pager: ten moves of (dx, dy) from its middle. */
	private static void swipe(View pager, float dx, float dy) {
		// All events share the down time t, and their event times step by 10 ms.
		long t = SystemClock.uptimeMillis();
		float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
		// Twelve events: i=0 is the down at the middle, i=1..10 move step times (dx, dy), and i=11
		// lifts at the same point as i=10 because step is capped at 10. With dx = -60 the finger
		// ends 600 px left of the middle.
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			int step = Math.min(i, 10);
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x + step * dx, y + step * dy, 0);
			pager.dispatchTouchEvent(e);
			e.recycle();
		}
		// the page settles as the clock moves on
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The row of a list showing the text (among the rows laid out). */
	private static View row(ListView list, String text) {
		// Needs one text equal to the given one, unlike dialog's part match; returns null for a
		// null list or when no laid-out row has it.
		for (int i = 0; list != null && i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	private static View row(View root, int listId, String text) {
		// A missing list id gives null here, and row then returns null.
		return row((ListView) root.findViewById(listId), text);
	}

	private static void installSharer(String pkg, String label, String type) {
		// The activity's class name is the package plus ".Share"; addActivityIfNotPresent keeps an
		// entry that already exists and returns its info.
		ComponentName c = new ComponentName(pkg, pkg + ".Share");
		ActivityInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		// Labels both the application and the activity, so the sharer shows under the given label.
		info.applicationInfo.nonLocalizedLabel = label;
		info.nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		try {
			filter.addDataType(type);
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException(e);
		}
		// With an ACTION_SEND filter for the type, the package manager resolves this activity for
		// share intents of that type.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, filter);
	}

	/** A share dialog and its apps are kept across screens; a fresh install has neither. */
	private static void resetShareDialog(String dialog, List<?> apps) throws Exception {
		// Nulls the named static dialog on CommonShareHandler and empties its list of apps, so the
		// next share builds both again and finds the sharer just installed; tests call this before
		// logging in.
		Field f = CommonShareHandler.class.getDeclaredField(dialog);
		f.setAccessible(true);
		f.set(null, null);
		apps.clear();
	}

	// ---- the server's state, by reflection (localserver.State is package-private)

	private static void set(Object o, String name, Object value) throws Exception {
		// getDeclaredField only looks at the object's own class, so inherited fields are not
		// found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/** Calls a method of the server's state, e.g. follow(from, to). */
	private static Object call(String method, Object... args) throws Exception {
		// Takes the first declared method whose name and parameter count match; parameter types
		// are not checked, and arguments that fit no parameter make invoke throw
		// IllegalArgumentException.
		for (Method m : serverState().getClass().getDeclaredMethods())
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				// Held while the call runs, the same lock addPost takes for the post list.
				synchronized (AppServer.class) {
					return m.invoke(serverState(), args);
				}
			}
		// No method had both the name and the argument count.
		throw new NoSuchMethodException(method);
	}

	/** A new work on the server, as if uploaded. */
	private static void addPost(long id, long userId, long portfolioId, String title) throws Exception {
		// State$Post is the binary name of the nested class; setAccessible lets this package use
		// its no-argument constructor.
		Class<?> c = Class.forName("localserver.State$Post");
		java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		Object p = k.newInstance();
		set(p, "id", id);
		set(p, "userId", userId);
		set(p, "portfolioId", portfolioId);
		set(p, "title", title);
		set(p, "slug", title.toLowerCase().replace(' ', '-'));
		set(p, "color", "777777");
		set(p, "time", System.currentTimeMillis());
		// The post is added under the lock, like the calls made through call.
		synchronized (AppServer.class) {
			((List<Object>) field(serverState(), "posts")).add(p);
		}
	}

	// ---- jobs

	@Test
	public void ownProfileFromTheDrawerShowsHeaderBadgesTabsAndPortfolios() throws Exception {
		// The drawer's profile entry opens the logged-in user's own profile, user 1.
		logInAs("anna");
		main.findViewById(R.id.rl_sliding_profile).performClick();
		View v = profile(1);
		// The counts come from the server's seed data.
		assertEquals("4", text(v, R.id.tv_profile_followers));
		assertEquals("2", text(v, R.id.tv_profile_followings));
		assertEquals("5", text(v, R.id.tv_profile_interactions));
		assertEquals("1 Exhibition", text(v, R.id.tv_profile_exhibition_numbers));
		assertTrue(v.findViewById(R.id.ll_profile_badge_pro).isShown());
		assertFalse(v.findViewById(R.id.ll_profile_editors_pick).isShown());
		// one's own profile: no follow button, the followings count instead
		assertFalse(v.findViewById(R.id.ll_profile_follow).isShown());
		assertTrue(v.findViewById(R.id.ll_profile_followings).isShown());
		// texts gives a list whose string form is the bracketed labels, so this also fixes the tab
		// order that later tests rely on (index 1 is ABOUT, 2 is FAVOURITE).
		assertEquals("[WORK, ABOUT, FAVOURITE]", texts(v.findViewById(R.id.single_tabs)).toString());
		waitFor("the portfolios", () -> texts(v).contains("Monsoon Colours") && texts(v).contains("Sketchbook"));
		v.findViewById(R.id.ll_profile_followings).performClick();
		View followings = dialog("Followings");
		// First and last names are separate texts, the first name with a trailing space.
		waitFor("the people Anna follows", () -> texts(followings).containsAll(Arrays.asList("Chen ", "Wei", "Bruno ", "Keller")));
	}

	@Test
	public void aNotificationOpensAnArtistWithTheirWowFactor() throws Exception {
		logInAs("anna");
		// The action extra asks the new activity to open user 3 and show the wow dialog at once.
		main = (MainActivity) start(new Intent(main, MainActivity.class).putExtra("action", "openUserAndShowWow").putExtra("user_id", 3L));
		profile(3);
		assertTrue(texts(dialog("Wow Factor")).contains("Chen Wei is popular in following countries"));
		// The action bar title takes the opened artist's name.
		assertEquals("Chen Wei", main.getActionBarTitle());
	}

	@Test
	public void anotherArtistsProfileFromMyFeedAndUnfollowingAfterConfirming() throws Exception {
		logInAs("anna");
		openArtistFromMyFeed("Bruno Keller");
		View v = profile(2);
		assertTrue(text(v, R.id.tv_profile_location).startsWith("Berlin,"));
		// User 1 already follows user 2 in the seed data, so the button offers UNFOLLOW.
		assertEquals("UNFOLLOW", text(v, R.id.btn_profile_follow));
		assertFalse(v.findViewById(R.id.ll_profile_followings).isShown());
		v.findViewById(R.id.btn_profile_follow).performClick();
		// The label is checked straight after confirming, while the server's row goes later and is
		// waited for.
		dialog("Really want to unfollow?").findViewById(R.id.ttltv_confirm_exit).performClick();
		assertEquals("FOLLOW", text(v, R.id.btn_profile_follow));
		// serverRows joins the chosen columns with spaces, so "1 2" is a follow from user 1 to
		// user 2.
		waitFor("the unfollow", () -> !serverRows("follows", "from", "to").contains("1 2"));
	}

	@Test
	public void badgeDialogsAndSharingBadgesWithTheirBroadcasts() throws Exception {
		// Installed and reset before login, so the image share dialog is built with this sharer.
		installSharer("com.whatsapp", "WhatsApp", "image/*");
		resetShareDialog("mImageShareDialog", CommonShareHandler.shareImagePlat);
		logInAs("anna");
		openArtistFromMyFeed("Chen Wei");
		View v = profile(3);
		v.findViewById(R.id.ll_profile_interaction).performClick();
		View wow = dialog("Wow Factor");
		// the flags of France and Nigeria, where Felix and Dara took to Chen's work
		waitFor("two flags", () -> wow.findViewById(R.id.niv_country_two).isShown() && !wow.findViewById(R.id.niv_country_three).isShown());
		wow.findViewById(R.id.btn_wow_share_ttl).performClick();
		// The dialog for sharing on the app itself, whose message becomes the broadcast's text.
		View ttl = dialog("Share on Touchtalent");
		((EditText) ttl.findViewById(R.id.et_message_text)).setText("Chen wows the world");
		ttl.findViewById(R.id.tv_ttl_share).performClick();
		// Each lookahead must match inside the same braces, so the order of the fields in the
		// row's map does not matter; the row must also be from user 1 about user 3.
		waitFor("the broadcast", () -> serverRows("userBroadcasts", "userId", "about", "fields").toString()
				.matches(".*1 3 \\{(?=[^}]*entity=4)(?=[^}]*type=7)(?=[^}]*broadcastMessage=Chen wows the world).*"));

		v.findViewById(R.id.ll_profile_badge_pro).performClick();
		View pro = dialog("Professional Creator");
		assertTrue(texts(pro).contains("Chen is a professional creator and has access to advanced features on artfolio"));
		pro.findViewById(R.id.btn_wow_share).performClick();
		GridView grid = (GridView) dialog("WhatsApp").findViewById(R.id.gv_share_pkgs);
		// The only installed sharer is the grid's first item.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The share activity starts some time after the tap, so the test waits before
		// getNextStartedActivity takes it.
		waitFor("the badge shared", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("http://www.artfolio.example/artist/badges/3/chen-wei?badge=pro",
				shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		waitFor("its broadcast", () -> serverRows("userBroadcasts", "userId", "about", "fields").toString()
				.matches(".*1 3 \\{(?=[^}]*entity=7)(?=[^}]*type=2).*"));
		v.findViewById(R.id.ll_profile_badge_exhibition).performClick();
		assertTrue(texts(dialog("Creative Exhibitor")).toString().contains("Summer Colours \u00bb"));
		v.findViewById(R.id.ll_profile_editors_pick).performClick();
		assertTrue(texts(dialog("Editor's Pick")).contains("Chen's Bamboo in Wind was featured as an Editor's Pick on Artfolio"));
	}

	@Test
	public void renamingOnesPortfolioButNotToAnEmptyName() throws Exception {
		logInAs("anna");
		main.findViewById(R.id.rl_sliding_profile).performClick();
		View v = profile(1);
		View[] row = new View[1];
		waitFor("the Sketchbook row", () -> (row[0] = row(v, R.id.lv_profile_portfolio, "Sketchbook")) != null);
		EditText title = (EditText) row[0].findViewById(R.id.ttltv_portfolio_title);
		row[0].findViewById(R.id.iv_portfolio_edit).performClick();
		// An empty name is submitted first; the final assertion shows it never reached the server.
		title.setText("");
		row[0].findViewById(R.id.iv_portfolio_edit_done).performClick();
		// Editing opens again after the empty attempt, so the same row can take the real name.
		row[0].findViewById(R.id.iv_portfolio_edit).performClick();
		title.setText("Sketches");
		row[0].findViewById(R.id.iv_portfolio_edit_done).performClick();
		// Portfolio 12 is the one shown as Sketchbook, so its row reads "12 Sketches" once
		// renamed.
		waitFor("the new name", () -> serverRows("portfolios", "id", "title").contains("12 Sketches"));
		assertFalse(serverRows("portfolios", "title").contains(""));
	}

	@Test
	public void aPortfoliosWorksOpenFromTheListPageByPageAndBackReturnsToIt() throws Exception {
		logInAs("anna");
		main.findViewById(R.id.rl_sliding_profile).performClick();
		View v = profile(1);
		View[] row = new View[1];
		waitFor("the Monsoon Colours row", () -> (row[0] = row(v, R.id.lv_profile_portfolio, "Monsoon Colours")) != null);
		// Opening a portfolio replaces its list with a pager of its works, newest first.
		row[0].findViewById(R.id.ll_portfolio_info_holder).performClick();
		waitFor("the newest work", () -> texts(v).contains("Sea of Lanterns"));
		assertFalse(v.findViewById(R.id.lv_profile_portfolio).isShown());
		// A 600 px leftward drag moves to the portfolio's next, older work.
		swipe(v.findViewById(R.id.vv_feed_pager), -60, 0);
		waitFor("the next work", () -> texts(v).contains("Monsoon Evening"));
		// Back leaves the works and shows the list again within the same profile.
		main.onBackPressed();
		waitFor("the list again", () -> v.findViewById(R.id.lv_profile_portfolio).isShown());
	}

	@Test
	public void favouritesTabPagesThroughTheWorksAnArtistFavoured() throws Exception {
		// Adds 31 posts, ids 801 to 831, by user 2 in portfolio 21, and has user 1 favourite each
		// of them before logging in.
		for (long id = 801; id <= 831; id++) {
			addPost(id, 2, 21, "Study " + id);
			call("favourite", 1L, id);
		}
		logInAs("anna");
		main.findViewById(R.id.rl_sliding_profile).performClick();
		View v = profile(1);
		((ViewGroup) v.findViewById(R.id.single_tabs)).getChildAt(2).performClick();
		waitFor("the newest favourite", () -> texts(v).contains("Study 831"));
		// a page holds 30; nearing its end asks for the next, which ends with Anna's older favourite
		View pager = v.findViewById(R.id.vvp_profile_favs);
		// Each swipe drags 600 px up to the next work; 31 of them pass the first page of 30 and
		// reach the second.
		for (int i = 0; i < 31; i++)
			swipe(pager, 0, -60);
		waitFor("the last favourite", () -> texts(v).contains("Tram Lines"));
	}

	@Test
	public void aboutShowsDetailsAndLinksAndTakesATestimonial() throws Exception {
		set(call("user", 2L), "twitter", "bruno_k");
		logInAs("anna");
		openArtistFromMyFeed("Bruno Keller");
		View v = profile(2);
		((ViewGroup) v.findViewById(R.id.single_tabs)).getChildAt(1).performClick();
		waitFor("the about tab", () -> texts(v).contains("Street photographer.") && texts(v).contains("Photography"));
		v.findViewById(R.id.ibtn_twitter_profile).performClick();
		// The button starts a view intent whose data is the link built from the twitter field.
		assertEquals("http://www.twitter.com/bruno_k", shadowOf(main).getNextStartedActivity().getDataString());
		v.findViewById(R.id.btn_profile_view_testimonials).performClick();
		// the screen words it "No testimonials found", or "No Testimonials found" when the answer comes after the dialog
		assertTrue(texts(dialog("estimonials found")).toString().toLowerCase().contains("no testimonials found"));
		v.findViewById(R.id.btn_profile_write_testimonials).performClick();
		View write = dialog("Write Testimonial");
		((EditText) write.findViewById(R.id.et_edit_text)).setText("Bruno sees the city like nobody else.");
		write.findViewById(R.id.ibtn_edit_done).performClick();
		waitFor("the testimonial", () -> serverRows("testimonials", "writer", "about", "content")
				.contains("1 2 Bruno sees the city like nobody else."));
		waitFor("the toast", () -> "Testimonial posted successfully".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void messagingAnArtistFromTheirProfileButNotAnEmptyMessage() throws Exception {
		logInAs("anna");
		openArtistFromMyFeed("Bruno Keller");
		View v = profile(2);
		v.findViewById(R.id.ibtn_profile_message).performClick();
		View box = dialog("Send Message");
		// Done with an empty text must send nothing, and the button stays enabled afterwards.
		box.findViewById(R.id.ibtn_edit_done).performClick();
		assertTrue(box.findViewById(R.id.ibtn_edit_done).isEnabled());
		((EditText) box.findViewById(R.id.et_edit_text)).setText("Loved your tram series!");
		box.findViewById(R.id.ibtn_edit_done).performClick();
		waitFor("the message", () -> serverRows("messages", "from", "to", "text").contains("1 2 Loved your tram series!"));
		waitFor("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Exactly one message with this text shows that the empty press sent nothing and the real
		// one was sent once.
		assertEquals(1, serverRows("messages", "text").stream().filter("Loved your tram series!"::equals).count());
	}

	@Test
	public void sharingAProfileThroughAnAppTellsTheServer() throws Exception {
		// A text/plain sharer, because sharing a profile sends text, not an image.
		installSharer("com.whatsapp", "WhatsApp", "text/plain");
		resetShareDialog("mTextShareDialog", CommonShareHandler.shareTextPlat);
		logInAs("anna");
		openArtistFromMyFeed("Bruno Keller");
		View v = profile(2);
		v.findViewById(R.id.ibtn_profile_share).performClick();
		GridView grid = (GridView) dialog("WhatsApp").findViewById(R.id.gv_share_pkgs);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Here the share activity has started by the time the click returns, so the test does not
		// wait for it.
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.whatsapp", sent.getComponent().getPackageName());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.artfolio.example/artist/2/bruno-keller"));
		// The same lookahead match as for badges, for a broadcast from user 1 about user 2.
		waitFor("the broadcast", () -> serverRows("userBroadcasts", "userId", "about", "fields").toString()
				.matches(".*1 2 \\{(?=[^}]*entity=3)(?=[^}]*type=2).*"));
	}

	@Test
	public void followersPageAsTheyScrollAndOpenAProfileToFollow() throws Exception {
		// 32 new users, ids 901 to 932, each following user 1; with the four seeded followers that
		// makes 36.
		for (long id = 901; id <= 932; id++) {
			call("addUser", id, "Fan", "No" + id, "fan" + id + "@fans.example", "pw");
			call("follow", id, 1L);
		}
		logInAs("anna");
		main.findViewById(R.id.rl_sliding_profile).performClick();
		profile(1).findViewById(R.id.ll_profile_followers).performClick();
		ListView list = (ListView) dialog("Followers").findViewById(R.id.lv_profile_people);
		// A full first page of 30 plus the loading footer makes the count exceed 30.
		waitFor("the first page", () -> list.getAdapter().getCount() > 30);
		// Selecting the last position reaches the end of the list, which asks for the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		// 30 a page, then the 2 fans left and Dara, Chen, Bruno and Felix (the loading footer goes)
		waitFor("the second page", () -> list.getAdapter().getCount() == 36);
		// Selecting the last row lays it out, so row can find it.
		list.setSelection(35);
		waitFor("Dara's row", () -> row(list, "Dara ") != null);
		row(list, "Dara ").performClick();
		View v = profile(4);
		// Tapping a person closes the followers dialog as the profile opens.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("FOLLOW", text(v, R.id.btn_profile_follow));
		v.findViewById(R.id.btn_profile_follow).performClick();
		// The label flips at once; the server's row is waited for after.
		assertEquals("UNFOLLOW", text(v, R.id.btn_profile_follow));
		waitFor("the follow", () -> serverRows("follows", "from", "to").contains("1 4"));
	}

	// ---- rules and error paths

	@Test
	public void ownProfileOffersNoTestimonialAndExplainsTheMessageButton() throws Exception {
		logInAs("anna");
		main.findViewById(R.id.rl_sliding_profile).performClick();
		View v = profile(1);
		v.findViewById(R.id.ibtn_profile_message).performClick();
		// On one's own profile the message button explains itself in a dialog instead of opening a
		// message box.
		assertTrue(texts(dialog("People can send you a message from here")).contains("Send Message"));
		((ViewGroup) v.findViewById(R.id.single_tabs)).getChildAt(1).performClick();
		waitFor("the about tab", () -> texts(v).contains("Painter of rain and light."));
		assertFalse(v.findViewById(R.id.btn_profile_write_testimonials).isShown());
	}

	@Test
	public void anotherArtistsPortfoliosCannotBeRenamedAndAnEmptyOneDoesNotOpen() throws Exception {
		// Adds a portfolio for user 2 that holds no works.
		call("addPortfolio", 2L, "Empty Box", "");
		logInAs("anna");
		openArtistFromMyFeed("Bruno Keller");
		View v = profile(2);
		View[] row = new View[1];
		waitFor("the Empty Box row", () -> (row[0] = row(v, R.id.lv_profile_portfolio, "Empty Box")) != null);
		// The edit icon is hidden on another artist's portfolios.
		assertFalse(row[0].findViewById(R.id.iv_portfolio_edit).isShown());
		row[0].findViewById(R.id.ll_portfolio_info_holder).performClick();
		// An empty portfolio shows a toast instead of opening, so the list stays on screen.
		assertEquals("No artworks in this Portfolio!!", ShadowToast.getTextOfLatestToast());
		assertTrue(v.findViewById(R.id.lv_profile_portfolio).isShown());
	}

	@Test
	public void aProfileThatFailsToLoadAndAnArtistWithoutFavouritesSaySo() throws Exception {
		logInAs("anna");
		// Makes the server fail the profile request for user 2; the later open of user 4 loads
		// normally.
		AppServer.failOnce = "artists/2";
		openArtistFromMyFeed("Bruno Keller");
		waitFor("the error", () -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
			return f instanceof MyProfileFragment && texts(f.getView()).contains("Error fetching profile");
		});
		// The openUser action opens user 4's profile in a fresh activity.
		main = (MainActivity) start(new Intent(main, MainActivity.class).putExtra("action", "openUser").putExtra("user_id", 4L));
		View dara = profile(4);
		((ViewGroup) dara.findViewById(R.id.single_tabs)).getChildAt(2).performClick();
		waitFor("no favourites", () -> texts(dara).contains("No favourites !!"));
	}
}
