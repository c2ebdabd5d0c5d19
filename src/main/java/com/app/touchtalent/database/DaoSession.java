/*
 * Holds one DAO per entity type, each built from its own copy of the DaoConfig that DaoMaster
 * registered. Every copy gets an identity scope of the chosen type, so any entity cache belongs to
 * this session alone. Registering each entity class with its DAO lets generic calls on the session
 * find the right DAO from an entity's class.
 */
package com.app.touchtalent.database;

import android.database.sqlite.SQLiteDatabase;

import com.app.touchtalent.webobject.Actor;
import com.app.touchtalent.webobject.Artist;
import com.app.touchtalent.webobject.Category;
import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.History;
import com.app.touchtalent.webobject.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryDaoConfig;
    private final DaoConfig exhibitionDaoConfig;
    private final DaoConfig feedDaoConfig;
    private final DaoConfig actorDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig artistDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig extraFeedDataDaoConfig;

    private final CategoryDao categoryDao;
    private final ExhibitionDao exhibitionDao;
    private final FeedDao feedDao;
    private final ActorDao actorDao;
    private final HistoryDao historyDao;
    private final ArtistDao artistDao;
    private final MessageDao messageDao;
    private final ExtraFeedDataDao extraFeedDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so initIdentityScope attaches a scope only
        // to this session's copy. If DaoMaster had not registered CategoryDao, get would return
        // null and the clone call would throw.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        // IdentityScopeType.Session gives a per-session cache keyed by primary key, while None
        // creates no cache.
        categoryDaoConfig.initIdentityScope(type);

        exhibitionDaoConfig = daoConfigMap.get(ExhibitionDao.class).clone();
        exhibitionDaoConfig.initIdentityScope(type);

        feedDaoConfig = daoConfigMap.get(FeedDao.class).clone();
        feedDaoConfig.initIdentityScope(type);

        actorDaoConfig = daoConfigMap.get(ActorDao.class).clone();
        actorDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        artistDaoConfig = daoConfigMap.get(ArtistDao.class).clone();
        artistDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        extraFeedDataDaoConfig = daoConfigMap.get(ExtraFeedDataDao.class).clone();
        extraFeedDataDaoConfig.initIdentityScope(type);

        // Configs are prepared before any DAO is built, because each DAO takes its config, and
        // with it the identity scope, at construction.
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        exhibitionDao = new ExhibitionDao(exhibitionDaoConfig, this);
        feedDao = new FeedDao(feedDaoConfig, this);
        actorDao = new ActorDao(actorDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        artistDao = new ArtistDao(artistDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        extraFeedDataDao = new ExtraFeedDataDao(extraFeedDataDaoConfig, this);

        // Maps each entity class to its DAO, so that the session's generic insert, update, delete
        // and load calls can route by the entity's runtime class.
        registerDao(Category.class, categoryDao);
        registerDao(Exhibition.class, exhibitionDao);
        registerDao(Feed.class, feedDao);
        registerDao(Actor.class, actorDao);
        registerDao(History.class, historyDao);
        registerDao(Artist.class, artistDao);
        registerDao(Message.class, messageDao);
        registerDao(ExtraFeedData.class, extraFeedDataDao);
    }
    
    /**
     * Empties every DAO's entity cache so that later loads read rows from the database again.
     * Objects already handed out keep their values but are no longer tracked by the cache.
     */
    public void clear() {
        categoryDaoConfig.getIdentityScope().clear();
        exhibitionDaoConfig.getIdentityScope().clear();
        feedDaoConfig.getIdentityScope().clear();
        actorDaoConfig.getIdentityScope().clear();
        historyDaoConfig.getIdentityScope().clear();
        artistDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        extraFeedDataDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance for the life of the session.
     */
    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ExhibitionDao getExhibitionDao() {
        return exhibitionDao;
    }

    public FeedDao getFeedDao() {
        return feedDao;
    }

    public ActorDao getActorDao() {
        return actorDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public ArtistDao getArtistDao() {
        return artistDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public ExtraFeedDataDao getExtraFeedDataDao() {
        return extraFeedDataDao;
    }

}
