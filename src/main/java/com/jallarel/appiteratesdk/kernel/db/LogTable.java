/*
 * Buffers log entries in the logs table, using the same NEW/SELECT cycle as the event and goal
 * tables. put stores each entry as NEW, and select marks all rows SELECT. get returns SELECT rows,
 * clean deletes them, and revert returns all rows to NEW. Entries hold a timestamp, an integer
 * level and a message, with no JSON to parse.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.LogModel;

import java.util.ArrayList;

public class LogTable extends BaseTable<LogModel>
{

    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_LEVEL     = "level";
    private static final String COLUMN_MESSAGE   = "message";
    private static final String COLUMN_STATE     = "state";
    private static final int STATE_NEW = 0;
    private static final int STATE_SELECT = 1;



    private static final String TABLE_NAME   = "logs";
    private static final String TABLE_CREATE = "CREATE TABLE "+ TABLE_NAME +" (" +
            COLUMN_TIMESTAMP + " INTEGER," +
            COLUMN_LEVEL     + " INTEGER," +
            COLUMN_MESSAGE   + " TEXT, " +
            COLUMN_STATE     + " INTEGER" +
            ")";
    private static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE_NAME;


    static public LogTable create(DatabaseHandler handler)
    {
        return new LogTable(handler);
    }
    private LogTable(DatabaseHandler handler)
    {
        super(handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops and recreates the table on upgrade, so buffered entries are discarded.
        db.execSQL(TABLE_DROP);
        onCreate(db);
    }

    @Override
    public void clean()
    {
        // Removes only rows marked by select; entries put since then survive.
        getHandler().delete(TABLE_NAME,String.format("%s=?", COLUMN_STATE), new String[] {String.valueOf(STATE_SELECT)});
    }

    @Override
    public long count()
    {
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE_NAME;
        return getHandler().longQuery(selectQuery, null);
    }

    /**
     * Returns how many rows were marked, counting rows that were already SELECT. For example, two
     * leftover SELECT rows plus three NEW rows give 5.
     */
    public int select()
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, STATE_SELECT);
        return getHandler().update(TABLE_NAME,values,null,null);
    }

    public void revert()
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, STATE_NEW);
        getHandler().update(TABLE_NAME,values,null,null);
    }

    @Override
    public void put(LogModel log)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIMESTAMP, log.getTime());
        values.put(COLUMN_LEVEL, log.getLevel());
        values.put(COLUMN_MESSAGE, log.getMessage());
        // Stored as NEW, so the entry is not returned by get until the next select.
        values.put(COLUMN_STATE, STATE_NEW);
        getHandler().insert(TABLE_NAME,null,values);
    }

    @Override
    public LogModel[] get()
    {
        ArrayList<ContentValues> map = getHandler().query(TABLE_NAME,
                new String[]{COLUMN_TIMESTAMP,COLUMN_LEVEL,COLUMN_MESSAGE},
                String.format("%s=?", COLUMN_STATE),
                new String[] {String.valueOf(STATE_SELECT)},null,null,null);

        // If building a LogModel throws, the error is logged and that slot stays null, so callers
        // should skip null entries.
        LogModel[] array = new LogModel[map.size()];
        int i = 0;
        for(ContentValues values : map)
        {
            try{ array[i] = LogModel.create(values.getAsLong(COLUMN_TIMESTAMP)
                                          , values.getAsInteger(COLUMN_LEVEL)
                                          , values.getAsString(COLUMN_MESSAGE)); }
            catch (Exception e) {Log.e(e);}
            i++;
        }
        return array;
    }



}
