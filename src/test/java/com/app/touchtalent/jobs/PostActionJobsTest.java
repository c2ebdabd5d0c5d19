/*
 * Exercises actions on a post from the logged-in feed's cards, the Discover pages and a profile,
 * and checks each result twice: in the card or dialog, and in the local server's rows.
 * `myFeedCard` logs in as user 6 and finds the card of post 114. `popup` and `dialog` return
 * whichever popup or dialog was shown last, so each action's window must be grabbed right after
 * the tap that opens it. Server rows are compared as space-joined fields such as "6 114 awesome".
 * Where a call runs asynchronously, the test polls with `waitFor`. Static share state and the fake
 * share targets are set up before any card is built.
 */
package com.app.touchtalent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.activities.OtherAuthActivity;
import com.app.touchtalent.adapters.MyFeedAdapter;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.HorizontalFeedFragment;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.share.widget.ShareDialog;

import localserver.AppServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acting on a post from My feed's cards, Discover and a profile: opinions, comments, sharing,
 * favourites, follows, the overflow menu, the wallpaper and the Facebook picture.
 */
public class PostActionJobsTest extends AppTest {

	/**
	 * Set by `myFeedCard` or by the test itself; `card` depends on it.
	 */
	private MainActivity main;

	/** Logs in as Felix (who follows Anna and Chen) and waits for the card of Anna's newest post. */
	private View myFeedCard() throws Exception {
		logIn("felix@viewers.example", "felix-pass");
		main = reach(MainActivity.class);
		// A one-element array lets the wait's lambda hand out the card it found, since a lambda
		// cannot assign to a local variable.
		final View[] card = new View[1];
		waitFor("the card of Sea of Lanterns", () -> (card[0] = card("Sea of Lanterns")) != null);
		return card[0];
	}

	private View card(String title) {
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		// Gives a null list while the container is empty or the fragment has no view yet, so the
		// wait keeps retrying instead of failing.
		ListView list = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(android.R.id.list);
		// Only rows that have been laid out are searched, so a card that has not been laid out is
		// not found.
		for (int i = 0; list != null && i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(title))
				return list.getChildAt(i);
		return null;
	}

	private static View popup() {
		// The most recently shown popup window; if none has been shown, the next line fails with a
		// null pointer.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	private static View dialog() {
		// The decor view covers the whole dialog window, so ids anywhere in its layout can be
		// found.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void opinionFromThePopupIsKeptShownAsItsCommentAndTakenBack() throws Exception {
		View card = myFeedCard();
		card.findViewById(R.id.ll_opinion).performClick();
		View opinions = popup();
		opinions.findViewById(R.id.ll_awesome).performClick();
		// The card's count changes at once, before the server has the opinion; the server row is
		// therefore waited for separately.
		assertEquals("1 Opinions", ((TextView) card.findViewById(R.id.comm_number)).getText().toString());
		waitFor("the opinion on the server", () -> serverRows("opinions", "from", "to", "name").contains("6 114 awesome"));

		card.findViewById(R.id.ll_comm_number).performClick();
		View comments = dialog();
		// In the comment stream, the opinion shows as its own comment text.
		waitFor("the opinion in the stream", () -> texts(comments).contains("this is AWESOME!"));

		// Tapping the same opinion again, on the popup view kept from before, takes it back and
		// the count returns to 0.
		opinions.findViewById(R.id.ll_awesome).performClick();
		assertEquals("0 Opinions", ((TextView) card.findViewById(R.id.comm_number)).getText().toString());
		waitFor("the opinion taken back", () -> !serverRows("opinions", "from", "to", "name").contains("6 114 awesome"));
	}

