/*
 * Tests the greenDAO schema against an in-memory SQLite database, built for each test in setUp and
 * closed in tearDown. Each test inserts rows through the session's DAOs, calls session.clear() so
 * the identity scope forgets its cached entities, and reads the rows back with the same query
 * shapes DatabaseManager builds. Because of the clear, each assertion sees what the table stored,
 * not objects still held in memory.
 */
package com.app.touchtalent.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.touchtalent.webobject.Actor;
import com.app.touchtalent.webobject.Artist;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.History;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Feeds, their actors, mail senders and view history go through the DAOs of a DaoMaster session
 * and come back by the queries DatabaseManager runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {
	private DaoSession session;

	@Before
	public void setUp() {
		// no name: an in-memory database with every table of the schema
		session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null, null)
				.getWritableDatabase()).newSession();
	}

	@After
	public void tearDown() {
		// Closing the in-memory database discards its rows, so the next test starts empty.
		session.getDatabase().close();
	}

	private static Feed feed(long id, int category, double score, long userId, int feedType) {
		// Only id, category, score, author and feed type vary; title, slug and link derive from
		// the id, so a row read back can be matched to its insert.
		return new Feed(id, "title " + id, "slug-" + id, category, "small.png", "full.png", "thumb.png", "ink", true,
				40L, 7L, score, 2.5, 0, userId, "Ann", "Lee", "ann-lee", "http://p/ann", "Pune", 12L, null, feedType,
				"http://p/" + id, "Mon Jan 5 2015 10:00:00 +0000", 0L, "newpost", "selfCreation", 3L);
	}

	private List<Long> ids(List<Feed> feeds) {
		List<Long> ids = new ArrayList<Long>();
		for (Feed f : feeds) ids.add(f.getId());
		return ids;
	}

	@Test
	public void feedsComeBackByScoreTypeCategoryAndHistory() {
		FeedDao feedDao = session.getFeedDao();
		feedDao.insertOrReplace(feed(101, 1, 900.5, 5, 70));
		feedDao.insertOrReplace(feed(102, 4, 800.25, 6, 70));
		feedDao.insertOrReplace(feed(103, 1, 700.0, 5, 0));
		feedDao.insertOrReplace(feed(104, 2, 950.0, 7, 70));
		// Feed 104 has the top score and is marked viewed, so the history-filtered query must drop
		// it even though it would sort first.
		session.getHistoryDao().insert(new History(104, 1));
		// Worked order: with scores 950 (104, viewed), 900.5, 800.25 and 700, the history query
		// gives 101, 102, 103; below 900.5 leaves 102, 103; type 70 with id below 104 in category
		// 1 or 2 leaves only 101, since 102 is category 4 and 103 is type 0; type 70 by id
		// descending gives 102, 101; user 5 owns 101 and 103.
		session.clear();

		// getSimpleHomeFeeds: viewed feeds are left out, best score first
		assertEquals(Arrays.asList(101L, 102L, 103L), ids(feedDao.queryBuilder()
				.where(new WhereCondition.StringCondition("ID NOT IN (SELECT ID FROM HISTORY )"))
				.orderDesc(FeedDao.Properties.PostScore).limit(30).list()));
		// getFeedsByScore
		assertEquals(Arrays.asList(102L, 103L), ids(feedDao.queryBuilder().where(FeedDao.Properties.PostScore.lt(900.5))
				.orderDesc(FeedDao.Properties.PostScore).limit(30).list()));
		// getCatSpecificFeedsById
		assertEquals(Arrays.asList(101L), ids(feedDao.queryBuilder().where(FeedDao.Properties.FeedTypeLocal.eq(70))
				.where(new WhereCondition.StringCondition("CAST(ID as integer) < " + 104), FeedDao.Properties.Category.in(Arrays.asList(1, 2)))
				.orderDesc(FeedDao.Properties.Id).limit(30).list()));
		// getFeedsById pages to older (lower) ids
		assertEquals(Arrays.asList(102L, 101L), ids(feedDao.queryBuilder().where(FeedDao.Properties.FeedTypeLocal.eq(70L),
				FeedDao.Properties.Id.lt(104L)).orderDesc(FeedDao.Properties.Id).limit(30).list()));
		// getUserFeeds
		assertEquals(Arrays.asList(101L, 103L), ids(feedDao.queryBuilder().where(FeedDao.Properties.UserId.eq(5L))
				.orderDesc(FeedDao.Properties.PostScore).limit(5).list()));

		// unique() returns null when no row matches and throws when several do; id 102 matches
		// exactly one.
		Feed back = feedDao.queryBuilder().where(FeedDao.Properties.Id.eq(102L)).unique();
		assertEquals("title 102", back.getTitle());
		assertEquals(Integer.valueOf(4), back.getCategory());
		// A delta of 0 asks for the exact double back; 800.25 is exactly representable, so the
		// round trip must keep it unchanged.
		assertEquals(800.25, back.getPostScore(), 0);
		assertEquals(2.5, back.getPostPrice(), 0);
		assertTrue(back.getIfFavourite());
		assertNull(back.getIfFollowing());
		assertEquals(Long.valueOf(40), back.getViews());
		assertEquals(Integer.valueOf(70), back.getFeedTypeLocal());
		assertEquals("Mon Jan 5 2015 10:00:00 +0000", back.getPostedTime());
		assertEquals(Long.valueOf(3), back.getTotalInteractorCount());
	}

	@Test
	public void feedLoadsItsActorThroughTheSession() {
		Feed f = feed(201, 3, 10, 8, 70);
		f.setActor(new Actor(0, "Raj K", "42", "t.png", "p.png", "raj-k", "http://p/raj"));
		// as saveSpecificFeeds does for type 70
		session.getActorDao().insertOrReplace(f.getActor());
		session.getFeedDao().insertOrReplace(f);
		// The actor is saved before the feed and the session is cleared, so getActor() at read
		// time must load it from its table through the session.
		session.clear();

		Feed back = session.getFeedDao().queryBuilder().where(FeedDao.Properties.Id.eq(201L)).unique();
		Actor actor = back.getActor();
		// The actor was built with id 0 but comes back with 201, the id of the feed it was saved
		// with.
		assertEquals(201, actor.getId());
		assertEquals("42", actor.getUserId());
		assertEquals("Raj K", actor.getUserName());
	}

	@Test
	public void historyCountsViewsAndSendersKeepTheirOrder() {
		HistoryDao historyDao = session.getHistoryDao();
		historyDao.insert(new History(301, 1));
		// setFeedIsHistory: a second view raises the count
		History h = historyDao.queryBuilder().where(HistoryDao.Properties.Id.eq(301L)).unique();
		h.setViewCount(h.getViewCount() + 1);
		// update() writes the re-read row back with its count raised from 1 to 2; it needs the row
		// to exist already.
		historyDao.update(h);
		session.clear();
		assertEquals(2, historyDao.queryBuilder().where(HistoryDao.Properties.Id.eq(301L)).unique().getViewCount());

		// saveMailSender numbers the senders 1, 2, ...; getMailSender reads them in that order
		ArtistDao artistDao = session.getArtistDao();
		artistDao.insert(new Artist(9, "Zed", "Roy", null, null, null, null, null, true, 2, 1, "hi", "now", 3L));
		artistDao.insert(new Artist(4, "Amy", "Sen", null, null, null, null, null, null, 0, 2, "yo", "then", null));
		// This third artist has no mail order, so ge(1) does not match it: a NULL column fails
		// every SQL comparison.
		artistDao.insert(new Artist(6, "Not", "Mail", null, null, null, null, null, null, null, null, null, null, null));
		session.clear();
		// In ascending mail order, user 9 (order 1) comes before user 4 (order 2).
		List<Artist> senders = artistDao.queryBuilder().where(ArtistDao.Properties.MailOrder.ge(1))
				.orderAsc(ArtistDao.Properties.MailOrder).list();
		assertEquals(2, senders.size());
		assertEquals(9, senders.get(0).getUserId());
		assertEquals("hi", senders.get(0).getLastMessage());
		assertEquals(Integer.valueOf(2), senders.get(0).getUnreadCount());
		assertEquals(4, senders.get(1).getUserId());
	}

	@Test
	public void editorsPicksAndArtistOfTheDayAreToldApart() {
		ExtraFeedDataDao extraDao = session.getExtraFeedDataDao();
		extraDao.insertOrReplace(new ExtraFeedData(401, 5L, null, null));
		extraDao.insertOrReplace(new ExtraFeedData(402, 9L, null, null));
		// Rows 401 and 402 carry pick ids 5 and 9 and no local type; row 403 carries only type 75.
		extraDao.insertOrReplace(new ExtraFeedData(403, null, 75, null));
		session.clear();

		// getEditorsPicks: newest pick first; the artist of the day has no pick id
		List<ExtraFeedData> picks = extraDao.queryBuilder().where(ExtraFeedDataDao.Properties.EditorsPickId.ge(0))
				.orderDesc(ExtraFeedDataDao.Properties.EditorsPickId).list();
		assertEquals(2, picks.size());
		assertEquals(402, picks.get(0).getId());
		// getArtistOfTheDayFeed
		List<ExtraFeedData> artist = extraDao.queryBuilder().where(ExtraFeedDataDao.Properties.FeedTypeLocal.eq(75)).limit(1).list();
		assertEquals(403, artist.get(0).getId());
		assertNull(artist.get(0).getEditorsPickId());
	}
}
