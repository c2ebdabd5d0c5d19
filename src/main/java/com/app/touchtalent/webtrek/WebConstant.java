/*
 * Builds every API URL by appending a fixed path, and any query, to BASE_URL; nothing here sends a
 * request. Free-text values go through Uri.encode, and numbers are appended the way Java prints
 * them. withToken reads the stored token each time it is called. All methods are static and hold
 * no state.
 */
package com.app.touchtalent.webtrek;

import android.content.Context;
import android.net.Uri;

import com.app.touchtalent.datatrek.TTLSharedPreference;

/**
 * Endpoints of the app's API. Every path sits under {@link #BASE_URL}; the "AT" endpoints are
 * read by plain Volley requests that send no headers, so they carry the access token in the query.
 */
public class WebConstant {

	/**
	 * Ends in '/', and every path below starts without one: getArtInfoApiEndPoint(42) returns
	 * BASE_URL followed by arts/id/42.
	 */
	public static final String BASE_URL = "https://app-api.example/api/v2/";

	/** Call codes handed back to a DataReceiver. */
	public static final int POST_COMMENT = 101;
	/**
	 * The codes are distinct, so one receiver can tell its answers apart.
	 */
	public static final int CREATE_PORTFOLIO = 102;
	public static final int ADD_TAG = 103;

	private static String withToken(String url) {
		// Read at build time, so a URL built before a token change keeps the old token.
		String token = TTLSharedPreference.getUserAccessToken();
		// The separator depends on whether a query is already there:
		// getPreviousEditorsPickATEndPoint(2) ends in page=2&access_token=, getPopularEndPoint in
		// popular?access_token=, each followed by the encoded token.
		return url + (url.contains("?") ? "&" : "?") + "access_token=" + (token == null ? "" : Uri.encode(token));
	}

	// authentication
	public static String getTokenEndPoint() { return BASE_URL + "oauth/token"; }
	public static String getSignUpEndPoint() { return BASE_URL + "oauth/signup"; }
	public static String getLogoutEndPoint() { return BASE_URL + "oauth/logout"; }
	public static String getChangePasswordEndPoint() { return BASE_URL + "me/settings/changePassword"; }

	// me
	public static String getMyInfoEndPoint() { return BASE_URL + "me/profile"; }
	public static String getNotificationPrefEndPoint() { return BASE_URL + "me/settings/pushNotification"; }
	public static String getSendGcmIdEndPoint() { return BASE_URL + "me/gcm"; }

	// arts
	public static String getArtInfoApiEndPoint(long postId) { return BASE_URL + "arts/id/" + postId; }
	public static String getFeedDetailsEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/details"; }
	public static String getPostWithATEndPoint(long postId) { return withToken(BASE_URL + "arts/id/" + postId + "/post"); }
	public static String getDeletePostEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/delete"; }
	public static String getFeedbyScoreEndPoint(double postScore, int page) {
		// The score is printed by Java's double-to-string rule: 12.5 gives score=12.5, 3 gives
		// score=3.0, and values of 10^7 or more use E notation such as 1.0E7.
		return BASE_URL + "arts/byScore?score=" + postScore + "&page=" + page;
	}
	public static String getHomeFeedsEndPoint() { return BASE_URL + "arts/home"; }
	public static String getCategoryFeedsEndPoint(String categories, double postScore) {
		// The whole categories string is encoded as one value, so separators inside it such as ','
		// travel as %2C.
		return BASE_URL + "arts/byCategory?categories=" + Uri.encode(categories) + "&score=" + postScore;
	}
	public static String getSpecificFeedsEndPoint(int feedType, long lastPostId, String categories) {
		// A null categories leaves the parameter out: (2, 0, null) gives arts/feed/2?lastPostId=0.
		return BASE_URL + "arts/feed/" + feedType + "?lastPostId=" + lastPostId
				+ (categories == null ? "" : "&categories=" + Uri.encode(categories));
	}
	public static String getUserFeedsEndPoint(long userId, int limit) {
		return BASE_URL + "artists/" + userId + "/arts?limit=" + limit;
	}
	/**
	 * Uri.encode also encodes '/', so a name always stays a single path segment.
	 */
	public static String getFeedXEndPoint(String name) { return BASE_URL + "arts/flow/" + Uri.encode(name); }
	public static String getPopularEndPoint() { return withToken(BASE_URL + "arts/popular"); }

