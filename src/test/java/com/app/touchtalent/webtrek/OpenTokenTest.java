package com.app.touchtalent.webtrek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.touchtalent.AppTestRunner;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

/**
 * The application asks the server for an open token when it starts; once stored, it goes with the
 * next calls, which the server answers only for a token it gave out.
 */
@RunWith(AppTestRunner.class)
public class OpenTokenTest {

	private final Object[] answer = new Object[2];

	/** Lets Volley's answers reach the main looper. */
	private static void idle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openTokenIsFetchedAndCarriedByLaterCalls() throws InterruptedException {
		for (int i = 0; i < 300 && TTLSharedPreference.getUserAccessToken() == null; i++)
			idle();
		String token = TTLSharedPreference.getUserAccessToken();
		assertNotNull(token);
		assertFalse(TTLSharedPreference.getLoggedInStatus());
		assertTrue(WebApiResponseLoader.getInstance().hasAuthorizationSet());

		WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getHomeFeedsEndPoint(), ArrayList.class,
				Feed.class, new DataReceiver() {
					@Override
					public void onDataReceived(Object object, int callCode, boolean success) {
						answer[0] = object;
						answer[1] = success;
					}
				}, 3);
		for (int i = 0; i < 300 && answer[1] == null; i++)
			idle();
		assertEquals("answer: " + answer[0], Boolean.TRUE, answer[1]);
		ArrayList<?> feeds = (ArrayList<?>) answer[0];
		assertFalse(feeds.isEmpty());
		assertTrue(((Feed) feeds.get(0)).getId() > 0);
	}
}
