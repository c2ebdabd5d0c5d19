/*
 * Caches feeds, categories, exhibitions, artists, messages, view history and per-feed extras in a
 * local SQLite database through greenDAO, and answers the screens' list queries from it. One
 * shared instance opens the database once and keeps a DAO per table, all from the same session.
 * Most reads return at most 30 rows sorted by id or PostScore, and callers page by passing the
 * last id or score they already hold. Many writes run in an AsyncTask and return at once, so a
 * read issued right after one may not yet see the new rows.
 */
package com.app.touchtalent.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Actor;
import com.app.touchtalent.webobject.Artist;
import com.app.touchtalent.webobject.Category;
import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.FeedDetail;
import com.app.touchtalent.webobject.History;
import com.app.touchtalent.webobject.Message;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DatabaseManager {
    private static DatabaseManager dataManagerInstance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private static SQLiteDatabase db;
    private CategoryDao categoryDao;
    private FeedDao feedDao;
    private ExhibitionDao exhibitionDao;
    private ArtistDao artistDao;
    private MessageDao messageDao;
    private HistoryDao historyDao;
    private ActorDao actorDao;
    private ExtraFeedDataDao extraFeedDataDao;

    /**
     * Creates the shared instance on first use; the method lock keeps two threads from each
     * opening the database at the same time.
     */
    public static synchronized DatabaseManager getInstance() {
        if (null == dataManagerInstance) {
            dataManagerInstance = new DatabaseManager();
        }

        return dataManagerInstance;
    }

    /**
     * Opens or creates the "touchtalent-db" file with the application context, so the connection
     * holds no activity, then takes one DAO per table from a single session.
     */
    public DatabaseManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(TTLAppController.getInstance().getApplicationContext(),
                "touchtalent-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        categoryDao = daoSession.getCategoryDao();
        feedDao = daoSession.getFeedDao();
        exhibitionDao = daoSession.getExhibitionDao();
        artistDao = daoSession.getArtistDao();
        messageDao = daoSession.getMessageDao();
        historyDao = daoSession.getHistoryDao();
        actorDao = daoSession.getActorDao();
        extraFeedDataDao = daoSession.getExtraFeedDataDao();
    }

    /**
     * Takes every extra row with EditorsPickId of 0 or more, highest pick id first, and resolves
     * each to the Feed with the same id. Extra rows whose feed is not stored are skipped, so the
     * result can be shorter than the pick list, and it is an empty list rather than null when
     * nothing matches. For example, picks 7 and 2 give the feed for pick 7 first.
     */
    public List<Feed> getEditorsPicks() {
        ArrayList<Feed> feeds = new ArrayList<Feed>();
        List<ExtraFeedData> feedDetails = extraFeedDataDao.queryBuilder().where(ExtraFeedDataDao.Properties.EditorsPickId.ge(0)).orderDesc(ExtraFeedDataDao.Properties.EditorsPickId).list();
        if (feedDetails != null && feedDetails.size() > 0) {
            int n = feedDetails.size();
            for (int i = 0; i < n; i++) {
                ExtraFeedData efd = feedDetails.get(i);
                Feed f = feedDao.queryBuilder().where(FeedDao.Properties.Id.eq(efd.getId())).unique();
                if (f != null) feeds.add(f);
            }
            return feeds;
        }
        return feeds;
    }


    /**
     * Runs the upserts on a background thread and returns before they finish; a row with an
     * existing id is replaced.
     */
    public void storeExtraFeedData(final List<ExtraFeedData> extraFeedDatas) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (ExtraFeedData ef : extraFeedDatas) {
                    extraFeedDataDao.insertOrReplace(ef);
                }
                return null;
            }
        }.execute();

    }


    /**
     * Same upsert as the list version, but it runs synchronously on the caller's thread.
     */
    public void storeExtraFeedData(final ExtraFeedData extraFeedData) {
        extraFeedDataDao.insertOrReplace(extraFeedData);
    }


    /**
     * Synchronously deletes every extra row whose FeedTypeLocal is 75 before inserting the given
     * row, so earlier rows of that type do not linger beside the new one.
     */
    public void storeArtistOfTheDay(final ExtraFeedData extraFeedData) {

        List<ExtraFeedData> feedDatas = extraFeedDataDao.queryBuilder().where(ExtraFeedDataDao.Properties.FeedTypeLocal.eq(75)).list();
        if (feedDatas != null) {
            for (ExtraFeedData extraFeed : feedDatas
                    ) {
                extraFeedDataDao.delete(extraFeed);
            }
        }

        extraFeedDataDao.insertOrReplace(extraFeedData);

    }


    /**
     * Removes the same FeedTypeLocal 75 rows that storeArtistOfTheDay replaces, without inserting
     * anything.
     */
    public void deleteArtistOfTheDay() {

        List<ExtraFeedData> feedDatas = extraFeedDataDao.queryBuilder().where(ExtraFeedDataDao.Properties.FeedTypeLocal.eq(75)).list();
        if (feedDatas != null) {
            for (ExtraFeedData extraFeed : feedDatas
                    ) {
                extraFeedDataDao.delete(extraFeed);
            }
        }

    }

    public void saveFeed(Feed feed) {
        feedDao.insertOrReplace(feed);
    }


    /**
     * Returns null when no extra row has FeedTypeLocal 75 or when the feed with that row's id is
     * not stored; only the first row the query returns is used.
     */
    public Feed getArtistOfTheDayFeed() {

        Feed feed = null;
        List<ExtraFeedData> feedDatas = extraFeedDataDao.queryBuilder().where(ExtraFeedDataDao.Properties.FeedTypeLocal.eq(75)).limit(1).list();
        if (feedDatas != null && feedDatas.size() > 0) {
            feed = feedDao.queryBuilder().where(FeedDao.Properties.Id.eq(feedDatas.get(0).getId())).unique();
        }


        return feed;

    }


    /**
     * Returns the 30 highest-scoring stored feeds linked to the exhibition, or an empty list when
     * no feed carries that exhibition id.
     */
    public List<Feed> getExhibitionFeed(long exhibitionId) {
        return feedDao.queryBuilder().where(FeedDao.Properties.ExhibitionId.eq(exhibitionId)).orderDesc(FeedDao.Properties.PostScore).limit(30).list();
    }


    public List<Category> getCategories() {
        return categoryDao.loadAll();

    }


    /**
     * Synchronous upsert by primary key; an exhibition that is already stored is overwritten.
     */
    public void storeExhibitions(List<Exhibition> exhibitionList) {

        for (Exhibition exh : exhibitionList) {
            exhibitionDao.insertOrReplace(exh);
        }

    }

    public void storeCategory(List<Category> categoryList) {

        for (Category cat : categoryList) {
            categoryDao.insertOrReplace(cat);
        }

    }


    /**
     * Returns up to n feeds in whatever order the table yields them, with no sort or filter.
     */
    public List<Feed> getFeeds(int n) {
        return feedDao.queryBuilder().limit(n).list();

    }


    public List<Feed> getLatestFeeds(int id) {
        // The raw condition casts ID to an integer before the comparison, and only rows with Media
        // 0 are kept; the newest 50 by id come back. With id 100, feeds 100 and above qualify.
        return feedDao.queryBuilder().where(new WhereCondition.StringCondition("CAST(ID as integer) >= " + id)).where(FeedDao.Properties.Media.eq(0)).orderDesc(FeedDao.Properties.Id).limit(50).list();

    }

    public List<Feed> getSimpleHomeFeeds() {

        historyDao.queryBuilder().list();

        // Leaves out any feed whose ID appears in the HISTORY table filled by setFeedIsHistory, so
        // feeds already seen drop out, then takes the top 30 by PostScore.
        return feedDao.queryBuilder().where(new WhereCondition.StringCondition("ID NOT IN (SELECT ID FROM HISTORY )")).orderDesc(FeedDao.Properties.PostScore).limit(30).list();


    }

    public List<Feed> getHomeFeedsX() {


        return null;
    }


    /**
     * Tags each feed with fedType in FeedTypeLocal and upserts it on a background thread, so later
     * getSpecificFeeds(fedType) calls find it.
     */
    public void saveSpecificFeeds(final ArrayList<Feed> feedList, final int fedType) {

        new AsyncTask<ArrayList<Feed>, Void, Void>() {
            int feedType = fedType;


            protected Void doInBackground(ArrayList<Feed>... params) {


                ArrayList<Feed> feeds = params[0];
                for (Feed ef : feeds) {
                    // Reads the stored copy of the feed, if any, before it is overwritten.
                    Feed feed = feedDao.queryBuilder().where(FeedDao.Properties.Id.eq(ef.getId())).unique();
                    // actor feeds also carry the actor record
                    if (feedType == 70) {
                        // Any failure while reading or storing the actor is swallowed, so the feed
                        // itself is still saved.
                        try {
                            Actor interactor = ef.getActor();
                            if (interactor != null) {
                                actorDao.insertOrReplace(interactor);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // insertOrReplace overwrites the whole row, so the stored ExhibitionId is
                    // carried onto the incoming feed; without this step, the exhibition link set
                    // by storeExhibitionFeeds would be lost.
                    if (feed != null) ef.setExhibitionId(feed.getExhibitionId());

                    ef.setFeedTypeLocal(feedType);
                    feedDao.insertOrReplace(ef);
                }


                return null;
            }
        }.execute(feedList);


    }

    public List<Feed> getSpecificFeeds(int feedType) {
        // Returns the newest 30 by id among the feeds that saveSpecificFeeds tagged with this
        // type.
        return feedDao.queryBuilder().where(FeedDao.Properties.FeedTypeLocal.eq(feedType)).orderDesc(FeedDao.Properties.Id).limit(30).list();
    }

    /**
     * Next page for a category filter: feeds of the type, in the given categories, with an id
     * below the given one. Passing the smallest id of the previous page, say 500, returns up to 30
     * feeds with ids of 499 and lower.
     */
    public List<Feed> getCatSpecificFeedsById(ArrayList<Integer> cats, long id, int feedType) {
        return feedDao.queryBuilder().where(FeedDao.Properties.FeedTypeLocal.eq(feedType)).where(new WhereCondition.StringCondition("CAST(ID as integer) < " + id), FeedDao.Properties.Category.in(cats)).orderDesc(FeedDao.Properties.Id).limit(30).list();
    }

    public List<Feed> getCatSpecificFeeds(ArrayList<Integer> cats, int feedType) {
        return feedDao.queryBuilder().where(FeedDao.Properties.FeedTypeLocal.eq(feedType), FeedDao.Properties.Category.in(cats)).orderDesc(FeedDao.Properties.Id).limit(30).list();
    }

    /**
     * Same id-based paging as getCatSpecificFeedsById, but over all categories; the cutoff is
     * strict, so the feed with the given id is not repeated.
     */
    public List<Feed> getFeedsById(long id, long feedType) {
        return feedDao.queryBuilder().where(FeedDao.Properties.FeedTypeLocal.eq(feedType), FeedDao.Properties.Id.lt(id)).orderDesc(FeedDao.Properties.Id).limit(30).list();
    }

    public long getFeedsCount(int feedType) {
        return feedDao.queryBuilder().where(FeedDao.Properties.FeedTypeLocal.eq(feedType)).count();
    }


    /**
     * Deletes, in the background, every feed of the given type whose id is at or below the given
     * id. An error is printed, and any deletes left in the loop are then abandoned.
     */
    public void deleteAllSpecificFeeds(final long id, final long feedType) {


        new AsyncTask<Long, Void, Void>() {
            protected Void doInBackground(Long... params) {

                try {
                    // params[0] is the id and params[1] is the type, in the order of the
                    // execute(id, feedType) call below.
                    List<Feed> myFeeds = feedDao.queryBuilder().where(FeedDao.Properties.FeedTypeLocal.eq(params[1]), FeedDao.Properties.Id.le(params[0])).orderDesc(FeedDao.Properties.Id).list();
                    for (Feed ftoD : myFeeds
                            ) {
                        feedDao.delete(ftoD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute(id, feedType);


    }


    /**
     * Score-based paging: only feeds scoring strictly below the given value, so pass the lowest
     * PostScore of the previous page.
     */
    public List<Feed> getFeedsByScore(double postScore) {
        return feedDao.queryBuilder().where(FeedDao.Properties.PostScore.lt(postScore)).orderDesc(FeedDao.Properties.PostScore).limit(30).list();
    }


    /**
     * Returns the top 30 feeds by PostScore within the listed categories.
     */
    public List<Feed> getHomeFeedsByCategory(List<Integer> cats) {
        return feedDao.queryBuilder().where(FeedDao.Properties.Category.in(cats)).orderDesc(FeedDao.Properties.PostScore).limit(30).list();
    }


    /**
     * Combines the category filter with strict score paging.
     */
    public List<Feed> getCategoryFeedsByScore(ArrayList<Integer> cats, double postScore) {
        return feedDao.queryBuilder().where(FeedDao.Properties.Category.in(cats), FeedDao.Properties.PostScore.lt(postScore)).orderDesc(FeedDao.Properties.PostScore).limit(30).list();
    }


    public List<Exhibition> getExhibitions() {
        return exhibitionDao.queryBuilder().orderDesc(ExhibitionDao.Properties.Id).limit(30).list();

    }


    public List<Feed> getUserFeeds(long uid, int limit) {
        // Returns the given user's feeds, highest PostScore first, limited to the count the caller
        // passes.
        return feedDao.queryBuilder().where(FeedDao.Properties.UserId.eq(uid)).orderDesc(FeedDao.Properties.PostScore).limit(limit).list();

    }


    public List<Message> getUserMessages(long uid) {
        // Matches on the LinkedId that saveUserMessages stamps with the user id, in ascending
        // MsgId order.
        return messageDao.queryBuilder().where(MessageDao.Properties.LinkedId.eq(uid)).orderAsc(MessageDao.Properties.MsgId).list();

    }


    public List<Artist> getMailSender() {
        // Returns the artists with a MailOrder of 1 or more, in the order that saveMailSender
        // numbered them.
        return artistDao.queryBuilder().where(ArtistDao.Properties.MailOrder.ge(1)).orderAsc(ArtistDao.Properties.MailOrder).list();

    }


    /**
     * Runs synchronously. Each id either has its stored view count raised by one or gets a new
     * History row with count 1. Because the input is a set, an id is counted once per call; an id
     * passed in two separate calls ends with a count of 2.
     */
    public void setFeedIsHistory(HashSet<Long> markHistory) {

        for (long hfr : markHistory
                ) {
            History hs = historyDao.queryBuilder().where(HistoryDao.Properties.Id.eq(hfr)).unique();
            if (hs != null) {
                hs.setViewCount(hs.getViewCount() + 1);
                historyDao.update(hs);
            } else {
                historyDao.insert(new History(hfr, 1));
            }

        }

    }


    /**
     * A null or empty list leaves the table as it is. Otherwise, the whole table is replaced and
     * MailOrder is numbered from 1 in list order, so artists A, B and C get 1, 2 and 3.
     */
    public void saveMailSender(ArrayList<Artist> artists) {
        if (artists != null && artists.size() != 0) {
            artistDao.deleteAll();
            int i = 1;
            for (Artist ef : artists) {
                ef.setMailOrder(i);
                artistDao.insert(ef);
                i++;
            }
        }
    }


    /**
     * Deletes on a background thread; a failure is printed rather than passed to the caller.
     */
    public void deleteAfeed(Feed feed) {


        new AsyncTask<Feed, Void, Void>() {
            protected Void doInBackground(Feed... params) {

                try {
                    feedDao.delete(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return null;
            }
        }.execute(feed);


    }

    /**
     * Stamps each message with uid and inserts it only if no message with the same MsgId is
     * stored, so stored messages are never updated; newlines become <br/> just before the insert.
     */
    public void saveUserMessages(final ArrayList<Message> messages, final long uid) {

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                for (Message ef : messages) {
                    ef.setLinkedId(uid);
                    Message mess = messageDao.queryBuilder().where(MessageDao.Properties.MsgId.eq(ef.getMsgId())).unique();
                    if (mess == null) {
                        ef.setMessage(ef.getMessage().replace("\n", "<br/>"));
                        messageDao.insert(ef);
                    }
                }
                return null;
            }
        }.execute();

    }

    /**
     * Returns MAX(key) of the named table as text from a raw query, or null when the table has no
     * rows, because SQLite's MAX over no rows yields NULL.
     */
    public String getMaxId(String databaseName, String key) {
        String myQuery = "SELECT MAX(" + key + ") FROM " + databaseName;
        Cursor cur = daoSession.getDatabase().rawQuery(myQuery, null);
        cur.moveToFirst();
        String ID = cur.getString(0);
        cur.close();
        return ID;
    }

    /**
     * Stores each FeedDetail as a Feed on a background thread, with the same ExhibitionId
     * carry-over that saveFeeds uses.
     */
    public void saveFeedDs(final ArrayList<FeedDetail> feedList) {

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                for (Feed ef : feedList
                        ) {
                    Feed feed = feedDao.queryBuilder().where(FeedDao.Properties.Id.eq(ef.getId())).unique();
                    if (feed != null) ef.setExhibitionId(feed.getExhibitionId());
                    feedDao.insertOrReplace(ef);
                }

                return null;
            }
        }.execute();

    }

    /**
     * Upserts each feed in the background, keeping the stored ExhibitionId of a feed that is
     * already present; FeedTypeLocal is taken from the incoming object as it stands.
     */
    public void saveFeeds(final ArrayList<Feed> feedList) {

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                for (Feed ef : feedList
                        ) {
                    Feed feed = feedDao.queryBuilder().where(FeedDao.Properties.Id.eq(ef.getId())).unique();
                    if (feed != null) ef.setExhibitionId(feed.getExhibitionId());
                    feedDao.insertOrReplace(ef);
                }

                return null;
            }
        }.execute();

    }


    public void saveRecentFeeds(final ArrayList<Feed> feedList) {

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                for (Feed ef : feedList
                        ) {
                    Feed feed = feedDao.queryBuilder().where(FeedDao.Properties.Id.eq(ef.getId())).unique();
                    if (feed != null) ef.setExhibitionId(feed.getExhibitionId());
                    // A feed is stored only when followers + 2 × opinions + 2 × views exceeds 100.
                    // With 20 followers, 10 opinions and 30 views the sum is exactly 100 and the
                    // feed is dropped; one more view gives 102, and it is stored. The 2L factors
                    // make the products long.
                    long currPostScore = ef.getNumFollowers() + (2L * ef.getNumOpinions()) + (2L * ef.getViews());
                    if (currPostScore > 100) feedDao.insertOrReplace(ef);
                }

                return null;
            }
        }.execute();

    }

    /**
     * Synchronously sets the follow flag on every stored feed of that user, so every cached list
     * shows the same value.
     */
    public void updateFeedIfFollowing(long uid, boolean ifFollowing) {

        List<Feed> feeds = feedDao.queryBuilder().where(FeedDao.Properties.UserId.eq(uid)).list();
        if (feeds != null && feeds.size() > 0) {
            for (Feed feed : feeds
                    ) {
                feed.setIfFollowing(ifFollowing);
                feedDao.insertOrReplace(feed);
            }
        }


    }

    /**
     * If the feed is already stored, only its favourite flag is copied onto the stored row and
     * every other stored field is kept; otherwise, the incoming feed is inserted whole.
     */
    public void updateFeedIfFavourite(Feed ef) {

        Feed feed = feedDao.queryBuilder().where(FeedDao.Properties.Id.eq(ef.getId())).unique();
        if (feed != null) {
            feed.setIfFavourite(ef.getIfFavourite());
            feedDao.insertOrReplace(feed);
        } else {
            feedDao.insertOrReplace(ef);
        }


    }


    /**
     * Overwrites each feed's ExhibitionId with the given id before the background upsert, which
     * replaces any link the feed had to another exhibition.
     */
    public void storeExhibitionFeeds(final long exhibitionId, final ArrayList<Feed> exhibitionFeeds) {
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                for (Feed ef : exhibitionFeeds
                        ) {
                    ef.setExhibitionId(exhibitionId);
                    feedDao.insertOrReplace(ef);
                }
                return null;
            }
        }.execute();

    }


    /**
     * Score paging within one exhibition, strictly below the given PostScore.
     */
    public List<Feed> getExhibitionFeedByScore(long id, double postScore) {
        return feedDao.queryBuilder().where(FeedDao.Properties.PostScore.lt(postScore), FeedDao.Properties.ExhibitionId.eq(id)).orderDesc(FeedDao.Properties.PostScore).limit(30).list();

    }


    /**
     * Clears feeds, messages and artists in the background; categories, exhibitions, history,
     * actors and extra feed rows remain.
     */
    public void logout() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                feedDao.deleteAll();
                messageDao.deleteAll();
                artistDao.deleteAll();

                return null;
            }
        }.execute();
    }


    /**
     * Refreshes on a background thread in this order. It reloads the home feeds into the app
     * controller and empties the exhibition table. It may then ask the server for feeds by score,
     * and finally it requests all exhibitions. A failure in the first step is printed, and the
     * later steps still run.
     */
    public void update() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                try {
                    TTLAppController.getInstance().feedXs = (ArrayList) DataTrek.geSimpletHomeFeeds();
                    exhibitionDao.deleteAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The score request is sent only while the stored last score is below 2349514 and
                // the loader has authorization set.
                if (TTLSharedPreference.getLastMPostScore() < 2349514 && WebApiResponseLoader.getInstance().hasAuthorizationSet()) {
                    WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getFeedbyScoreEndPoint(TTLSharedPreference.getLastMPostScore(), 1), ArrayList.class, Feed.class, new DataReceiver() {
                        @Override
                        public void onDataReceived(Object object, int callCode, boolean success) {
                            if (success && object != null && object instanceof ArrayList) {
                                // On a successful list, the whole feed table is cleared and then
                                // refilled through saveFeeds, whose writes run on another
                                // background task, so the table is briefly empty.
                                feedDao.deleteAll();
                                final ArrayList<Feed> feeds = (ArrayList<Feed>) object;
                                DatabaseManager.getInstance().saveFeeds(feeds);
                            }
                        }
                    }, 33);
                }
                DataTrek.getAllExhibitions(new DataReceiver() {
                    @Override
                    public void onDataReceived(Object object, int callCode, boolean success) {

                    }
                });

                return null;
            }
        }.execute();
    }

    /**
     * Returns the newest exhibition by id. When the table is empty, get(0) throws, and the catch
     * turns that into a null return.
     */
    public Exhibition getLatestExhibition() {
        Exhibition exhibition = null;
        try {
            exhibition = exhibitionDao.queryBuilder().orderDesc(ExhibitionDao.Properties.Id).limit(2).list().get(0);
        } catch (Exception e) {

        }
        return exhibition;
    }

}
