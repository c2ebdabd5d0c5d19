/*
 * Persists Feed objects in a 29-column SQLite table through greenDAO's AbstractDao. createTable
 * builds the table. bindValues writes an entity into a prepared statement by 1-based parameter
 * index, and readEntity reads it back by 0-based cursor position plus an offset. The Properties
 * ordinals, the CREATE TABLE column order, the bind indexes and the Feed constructor's argument
 * order must therefore all stay in step. When the DAO is built with a DaoSession, every entity
 * passing through attachEntity is handed that session.
 */
package com.app.touchtalent.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.app.touchtalent.webobject.Feed;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FEED". The columns follow Feed's 29-argument constructor; ID is the post id. The
 * to-one actor lives in ACTOR under the same id.
 */
public class FeedDao extends AbstractDao<Feed, Long> {

    /**
     * greenDAO uses this table name, but the SQL in createTable and dropTable repeats the literal,
     * so a rename must change it there too.
     */
    public static final String TABLENAME = "FEED";

    /**
     * Properties of entity Feed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 28 and equal each column's cursor position. Primitive types here mark
         * the NOT NULL columns in createTable; String and wrapper types mark the nullable ones.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Slug = new Property(2, String.class, "slug", false, "SLUG");
        public final static Property Category = new Property(3, int.class, "category", false, "CATEGORY");
        public final static Property PostSmallImg = new Property(4, String.class, "postSmallImg", false, "POST_SMALL_IMG");
        public final static Property PostFullImg = new Property(5, String.class, "postFullImg", false, "POST_FULL_IMG");
        public final static Property PostThumbImg = new Property(6, String.class, "postThumbImg", false, "POST_THUMB_IMG");
        public final static Property Inspiration = new Property(7, String.class, "inspiration", false, "INSPIRATION");
        /**
         * SQLite has no boolean type, so this is stored as INTEGER 1 or 0.
         */
        public final static Property IfFavourite = new Property(8, boolean.class, "ifFavourite", false, "IF_FAVOURITE");
        public final static Property Views = new Property(9, long.class, "views", false, "VIEWS");
        public final static Property NumOpinions = new Property(10, long.class, "numOpinions", false, "NUM_OPINIONS");
        /**
         * Score and price are doubles held as REAL columns; DataTrek's score paging reads
         * postScore from feeds built from these rows.
         */
        public final static Property PostScore = new Property(11, double.class, "postScore", false, "POST_SCORE");
        public final static Property PostPrice = new Property(12, double.class, "postPrice", false, "POST_PRICE");
        public final static Property Media = new Property(13, int.class, "media", false, "MEDIA");
        /**
         * Each feed row carries its author's id, names, slug, profile URL, location and follower
         * count itself, not through another table.
         */
        public final static Property UserId = new Property(14, long.class, "userId", false, "USER_ID");
        public final static Property FirstName = new Property(15, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(16, String.class, "lastName", false, "LAST_NAME");
        public final static Property UserSlug = new Property(17, String.class, "userSlug", false, "USER_SLUG");
        public final static Property ProfileUrl = new Property(18, String.class, "profileUrl", false, "PROFILE_URL");
        public final static Property UserLocation = new Property(19, String.class, "userLocation", false, "USER_LOCATION");
        public final static Property NumFollowers = new Property(20, long.class, "numFollowers", false, "NUM_FOLLOWERS");
        /**
         * This is the only nullable boolean: a NULL column reads back as null rather than false,
         * while IF_FAVOURITE is always 0 or 1.
         */
        public final static Property IfFollowing = new Property(21, Boolean.class, "ifFollowing", false, "IF_FOLLOWING");
        public final static Property FeedTypeLocal = new Property(22, int.class, "feedTypeLocal", false, "FEED_TYPE_LOCAL");
        public final static Property PostUrl = new Property(23, String.class, "postUrl", false, "POST_URL");
        public final static Property PostedTime = new Property(24, String.class, "postedTime", false, "POSTED_TIME");
        /**
         * EXHIBITION_ID is NOT NULL, so every stored feed has a number here, even when the value
         * has no meaning.
         */
        public final static Property ExhibitionId = new Property(25, long.class, "exhibitionId", false, "EXHIBITION_ID");
        public final static Property Type = new Property(26, String.class, "type", false, "TYPE");
        public final static Property Subtype = new Property(27, String.class, "subtype", false, "SUBTYPE");
        public final static Property TotalInteractorCount = new Property(28, long.class, "totalInteractorCount", false, "TOTAL_INTERACTOR_COUNT");
    };

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, and attachEntity passes null on to each feed.
     */
    private DaoSession daoSession;