	// editors' picks
	public static String getArtistOfTheDayEndPoint() { return BASE_URL + "editorsPick/artistOfTheDay"; }
	public static String getEditorsPickEndPoint(int page) { return BASE_URL + "editorsPick?page=" + page; }
	public static String getPreviousEditorsPickATEndPoint(int page) {
		return withToken(BASE_URL + "editorsPick/previous?page=" + page);
	}

	// exhibitions
	public static String getExhibitionsEndPoint() { return BASE_URL + "exhibitions"; }
	public static String getExhibitionFeedsEndPoint(long exhibitionId, double postScore) {
		// The score is printed the same way as in getFeedbyScoreEndPoint.
		return BASE_URL + "exhibitions/" + exhibitionId + "/arts?score=" + postScore;
	}
	public static String getExhibtionPostATEndPoint(long exhibitionId) {
		return withToken(BASE_URL + "exhibitions/" + exhibitionId + "/posts");
	}

	// acting on a post
	public static String getMakeFavouriteEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/favourite"; }
	public static String getRemoveFromFavouritesEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/unfavourite"; }
	public static String getOpinionEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/opinion"; }
	public static String getAddCommentEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/comments/add"; }
	/**
	 * Builds the same URL as getAddCommentEndPoint.
	 */
	public static String getPostCommentEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/comments/add"; }
	public static String getDeleteCommentEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/comments/delete"; }
	public static String getArtCommentsApiEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/comments"; }
	public static String getArtEndlessCommentsApiEndPoint(long postId, long lastCommentId) {
		// Appends with '?', which holds because the comments URL has no query of its own; the same
		// holds for the other cursor overloads below.
		return getArtCommentsApiEndPoint(postId) + "?lastCommentId=" + lastCommentId;
	}
	public static String getArtActivityStreamApiEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/activities"; }
	public static String getArtEndlessActivityStreamApiEndPoint(long postId, long lastActionId, String lastAction, long lastTimestamp) {
		// The three cursor values belong together; only lastAction is text, so only it is encoded.
		return getArtActivityStreamApiEndPoint(postId) + "?lastActionId=" + lastActionId + "&lastAction="
				+ Uri.encode(lastAction) + "&lastTimestamp=" + lastTimestamp;
	}
	public static String getBroadcastEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/broadcast"; }
	public static String getTagUrl(long postId) { return BASE_URL + "arts/id/" + postId + "/tags"; }
	/**
	 * Builds the same URL as getTagUrl.
	 */
	public static String getTagEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/tags"; }
	public static String getReportAbuseEndPoint(long postId) { return BASE_URL + "arts/id/" + postId + "/reportAbuse"; }
	public static String getUploadImageEndPoint() { return BASE_URL + "arts/uploadImage"; }
	public static String getCreatePostEndPoint() { return BASE_URL + "arts/create"; }

	// artists
	public static String getUserDataEndPoint(long userId) { return BASE_URL + "artists/" + userId; }
	public static String getUserWowEndPoint(long userId) { return BASE_URL + "artists/" + userId + "/wow"; }
	public static String getFollowersListEndPoint(long userId) { return BASE_URL + "artists/" + userId + "/followers"; }
	public static String getFollowersListEndPoint(long userId, long lastFollowingId) {
		// The cursor overloads add their query to the plain list URL, so both forms stay on one
		// path.
		return getFollowersListEndPoint(userId) + "?lastFollowingId=" + lastFollowingId;
	}
	public static String getFollowingListEndPoint(long userId) { return BASE_URL + "artists/" + userId + "/followings"; }
	public static String getFollowingListEndPoint(long userId, long lastFollowingId) {
		return getFollowingListEndPoint(userId) + "?lastFollowingId=" + lastFollowingId;
	}
	public static String getFollowArtistEndPoint(long userId) { return BASE_URL + "artists/" + userId + "/follow"; }
	public static String getUnFollowArtistEndPoint(long userId) { return BASE_URL + "artists/" + userId + "/unfollow"; }
	public static String getArtisrtFavouritePostEndPoint(long userId, long lastPostId) {
		return BASE_URL + "artists/" + userId + "/favourites?lastPostId=" + lastPostId;
	}
	public static String getArtistBroadcastMessageEndPoint(long userId) { return BASE_URL + "artists/" + userId + "/broadcast"; }
	public static String getTestimonialEndPoint(long userId) { return BASE_URL + "artists/" + userId + "/testimonials"; }
	public static String getWriteTestimonialEndPoint(long userId) { return BASE_URL + "artists/" + userId + "/testimonials/write"; }

