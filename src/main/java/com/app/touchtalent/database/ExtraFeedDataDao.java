/*
 * Maps ExtraFeedData objects to rows of a four-column SQLite table through greenDAO's AbstractDao.
 * The base class calls bindValues to fill its prepared insert and update statements, and readKey
 * and readEntity to turn cursor rows back into objects. createTable must have run before any of
 * these. Only ID is required; the other three columns stay NULL whenever the entity's wrapper
 * value is null.
 */
package com.app.touchtalent.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EXTRA_FEED_DATA". ID is the feed's post id.
 */
public class ExtraFeedDataDao extends AbstractDao<ExtraFeedData, Long> {

    /**
     * greenDAO uses this table name, but createTable and dropTable spell it out again in their
     * SQL, so a rename must change all three.
     */
    public static final String TABLENAME = "EXTRA_FEED_DATA";

    /**
     * Properties of entity ExtraFeedData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position. It must equal the offsets read in
         * readEntity, and plus one, the bind indexes in bindValues; only Id is the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property EditorsPickId = new Property(1, Long.class, "editorsPickId", false, "EDITORS_PICK_ID");
        public final static Property FeedTypeLocal = new Property(2, Integer.class, "feedTypeLocal", false, "FEED_TYPE_LOCAL");
        public final static Property ExhibitionId = new Property(3, Long.class, "exhibitionId", false, "EXHIBITION_ID");
    };


    public ExtraFeedDataDao(DaoConfig config) {
        super(config);
    }
    
    public ExtraFeedDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'EXTRA_FEED_DATA' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'EDITORS_PICK_ID' INTEGER," + // 1: editorsPickId
                "'FEED_TYPE_LOCAL' INTEGER," + // 2: feedTypeLocal
                "'EXHIBITION_ID' INTEGER);"); // 3: exhibitionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXTRA_FEED_DATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExtraFeedData entity) {
        // The statement is reused between entities, so old values are cleared first. A parameter
        // left unbound after this is written as NULL, which is how a null wrapper below becomes a
        // NULL column.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Long editorsPickId = entity.getEditorsPickId();
        if (editorsPickId != null) {
            stmt.bindLong(2, editorsPickId);
        }
 
        Integer feedTypeLocal = entity.getFeedTypeLocal();
        if (feedTypeLocal != null) {
            stmt.bindLong(3, feedTypeLocal);
        }
 
        Long exhibitionId = entity.getExhibitionId();
        if (exhibitionId != null) {
            stmt.bindLong(4, exhibitionId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the row; offset is nonzero when the
        // cursor row holds other columns before it.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExtraFeedData readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, because getLong or getInt on a NULL
        // column give 0 rather than null. ID is read unchecked because the table declares it NOT
        // NULL.
        ExtraFeedData entity = new ExtraFeedData( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // editorsPickId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // feedTypeLocal
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // exhibitionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExtraFeedData entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setEditorsPickId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFeedTypeLocal(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setExhibitionId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExtraFeedData entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, which SQLite uses as the row id, so rowId equals the ID
        // bound in bindValues; it is copied to the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExtraFeedData entity) {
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
