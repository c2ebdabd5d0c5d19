package com.app.touchtalent.jobs;

import static com.app.touchtalent.jobs.MainScreenJobsTest.arg;
import static com.app.touchtalent.jobs.MainScreenJobsTest.logInToMain;
import static com.app.touchtalent.jobs.MainScreenJobsTest.mainLoggedOut;
import static com.app.touchtalent.jobs.MainScreenJobsTest.nextStarted;
import static com.app.touchtalent.jobs.MainScreenJobsTest.open;
import static com.app.touchtalent.jobs.MainScreenJobsTest.screen;
import static com.app.touchtalent.jobs.MainScreenJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.FullScreenActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.database.DatabaseManager;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.GridViewFragment;
import com.app.touchtalent.fragments.HomeFeedFragment;
import com.app.touchtalent.fragments.MyFeedFragment;
import com.app.touchtalent.fragments.PostFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.views.GalleryViewPager;
import com.app.touchtalent.webobject.Feed;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import localserver.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Feeds: Discover, its category filter, My feed, Popular, editors' picks, one post, grid and full screen. */
public class FeedJobsTest extends AppTest {

	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Moves a pager to a page as a swipe does, through its scroll to rest. */
	static void swipe(ViewPager pager, int page) {
		pager.setCurrentItem(page, true);
		for (int i = 0; i < 40; i++) {
			later(50);
			pager.computeScroll();
		}
		idle();
	}

	static void touch(View v, int action, long downTime) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Quick taps, then the wait that tells a single tap from a double one. */
	static void taps(View v, int n) {
		for (int i = 0; i < n; i++) {
			long down = SystemClock.uptimeMillis();
			touch(v, MotionEvent.ACTION_DOWN, down);
			later(30);
			touch(v, MotionEvent.ACTION_UP, down);
			later(60);
		}
		later(400);
		idle();
	}

	static HomeFeedFragment discover(MainActivity main) {
		HomeFeedFragment home = (HomeFeedFragment) tap(main, R.id.rl_sliding_discover);
		waitFor("Discover's feeds", () -> home.getDataHandler().getFeeds().size() > 1 && home.getView() != null);
		idle();
		return home;
	}

	/** The page of Discover's vertical pager at a position. */
	static Fragment page(HomeFeedFragment home, int position) {
		return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static List<Long> ids(List<? extends Feed> feeds) {
		List<Long> ids = new ArrayList<Long>();
		for (Feed f : feeds)
			ids.add(f.getId());
		return ids;
	}

	@Test
	public void discoverPagesThroughArtistsAndTheirWorks() throws Exception {
		MainActivity main = logInToMain("felix@viewers.example", "felix-pass");
		HomeFeedFragment home = discover(main);
		assertEquals(Arrays.asList(101L, 104L, 107L, 109L, 111L), ids(home.getDataHandler().getFeeds()));
		ViewPager works = (ViewPager) page(home, 0).getView().findViewById(R.id.vv_feed_pager);
		// the artist's other works come from the post's portfolio, her other portfolios and her best works
		waitFor("Anna's works", () -> works.getAdapter().getCount() == 4);
		swipe(works, 1);
		assertTrue(texts(page(home, 0).getView()).contains("Peacock Study"));
		ViewPager artists = (ViewPager) home.getView().findViewById(R.id.pager);
		swipe(artists, 1);
		assertTrue(texts(home.getView().findViewById(R.id.ll_feed_bottom_buttons)).contains("Follow"));
		// more artists are asked for below the lowest score shown so far
		waitFor("the next page by score", () -> Math.round(TTLSharedPreference.getLastMPostScore()) == 1500);
		swipe(artists, 2);
		assertEquals(Arrays.asList("Editors' Pick", "Chen Wei", "Bamboo in Wind"), texts(page(home, 2).getView()));
		// the works seen are kept as history, and the stored home feed leaves them out
		waitFor("history", () -> {
			List<Long> unseen = ids(DatabaseManager.getInstance().getSimpleHomeFeeds());
			return unseen.contains(109L) && !unseen.contains(101L) && !unseen.contains(102L) && !unseen.contains(104L);
		});
	}

	@Test
	public void popularFromTheDrawerShowsEachPostOnce() throws Exception {
		MainActivity main = logInToMain("felix@viewers.example", "felix-pass");
		AbsListView grid = (AbsListView) tap(main, R.id.rl_sliding_popular).getView().findViewById(R.id.grid_view);
		int posts = serverRows("posts", "id").size();
		waitFor("the popular posts", () -> grid.getAdapter().getCount() >= posts);
		for (int i = 0; i < 10; i++)
			idle();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (grid.getAdapter().getItem(i) instanceof MyFeed)
				shown.add(((MyFeed) grid.getAdapter().getItem(i)).getPostId());
		assertEquals(posts, shown.size());
		assertEquals(posts, new HashSet<String>(shown).size());
	}

	@Test
	public void anUploadedPostIsShownFirstInDiscover() throws Exception {
		MainActivity main = logInToMain("elena@artists.example", "elena-pass");
		main.findViewById(R.id.action_custom_create).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_upload_from_galley).performClick();
		Intent upload = nextStarted();
		shadowOf(main).receiveResult(upload, Activity.RESULT_OK, new Intent().putExtra("postId", 112L));
		idle();
		HomeFeedFragment home = (HomeFeedFragment) screen(main);
		waitFor("the new post and the rest", () -> home.getDataHandler().getFeeds().size() > 1);
		assertEquals(112L, home.getDataHandler().getFeeds().get(0).getId());
	}