	// portfolios
	public static String getPortfoliosEndPoint(long userId) { return BASE_URL + "artists/" + userId + "/portfolios"; }
	public static String getPortfolioFeedsEndPoint(long portfolioId) { return BASE_URL + "portfolios/" + portfolioId + "/arts"; }
	public static String getPortfolioFeedsEndlessEndPoint(long portfolioId, long lastPostId) {
		return getPortfolioFeedsEndPoint(portfolioId) + "?lastPostId=" + lastPostId;
	}
	public static String getCreatePortfolioEndPoint() { return BASE_URL + "portfolios/create"; }
	public static String getCreatePortfolioEndPoint(Context context) { return BASE_URL + "portfolios/create"; }
	public static String getEditPortfolioNameEndPoint(long portfolioId) { return BASE_URL + "portfolios/" + portfolioId + "/edit"; }
	public static String getUserIdFromPortfolio(long portfolioId) { return BASE_URL + "portfolios/" + portfolioId; }

	// friends
	public static String getSocialFriendsSuggestionEndPoint() { return BASE_URL + "friends/suggestions/social"; }
	public static String getPopularFriendsSuggestionEndPoint() { return BASE_URL + "friends/suggestions/popular"; }
	public static String getFindFriendsApiEndPoint(int page) { return BASE_URL + "friends/find?page=" + page; }
	public static String getSocialFriendsCountEndPoint() { return BASE_URL + "friends/count"; }
	public static String getInviteFriendsApiEndPoint(String network, int page) {
		// network goes into the path unencoded, so it must already be a plain single segment.
		return BASE_URL + "friends/invite/" + network + "?page=" + page;
	}
	public static String getInviteFriendsByEmailEndPoint() { return BASE_URL + "friends/invite/email"; }
	public static String getUploadContactsEndPoint() { return BASE_URL + "friends/contacts"; }

	// search: the callers hand the query already URL-encoded
	public static String getSearchArtistEndpoint(String query, long lastUserId) {
		// Because the query is not encoded here, a search for blue sky must arrive as blue%20sky;
		// the cursor is appended as a number.
		return BASE_URL + "search/artists?q=" + query + "&lastUserId=" + lastUserId;
	}
	public static String getSearchArtEndpoint(String query, long lastPostId, double lastPostScore) {
		// lastPostScore is printed as a double, so 4 appears as 4.0.
		return BASE_URL + "search/arts?q=" + query + "&lastPostId=" + lastPostId + "&lastPostScore=" + lastPostScore;
	}

	// messages and notifications
	public static String getSendMessageEndPoint(long userId) { return BASE_URL + "messages/" + userId + "/send"; }
	public static String getMessagesEndPoint(long userId) { return BASE_URL + "messages/" + userId; }
	public static String getMessageSendersEndPoint() { return BASE_URL + "messages"; }
	public static String getLastChatMessages() { return BASE_URL + "messages/last"; }
	public static String getNotificationsEndPoint() { return BASE_URL + "notifications"; }
	public static String getLastNotificationTextEndPoint() { return BASE_URL + "notifications/last"; }
	public static String getSendFeedBackEndPoint() { return BASE_URL + "feedback"; }
}
