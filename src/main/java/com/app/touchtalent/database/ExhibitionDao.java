/*
 * Maps Exhibition entities to the EXHIBITION table through greenDAO. Properties numbers the
 * columns, createTable and dropTable manage the schema, bindValues fills an insert or update
 * statement, and the readEntity methods rebuild or refill an Exhibition from a cursor row. Every
 * one of them goes by column position, so a column that is added or moved must change in each.
 * Dates are stored as the text they arrive in, with no parsing here.
 */
package com.app.touchtalent.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.app.touchtalent.webobject.Exhibition;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EXHIBITION".
 */
public class ExhibitionDao extends AbstractDao<Exhibition, Long> {

    public static final String TABLENAME = "EXHIBITION";

    /**
     * Properties of entity Exhibition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound at statement index n + 1 and read at offset + n; START_DATE, for
         * example, is bound at 3 and read at offset + 2.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * Kept as strings; ExhibitionFeedAdapter formats them with MyUtil.getProperDateString for
         * the cover.
         */
        public final static Property StartDate = new Property(2, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(3, String.class, "endDate", false, "END_DATE");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        /**
         * HTML text; the exhibition cover renders it with Html.fromHtml.
         */
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
    };


    public ExhibitionDao(DaoConfig config) {
        super(config);
    }
    
    public ExhibitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY makes it the rowid of each row.
        db.execSQL("CREATE TABLE " + constraint + "'EXHIBITION' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'START_DATE' TEXT," + // 2: startDate
                "'END_DATE' TEXT," + // 3: endDate
                "'IMG' TEXT," + // 4: img
                "'DESCRIPTION' TEXT);"); // 5: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXHIBITION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Exhibition entity) {
        // Cleared first so that null fields below end up as NULL rather than values from the
        // previous entity bound to this statement.
        stmt.clearBindings();
        // The entity's own id is always bound, so an insert never gets an id that SQLite picks.
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(3, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(4, endDate);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first of this entity's columns, which start at offset in a
        // possibly joined row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Exhibition readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal, and a NULL column stays null.
        Exhibition entity = new Exhibition( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // startDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // endDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // img
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // description
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Exhibition entity, int offset) {
        // Refills an existing Exhibition in place, in the same column order as the constructor
        // call above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEndDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Exhibition entity, long rowId) {
        // rowId equals the id bindValues bound, since ID is the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Exhibition entity) {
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
