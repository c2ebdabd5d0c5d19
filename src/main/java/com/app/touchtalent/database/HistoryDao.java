/*
 * Keeps one row per viewed post with a view count, mapping History objects to a two-column SQLite
 * table through greenDAO's AbstractDao. Both columns are NOT NULL, so unlike the other tables
 * here, nothing is left unbound and nothing is read back as null.
 */
package com.app.touchtalent.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.app.touchtalent.webobject.History;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY". ID is the post id of a viewed feed.
 */
public class HistoryDao extends AbstractDao<History, Long> {

    /**
     * The table name is repeated literally in the create and drop SQL.
     */
    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property ViewCount = new Property(1, int.class, "viewCount", false, "VIEW_COUNT");
    };


    public HistoryDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'HISTORY' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'VIEW_COUNT' INTEGER NOT NULL );"); // 1: viewCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, History entity) {
        // The reused statement is cleared, then both parameters are always bound, since neither
        // column accepts NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getViewCount());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column after offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public History readEntity(Cursor cursor, int offset) {
        // A History is built from ID at offset and VIEW_COUNT at offset plus one. No isNull checks
        // are needed because both columns are NOT NULL.
        History entity = new History( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // viewCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setViewCount(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(History entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, so SQLite's rowId is that same ID, and storing it back
        // leaves the entity's id as it was.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(History entity) {
        // A null history gives a null key.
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
