package com.app.touchtalent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.flurry.android.FlurryAgent;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.appiteratesdk.kernel.models.DataResponseModel;
import com.jallarel.json.JSONObject;
import com.localytics.android.LocalyticsSession;

import localserver.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The bundled A/B-testing SDK against its server, and the analytics the screens send. */
public class SdkJobsTest extends AppTest {

	private static final String MAIN = MainActivity.class.getName();

	@Before
	public void freshSdkServer() {
		SdkServer.reset();
	}

	/** The goals the SDK server received, as JSON texts. */
	private static String tracks() {
		return SdkServer.tracks().toString();
	}

	private static MainActivity loggedIn() throws Exception {
		logIn("anna@artists.example", "anna-pass");
		return reach(MainActivity.class);
	}

	@Test
	public void registersAndSendsTheGoalsAndProfileTheAppTracks() throws Exception {
		MainActivity main = loggedIn();
		AppIterate.flush(main);
		waitFor("the splash goal on the SDK server", () -> tracks().contains("\"user_splash_v2\""));
		waitFor("the profile on the SDK server", () -> SdkServer.profile().toString().contains("\"ablogin_type_v3\""));
		assertTrue(tracks(), tracks().contains("\"params\":{\"ablogin_type_v2\":\"login_before_intro\"}"));
		assertTrue(SdkServer.profile().toString().contains("\"value\":\"login_before_intro\""));
		waitFor("registration", () -> !SdkServer.devices().isEmpty() && SdkServer.devices().values().iterator().next().containsKey("device_data"));
		Map<String, String> device = SdkServer.devices().values().iterator().next();
		assertEquals("touchtalent", device.get("app_key"));
		assertTrue("the first sync of an install sends the static device data", device.containsKey("static_device_data"));
	}

	@Test
	public void variationsFromTheServerReachTheScreensAndTheGoals() throws Exception {
		SdkServer.addDataVariation("greeting_test", "B", "{\"greeting\":\"Hello artist\"}");
		SdkServer.addWysiwygVariation("main_look", "A2", MAIN, "{\"alpha\":0.5}");
		MainActivity main = loggedIn();
		assertEquals(1f, main.findViewById(android.R.id.content).getAlpha(), 0f);

		AppIterate.flush(main);
		waitFor("the in-code variable", () -> "Hello artist".equals(AppIterate.getValue(main, "greeting", "none")));
		MainActivity again = (MainActivity) start(new Intent(main, MainActivity.class));
		assertEquals("the screen's variation is applied", 0.5f, again.findViewById(android.R.id.content).getAlpha(), 0f);

		again.findViewById(R.id.rl_sliding_settings).performClick();
		AppIterate.flush(again);
		waitFor("a goal sent with the user's variations", () -> tracks().contains("\"tests\":{\"main_look\":\"A2\",\"greeting_test\":\"B\"}")
				|| tracks().contains("\"tests\":{\"greeting_test\":\"B\",\"main_look\":\"A2\"}"));
	}

	@Test
	public void inAppMessageOfATrackedGoalIsShownWhileItRuns() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		String goal = "sliding_menu_item_click_v2";
		SdkServer.addInAppMessage(goal, 7, "{\"title\":\"Exhibitions\",\"text\":\"Summer Colours is open\"}",
				now - 3600, 0, "url", "http://app.example/exhibitions", null);
		SdkServer.addInAppMessage(goal, 8, "{\"text\":\"Winter Lines is open\"}", now - 7200, now - 3600, "url", "http://app.example/old", null);
		SdkServer.addDataVariation("sync_marker", "A", "{\"synced\":\"yes\"}");
		MainActivity main = loggedIn();
		AppIterate.flush(main);
		waitFor("the sync", () -> "yes".equals(AppIterate.getValue(main, "synced", "no")));

		main.findViewById(R.id.rl_sliding_exhibition).performClick();
		idle();
		List<String> messages = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog)
				messages.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		assertTrue(messages.toString(), messages.contains("Summer Colours is open"));
		assertFalse("an ended message is not shown", messages.contains("Winter Lines is open"));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://app.example/exhibitions", opened.getDataString());
	}

	@Test
	public void aDataResponseWrittenOutReadsBackWithItsInAppMessages() throws Exception {
		DataResponseModel read = DataResponseModel.create(new JSONObject("{\"data_variations\":[],\"wysiwyg_variations\":[],"
				+ "\"in_app_data\":{\"goal_a\":[{\"inappmessage_id\":7,\"theme\":\"theme1\",\"position\":\"top\",\"content\":{\"text\":\"Hi\"},"
				+ "\"condition\":{},\"start_date\":1,\"end_date\":0,\"callback_type\":\"url\",\"custom_url\":\"http://app.example\",\"callback_data\":{}}]},"
				+ "\"timestamp\":5}"));
		DataResponseModel again = DataResponseModel.create(new JSONObject(read.serialize()));
		assertEquals(1, again.getInappData().length);
		assertEquals("goal_a", again.getInappData()[0].getGoalName());
		assertEquals(7, again.getInappData()[0].getMessageId());
	}

	@Test
	public void analyticsRecordTheScreensAndEventsTheAppSends() throws Exception {
		LocalyticsSession.events.clear();
		LocalyticsSession.screens.clear();
		FlurryAgent.sessions.clear();
		MainActivity main = loggedIn();
		main.findViewById(R.id.rl_sliding_settings).performClick();
		idle();
		waitFor("Google Analytics' screen hit", () -> gaHits().contains("cd=settings_screen_v2&"));
		assertTrue(gaHits().contains("t=event&") && gaHits().contains("ec=sliding_menu_item_click_v2&"));
		assertTrue(gaHits().contains("tid=UA-00000000-1&"));
		assertTrue(LocalyticsSession.events.contains("sliding_menu_item_click_v2"));
		assertTrue(LocalyticsSession.screens.contains("com.app.touchtalent.fragments.SettingsFragment"));
		assertTrue(FlurryAgent.sessions.toString(), FlurryAgent.sessions.contains("start MainActivity"));
	}

	/** The hits Google Analytics has stored for dispatch. */
	private static String gaHits() {
		StringBuilder out = new StringBuilder();
		String path = RuntimeEnvironment.getApplication().getDatabasePath("google_analytics_v4.db").getPath();
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			Cursor c = db.rawQuery("SELECT hit_string FROM hits2", null);
			while (c.moveToNext())
				out.append(c.getString(0)).append("&\n");
			c.close();
			db.close();
		} catch (RuntimeException notYet) {
		}
		return out.toString();
	}
}