	@Test
	public void dailyRefreshReplacesTheStoredFeeds() throws Exception {
		logInToMain("felix@viewers.example", "felix-pass");
		waitFor("stored home feeds", () -> DatabaseManager.getInstance().getSimpleHomeFeeds().size() > 3);
		// a day later, after paging down to score 2000, the app starts again
		TTLSharedPreference.setTimeLastUpdated(System.currentTimeMillis() / 3600000 - 25);
		TTLSharedPreference.setLastMPostScore(2000f);
		// the artist of the day, which is stored with the feeds, was loaded after 6 am today (before
		// 6 am every start loads it again)
		TTLSharedPreference.setTimeLastArtistOfDUpdated(Long.MAX_VALUE);
		RuntimeEnvironment.getApplication().onCreate();
		waitFor("the refreshed store", () -> ids(DatabaseManager.getInstance().getSimpleHomeFeeds()).equals(Arrays.asList(106L, 112L, 115L)));
	}

	@Test
	public void categoryBarNarrowsDiscover() throws Exception {
		MainActivity main = logInToMain("felix@viewers.example", "felix-pass");
		discover(main);
		main.findViewById(R.id.action_custom_filter).performClick();
		idle();
		HomeFeedFragment home = (HomeFeedFragment) screen(main);
		assertTrue(home.getView().findViewById(R.id.ll_hsv_home).isShown());
		home.getView().findViewById(R.id.item_category_painting).performClick();
		idle();
		HomeFeedFragment painting = (HomeFeedFragment) screen(main);
		waitFor("painting", () -> painting.getDataHandler().getFeeds().size() == 2);
		assertEquals(Arrays.asList(101L, 113L), ids(painting.getDataHandler().getFeeds()));
		assertEquals("Painting", main.getActionBarTitle());
	}

	@Test
	public void feedPreferencesAndTheStarChooseWhatDiscoverShows() throws Exception {
		MainActivity main = logInToMain("felix@viewers.example", "felix-pass");
		Fragment prefs = tap(main, R.id.ibtn_sliding_feed_pref);
		prefs.getView().findViewById(R.id.item_category_photography).performClick();
		prefs.getView().findViewById(R.id.item_category_music).performClick();
		prefs.getView().findViewById(R.id.btn_settings_pref_done).performClick();
		idle();
		HomeFeedFragment home = (HomeFeedFragment) screen(main);
		waitFor("photography and music", () -> home.getDataHandler().getFeeds().size() == 2);
		assertEquals(Arrays.asList(104L, 109L), ids(home.getDataHandler().getFeeds()));
		// Discover from the drawer keeps to the saved categories
		HomeFeedFragment again = discover(main);
		assertEquals(Arrays.asList(104L, 109L), ids(again.getDataHandler().getFeeds()));
		// the star switches Discover to the popular posts, newest first
		HomeFeedFragment popular = (HomeFeedFragment) tap(main, R.id.ibtn_my_feed_chooser);
		waitFor("popular posts", () -> popular.getDataHandler().getFeeds().size() == 4);
		assertEquals(Arrays.asList(111L, 107L, 104L, 101L), ids(popular.getDataHandler().getFeeds()));
	}

