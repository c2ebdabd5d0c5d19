/*
 * Queues tracked events in the events table and hands them out in batches using a state column.
 * put stores each event as NEW, and select marks every row SELECT. get returns only SELECT rows,
 * so it returns nothing until select has been called. After that, clean deletes the SELECT rows,
 * or revert turns every row back to NEW.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.EventModel;
import com.jallarel.json.JSONObject;

import java.util.ArrayList;

public class EventTable extends BaseTable<EventModel>
{

    private static final String COLUMN_TARGET = "target";
    private static final String COLUMN_EVENT = "event";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_APPDATA = "appdata";
    private static final String COLUMN_STATE = "state";
    /**
     * Row states stored in COLUMN_STATE: 0 for rows still waiting, 1 for rows picked up by select.
     */
    private static final int STATE_NEW = 0;
    private static final int STATE_SELECT = 1;



    private static final String TABLE_NAME   = "events";
    private static final String TABLE_CREATE = "CREATE TABLE "+ TABLE_NAME +" (" +
            COLUMN_TARGET    + " TEXT," +
            COLUMN_EVENT     + " TEXT," +
            COLUMN_TIMESTAMP + " INTEGER," +
            COLUMN_APPDATA   + " TEXT," +
            COLUMN_STATE     + " INTEGER" +
            ")";
    private static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE_NAME;

    static public EventTable create(DatabaseHandler handler)
    {
        return new EventTable(handler);
    }
    private EventTable(DatabaseHandler handler)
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
        db.execSQL(TABLE_DROP);
        onCreate(db);
    }

    @Override
    public void clean()
    {
        // Deletes only SELECT rows, so events put after the last select stay queued.
        getHandler().delete(TABLE_NAME,String.format("%s=?", COLUMN_STATE), new String[] {String.valueOf(STATE_SELECT)});
    }

    @Override
    public long count()
    {
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE_NAME;
        return getHandler().longQuery(selectQuery,null);
    }

    /**
     * Marks all rows as SELECT, whatever their current state, and returns how many changed; for
     * example, 3 NEW rows give 3. count, by contrast, includes rows in either state.
     */
    public int select()
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, STATE_SELECT);
        return getHandler().update(TABLE_NAME,values,null,null);
    }

    /**
     * Resets every row to NEW, including rows that were never selected, so a later select picks
     * them all up again.
     */
    public void revert()
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, STATE_NEW);
        getHandler().update(TABLE_NAME,values,null,null);
    }

    @Override
    public void put(EventModel event)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT      , event.getEvent());
        values.put(COLUMN_TARGET     , event.getTarget());
        values.put(COLUMN_TIMESTAMP  , event.getTimestamp());
        // App data is kept as JSON text and reparsed in get. A null getAppData throws before the
        // insert happens.
        values.put(COLUMN_APPDATA    , event.getAppData().toString());
        values.put(COLUMN_STATE      , STATE_NEW);

        getHandler().insert(TABLE_NAME, null, values);
    }

    @Override
    public EventModel[] get()
    {
        ArrayList<ContentValues> map = getHandler().query(TABLE_NAME,
                new String[]{COLUMN_TARGET,COLUMN_EVENT,COLUMN_TIMESTAMP,COLUMN_APPDATA},
                String.format("%s=?", COLUMN_STATE),
                new String[] {String.valueOf(STATE_SELECT)},null,null,null);

        // Sized from the row count. A row that fails to rebuild, such as one with unparseable
        // appdata, is logged and left as a null entry.
        EventModel[] array = new EventModel[map.size()];
        int i = 0;
        for(ContentValues values : map)
        {
            try { array[i] = EventModel.create(values.getAsString(COLUMN_TARGET)
                                             , values.getAsString(COLUMN_EVENT)
                                             , values.getAsLong(COLUMN_TIMESTAMP)
                                             , new JSONObject(values.getAsString(COLUMN_APPDATA)));
            }
            catch (Exception e) {Log.e(e);}
            i++;
        }
        return array;
    }
}
