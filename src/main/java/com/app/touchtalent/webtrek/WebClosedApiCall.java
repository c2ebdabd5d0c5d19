/*
 * Each user action first passes loggedIn, which checks the stored login flag before anything is
 * queued, and then posts form parameters through WebApiResponseLoader. Some calls wrap the
 * caller's receiver so they can act on the answer first. The favourite calls update the Feed's
 * flag. The device registration records in preferences that it was sent.
 */
package com.app.touchtalent.webtrek;

import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Feed;

import java.util.HashMap;

/**
 * Calls that act for a logged-in user. Without a login the receiver gets
 * WebResponseMsg.USER_NOT_LOGGED_IN_MSG as a failure and nothing is sent.
 */
public class WebClosedApiCall {

	public static boolean isUserLoggedIn() {
		// Read anew from preferences on each call; nothing is cached here.
		return TTLSharedPreference.getLoggedInStatus();
	}

	private static boolean loggedIn(DataReceiver receiver, int code) {
		if (isUserLoggedIn())
			return true;
		// The failure reaches the receiver synchronously, before the calling method returns, with
		// the caller's call code; a null receiver hears nothing.
		if (receiver != null)
			receiver.onDataReceived(WebResponseMsg.USER_NOT_LOGGED_IN_MSG, code, false);
		return false;
	}

	public static <T> void addComment(long postId, Class<T> type, int code, DataReceiver receiver, String comment) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The text goes as the comment field, to the same endpoint addOpinion uses.
		params.put("comment", comment);
		if (loggedIn(receiver, code))
			WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getAddCommentEndPoint(postId), type, receiver, code, params);
	}

	/** A predefined comment: opinionCode is its comment type (2 rock, 3 awesome, 4 love, 5 salute, 6 hats off). */
	public static <T> void addOpinion(long postId, Class<T> type, int code, DataReceiver receiver, String opinionCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Shares addComment's endpoint; only the field differs, commentType instead of comment.
		params.put("commentType", opinionCode);
		if (loggedIn(receiver, code))
			WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getAddCommentEndPoint(postId), type, receiver, code, params);
	}

	/** As above; the callback gets the answer, or null when the call failed. */
	public static <T> void addOpinion(long postId, Class<T> type, int code, final ICallbacks callbacks, String opinionCode) {
		// Without a login the callback runs at once with null; callCode is dropped, so the
		// callback cannot tell calls apart, and callbacks must not be null.
		addOpinion(postId, type, code, new DataReceiver() {
			@Override
			public void onDataReceived(Object object, int callCode, boolean success) {
				callbacks.callBack(success ? object : null);
			}
		}, opinionCode);
	}

	/** Toggles the user's opinion (its comment type less one: 1 rock, 2 awesome, 3 loved, 4 salute, 5 hats off) on the post. */
	public static void getOpinion(int type, long postId, String location) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("opinion", String.valueOf(type));
		params.put("location", location);
		// With no receiver, a missing login is dropped silently, and the request goes out with no
		// receiver and code 0.
		if (loggedIn(null, 0))
			WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getOpinionEndPoint(postId), String.class, null, 0, params);
	}

	public static void deletePost(long postId) {
		if (loggedIn(null, 0))
			WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getDeletePostEndPoint(postId), String.class, null, 0, null);
	}

	public static <T> void favouritePost(Feed feed, Class<T> type, int code, DataReceiver receiver) {
		// feed.getId() is read before the login check, so feed must not be null even when no one
		// is logged in.
		markFavourite(feed, true, WebConstant.getMakeFavouriteEndPoint(feed.getId()), type, code, receiver);
	}

	public static <T> void unFavouritePost(Feed feed, Class<T> type, int code, DataReceiver receiver) {
		markFavourite(feed, false, WebConstant.getRemoveFromFavouritesEndPoint(feed.getId()), type, code, receiver);
	}

	/** The feed's flag follows the server once it has agreed. */
	private static <T> void markFavourite(final Feed feed, final boolean favourite, String url, Class<T> type, int code,
			final DataReceiver receiver) {
		if (!loggedIn(receiver, code))
			return;
		WebApiResponseLoader.getInstance().getPostApiResponse(url, type, new DataReceiver() {
			@Override
			public void onDataReceived(Object object, int callCode, boolean success) {
				// The flag changes only on success, and before the caller's receiver runs, so that
				// receiver already sees the new state.
				if (success)
					feed.setIfFavourite(favourite);
				if (receiver != null)
					receiver.onDataReceived(object, callCode, success);
			}
		}, code, null);
	}

	/** Registers the device for push messages; remembered as sent once the server has it. */
	public static void sendGcmId(String regId, String deviceId, long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		params.put("deviceId", deviceId);
		params.put("userId", String.valueOf(userId));
		// No login check here; userId is sent as given, and the call code is 0.
		WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getSendGcmIdEndPoint(), String.class, new DataReceiver() {
			@Override
			public void onDataReceived(Object object, int callCode, boolean success) {
				// A failure leaves the sent flag as it was.
				if (success)
					TTLSharedPreference.setGcmIdSent(true);
			}
		}, 0, params);
	}
}