	@Test
	public void myFeedShowsTheFollowedArtists() throws Exception {
		MyFeedFragment feed = (MyFeedFragment) screen(logInToMain("felix@viewers.example", "felix-pass"));
		AbsListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.list)).getRefreshableView();
		waitFor("my feed", () -> list.getAdapter().getCount() == 7);
		for (int i = 0; i < 7; i++) {
			String artist = ((MyFeed) list.getAdapter().getItem(i)).getArtist().getUserId();
			assertTrue(artist.equals("1") || artist.equals("3"));
		}
		assertTrue(texts(list).contains(" New creativity "));
	}

	@Test
	public void popularGridOpensThePostTapped() throws Exception {
		MainActivity main = mainLoggedOut();
		AdapterView<?> grid = (AdapterView<?>) screen(main).getView().findViewById(R.id.grid_view);
		waitFor("popular posts", () -> grid.getChildCount() > 0);
		MyFeed first = (MyFeed) grid.getAdapter().getItem(0);
		grid.getChildAt(0).findViewById(R.id.feedImagePopular).performClick();
		idle();
		assertTrue(screen(main) instanceof PostFragment);
		assertEquals(Long.parseLong(first.getPostId()), arg(screen(main), "post_id"));
		assertEquals(first.getPostTitle(), main.getActionBarTitle());
	}

	@Test
	public void onePostShowsItsArtistAndCounts() throws Exception {
		logIn("bruno@artists.example", "bruno-pass");
		MainActivity main = open(new Intent().putExtra("action", "openPost").putExtra("postId", 101L));
		View post = screen(main).getView();
		waitFor("the post", () -> texts(post).contains("Anna Rivera"));
		assertEquals("2", ((android.widget.TextView) post.findViewById(R.id.tv_fav_num)).getText().toString());
		assertTrue(post.findViewById(R.id.ll_set_wallpaper).isShown());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void editorsPicksComePageByPage() throws Exception {
		// the editors have picked every work on the server: 15 picks, 10 a page, two of the seed's newest
		Object state = field(AppServer.class, "state");
		for (Object post : (List<Object>) field(state, "posts")) {
			long id = (Long) field(post, "id");
			if (id != 104 && id != 107)
				((List<long[]>) field(state, "picks")).add(0, new long[] {900 + id, id});
		}
		MainActivity main = logInToMain("felix@viewers.example", "felix-pass");
		PullToRefreshListView list = (PullToRefreshListView) tap(main, R.id.rl_sliding_editorsPick).getView().findViewById(R.id.list);
		ListView picks = list.getRefreshableView();
		waitFor("the first page", () -> picks.getCount() >= 10);
		picks.setSelection(picks.getCount() - 1);
		waitFor("the second page", () -> picks.getCount() == 15);
		// pulling asks for a third page, which there is not
		list.setRefreshing();
		later(1000);
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < picks.getCount(); i++)
			titles.add(((MyFeed) picks.getItemAtPosition(i)).getPostTitle());
		assertEquals(15, titles.size());
		assertEquals("Tram Lines", ((MyFeed) picks.getItemAtPosition(0)).getPostTitle());
	}

	@Test
	public void longPressOpensTheGridAndATapFullScreen() throws Exception {
		MainActivity main = logInToMain("felix@viewers.example", "felix-pass");
		HomeFeedFragment home = discover(main);
		GalleryViewPager works = (GalleryViewPager) page(home, 0).getView().findViewById(R.id.vv_feed_pager);
		long down = SystemClock.uptimeMillis();
		touch(works.mCurrentView, MotionEvent.ACTION_DOWN, down);
		later(1000);
		touch(works.mCurrentView, MotionEvent.ACTION_UP, down);
		idle();
		GridViewFragment grid = (GridViewFragment) screen(main);
		AdapterView<?> cells = (AdapterView<?>) grid.getView().findViewById(R.id.gv_feeds);
		assertEquals(5, cells.getAdapter().getCount());
		cells.performItemClick(cells.getChildAt(1), 1, 1);
		idle();
		HomeFeedFragment back = (HomeFeedFragment) screen(main);
		assertEquals(1, ((ViewPager) back.getView().findViewById(R.id.pager)).getCurrentItem());
		// a tap on the work shows it full screen, back leaves full screen
		GalleryViewPager tram = (GalleryViewPager) page(back, 1).getView().findViewById(R.id.vv_feed_pager);
		taps(tram.mCurrentView, 1);
		assertTrue(back.isInFullScreenMode());
		assertFalse(main.getActionBar().isShowing());
		main.onBackPressed();
		assertFalse(back.isInFullScreenMode());
	}

	@Test
	public void aTapOnAPortfolioWorkOpensItFullScreen() throws Exception {
		logIn("felix@viewers.example", "felix-pass");
		Fragment profile = screen(open(new Intent().putExtra("action", "openUser").putExtra("user_id", 1L)));
		// the profile adds its portfolio list as a child fragment
		waitFor("Anna's portfolios", () -> profile.getView().findViewById(R.id.lv_profile_portfolio) != null
				&& ((ListView) profile.getView().findViewById(R.id.lv_profile_portfolio)).getChildCount() == 2);
		ListView portfolios = (ListView) profile.getView().findViewById(R.id.lv_profile_portfolio);
		portfolios.getChildAt(0).findViewById(R.id.ll_portfolio_info_holder).performClick();
		View[] work = new View[1];
		waitFor("the portfolio's first work", () -> {
			ViewPager portfolio = (ViewPager) profile.getView().findViewById(R.id.vv_feed_pager);
			for (int i = 0; portfolio != null && i < portfolio.getChildCount(); i++)
				if (portfolio.getChildAt(i).getLeft() == portfolio.getScrollX())
					work[0] = portfolio.getChildAt(i).findViewById(R.id.tniv_feed_image_post);
			return work[0] != null;
		});
		taps(work[0], 1);
		FullScreenActivity full = (FullScreenActivity) start(nextStarted());
		GalleryViewPager works = (GalleryViewPager) full.findViewById(R.id.vv_fullscreen_feed_pager);
		assertEquals(2, works.getAdapter().getCount());
		swipe(works, 1);
		// a double tap zooms in, and the pager then leaves swipes to the picture
		// the loaded picture (its arrival resets the zoom), not the small placeholder icon; the image
		// loader hands its answers on after a short delay, so the clock moves while waiting
		waitFor("the picture", () -> {
			later(20);
			return works.mCurrentView.getDrawable() != null && works.mCurrentView.getDrawable().getIntrinsicHeight() > 100;
		});
		taps(works.mCurrentView, 2);
		assertFalse(works.mCurrentView.pagerCanScroll());
		taps(works.mCurrentView, 1);
		assertTrue(full.isFinishing());
		// leaving with back also hands the feed data's answers back to the portfolio
		DataReceiver portfolio = TTLAppController.getInstance().getDataHandler().getReceiver();
		taps(work[0], 1);
		ActivityController<FullScreenActivity> again = Robolectric.buildActivity(FullScreenActivity.class, nextStarted()).setup();
		again.get().onBackPressed();
		again.pause().stop().destroy();
		assertSame(portfolio, TTLAppController.getInstance().getDataHandler().getReceiver());
	}

	@Test
	public void aFavouriteThatFailsAfterLeavingDiscoverIsDropped() throws Exception {
		MainActivity main = logInToMain("felix@viewers.example", "felix-pass");
		HomeFeedFragment home = discover(main);
		swipe((ViewPager) home.getView().findViewById(R.id.pager), 2);
		Fragment picks = page(home, 2);
		waitFor("the editors' pick", () -> texts(picks.getView()).contains("Bamboo in Wind"));
		// Felix takes his favourite back, and leaves Discover before the server, which is down, answers
		AppServer.failOnce = "/unfavourite";
		picks.getView().findViewById(R.id.btn_feed_favourite).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ttltv_confirm_exit).performClick();
		main.onBackPressed();
		waitFor("the failed favourite", () -> AppServer.failOnce == null);
		for (int i = 0; i < 10; i++)
			idle();
		assertFalse(picks.isAdded());
		assertTrue(screen(main) instanceof MyFeedFragment);
	}

	@Test
	public void videoPostOpensThePlayer() throws Exception {
		logIn("anna@artists.example", "anna-pass");
		MainActivity main = open(new Intent().putExtra("action", "openPost").putExtra("postId", 106L));
		View post = screen(main).getView();
		waitFor("the post", () -> texts(post).contains("Bruno Keller"));
		post.findViewById(R.id.feedImage).performClick();
		Intent video = nextStarted();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://www.youtube.com/watch?v=nightWalkClip", video.getDataString());
	}

	@Test
	public void ownWorkCannotBeFavourited() throws Exception {
		MainActivity main = logInToMain("anna@artists.example", "anna-pass");
		HomeFeedFragment home = discover(main);
		page(home, 0).getView().findViewById(R.id.btn_feed_favourite).performClick();
		assertEquals("You can not favourite your own artwork", ShadowToast.getTextOfLatestToast());
	}
}
