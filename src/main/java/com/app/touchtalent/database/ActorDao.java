/*
 * Maps Actor entities to the ACTOR table through greenDAO. Properties numbers the columns,
 * createTable and dropTable manage the schema, bindValues fills an insert or update statement, and
 * the readEntity methods rebuild or refill an Actor from a cursor row. All of them go by column
 * position, so a column that is added or moved must change in each. The primary key is a plain
 * long that the entity supplies itself.
 */
package com.app.touchtalent.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.app.touchtalent.webobject.Actor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACTOR". ID is the post id of the feed the actor (interactor) belongs to, which
 * is how Feed.getActor loads it.
 */
public class ActorDao extends AbstractDao<Actor, Long> {

    public static final String TABLENAME = "ACTOR";

    /**
     * Properties of entity Actor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal: bindValues binds it at ordinal + 1 and
         * readEntity reads it at offset + ordinal.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property UserThumb = new Property(3, String.class, "userThumb", false, "USER_THUMB");
        public final static Property UserPic = new Property(4, String.class, "userPic", false, "USER_PIC");
        public final static Property UserSlug = new Property(5, String.class, "userSlug", false, "USER_SLUG");
        public final static Property ProfileUrl = new Property(6, String.class, "profileUrl", false, "PROFILE_URL");
    };


    public ActorDao(DaoConfig config) {
        super(config);
    }
    
    public ActorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so ID and the row's rowid are the
        // same value.
        db.execSQL("CREATE TABLE " + constraint + "'ACTOR' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'USER_ID' TEXT," + // 2: userId
                "'USER_THUMB' TEXT," + // 3: userThumb
                "'USER_PIC' TEXT," + // 4: userPic
                "'USER_SLUG' TEXT," + // 5: userSlug
                "'PROFILE_URL' TEXT);"); // 6: profileUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTOR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Actor entity) {
        // Clearing first makes every null field below go in as NULL, not as a value left from a
        // previous entity bound to this reused statement.
        stmt.clearBindings();
        // Always bound, so the row takes the entity's own id rather than one SQLite picks.
        stmt.bindLong(1, entity.getId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String userThumb = entity.getUserThumb();
        if (userThumb != null) {
            stmt.bindString(4, userThumb);
        }
 
        String userPic = entity.getUserPic();
        if (userPic != null) {
            stmt.bindString(5, userPic);
        }
 
        String userSlug = entity.getUserSlug();
        if (userSlug != null) {
            stmt.bindString(6, userSlug);
        }
 
        String profileUrl = entity.getProfileUrl();
        if (profileUrl != null) {
            stmt.bindString(7, profileUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so rows joined with other
        // tables still read correctly.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Actor readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, and a NULL column stays null.
        Actor entity = new Actor( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userThumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userPic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userSlug
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // profileUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Actor entity, int offset) {
        // Refills an existing Actor in place, in the same column order.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserSlug(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProfileUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Actor entity, long rowId) {
        // Because ID is the rowid and bindValues always binds it, rowId here equals the id already
        // bound.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Actor entity) {
        // A null entity has no key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
