/*
 * Maps Artist objects to rows of an SQLite table through greenDAO. Properties ties each field to a
 * column position, and that same order is used to create the table, to bind an entity into a
 * prepared statement and to rebuild an entity from a cursor. Property ordinal n is bound at
 * statement index n + 1 and read at cursor offset + n, so these places must change together.
 * USER_ID is the primary key and the only NOT NULL column; every other column may hold NULL, which
 * maps to a Java null.
 */
package com.app.touchtalent.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.app.touchtalent.webobject.Artist;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ARTIST".
 */
public class ArtistDao extends AbstractDao<Artist, Long> {

    /**
     * The DDL strings below spell the table name out instead of using this constant, so a rename
     * must touch both.
     */
    public static final String TABLENAME = "ARTIST";

    /**
     * Properties of entity Artist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal must match the column's position in createTable and in the cursor reads, and
         * userId is the only key.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property FirstName = new Property(1, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(2, String.class, "lastName", false, "LAST_NAME");
        public final static Property UserThumb = new Property(3, String.class, "userThumb", false, "USER_THUMB");
        public final static Property UserPic = new Property(4, String.class, "userPic", false, "USER_PIC");
        public final static Property UserLocation = new Property(5, String.class, "userLocation", false, "USER_LOCATION");
        public final static Property UserSlug = new Property(6, String.class, "userSlug", false, "USER_SLUG");
        public final static Property ProfileUrl = new Property(7, String.class, "profileUrl", false, "PROFILE_URL");
        /**
         * The Boolean is stored in an INTEGER column as 1 or 0, with NULL for an unset value.
         */
        public final static Property IfFollowing = new Property(8, Boolean.class, "ifFollowing", false, "IF_FOLLOWING");
        public final static Property UnreadCount = new Property(9, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property MailOrder = new Property(10, Integer.class, "mailOrder", false, "MAIL_ORDER");
        public final static Property LastMessage = new Property(11, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property MsgTimestamp = new Property(12, String.class, "msgTimestamp", false, "MSG_TIMESTAMP");
        /**
         * Read back with getLong, unlike the two Integer columns above, which use getInt.
         */
        public final static Property NumFollowers = new Property(13, Long.class, "numFollowers", false, "NUM_FOLLOWERS");
    };


    /**
     * Builds the DAO without an owning session. The second constructor ties it to a DaoSession,
     * which is how DaoSession builds its DAOs.
     */
    public ArtistDao(DaoConfig config) {
        super(config);
    }
    
    public ArtistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: with ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS 'ARTIST', which
        // does nothing if the table exists; with false, SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring USER_ID as INTEGER PRIMARY KEY makes it SQLite's rowid alias, which is why
        // updateKeyAfterInsert can copy the row id into userId.
        db.execSQL("CREATE TABLE " + constraint + "'ARTIST' (" + //
                "'USER_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "'FIRST_NAME' TEXT," + // 1: firstName
                "'LAST_NAME' TEXT," + // 2: lastName
                "'USER_THUMB' TEXT," + // 3: userThumb
                "'USER_PIC' TEXT," + // 4: userPic
                "'USER_LOCATION' TEXT," + // 5: userLocation
                "'USER_SLUG' TEXT," + // 6: userSlug
                "'PROFILE_URL' TEXT," + // 7: profileUrl
                "'IF_FOLLOWING' INTEGER," + // 8: ifFollowing
                "'UNREAD_COUNT' INTEGER," + // 9: unreadCount
                "'MAIL_ORDER' INTEGER," + // 10: mailOrder
                "'LAST_MESSAGE' TEXT," + // 11: lastMessage
                "'MSG_TIMESTAMP' TEXT," + // 12: msgTimestamp
                "'NUM_FOLLOWERS' INTEGER);"); // 13: numFollowers
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false and no such table, execSQL throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ARTIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Artist entity) {
        // greenDAO reuses its prepared statements across entities, and a null field is skipped
        // rather than bound. Clearing first makes each skipped index NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
        // userId is a primitive long, so it is always bound. Indexes are 1-based, so column
        // ordinal 0 goes to index 1.
        stmt.bindLong(1, entity.getUserId());
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(2, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(3, lastName);
        }
 
        String userThumb = entity.getUserThumb();
        if (userThumb != null) {
            stmt.bindString(4, userThumb);
        }
 
        String userPic = entity.getUserPic();
        if (userPic != null) {
            stmt.bindString(5, userPic);
        }
 
        String userLocation = entity.getUserLocation();
        if (userLocation != null) {
            stmt.bindString(6, userLocation);
        }
 
        String userSlug = entity.getUserSlug();
        if (userSlug != null) {
            stmt.bindString(7, userSlug);
        }
 
        String profileUrl = entity.getProfileUrl();
        if (profileUrl != null) {
            stmt.bindString(8, profileUrl);
        }
 
        Boolean ifFollowing = entity.getIfFollowing();
        if (ifFollowing != null) {
            // Example: true binds 1 and false binds 0. A null Boolean leaves index 9 unbound,
            // which stores NULL.
            stmt.bindLong(9, ifFollowing ? 1l: 0l);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(10, unreadCount);
        }
 
        Integer mailOrder = entity.getMailOrder();
        if (mailOrder != null) {
            stmt.bindLong(11, mailOrder);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(12, lastMessage);
        }
 
        String msgTimestamp = entity.getMsgTimestamp();
        if (msgTimestamp != null) {
            stmt.bindString(13, msgTimestamp);
        }
 
        Long numFollowers = entity.getNumFollowers();
        if (numFollowers != null) {
            stmt.bindLong(14, numFollowers);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the ARTIST columns, shifted by offset when they start further
        // along in the cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Artist readEntity(Cursor cursor, int offset) {
        // Builds a new Artist from fourteen consecutive columns starting at offset and passes them
        // in constructor order. Each nullable column is checked with isNull first, because the
        // primitive getters cannot return null.
        Artist entity = new Artist( //
            cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userThumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userPic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userLocation
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userSlug
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // profileUrl
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // ifFollowing
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // unreadCount
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // mailOrder
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lastMessage
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // msgTimestamp
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // numFollowers
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Artist entity, int offset) {
        // Refills an existing Artist in place, using the same offsets and null checks as the
        // method above, so the two must stay in step.
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserLocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserSlug(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProfileUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false and NULL gives
        // null.
        entity.setIfFollowing(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setUnreadCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMailOrder(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLastMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMsgTimestamp(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNumFollowers(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Artist entity, long rowId) {
        // After an insert, the row id is written into the entity and returned as its key. Because
        // USER_ID is the rowid alias, this equals the id that was bound.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Artist entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update calls write changes to existing ARTIST rows.
        return true;
    }
    
}
