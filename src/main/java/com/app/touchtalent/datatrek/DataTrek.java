/*
 * Serves stored lists from the local database while starting a server request for fresher data.
 * Each public get... gives WebApiResponseLoader an endpoint from WebConstant, the expected types,
 * a Keeper and a call code, then returns the database's current answer at once. When the loader
 * reports back, the Keeper stores a successful non-null answer through DatabaseManager and
 * forwards every answer to the caller's receiver. Score-paged calls also move a cursor kept in
 * TTLSharedPreference, and the feedX calls share TTLAppController.feedXs.
 */
package com.app.touchtalent.datatrek;

import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.database.DatabaseManager;
import com.app.touchtalent.database.ExtraFeedData;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Artist;
import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.FeedDetail;
import com.app.touchtalent.webobject.Message;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache-then-network store for feeds, exhibitions and messages. Each get... returns at once what
 * the database holds, and asks the server too; the server's answer is stored and then handed to
 * the caller's receiver under the caller's code (failures as the server's text, success false).
 */
public class DataTrek {

	/** feedTypeLocal of the artist of the day (see DatabaseManager.storeArtistOfTheDay). */
	private static final int ARTIST_OF_THE_DAY = 75;

	/**
	 * Stores a successful answer, then passes every answer on to the caller's receiver, if any.
	 */
	private static abstract class Keeper implements DataReceiver {
		/**
		 * This may be null, as in loadArtistOfTheDay, where the answer is only stored.
		 */
		private final DataReceiver receiver;

		Keeper(DataReceiver receiver) {
			this.receiver = receiver;
		}

		/**
		 * Receives only a successful, non-null answer, which the subclass casts to the type its
		 * request asked the loader for.
		 */
		abstract void keep(Object object);

		@Override
		public void onDataReceived(Object object, int callCode, boolean success) {
			// A failure or a null answer skips storing but still reaches the receiver with the
			// same success flag.
			if (success && object != null) {
				try {
					keep(object);
				} catch (Exception e) {
					// A storing error is printed and swallowed, so the receiver still gets the
					// answer even though the database was not updated.
					e.printStackTrace();
				}
			}
			// Storing has finished before forwarding starts, within the same call.
			if (receiver != null) {
				receiver.onDataReceived(object, callCode, success);
			}
		}
	}

	/** Keeps a list of feeds in the FEED table. */
	private static class FeedKeeper extends Keeper {
		FeedKeeper(DataReceiver receiver) {
			super(receiver);
		}

		@Override
		@SuppressWarnings("unchecked")
		void keep(Object object) {
			// The cast holds because getFeeds asks the loader for an ArrayList with Feed elements.
			DatabaseManager.getInstance().saveFeeds((ArrayList<Feed>) object);
		}
	}

	private static DatabaseManager db() {
		return DatabaseManager.getInstance();
	}

	private static void getFeeds(String url, DataReceiver keeper, int code) {
		// Every feed list is requested as an ArrayList of Feed, which is what lets the keepers
		// cast to ArrayList<Feed>.
		WebApiResponseLoader.getInstance().getApiResponseListData(url, ArrayList.class, Feed.class, keeper, code);
	}

	/** "1,4" for the categories 1 and 4, as the server takes them. */
	private static String join(ArrayList<Integer> cats) {
		// Example: [1, 4] gives "1,4", and an empty list gives an empty string. A comma is added
		// only before the second and later entries.
		StringBuilder sb = new StringBuilder();
		for (Integer cat : cats) {
			if (sb.length() > 0) sb.append(',');
			sb.append(cat);
		}
		return sb.toString();
	}

	/** The lowest post score in a non-empty page: the cursor the next page starts below. */
	private static float lowestScore(ArrayList<Feed> feeds) {
		// Starts at Double.MAX_VALUE so the first score always wins; for scores 9.5, 7.25 and 8
		// the result is 7.25. With an empty list it would stay MAX_VALUE, which becomes infinity
		// as a float, so callers check the size first.
		double lowest = Double.MAX_VALUE;
		for (Feed feed : feeds) {
			lowest = Math.min(lowest, feed.getPostScore());
		}
		return (float) lowest;
	}

	/** Home feeds not yet viewed, best score first; the server's home feeds come as code 3. */
	public static List<Feed> getHomeFeeds(DataReceiver receiver) {
		// The request is sent before the database is read, so the returned list holds what was
		// stored before this call's answer arrives.
		getFeeds(WebConstant.getHomeFeedsEndPoint(), new FeedKeeper(receiver), 3);
		return db().getSimpleHomeFeeds();
	}

	/**
	 * The next feeds below score (code 33). The server's page moves the home cursor
	 * (TTLSharedPreference last post score) to its lowest score before the receiver sees it.
	 */
	public static List<Feed> getFeedsByScore(double score, DataReceiver receiver, int failCount) {
		getFeeds(WebConstant.getFeedbyScoreEndPoint(score, 1), new FeedKeeper(receiver) {
			@Override
			@SuppressWarnings("unchecked")
			void keep(Object object) {
				ArrayList<Feed> feeds = (ArrayList<Feed>) object;
				// An empty page leaves the cursor where it was; for scores 6.0 and 4.5 the cursor
				// becomes 4.5. The cursor is set before super.keep saves the feeds, so if saving
				// fails, the cursor has still moved.
				if (feeds.size() > 0) TTLSharedPreference.setLastMPostScore(lowestScore(feeds));
				super.keep(object);
			}
		}, 33);
		return db().getFeedsByScore(score);
	}

	/** Feeds of the given categories (code 30), from the category cursor on. */
	public static List<Feed> getFeedsByCategory(ArrayList<Integer> cats, DataReceiver receiver) {
		// The server request starts from the saved category cursor rather than from the top, while
		// the database part returns the stored home feeds of these categories.
		getCategoryFeeds(cats, TTLSharedPreference.getLastFeedPrefPostScore(), receiver, 30);
		return db().getHomeFeedsByCategory(cats);
	}

	/** The next feeds of the categories below score (code 33), moving the category cursor. */
	public static List<Feed> getCategoryFeedsByScore(ArrayList<Integer> cats, double score, DataReceiver receiver, int failCount) {
		getCategoryFeeds(cats, score, receiver, 33);
		return db().getCategoryFeedsByScore(cats, score);
	}

	private static void getCategoryFeeds(ArrayList<Integer> cats, double score, DataReceiver receiver, int code) {
		getFeeds(WebConstant.getCategoryFeedsEndPoint(join(cats), score), new FeedKeeper(receiver) {
			@Override
			@SuppressWarnings("unchecked")
			void keep(Object object) {
				ArrayList<Feed> feeds = (ArrayList<Feed>) object;
				// This follows the same cursor rule as getFeedsByScore, but on the category
				// cursor, so home paging and category paging move separate values.
				if (feeds.size() > 0) TTLSharedPreference.setLastFeedPrefPostScore(lowestScore(feeds));
				super.keep(object);
			}
		}, code);
	}

	/**
	 * Feeds of one local type (70 my feed, 72 popular) older than lastId, or the newest when lastId
	 * is 0. The server's page is stored under that type.
	 */
	public static List<Feed> getSpecificFeeds(long lastId, DataReceiver receiver, int feedType, int code) {
		getFeeds(WebConstant.getSpecificFeedsEndPoint(feedType, lastId, null), new SpecificKeeper(receiver, feedType), code);
		// The database part picks its query by lastId the same way the endpoint does, so both
		// sides answer for the same page.
		return lastId == 0 ? db().getSpecificFeeds(feedType) : db().getFeedsById(lastId, feedType);
	}

	/** As getSpecificFeeds, limited to the given categories. */
	public static List<Feed> getSpecificCatFeeds(ArrayList<Integer> cats, long lastId, DataReceiver receiver, int feedType, int code) {
		getFeeds(WebConstant.getSpecificFeedsEndPoint(feedType, lastId, join(cats)), new SpecificKeeper(receiver, feedType), code);
		return lastId == 0 ? db().getCatSpecificFeeds(cats, feedType) : db().getCatSpecificFeedsById(cats, lastId, feedType);
	}

	private static class SpecificKeeper extends Keeper {
		private final int feedType;

		SpecificKeeper(DataReceiver receiver, int feedType) {
			super(receiver);
			this.feedType = feedType;
		}

		@Override
		@SuppressWarnings("unchecked")
		void keep(Object object) {
			// The type given at construction travels with the list, so the rows are stored under
			// the flow that asked for them.
			DatabaseManager.getInstance().saveSpecificFeeds((ArrayList<Feed>) object, feedType);
		}
	}

	/** The stored artist of the day, or null; the server's one comes as a FeedDetail, code 75. */
	public static Feed getArtistOfTheDay(DataReceiver receiver) {
		WebApiResponseLoader.getInstance().getApiResponse(WebConstant.getArtistOfTheDayEndPoint(), FeedDetail.class,
				new Keeper(receiver) {
					@Override
					void keep(Object object) {
						// The answer arrives as a FeedDetail and is stored as a Feed.
						Feed feed = (Feed) object;
						db().saveFeed(feed);
						// The ExtraFeedData arguments are id, editorsPickId, feedTypeLocal and
						// exhibitionId, matching ExtraFeedDataDao.readEntity. This row therefore
						// marks the feed's id with type 75 and leaves the other two NULL. The feed
						// itself is saved first.
						db().storeArtistOfTheDay(new ExtraFeedData(feed.getId(), null, ARTIST_OF_THE_DAY, null));
					}
				}, 75);
		return db().getArtistOfTheDayFeed();
	}

	/** Refreshes the stored artist of the day (once a day, from TTLAppController). */
	public static void loadArtistOfTheDay() {
		getArtistOfTheDay(null);
	}

	/**
	 * One page of editors' picks (FeedDetail list, code 76); the stored picks come with page 1. A
	 * failure containing "postsNotFound" means there are no more pages.
	 */
	public static List<Feed> getEditorsPicks(DataReceiver receiver, int page) {
		WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getEditorsPickEndPoint(page), ArrayList.class,
				FeedDetail.class, new Keeper(receiver) {
					@Override
					@SuppressWarnings("unchecked")
					void keep(Object object) {
						ArrayList<FeedDetail> picks = (ArrayList<FeedDetail>) object;
						ArrayList<ExtraFeedData> extras = new ArrayList<ExtraFeedData>();
						for (FeedDetail pick : picks) {
							// The pick id comes from the nested editorsPick object when it is
							// present, otherwise from the top-level field.
							long pickId = pick.editorsPick != null ? pick.editorsPick.editors_pick_id : pick.editors_pick_id;
							extras.add(new ExtraFeedData(pick.getId(), pickId, null, null));
						}
						// Feeds and their pick ids are saved in two calls. Each ExtraFeedData row
						// holds the feed's id and the pick id, with NULL type and exhibition.
						db().saveFeedDs(picks);
						db().storeExtraFeedData(extras);
					}
				}, 76);
		// Only page 1 returns stored picks. Later pages return null, and their data reaches the
		// caller only through the receiver.
		return page == 1 ? db().getEditorsPicks() : null;
	}

	/** The best feeds of an exhibition (code 14). */
	public static List<Feed> getExhibitionFeeds(long exhibitionId, DataReceiver receiver) {
		// Double.MAX_VALUE as the score cursor asks for feeds from the top, with no upper score
		// bound.
		getExhibitionFeeds(exhibitionId, Double.MAX_VALUE, receiver, 14);
		return db().getExhibitionFeed(exhibitionId);
	}

	/** The next feeds of an exhibition below score (code 35). */
	public static List<Feed> getExhibitionFeedsByScore(long exhibitionId, double score, DataReceiver receiver, int failCount) {
		getExhibitionFeeds(exhibitionId, score, receiver, 35);
		return db().getExhibitionFeedByScore(exhibitionId, score);
	}

	private static void getExhibitionFeeds(final long exhibitionId, double score, DataReceiver receiver, int code) {
		getFeeds(WebConstant.getExhibitionFeedsEndPoint(exhibitionId, score), new Keeper(receiver) {
			@Override
			@SuppressWarnings("unchecked")
			void keep(Object object) {
				// exhibitionId is captured as final so the anonymous keeper stores the page under
				// the exhibition that was asked for.
				db().storeExhibitionFeeds(exhibitionId, (ArrayList<Feed>) object);
			}
		}, code);
	}

	/** Up to limit feeds of one artist (code 28). */
	public static List<Feed> getUserFeeds(DataReceiver receiver, long userId, int limit) {
		getFeeds(WebConstant.getUserFeedsEndPoint(userId, limit), new FeedKeeper(receiver), 28);
		return db().getUserFeeds(userId, limit);
	}

	/** All exhibitions, newest first (code 5). */
	public static List<Exhibition> getAllExhibitions(DataReceiver receiver) {
		WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getExhibitionsEndPoint(), ArrayList.class,
				Exhibition.class, new Keeper(receiver) {
					@Override
					@SuppressWarnings("unchecked")
					void keep(Object object) {
						db().storeExhibitions((ArrayList<Exhibition>) object);
					}
				}, 5);
		return db().getExhibitions();
	}

	public static Exhibition getLatestExhibition() {
		return db().getLatestExhibition();
	}

	/** The conversation with one user, oldest first (code 20). */
	public static List<Message> getAllMessages(final long userId, DataReceiver receiver) {
		WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getMessagesEndPoint(userId), ArrayList.class,
				Message.class, new Keeper(receiver) {
					@Override
					@SuppressWarnings("unchecked")
					void keep(Object object) {
						// The list is stored under userId, the partner whose conversation was
						// requested.
						db().saveUserMessages((ArrayList<Message>) object, userId);
					}
				}, 20);
		return db().getUserMessages(userId);
	}

	/** The users with a conversation, in the server's order (code 20). */
	public static List<Artist> getAllMessageSenders(DataReceiver receiver) {
		WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getMessageSendersEndPoint(), ArrayList.class,
				Artist.class, new Keeper(receiver) {
					@Override
					@SuppressWarnings("unchecked")
					void keep(Object object) {
						db().saveMailSender((ArrayList<Artist>) object);
					}
				}, 20);
		return db().getMailSender();
	}

	/** The stored home feeds not yet viewed, without asking the server. */
	public static List<Feed> geSimpletHomeFeeds() {
		return db().getSimpleHomeFeeds();
	}

	/**
	 * Fetches the feeds of the flow named in TTLSharedPreference.getFeedXEndPoint(); they become
	 * TTLAppController.feedXs, which the home screen shows first, and are stored.
	 */
	public static void loadFeedXFromWeb() {
		// The flow name is read from TTLSharedPreference when the request is made. The answer
		// carries call code 3, the same as getHomeFeeds, and goes to no receiver.
		getFeeds(WebConstant.getFeedXEndPoint(TTLSharedPreference.getFeedXEndPoint()), new FeedKeeper(null) {
			@Override
			@SuppressWarnings("unchecked")
			void keep(Object object) {
				// feedXs is replaced before the feeds are stored, so it holds the new list even if
				// saving fails.
				TTLAppController.getInstance().feedXs = (ArrayList<Feed>) object;
				super.keep(object);
			}
		}, 3);
	}

	/** TTLAppController.feedXs, filled from the stored home feeds while the flow has not arrived. */
	public static ArrayList<Feed> getFeedX() {
		TTLAppController app = TTLAppController.getInstance();
		// feedXs is filled only once; after that, the same list is returned until loadFeedXFromWeb
		// replaces it.
		if (app.feedXs == null) {
			app.feedXs = (ArrayList<Feed>) geSimpletHomeFeeds();
		}
		return app.feedXs;
	}
}