	@Test
	public void commentIsAddedShownAndDeletedButAnEmptyOneIsNotSent() throws Exception {
		View card = myFeedCard();
		card.findViewById(R.id.ll_comm_number).performClick();
		View comments = dialog();
		// Comment ids are counted before the empty send, so an unchanged total proves nothing was
		// posted.
		int before = serverRows("comments", "id").size();
		comments.findViewById(R.id.ibtn_comments_send).performClick();
		idle();
		assertEquals(before, serverRows("comments", "id").size());

		type(comments, R.id.et_enter_comment, "Lovely lanterns");
		comments.findViewById(R.id.ibtn_comments_send).performClick();
		waitFor("the comment on the server", () -> serverRows("comments", "userId", "postId", "text").contains("6 114 Lovely lanterns"));
		ListView list = (ListView) comments.findViewById(R.id.lv_post_comments);
		// A new comment is listed first, in row 0.
		waitFor("the comment listed", () -> list.getChildCount() > 0 && texts(list.getChildAt(0)).contains("Lovely lanterns"));

		list.getChildAt(0).findViewById(R.id.ll_comment_delete).performClick();
		// A new confirmation dialog opened on top, so `dialog()` now returns it and not the
		// comment dialog.
		dialog().findViewById(R.id.ttltv_confirm_exit).performClick();
		waitFor("the comment deleted", () -> !serverRows("comments", "text").contains("Lovely lanterns"));
		waitFor("the row gone", () -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareGoesThroughTheChooserTheFacebookDialogAndTheInAppBroadcast() throws Exception {
		// Three activities that accept `ACTION_SEND` of plain text give the share grid exactly
		// three entries to show.
		installSharer("com.example.notes", "Notes", "text/plain");
		installSharer("com.twitter.android", "Twitter", "text/plain");
		installSharer("com.facebook.katana", "Facebook", "text/plain");
		// Share state is kept in static fields, so it is cleared before the card is built so that
		// this test sees no state from an earlier one.
		CommonShareHandler.shareFeedPlat.clear();
		CommonShareHandler.mShareDialog = null;
		Field ttlDialog = MyFeedAdapter.class.getDeclaredField("ttlShareDialog");
		ttlDialog.setAccessible(true);
		// The field is static, so the target passed to `set` is null.
		ttlDialog.set(null, null);
		View card = myFeedCard();

		card.findViewById(R.id.all_share).performClick();
		GridView grid = (GridView) dialog().findViewById(R.id.gv_share_pkgs);
		waitFor("the apps", () -> grid.getChildCount() == 3);
		// The grid order differs from the install order, so the app sorts the entries itself.
		assertEquals("[Facebook, Twitter, Notes]", texts(grid).toString());
		// Position 1 is the second entry, which is Twitter; the intent that this starts is read on
		// the next line.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.twitter.android", sent.getComponent().getPackageName());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Sea of Lanterns"));
		// Sharing to an outside app is also recorded on the server as a broadcast activity that
		// names that app.
		waitFor("the Twitter broadcast", () -> serverRows("activities", "userId", "postId", "action", "detail").contains("6 114 broadcast Twitter"));

		// Cleared so that the size check counts only the dialog from this tap.
		ShareDialog.shown.clear();
		card.findViewById(R.id.facebook_share).performClick();
		assertEquals(1, ShareDialog.shown.size());

		card.findViewById(R.id.ttl_share).performClick();
		View ttl = dialog();
		type(ttl, R.id.et_message_text, "Look at this");
		ttl.findViewById(R.id.tv_ttl_share).performClick();
		// The in-app share stores the typed message along with the broadcast.
		waitFor("the in-app broadcast", () -> serverRows("activities", "action", "detail", "text").contains("broadcast Touchtalent Look at this"));
		card.findViewById(R.id.ll_comm_number).performClick();
		View stream = dialog();
		// Both the in-app share and the outside share appear in the post's stream.
		waitFor("the broadcasts in the stream", () -> texts(stream).contains("shared this post on Touchtalent.")
				&& texts(stream).contains("shared this post in Twitter."));
	}

	private static void installSharer(String pkg, String label, String type) throws Exception {
		ComponentName c = new ComponentName(pkg, pkg + ".Share");
		// Registers the activity only if it is missing; the label is set on its application info,
		// and that label is the text the share grid shows.
		android.content.pm.ActivityInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		info.applicationInfo.nonLocalizedLabel = label;
		// Without the filter the activity would not resolve for a send intent of that type, and so
		// would not be listed.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType(type);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, filter);
	}

	@Test
	public void overflowMenuReportsTagsAndAsksForTheInspiration() throws Exception {
		View card = myFeedCard();
		card.findViewById(R.id.iv_menu).performClick();
		View menu = popup();
		// Delete is hidden on a post the user does not own, and report is offered instead.
		assertEquals(View.GONE, menu.findViewById(R.id.btn_delete_post).getVisibility());
		menu.findViewById(R.id.btn_report_abuse).performClick();
		View report = dialog();
		report.findViewById(R.id.rb_spam).performClick();
		report.findViewById(R.id.ibtn_report_send).performClick();
		idle();
		// A report that has only a type and no remark is not sent.
		assertTrue(serverRows("reports", "about").isEmpty());
		type(report, R.id.et_enter_remark, "Copied from my page");
		report.findViewById(R.id.ibtn_report_send).performClick();
		// The spam choice is sent as type 1, together with the remark.
		waitFor("the report", () -> serverRows("reports", "userId", "about", "fields").contains("6 114 {remark=Copied from my page, type=1}"));

		card.findViewById(R.id.iv_menu).performClick();
		popup().findViewById(R.id.btn_addtag).performClick();
		View tags = dialog();
		// The trailing space is dropped, and the server records the bare tag.
		type(tags, R.id.et_tag, "lantern ");
		tags.findViewById(R.id.tv_send).performClick();
		waitFor("the tag", () -> serverRows("activities", "postId", "action", "detail").contains("114 hashtag lantern"));

		card.findViewById(R.id.iv_menu).performClick();
		popup().findViewById(R.id.btn_show_inspiration).performClick();
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("No Inspiration"));
		// Confirming sends the request to the post's owner as a message from user 6 to user 1.
		ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the request for the inspiration", () -> serverRows("messages", "from", "to").contains("6 1"));
	}

	/** (Robolectric 4.18's WallpaperManager shadow cannot load on SDK 35, so the bitmap itself is not checked.) */
	@Test
	public void wallpaperIsBroadcastAndShownInTheStream() throws Exception {
		View card = myFeedCard();
		card.findViewById(R.id.ll_set_wallpaper).performClick();
		// Setting the wallpaper is also recorded on the server as a broadcast.
		waitFor("the wallpaper broadcast", () -> serverRows("activities", "userId", "postId", "action", "detail").contains("6 114 broadcast Wallpaper"));
		card.findViewById(R.id.ll_comm_number).performClick();
		View stream = dialog();
		waitFor("the wallpaper in the stream", () -> texts(stream).contains("has set this image as Android Wallpaper."));
	}

	@Test
	public void favouriteAndUnfavouriteWithTheConfirm() throws Exception {
		// Logs in directly instead of using `myFeedCard`, because this test works on the first
		// Discover page and not on a feed card.
		main = MainScreenJobsTest.logInToMain("felix@viewers.example", "felix-pass");
		HorizontalFeedFragment page = (HorizontalFeedFragment) FeedJobsTest.page(FeedJobsTest.discover(main), 0);
		View star = page.getView().findViewById(R.id.btn_feed_favourite);
		int before = serverRows("favourites", "from").size();
		star.performClick();
		// Requires both the page's own favourite flag and one more server row.
		waitFor("the favourite", () -> page.getCurrFeed().getIfFavourite() && serverRows("favourites", "from").size() == before + 1);
		star.performClick();
		// Discard keeps the favourite, so the server count stays at one above the starting count.
		dialog().findViewById(R.id.ttltv_discard_exit).performClick();
		idle();
		assertEquals(before + 1, serverRows("favourites", "from").size());
		star.performClick();
		dialog().findViewById(R.id.ttltv_confirm_exit).performClick();
		waitFor("the favourite removed", () -> serverRows("favourites", "from").size() == before);
	}

	@Test
	public void unfollowAndFollowFromAProfileWithAFailedCallRetried() throws Exception {
		myFeedCard().findViewById(R.id.ll_profile_name).performClick();
		// UNFOLLOW on the button shows that the user already follows the author.
		waitFor("Anna's profile", () -> main.findViewById(R.id.btn_profile_follow) != null
				&& "UNFOLLOW".contentEquals(((TextView) main.findViewById(R.id.btn_profile_follow)).getText()));
		TextView follow = (TextView) main.findViewById(R.id.btn_profile_follow);
		follow.performClick();
		dialog().findViewById(R.id.ttltv_confirm_exit).performClick();
		waitFor("the unfollow", () -> !serverRows("follows", "from", "to").contains("6 1"));

		// The next call to this path fails once; the follow must still reach the server, and the
		// flag must have been used up.
		AppServer.failOnce = "artists/1/follow";
		follow.performClick();
		// The button switches right after the tap, even though the first call fails.
		assertEquals("UNFOLLOW", follow.getText().toString());
		waitFor("the follow, on its retry", () -> serverRows("follows", "from", "to").contains("6 1"));
		assertEquals(null, AppServer.failOnce);
	}

	@Test
	public void overflowSetsTheFacebookProfilePictureThroughTheUpload() throws Exception {
		View card = myFeedCard();
		// The starting photo count. Each pass of the loop expects one more upload, and the photo
		// id in the page URL equals the new count; from 0, the first pass expects 1 and the second
		// expects 2.
		int photos = GraphRequest.photos.size();
		// the first tap asks for the permission to publish and, once it is granted, uploads the work
		// and opens Facebook's page for the photo; the second, with the permission held, uploads at once
		for (int upload = 1; upload <= 2; upload++) {
			card.findViewById(R.id.iv_menu).performClick();
			popup().findViewById(R.id.btn_set_as_fb_profile_pic).performClick();
			OtherAuthActivity auth = reach(OtherAuthActivity.class);
			assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
			WebView page = (WebView) auth.findViewById(R.id.dialog_web_url);
			int photo = photos + upload;
			waitFor("the upload", () -> GraphRequest.photos.size() == photo);
			waitFor("the Facebook page", () -> ("https://m.facebook.com/photo.php?prof&fbid=" + photo)
					.equals(shadowOf(page).getLastLoadedUrl()));
			// Closing the web dialog leaves the card on screen for the second pass.
			auth.findViewById(R.id.dialog_web_close).performClick();
		}
	}

	@Test
	public void ownPostIsDeletedFromTheOverflowMenuOfDiscover() throws Exception {
		main = MainScreenJobsTest.logInToMain("anna@artists.example", "anna-pass");
		HorizontalFeedFragment page = (HorizontalFeedFragment) FeedJobsTest.page(FeedJobsTest.discover(main), 0);
		// Posts are counted in total and for user 1; `frequency` compares the owner field as the
		// string "1".
		int before = serverRows("posts", "userId").size(), anna = Collections.frequency(serverRows("posts", "userId"), "1");
		page.getView().findViewById(R.id.iv_feed_share_overflow).performClick();
		View menu = popup();
		// On the user's own post, report is hidden and delete is offered.
		assertEquals(View.GONE, menu.findViewById(R.id.btn_report_abuse).getVisibility());
		menu.findViewById(R.id.btn_delete_post).performClick();
		dialog().findViewById(R.id.ttltv_confirm_exit).performClick();
		waitFor("the post deleted", () -> serverRows("posts", "userId").size() == before - 1);
		assertEquals(anna - 1, Collections.frequency(serverRows("posts", "userId"), "1"));
	}

	@Test
	public void streamPagesOnFromItsLastAction() throws Exception {
		Object state = serverState();
		java.lang.reflect.Method comment = state.getClass().getDeclaredMethod("comment", long.class, long.class, int.class, String.class);
		comment.setAccessible(true);
		for (int i = 1; i <= 32; i++)
			comment.invoke(state, 2L, 114L, 1, "Comment " + i);
		myFeedCard().findViewById(R.id.ll_comm_number).performClick();
		ListView list = (ListView) dialog().findViewById(R.id.lv_post_comments);
		waitFor("the first page (of 30)", () -> list.getAdapter().getCount() >= 30);
		// Selecting the last loaded row loads the next page, which brings the total to 32.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("the next page", () -> list.getAdapter().getCount() == 32);
	}
}
