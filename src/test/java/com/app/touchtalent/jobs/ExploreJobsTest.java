/*
 * Robolectric tests that drive MainActivity through search, friend finding and invitations,
 * address-book upload, exhibitions, pushed web pages and the create menu's sticker item, all
 * against the local server. Each test may first add rows to the server's lists by reflection, then
 * logs in, opens a screen from the drawer or the action bar and waits for the fragment that lands
 * in the frame container. The test then checks the views, the started intents, the toasts and
 * popups, or the server's lists again to see what the app sent. The nested Contacts provider
 * answers every contacts query with the same three rows.
 */
package com.app.touchtalent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.app.touchtalent.jobs.MessageJobsTest.follows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.activities.LoginActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.ExhibitionPostFragment;
import com.app.touchtalent.fragments.FriendsFragment;
import com.app.touchtalent.fragments.HomeFeedFragment;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.PostFragment;
import com.app.touchtalent.fragments.SearchFragment;
import com.app.touchtalent.fragments.WebViewFragment;

import localserver.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/** Search, friends, invitations, exhibitions, web pages and the sticker item. */
public class ExploreJobsTest extends AppTest {

	/**
	 * Milliseconds in a day, 86,400,000; the long literal makes every product with it, such as 20
	 * * DAY, a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/**
	 * Null until a fragment has been committed to the frame container.
	 */
	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/**
	 * The view check matters because callers look up child views straight after this returns; a
	 * fragment can be attached before onCreateView has run.
	 */
	private static <T extends Fragment> T waitShown(MainActivity main, Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(shown(main)) && shown(main).getView() != null);
		return type.cast(shown(main));
	}

	/**
	 * The idle lets work posted during the login hand-off run, such as the first fragment
	 * transaction, before the test touches views.
	 */
	private static MainActivity loggedIn(String email, String password) throws Exception {
		logIn(email, password);
		MainActivity main = reach(MainActivity.class);
		idle();
		return main;
	}

	/** The server's list of that name (localserver.State), read by reflection. */
	@SuppressWarnings("unchecked")
	private static List<Object> server(String list) throws Exception {
		// Unchecked: the named field must hold a List, or the cast fails later at first use.
		return (List<Object>) field(serverState(), list);
	}

	/** Adds a localserver.State.type to the server's list, fields given as name, value pairs. */
	private static void serverAdd(String list, String type, Object... fields) throws Exception {
		// Nested classes are loaded by their binary name, e.g. "localserver.State$Post";
		// setAccessible lets a non-public no-argument constructor be used.
		Constructor<?> c = Class.forName("localserver.State$" + type).getDeclaredConstructor();
		c.setAccessible(true);
		Object o = c.newInstance();
		// Fields come in name, value pairs, so an odd count throws on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			Field f = o.getClass().getDeclaredField((String) fields[i]);
			f.setAccessible(true);
			// Field.set unboxes but never narrows, so each value's boxed type must fit the field:
			// a Long works for a long field, while an Integer such as category 7 is needed for an
			// int.
			f.set(o, fields[i + 1]);
		}
		// Added to the live list, so requests the app makes afterwards see the new row.
		server(list).add(o);
	}

	/** Types the query into the drawer's search box and submits it. */
	private static void drawerSearch(MainActivity main, String query) {
		((SearchView) main.findViewById(R.id.sv_sliding)).setQuery(query, true);
	}

	/** Rows shown by a list or grid, leaving out a list's loading footer. */
	private static int rows(AbsListView list) {
		// Only a ListView has footers; a list of 30 results plus the loading row counts 31 and
		// gives 30 here.
		return list.getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
	}

	/** The list or grid of a search tab (0 art, 1 artists), once its first page arrived. */
	private static AbsListView results(SearchFragment search, int tab, int count) {
		int id = tab == 0 ? R.id.gv_search_art : R.id.lv_search_people;
		// The view can be missing until the pager has built that tab's page, so it is checked
		// before counting.
		waitFor("search tab " + tab, () -> search.getView().findViewById(id) != null
				&& rows((AbsListView) search.getView().findViewById(id)) >= count);
		return (AbsListView) search.getView().findViewById(id);
	}

	@Test
	public void searchFromTheDrawerShowsArtThatOpensItsPost() throws Exception {
		MainActivity main = loggedIn("felix@viewers.example", "felix-pass");
		drawerSearch(main, "harbour");
		SearchFragment search = waitShown(main, SearchFragment.class);
		AbsListView art = results(search, 0, 2);
		// The adapter holds only results, so it counts 2 where the view could count a footer too.
		assertEquals("Monsoon Evening and Harbour Lights", 2, art.getAdapter().getCount());
		// Clicks the second result, whose post is expected to have id 108.
		art.performItemClick(art.getChildAt(1), 1, 1);
		PostFragment post = waitShown(main, PostFragment.class);
		assertEquals(108, post.getArguments().getLong("post_id"));
	}

	@Test
	public void searchFromTheActionBarFindsArtistsThatOpenTheirProfile() throws Exception {
		MainActivity main = loggedIn("felix@viewers.example", "felix-pass");
		drawerSearch(main, "harbour");
		SearchFragment search = waitShown(main, SearchFragment.class);
		results(search, 0, 2);
		((SearchView) main.getActionBar().getCustomView().findViewById(R.id.sv_action_bar)).setQuery("chen", true);
		((android.support.v4.view.ViewPager) search.getView().findViewById(R.id.vp_search)).setCurrentItem(1);
		AbsListView artists = results(search, 1, 1);
		idle();
		assertTrue(texts(artists).toString(), texts(artists).contains("Wei"));
		// The art tab answers the same new query and shows its empty message.
		waitFor("no art for chen", () -> texts(search.getView()).contains("No art found"));
		artists.getChildAt(0).findViewById(R.id.ll_search_artist_middle).performClick();
		MyProfileFragment profile = waitShown(main, MyProfileFragment.class);
		assertEquals(3, profile.getArguments().getLong("user_id"));
	}

	@Test
	public void searchResultsComeInPagesAsTheUserScrolls() throws Exception {
		// 35 posts with ids 901 to 935 and 32 users with ids 101 to 132 all match the query, so
		// each tab's first page of 30 leaves a remainder to fetch.
		for (long i = 1; i <= 35; i++)
			serverAdd("posts", "Post", "id", 900 + i, "userId", 2L, "portfolioId", 21L, "title", "Lantern " + i,
					"slug", "lantern-" + i, "category", 7, "base", 100.0 * i, "color", "f4d03f", "time", System.currentTimeMillis());
		for (long i = 1; i <= 32; i++)
			serverAdd("users", "User", "id", 100 + i, "firstName", "Lantern", "lastName", "Maker " + i,
					"email", "maker" + i + "@makers.example", "slug", "lantern-maker-" + i, "color", "5d6d7e");
		MainActivity main = loggedIn("felix@viewers.example", "felix-pass");
		drawerSearch(main, "lantern");
		SearchFragment search = waitShown(main, SearchFragment.class);
		AbsListView art = results(search, 0, 30);
		assertEquals(30, rows(art));
		// Selecting the last of the 30 rows scrolls to the end, which should ask for the next
		// page; the wait that follows needs all 35.
		art.setSelection(29);
		results(search, 0, 35);
		AbsListView artists = results(search, 1, 30);
		assertEquals(30, rows(artists));
		artists.setSelection(29);
		results(search, 1, 32);
	}

	@Test
	public void findFriendsShowsContactsOnTheAppAndFollowsThemAll() throws Exception {
		// A contact of user 1 whose address belongs to a user of the app, who is expected to show
		// as user 4.
		serverAdd("contacts", "Contact", "owner", 1L, "network", "google", "name", "Dara Okafor", "email", "dara@artists.example");
		MainActivity main = loggedIn("anna@artists.example", "anna-pass");
		main.findViewById(R.id.rl_sliding_invite_friends).performClick();
		FriendsFragment friends = waitShown(main, FriendsFragment.class);
		waitFor("friends", () -> texts(friends.getView()).contains("Okafor"));
		// the count comes in its own request, which may answer after the list
		waitFor("the friends' count", () -> texts(friends.getView()).contains("Your 2 friends are on Artvista"));
		friends.getView().findViewById(R.id.tv_friends_follow_all).performClick();
		// Follow-all is expected to add user 1 following user 4; user 2 is already followed, and
		// the button is then gone.
		waitFor("Anna follows Dara", () -> follows(1, 4));
		assertTrue(follows(1, 2));
		assertFalse(texts(friends.getView()).contains("FOLLOW ALL"));
	}

	@Test
	public void findingFriendsWhileLoggedOutAsksToLogIn() throws Exception {
		// Logged out: the launch ends on the login screen before the find-friends action is sent.
		launch();
		reach(LoginActivity.class);
		MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("action", "openFindFriends"));
		// The app goes back to login, shows the toast, and leaves the friends fragment with its
		// own visible login button.
		assertTrue(reach(LoginActivity.class) != null);
		assertEquals("Please login to find friends", ShadowToast.getTextOfLatestToast());
		View login = shown(main).getView().findViewById(R.id.btn_login_in_friends);
		assertEquals(View.VISIBLE, login.getVisibility());
	}

	@Test
	public void inviteFriendsListsThemAndInvitesByEmail() throws Exception {
		MainActivity main = loggedIn("anna@artists.example", "anna-pass");
		main.findViewById(R.id.rl_sliding_invite_friends).performClick();
		FriendsFragment friends = waitShown(main, FriendsFragment.class);
		((android.view.ViewGroup) friends.getView().findViewById(R.id.st_invite_friends)).getChildAt(1).performClick();
		waitFor("the invite list", () -> texts(friends.getView()).contains("Hugo Brandt"));
		ListView list = (ListView) friends.getView().findViewById(R.id.lv_invite_friends_list);
		list.getChildAt(0).findViewById(R.id.btn_follow_search_artist).performClick();
		// Waits for the server's contact row with that address to be marked invited.
		waitFor("the invitation", () -> serverRows("contacts", "email", "invited").contains("hugo@friends.example true"));
	}

	/**
	 * Depth-first, so the first TextView in child order whose whole text equals the given text
	 * wins; null when none does.
	 */
	private static View findText(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()))
			return root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The phone's address book: names with an e-mail address or a phone number. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {"Dara Okafor", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "dara@artists.example"});
			c.addRow(new Object[] {"Ivo Novak", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ivo@friends.example"});
			// The same person with a phone number as well as an address; only the two addresses
			// are counted as uploaded.
			c.addRow(new Object[] {"Ivo Novak", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+385 1 234 567"});
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theAddressBookIsUploadedOnceAfterLogIn() throws Exception {
		// Registered under the contacts authority, so the app's contact queries reach this
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		loggedIn("anna@artists.example", "anna-pass");
		// The stored send time is set once the upload has finished.
		waitFor("the uploaded contacts", () -> TTLSharedPreference.getTimeLastSentContacts() > 0);
		assertEquals(2, uploaded());
		synchronized (AppServer.class) {
			// Removing the uploaded rows drops the count to zero, so any second upload would show
			// up.
			server("contacts").removeIf(c -> uploaded(c));
		}
		// A fresh MainActivity goes through the start-up path again; the idles give any upload
		// time to reach the server.
		start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		for (int i = 0; i < 25; i++)
			idle();
		assertEquals("sent only once", 0, uploaded());
	}

	private static boolean uploaded(Object contact) {
		try {
			// The dots in the pattern match any character; reflection errors become unchecked so
			// this can run inside a stream lambda.
			return field(contact, "owner").equals(1L) && ((String) field(contact, "email")).matches("dara@artists.example|ivo@friends.example");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static long uploaded() throws Exception {
		return server("contacts").stream().filter(c -> uploaded(c)).count();
	}

	@Test
	public void exhibitionsListAndViewNowOpensTheEntries() throws Exception {
		MainActivity main = loggedIn("felix@viewers.example", "felix-pass");
		main.findViewById(R.id.rl_sliding_exhibition).performClick();
		// Waits for the older exhibition's title, so the whole list is in.
		waitFor("the exhibitions", () -> shown(main).getView() != null && texts(shown(main).getView()).contains("Winter Lines"));
		List<String> list = texts(shown(main).getView());
		assertEquals("newest first", "Summer Colours", list.get(0));
		// findText walks depth-first, so this is the newest exhibition's button.
		findText(shown(main).getView(), "VIEW NOW").performClick();
		ExhibitionPostFragment entries = waitShown(main, ExhibitionPostFragment.class);
		AbsListView grid = (AbsListView) entries.getView().findViewById(R.id.grid_view);
		waitFor("the entries", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
		// The extra idles let any late or repeated page arrive, so a count of exactly 2 rules out
		// duplicates.
		for (int i = 0; i < 10; i++)
			idle();
		assertEquals("Orange Afternoon and Sea of Lanterns", 2, grid.getAdapter().getCount());
		assertEquals("Summer Colours", main.getActionBarTitle());
	}

	@Test
	public void comingExhibitionCountsDownAndParticipateOpensUploadWithItsTag() throws Exception {
		long now = System.currentTimeMillis();
		// Starts 3.5 days ahead (3 * DAY + 12 h = 302,400,000 ms), so the half day keeps the
		// countdown at 3 whole days while the test runs.
		serverAdd("exhibitions", "Exhibition", "id", 3L, "title", "Spring Sketches", "description", "Sketch the spring.",
				"color", "58d68d", "start", now + 3 * DAY + 12 * 3600 * 1000L, "end", now + 20 * DAY);
		MainActivity main = loggedIn("felix@viewers.example", "felix-pass");
		main.findViewById(R.id.rl_sliding_exhibition).performClick();
		waitFor("the exhibitions", () -> shown(main).getView() != null && texts(shown(main).getView()).contains("PARTICIPATE NOW"));
		assertEquals("Spring Sketches", texts(shown(main).getView()).get(0));
		findText(shown(main).getView(), "PARTICIPATE NOW").performClick();
		// The tag is a '#' plus the title in lower case.
		assertEquals("#spring sketches", TTLSharedPreference.getTag());
		// The participate button opens the upload chooser as a popup.
		PopupWindow upload = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(upload.isShowing() && texts(upload.getContentView()).contains("Image from gallery"));
		upload.dismiss();

		main.findViewById(R.id.rl_sliding_discover).performClick();
		HomeFeedFragment discover = waitShown(main, HomeFeedFragment.class);
		// Discover shows the countdown bar for an exhibition that has not started.
		waitFor("the countdown", () -> discover.getView().findViewById(R.id.ll_exhibiton_bottom).getVisibility() == View.VISIBLE);
		List<String> countdown = texts(discover.getView().findViewById(R.id.ll_exhibiton_bottom));
		assertTrue(countdown.toString(), countdown.contains("3") && countdown.contains("  days"));
	}

	@Test
	public void webPageFromAPushOpensInTheApp() throws Exception {
		MainActivity main = loggedIn("felix@viewers.example", "felix-pass");
		Intent push = new Intent(main, MainActivity.class).putExtra("action", "webpage")
				.putExtra("pageUrl", "https://app.example/help/faq").putExtra("pageTitle", "Help");
		MainActivity page = (MainActivity) start(push);
		WebViewFragment web = waitShown(page, WebViewFragment.class);
		assertEquals("https://app.example/help/faq", shadowOf((WebView) web.getView().findViewById(R.id.webPage)).getLastLoadedUrl());
		assertEquals("Help", page.getActionBarTitle());

		// putExtra replaces pageUrl on the same intent, so only the scheme differs from the first
		// push.
		MainActivity other = (MainActivity) start(push.putExtra("pageUrl", "market://details?id=com.app.touchtalent"));
		idle();
		assertFalse("only http and https pages open", shown(other) instanceof WebViewFragment);
	}

	/**
	 * Returns the create menu's popup content; idle lets the popup show before it is looked up.
	 */
	private static View plusMenu(MainActivity main) {
		main.getActionBar().getCustomView().findViewById(R.id.action_custom_create).performClick();
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void stickerItemInIndiaOpensTheStoreOrTheCompanion() throws Exception {
		MainActivity main = loggedIn("anna@artists.example", "anna-pass");
		View sticker = plusMenu(main).findViewById(R.id.ll_create_bobble);
		assertEquals(View.VISIBLE, sticker.getVisibility());
		sticker.performClick();
		// Without the companion package installed, the item opens its store page.
		assertEquals("market://details?id=com.touchtalent.bobbleapp", next().getDataString());

		android.content.pm.PackageInfo companion = new android.content.pm.PackageInfo();
		companion.packageName = "com.touchtalent.bobbleapp";
		// With the package installed, the same item opens a web page instead.
		shadowOf(main.getPackageManager()).installPackage(companion);
		sticker.performClick();
		assertEquals("http://www.sticker-maker.example", next().getDataString());
	}

	private static Intent next() {
		// Each call takes the next started intent off the queue, so two calls see two separate
		// starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void stickerItemIsHiddenOutsideIndia() throws Exception {
		MainActivity main = loggedIn("bruno@artists.example", "bruno-pass");
		// For this account the menu item is not shown at all.
		assertEquals(View.GONE, plusMenu(main).findViewById(R.id.ll_create_bobble).getVisibility());
	}
}