    public FeedDao(DaoConfig config) {
        super(config);
    }
    
    public FeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, calling this on a database that already has the table does nothing;
        // without it, SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FEED' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'SLUG' TEXT," + // 2: slug
                "'CATEGORY' INTEGER NOT NULL ," + // 3: category
                "'POST_SMALL_IMG' TEXT," + // 4: postSmallImg
                "'POST_FULL_IMG' TEXT," + // 5: postFullImg
                "'POST_THUMB_IMG' TEXT," + // 6: postThumbImg
                "'INSPIRATION' TEXT," + // 7: inspiration
                "'IF_FAVOURITE' INTEGER NOT NULL ," + // 8: ifFavourite
                "'VIEWS' INTEGER NOT NULL ," + // 9: views
                "'NUM_OPINIONS' INTEGER NOT NULL ," + // 10: numOpinions
                "'POST_SCORE' REAL NOT NULL ," + // 11: postScore
                "'POST_PRICE' REAL NOT NULL ," + // 12: postPrice
                "'MEDIA' INTEGER NOT NULL ," + // 13: media
                "'USER_ID' INTEGER NOT NULL ," + // 14: userId
                "'FIRST_NAME' TEXT," + // 15: firstName
                "'LAST_NAME' TEXT," + // 16: lastName
                "'USER_SLUG' TEXT," + // 17: userSlug
                "'PROFILE_URL' TEXT," + // 18: profileUrl
                "'USER_LOCATION' TEXT," + // 19: userLocation
                "'NUM_FOLLOWERS' INTEGER NOT NULL ," + // 20: numFollowers
                "'IF_FOLLOWING' INTEGER," + // 21: ifFollowing
                "'FEED_TYPE_LOCAL' INTEGER NOT NULL ," + // 22: feedTypeLocal
                "'POST_URL' TEXT," + // 23: postUrl
                "'POSTED_TIME' TEXT," + // 24: postedTime
                "'EXHIBITION_ID' INTEGER NOT NULL ," + // 25: exhibitionId
                "'TYPE' TEXT," + // 26: type
                "'SUBTYPE' TEXT," + // 27: subtype
                "'TOTAL_INTERACTOR_COUNT' INTEGER NOT NULL );"); // 28: totalInteractorCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes every stored feed; with ifExists a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FEED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Feed entity) {
        // The statement is reused across entities, so clearing first resets every parameter to
        // NULL. Each skipped bind below for a null String then leaves its column NULL instead of
        // the previous feed's value.
        stmt.clearBindings();
        // Parameter indexes are the column ordinal plus one: ID is ordinal 0 and is bound at 1.
        stmt.bindLong(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String slug = entity.getSlug();
        if (slug != null) {
            stmt.bindString(3, slug);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getCategory());

        String postSmallImg = entity.getPostSmallImg();
        if (postSmallImg != null) {
            stmt.bindString(5, postSmallImg);
        }

        String postFullImg = entity.getPostFullImg();
        if (postFullImg != null) {
            stmt.bindString(6, postFullImg);
        }

        String postThumbImg = entity.getPostThumbImg();
        if (postThumbImg != null) {
            stmt.bindString(7, postThumbImg);
        }

        String inspiration = entity.getInspiration();
        if (inspiration != null) {
            stmt.bindString(8, inspiration);
        }
        // true becomes 1 and false becomes 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(9, entity.getIfFavourite() ? 1l: 0l);
        stmt.bindLong(10, entity.getViews());
        stmt.bindLong(11, entity.getNumOpinions());
        // Doubles keep full precision here; only DataTrek's lowestScore narrows a score to float.
        stmt.bindDouble(12, entity.getPostScore());
        stmt.bindDouble(13, entity.getPostPrice());
        stmt.bindLong(14, entity.getMedia());
        stmt.bindLong(15, entity.getUserId());

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(16, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(17, lastName);
        }

        String userSlug = entity.getUserSlug();
        if (userSlug != null) {
            stmt.bindString(18, userSlug);
        }

        String profileUrl = entity.getProfileUrl();
        if (profileUrl != null) {
            stmt.bindString(19, profileUrl);
        }

        String userLocation = entity.getUserLocation();
        if (userLocation != null) {
            stmt.bindString(20, userLocation);
        }
        stmt.bindLong(21, entity.getNumFollowers());

        Boolean ifFollowing = entity.getIfFollowing();
        if (ifFollowing != null) {
            // Bound only when known, so a null Boolean stays NULL and comes back as null.
            stmt.bindLong(22, ifFollowing ? 1l: 0l);
        }
        stmt.bindLong(23, entity.getFeedTypeLocal());

        String postUrl = entity.getPostUrl();
        if (postUrl != null) {
            stmt.bindString(24, postUrl);
        }

        String postedTime = entity.getPostedTime();
        if (postedTime != null) {
            stmt.bindString(25, postedTime);
        }
        stmt.bindLong(26, entity.getExhibitionId());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(27, type);
        }

        String subtype = entity.getSubtype();
        if (subtype != null) {
            stmt.bindString(28, subtype);
        }
        // Index 29 is the last of the 29 columns. Adding a column needs a new Property, a CREATE
        // TABLE entry, a bind here and an entry in both readEntity methods.
        stmt.bindLong(29, entity.getTotalInteractorCount());
    }

    /** Gives loaded and stored feeds the session, so getActor can load the actor. */
    @Override
    protected void attachEntity(Feed entity) {
        // Runs the base attach step first and then hands over the session. Without the session,
        // the feed has nothing to load its related actor through.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column at the given offset; the offset is nonzero when other
        // entities' columns come before this one in a joined row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Feed readEntity(Cursor cursor, int offset) {
        // Arguments go in the Feed constructor's order, which is the column order. Nullable
        // columns are guarded with isNull so they come back as null, and the NOT NULL ones are
        // read directly. Booleans are read as short and compared with 0.
        Feed entity = new Feed( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // slug
            cursor.getInt(offset + 3), // category
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // postSmallImg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // postFullImg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // postThumbImg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // inspiration
            cursor.getShort(offset + 8) != 0, // ifFavourite
            cursor.getLong(offset + 9), // views
            cursor.getLong(offset + 10), // numOpinions
            cursor.getDouble(offset + 11), // postScore
            cursor.getDouble(offset + 12), // postPrice
            cursor.getInt(offset + 13), // media
            cursor.getLong(offset + 14), // userId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // firstName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // lastName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // userSlug
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // profileUrl
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // userLocation
            cursor.getLong(offset + 20), // numFollowers
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // ifFollowing
            cursor.getInt(offset + 22), // feedTypeLocal
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // postUrl
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // postedTime
            cursor.getLong(offset + 25), // exhibitionId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // type
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // subtype
            cursor.getLong(offset + 28) // totalInteractorCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Feed entity, int offset) {
        // Refills an existing Feed in place, using the same positions and null rules as the
        // constructing readEntity; the two methods must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSlug(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategory(cursor.getInt(offset + 3));
        entity.setPostSmallImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPostFullImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPostThumbImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInspiration(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero value reads as true, the reverse of the 1 or 0 written by bindValues.
        entity.setIfFavourite(cursor.getShort(offset + 8) != 0);
        entity.setViews(cursor.getLong(offset + 9));
        entity.setNumOpinions(cursor.getLong(offset + 10));
        entity.setPostScore(cursor.getDouble(offset + 11));
        entity.setPostPrice(cursor.getDouble(offset + 12));
        entity.setMedia(cursor.getInt(offset + 13));
        entity.setUserId(cursor.getLong(offset + 14));
        entity.setFirstName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserSlug(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProfileUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUserLocation(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNumFollowers(cursor.getLong(offset + 20));
        // A NULL column sets null rather than false.
        entity.setIfFollowing(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setFeedTypeLocal(cursor.getInt(offset + 22));
        entity.setPostUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPostedTime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExhibitionId(cursor.getLong(offset + 25));
        entity.setType(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSubtype(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTotalInteractorCount(cursor.getLong(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Feed entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, SQLite's alias for the row id, so rowId is the ID that was
        // bound; it is written back and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Feed entity) {
        // A null feed has no key and gives null rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class treats feeds as changeable in place.
        return true;
    }
    
}
