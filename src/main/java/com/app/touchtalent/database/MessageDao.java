/*
 * Maps Message objects to a five-column SQLite table through greenDAO's AbstractDao, with the key
 * in the third column rather than the first. Every method that touches the key (readKey,
 * updateKeyAfterInsert and getKey) therefore uses MSG_ID at position 2. bindValues and readEntity
 * walk all five columns in order.
 */
package com.app.touchtalent.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.app.touchtalent.webobject.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE". The server's message id (MSG_ID) is the key; LINKED_ID is the
 * conversation partner the message is listed under.
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow column order, not key order: MsgId is ordinal 2, yet it is the only
         * Property marked as primary key.
         */
        public final static Property UserId = new Property(0, long.class, "userId", false, "USER_ID");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property MsgId = new Property(2, long.class, "msgId", true, "MSG_ID");
        public final static Property MsgTime = new Property(3, String.class, "msgTime", false, "MSG_TIME");
        public final static Property LinkedId = new Property(4, long.class, "linkedId", false, "LINKED_ID");
    };


    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID is the INTEGER PRIMARY KEY in the middle of the list. SQLite makes it the row id,
        // so a plain insert of a message id that is already stored fails.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'USER_ID' INTEGER NOT NULL ," + // 0: userId
                "'MESSAGE' TEXT," + // 1: message
                "'MSG_ID' INTEGER PRIMARY KEY NOT NULL ," + // 2: msgId
                "'MSG_TIME' TEXT," + // 3: msgTime
                "'LINKED_ID' INTEGER NOT NULL );"); // 4: linkedId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // The reused statement is cleared so that an unbound MESSAGE or MSG_TIME stays NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
        // The key is bound at index 3, its column position plus one.
        stmt.bindLong(3, entity.getMsgId());
 
        String msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindString(4, msgTime);
        }
        stmt.bindLong(5, entity.getLinkedId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads offset plus 2, where MSG_ID sits; offset plus 0 is USER_ID and would give the
        // wrong key.
        return cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // The constructor order is userId, message, msgId, msgTime, linkedId, the same as the
        // columns; only the two TEXT columns can be null.
        Message entity = new Message( //
            cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
            cursor.getLong(offset + 2), // msgId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgTime
            cursor.getLong(offset + 4) // linkedId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgId(cursor.getLong(offset + 2));
        entity.setMsgTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLinkedId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // MSG_ID aliases SQLite's row id, so rowId equals the bound msgId; it is written back to
        // msgId, not to userId.
        entity.setMsgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        if(entity != null) {
            // The key is msgId; a null message gives null.
            return entity.getMsgId();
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
