/*
 * Owns the SQLite database file used by the table classes. It creates one instance of each table
 * around itself and forwards SQLiteOpenHelper's create and upgrade callbacks to every table. The
 * tables do all reads and writes through the insert, update, delete, query and longQuery helpers
 * here. Each helper takes mDBLock, opens the database, runs one statement and closes it again
 * before returning, so callers never hold a database or cursor.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper
{
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. For the data
     * variation, event, goal and log tables, that drops and recreates the table, discarding its
     * rows.
     */
    private static final int DATABASE_VERSION = 20;
    private static final String DATABASE_NAME = "testsManager";

    private DatabaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The tables must exist before the first getReadableDatabase or getWritableDatabase call,
        // because that call is what triggers onCreate or onUpgrade. The null field initializers
        // run before this body, so these assignments are not overwritten.
        mDataVariationTable     = DataVariationTable    .create(this);
        mGoalTable              = GoalTable             .create(this);
        mEventTable             = EventTable            .create(this);
        mLogTable               = LogTable              .create(this);
        mScreenTable            = ScreenTable           .create(this);
        mWYSIWYGVariationTable  = WYSIWYGVariationTable .create(this);
        mProfileTable           = ProfileTable          .create(this);
        mTracksInappTable       = Tracks_inapp          .create(this);
    }

    static public DatabaseHandler create(Context context)
    {
        return new DatabaseHandler(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Called when the database file does not exist yet. Each table runs its own CREATE
        // statement on the same db, inside the helper's transaction.
        mDataVariationTable.onCreate(db);
        mLogTable.onCreate(db);
        mGoalTable.onCreate(db);
        mEventTable.onCreate(db);
        mScreenTable.onCreate(db);
        mWYSIWYGVariationTable.onCreate(db);
        mProfileTable.onCreate(db);
        mTracksInappTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        mDataVariationTable.onUpgrade(db, oldVersion, newVersion);
        mLogTable.onUpgrade(db, oldVersion, newVersion);
        mGoalTable.onUpgrade(db, oldVersion, newVersion);
        mEventTable.onUpgrade(db, oldVersion, newVersion);
        mScreenTable.onUpgrade(db, oldVersion, newVersion);
        mWYSIWYGVariationTable.onUpgrade(db, oldVersion, newVersion);
        mProfileTable.onUpgrade(db, oldVersion, newVersion);
        mTracksInappTable.onUpgrade(db, oldVersion, newVersion);
    }

    public DataVariationTable getDataVariationTable(){return mDataVariationTable;}
    private DataVariationTable mDataVariationTable = null;
    public LogTable getLogTable(){return mLogTable;}
    private LogTable mLogTable = null;
    public Tracks_inapp getTracks_inappTable(){return mTracksInappTable;}
    private Tracks_inapp mTracksInappTable = null;
    public GoalTable getGoalActionTable(){return mGoalTable;}
    private GoalTable mGoalTable = null;
    public EventTable getEventTable(){return mEventTable;}
    private EventTable mEventTable = null;
    public ScreenTable getScreenTable(){return mScreenTable;}
    private ScreenTable mScreenTable = null;
    public WYSIWYGVariationTable getWYSIWYGVariationTable(){return mWYSIWYGVariationTable;}
    private WYSIWYGVariationTable mWYSIWYGVariationTable = null;
    public ProfileTable getProfileTable(){return mProfileTable;}
    private ProfileTable mProfileTable = null;
    /**
     * Guards every helper below, so only one thread at a time opens, uses and closes the database
     * through this handler.
     */
    private final Object mDBLock = new Object();

    public long insert(String table, String nullColumnHack, ContentValues values)
    {
        synchronized (mDBLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            long id = 0;
            // With CONFLICT_REPLACE, a row that violates a uniqueness constraint replaces the
            // existing row instead of failing. The returned id is the new row id, or -1 on error.
            try { id = db.insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE); }
            finally {db.close();}
            return id;
        }
    }
    /**
     * Runs raw SQL and returns column 0 of the first row as a long. The COUNT(*) queries that use
     * it always yield exactly one row; a query with no rows would throw at getLong.
     */
    long longQuery(String sql, String[] selectionArgs)
    {
        synchronized (mDBLock)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            try {
                Cursor cursor = db.rawQuery(sql, selectionArgs);
                try
                {
                    cursor.moveToFirst();
                    return cursor.getLong(0);
                }
                finally
                {
                    cursor.close();
                }
            }
            finally
            {
                db.close();
            }
        }
    }
    /**
     * Returns the number of rows deleted. A null whereClause deletes every row, which
     * DataVariationTable.clean relies on.
     */
    int delete(String table, String whereClause, String[] whereArgs)
    {
        synchronized (mDBLock)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            int ret = 0;
            try { ret = db.delete(table, whereClause, whereArgs); }
            finally {db.close();}
            return ret;
        }
    }
    /**
     * Returns the number of rows changed. The select and revert methods of the state-tracking
     * tables pass a null whereClause, so they update every row.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        synchronized (mDBLock)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            int ret = 0;
            try { ret = db.update(table, values, whereClause, whereArgs); }
            finally {db.close();}
            return ret;
        }
    }
    /**
     * Copies each cursor row into its own ContentValues before the cursor and database close, so
     * the returned list stays usable afterwards. An empty result gives an empty list, never null.
     */
    public ArrayList<ContentValues> query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
    {
        ArrayList<ContentValues> map = new ArrayList<>();
        synchronized (mDBLock)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            try {
                Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                try {
                    if (c.moveToFirst()) {
                        do {
                            ContentValues values = new ContentValues();
                            DatabaseUtils.cursorRowToContentValues(c, values);
                            map.add(values);
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
        return map;
    }
    /**
     * Same as the overload above, but passes a SQL LIMIT through; for example, "10" caps the
     * result at ten rows.
     */
    public ArrayList<ContentValues> query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
        ArrayList<ContentValues> map = new ArrayList<>();
        synchronized (mDBLock)
        {
            SQLiteDatabase db = this.getReadableDatabase();
            try
            {
                Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                try
                {
                    if (c.moveToFirst()) do
                    {
                        ContentValues values = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(c, values);
                        map.add(values);
                    } while (c.moveToNext());
                }
                finally { c.close(); }
            }
            finally { db.close(); }
        }
        return map;
    }
}
