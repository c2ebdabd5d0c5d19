/*
 * Walks the settings screens reached from the drawer: each row opens its fragment, account fields
 * and the password change show their validation toasts, and the notification switches, linked
 * networks, feed preferences, profile editing with the pick-crop-upload path, feedback, rating and
 * invites are each exercised. The helpers chain together: settings logs in and opens Settings, tap
 * clicks inside whatever fragment sits in frame_container and then idles, and save fills the
 * latest one-field dialog. Results are checked on screen, in shared preferences and in the local
 * server's state, which is read by reflection through state, user and push.
 */
package com.app.touchtalent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.activities.LandingActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.cropimage.CropImage;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.TTLConstants;
import com.app.touchtalent.fragments.EditProfileFragment;
import com.app.touchtalent.fragments.FriendsFragment;
import com.app.touchtalent.fragments.HomeFeedFragment;
import com.app.touchtalent.fragments.settings.AboutSettingsFragment;
import com.app.touchtalent.fragments.settings.AccountSettingsFragment;
import com.app.touchtalent.fragments.settings.ChangePasswordFragment;
import com.app.touchtalent.fragments.settings.ConnectedAccountsSettingsFragment;
import com.app.touchtalent.fragments.settings.FeedPreferenceSettingsFragment;
import com.app.touchtalent.fragments.settings.NotificationSettingsFragment;
import com.app.touchtalent.services.ImageUploadService;
import com.app.touchtalent.webobject.Feed;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The settings screens and profile editing, from the drawer's Settings row. */
public class SettingsJobsTest extends AppTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in as a seed user, waits for the profile, opens Settings from the drawer. */
	static MainActivity settings(String email, String password) throws Exception {
		logIn(email, password);
		MainActivity a = reach(MainActivity.class);
		// Waits until the first name is stored, so the profile has loaded before any settings
		// screen reads it.
		waitFor("profile", () -> TTLSharedPreference.getUserFirstName() != null);
		a.findViewById(R.id.rl_sliding_settings).performClick();
		idle();
		return a;
	}

	static Fragment shown(MainActivity a) {
		// Returns whatever fragment currently fills frame_container, so it reflects a tap or back
		// press only after idling.
		return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Taps a view of the fragment on screen and lets the app act on it. */
	static void tap(MainActivity a, int id) {
		// Looks the id up only inside the fragment on screen, so the id must belong to that
		// fragment's layout; idling lets the click's posted work run before the caller checks
		// anything.
		shown(a).getView().findViewById(id).performClick();
		idle();
	}

	static String toast() {
		// Only the newest toast is returned, so the waits compare against whatever message came
		// last.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types into the one-field dialog of the account screen and taps SAVE. */
	static AlertDialog save(String text) {
		// The e-mail and phone dialogs both use the et_settings_email field. The dialog is
		// returned so a caller can check that it stays open after a refusal.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_settings_email)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return d;
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		MainActivity a = settings("anna@artists.example", "anna-pass");
		// Each row pairs a row id with the fragment class it should open; the back press returns
		// to Settings so that the next row is reachable.
		Object[][] rows = {{R.id.ll_settings_account, AccountSettingsFragment.class},
				{R.id.ll_settings_notifications, NotificationSettingsFragment.class},
				{R.id.ll_settings_connect_accounts, ConnectedAccountsSettingsFragment.class},
				{R.id.ll_settings_feed, FeedPreferenceSettingsFragment.class},
				{R.id.ll_settings_invite_friend, FriendsFragment.class}, {R.id.ll_settings_about, AboutSettingsFragment.class}};
		for (Object[] row : rows) {
			tap(a, (Integer) row[0]);
			assertEquals(row[1], shown(a).getClass());
			a.onBackPressed();
			idle();
		}
		// The tour row starts an activity instead of a fragment, and marks the start with an
		// extra.
		tap(a, R.id.ll_settings_tour);
		Intent tour = shadowOf(app()).getNextStartedActivity();
		assertEquals(LandingActivity.class.getName(), tour.getComponent().getClassName());
		assertEquals("taking_a_tour", tour.getStringExtra("additional_data"));
	}

	@Test
	public void accountRowsHideWhenLoggedOut() throws Exception {
		// the start asks for a log-in, so the main screen of a logged-out user is started directly
		launch();
		// Starting MainActivity directly skips the log-in request and leaves the user logged out.
		MainActivity a = (MainActivity) start(new Intent(app(), MainActivity.class));
		a.findViewById(R.id.rl_sliding_settings).performClick();
		idle();
		View v = shown(a).getView();
		for (int id : new int[] {R.id.ll_settings_account, R.id.ll_settings_notifications, R.id.ll_settings_connect_accounts,
				R.id.ll_settings_logout})
			assertFalse(v.findViewById(id).isShown());
		assertTrue(v.findViewById(R.id.ll_settings_feed).isShown());
	}

	@Test
	public void changeEmailAndPhone() throws Exception {
		MainActivity a = settings("anna@artists.example", "anna-pass");
		tap(a, R.id.ll_settings_account);
		assertTrue(texts(shown(a).getView()).contains("anna@artists.example"));
		tap(a, R.id.ll_settings_account_email);
		// An address without "@" is refused at once with a toast, and the dialog stays open.
		AlertDialog d = save("anna.rivera.studio.example");
		assertEquals("Enter Proper Email", toast());
		assertTrue(d.isShowing());
		// An address already used by another seed account is refused by the server.
		save("bruno@artists.example");
		waitFor("refusal", () -> "Update Failed".equals(toast()));
		tap(a, R.id.ll_settings_account_email);
		// Keeps the reopened dialog so that the test can check it closes once the change succeeds.
		d = ShadowAlertDialog.getLatestAlertDialog();
		save("anna.rivera@studio.example");
		waitFor("e-mail saved", () -> "Updated Successfully".equals(toast()));
		assertFalse(d.isShowing());
		// User 1 is the server record of the logged-in account.
		assertEquals("anna.rivera@studio.example", user(1, "email"));

		tap(a, R.id.ll_settings_account_phone);
		// The plus sign and the space are refused with a toast; only digits pass.
		save("+91 98200");
		assertEquals("Only 0-9 allowed", toast());
		save("9820012345");
		waitFor("phone saved", () -> "9820012345".equals(user(1, "phone")));
	}

	@Test
	public void changePassword() throws Exception {
		MainActivity a = settings("bruno@artists.example", "bruno-pass");
		tap(a, R.id.ll_settings_account);
		tap(a, R.id.ll_settings_account_pass);
		assertEquals(ChangePasswordFragment.class, shown(a).getClass());
		View v = shown(a).getView();
		password(a, "bruno-pass", "sunny-days", "sunny-dayz");
		// This is checked without waiting, so the mismatch is reported before any server reply.
		assertEquals("New Passwords Do not match", toast());
		password(a, "bruno-pas", "sunny-days", "sunny-days");
		waitFor("refusal", () -> "Incorrect Password".equals(toast()));
		// After the wrong old password, the stored password is still the original one.
		assertEquals("bruno-pass", user(2, "password"));
		password(a, "bruno-pass", "sunny-days", "sunny-days");
		// The view v was captured before the attempts and is the same fragment's view, which shows
		// the success mark.
		waitFor("change", () -> v.findViewById(R.id.change_success).isShown());
		assertEquals("sunny-days", user(2, "password"));
	}

	static void password(MainActivity a, String old, String typed, String confirmed) {
		View v = shown(a).getView();
		((EditText) v.findViewById(R.id.et_setttings_old_password)).setText(old);
		((EditText) v.findViewById(R.id.et_setttings_new_password)).setText(typed);
		((EditText) v.findViewById(R.id.et_setttings_new_password_confirm)).setText(confirmed);
		tap(a, R.id.btn_settings_save_pass);
	}

	@Test
	public void pushNotificationSwitchesLoadAndSave() throws Exception {
		// Turns the blog switch off on the server before login, so the screen should load with
		// blog unchecked and comment checked.
		push(3).put("notificationBlog", -1);
		MainActivity a = settings("chen@artists.example", "chen-pass");
		tap(a, R.id.ll_settings_notifications);
		View v = shown(a).getView();
		CheckBox comment = (CheckBox) v.findViewById(R.id.cb_pref_comment), blog = (CheckBox) v.findViewById(R.id.cb_pref_blog_updates);
		waitFor("switches from the server", () -> !blog.isChecked() && comment.isChecked());
		comment.performClick();
		blog.performClick();
		// Leaving the screen is what sends the switches to the server.
		a.onBackPressed();
		waitFor("saved on the server", () -> push(3).get("notificationPostComment") == -1);
		assertEquals(1, (int) push(3).get("notificationBlog"));
		// Clicking both switches turns comment off and blog on, so the local bitmask is the full
		// set with only the comment bit cleared.
		assertEquals(TTLConstants.TOTAL_COUNT & ~TTLConstants.COMMENT_NOTIFICATION, TTLSharedPreference.getNotificationPreferences());
	}

	@Test
	public void connectedAccountsShowLinkedNetworks() throws Exception {
		MainActivity a = settings("anna@artists.example", "anna-pass");
		tap(a, R.id.ll_settings_connect_accounts);
		View v = shown(a).getView();
		// This account has Facebook linked but not Google+, so only the Google+ connect button is
		// shown.
		assertTrue(v.findViewById(R.id.ll_settings_fbconnected).isShown());
		assertTrue(((CheckBox) v.findViewById(R.id.cb_settings_facebook)).isChecked());
		assertFalse(v.findViewById(R.id.ll_btn_fbconnect).isShown());
		assertTrue(v.findViewById(R.id.ll_btn_gpconnect).isShown());
		assertFalse(v.findViewById(R.id.ll_settings_gpconnected).isShown());
	}

	@Test
	public void feedPreferencesApplyToDiscover() throws Exception {
		MainActivity a = settings("felix@viewers.example", "felix-pass");
		tap(a, R.id.ll_settings_feed);
		tap(a, R.id.item_category_photography);
		tap(a, R.id.item_category_music);
		tap(a, R.id.btn_settings_pref_done);
		// Photography and music are stored as a comma-led list of their category ids.
		assertEquals(",3,16", TTLSharedPreference.getFeedPreferences());
		assertEquals(HomeFeedFragment.class, shown(a).getClass());
		// This is the handler's live list, so it fills as the filtered feed loads.
		List<Feed> feeds = ((HomeFeedFragment) shown(a)).getDataHandler().getFeeds();
		waitFor("photographs and music", () -> feeds.size() >= 2);
		idle();
		List<String> titles = new ArrayList<String>();
		for (Feed feed : feeds)
			titles.add(feed.getTitle());
		// The titles are sorted, because the feed order is not fixed.
		Collections.sort(titles);
		assertEquals(Arrays.asList("Drum Circle", "Tram Lines"), titles);

		// picking "All" drops the other choices and clears the preference
		a.findViewById(R.id.rl_sliding_settings).performClick();
		idle();
		tap(a, R.id.ll_settings_feed);
		tap(a, R.id.item_category_all);
		tap(a, R.id.btn_settings_pref_done);
		// Choosing "All" removes the preference altogether instead of storing a list.
		assertNull(TTLSharedPreference.getFeedPreferences());
	}

	@Test
	public void editProfileAndPicture() throws Exception {
		MainActivity a = settings("anna@artists.example", "anna-pass");
		tap(a, R.id.ll_settings_account);
		tap(a, R.id.ll_settings_account_profile);
		assertEquals(EditProfileFragment.class, shown(a).getClass());
		View v = shown(a).getView();
		assertEquals("Rivera", ((EditText) v.findViewById(R.id.et_edit_profile_lname)).getText().toString());
		assertEquals("Mumbai, India", ((TextView) v.findViewById(R.id.et_edit_profile_location)).getText().toString());
		assertEquals(R.id.radioFemale, ((RadioGroup) v.findViewById(R.id.radioSex)).getCheckedRadioButtonId());
		((EditText) v.findViewById(R.id.et_edit_profile_lname)).setText("Rivera-Das");
		((EditText) v.findViewById(R.id.et_edit_profile_skills)).setText("Watercolour, Ink");
		tap(a, R.id.btn_edit_profile_save);
		waitFor("profile reloaded", () -> "Rivera-Das".equals(TTLSharedPreference.getUserLastName()));
		waitFor("skills saved", () -> "Watercolour, Ink".equals(user(1, "skills")));
		// The account has no picture yet, so the later check sees the upload's effect.
		assertNull(user(1, "pic"));

		// a new picture: the chooser, the crop, the upload
		tap(a, R.id.btn_edit_profile_image);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Writes a 60x60 PNG to the cache and returns its file URI as the chooser's result.
		File photo = new File(app().getCacheDir(), "me.png");
		Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff2e86c1);
		FileOutputStream out = new FileOutputStream(photo);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idle();
		Intent crop = shadowOf(a).getNextStartedActivity();
		// Runs the crop screen the fragment started, chooses not to crop, and hands the crop
		// screen's result back to the activity.
		CropImage cropper = (CropImage) start(crop);
		cropper.findViewById(R.id.bt_crop_no_crop).performClick();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		idle();
		Intent upload;
		// Skips other started services until the upload service appears; if none was started, the
		// loop ends with a null pointer.
		do
			upload = shadowOf(app()).getNextStartedService();
		while (!upload.getComponent().getClassName().equals(ImageUploadService.class.getName()));
		// Runs the upload synchronously, so the picture is uploaded before the second save.
		Robolectric.buildIntentService(ImageUploadService.class, upload).handleIntent();
		idle();
		// Saving the profile again is what stores the uploaded picture on the server.
		tap(a, R.id.btn_edit_profile_save);
		waitFor("picture saved", () -> user(1, "pic") != null);
		waitFor("profile reloaded", () -> TTLSharedPreference.getUserPic().endsWith(user(1, "pic")));
	}

	@Test
	public void feedbackRefusesAnEmptyMessage() throws Exception {
		MainActivity a = settings("dara@artists.example", "dara-pass");
		tap(a, R.id.ll_settings_give_us_feedback);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("dara@artists.example", ((EditText) d.findViewById(R.id.et_feedback_email)).getText().toString());
		d.findViewById(R.id.ibtn_feedback_send).performClick();
		idle();
		// The empty message is not sent, and the dialog stays open.
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.et_feedback_message)).setText("Please add a dark theme.");
		d.findViewById(R.id.ibtn_feedback_send).performClick();
		waitFor("feedback sent", () -> "Feedback Sent".equals(toast()));
		assertFalse(d.isShowing());
		List<?> feedback = (List<?>) state("feedback");
		assertEquals(1, feedback.size());
		assertEquals("Please add a dark theme.", ((Map<?, ?>) field(feedback.get(0), "fields")).get("feedback"));
		// User 4 is the server record of the logged-in account, and the feedback is stored under
		// its id.
		assertEquals(4L, field(feedback.get(0), "userId"));
	}

	@Test
	public void rateAndInviteOpenTheirApps() throws Exception {
		// the invite apps are installed
		for (String pkg : new String[] {"com.whatsapp", "com.google.android.gm", "com.android.mms"})
			shadowOf(app().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff25d366));
		MainActivity a = settings("anna@artists.example", "anna-pass");
		tap(a, R.id.ll_settings_rate_us);
		// Rating opens the store page of the app's own package.
		assertEquals("market://details?id=" + app().getPackageName(), shadowOf(app()).getNextStartedActivity().getDataString());

		tap(a, R.id.ll_invite_friend);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String link = "http://www.artfolio.example/artist/1/anna-rivera";
		for (int id : new int[] {R.id.btn_invite_whatsapp, R.id.btn_invite_gmail, R.id.btn_invite_msg})
			assertTrue(d.findViewById(id).isShown());
		d.findViewById(R.id.btn_invite_whatsapp).performClick();
		Intent whatsapp = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
		d.findViewById(R.id.btn_invite_gmail).performClick();
		assertTrue(shadowOf(app()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(link));
		d.findViewById(R.id.btn_invite_msg).performClick();
		assertTrue(shadowOf(app()).getNextStartedActivity().getStringExtra("sms_body").endsWith(link));
	}

	// ---- the server's state, by reflection (localserver.State is package-private)

	static Object state(String field) {
		// Reads a named field of the server's state object, so the name must match that field
		// exactly.
		return field(serverState(), field);
	}

	static Object user(long id) {
		// A linear scan that returns null when no user has the id; the id field is unboxed as a
		// Long.
		for (Object u : (List<?>) state("users"))
			if ((Long) field(u, "id") == id)
				return u;
		return null;
	}

	static String user(long id, String field) {
		// The cast to String assumes the field holds text; it fails for any other type.
		return (String) field(user(id), field);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Integer> push(long id) {
		// This is the server's own map, so putting values into it changes the server's state
		// directly.
		return (Map<String, Integer>) field(user(id), "push");
	}
}
