/*
 * Stores in-app message definitions, each tied to a goal name and holding a theme, position, start
 * and end dates, callback type, custom URL and three JSON objects for content, condition and
 * callback data. put flattens the JSON objects to text with toString. get(String) filters on the
 * goal name and parses that text back with JSONObject. Records can be read only through
 * get(String), because the no-argument get returns null. clean empties the table and count reports
 * its size.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.Tracks_inapp_model;
import com.jallarel.json.JSONObject;

import java.util.ArrayList;

public class Tracks_inapp extends BaseTable<Tracks_inapp_model> {

    private static final String TABLE_NAME = "Tracks_inapp";

    /**
     * message_id is stored as INTEGER and read back with getAsInteger; the start and end dates are
     * INTEGER columns read with getAsLong.
     */
    private static final String COLUMN_INAPP_MESSAGE_ID = "message_id";
    private  static final String COLUMN_THEME="theme";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_POSITION = "position";
    private static final String COLUMN_START_DATE = "start_date";
    private static final String COLUMN_END_DATE = "end_date";
    private static final String COLUMN_CALLBACK_TYPE = "callback_type";
    private static final String COLUMN_CUSTOM_URL="custom_url";
    private static final String COLUMN_CALLBACK_DATA="callback_data";
    private static final String COLUMN_GOAL_NAME = "goal_name";
    private static final String COLUMN_CONDITION = "condition";

    /**
     * The column order here differs from the projection in get(String); rows are read back by
     * column name, so the order does not matter.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_INAPP_MESSAGE_ID + " INTEGER,"
                    + COLUMN_THEME+ " TEXT,"
                    + COLUMN_CONTENT + " TEXT,"
                    + COLUMN_POSITION + " TEXT,"
                    + COLUMN_START_DATE + " INTEGER,"
                    + COLUMN_END_DATE + " INTEGER,"
                    + COLUMN_CALLBACK_TYPE + " TEXT,"
                    + COLUMN_CUSTOM_URL+ " TEXT,"
                    + COLUMN_GOAL_NAME + " TEXT,"
                    + COLUMN_CONDITION + " TEXT,"
                    + COLUMN_CALLBACK_DATA + " TEXT)";

    private static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static Tracks_inapp create(DatabaseHandler handler) {
        return new Tracks_inapp(handler);
    }

    private Tracks_inapp(DatabaseHandler handler) {
        super(handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(TABLE_CREATE);
    }

    /**
     * A version change drops the table and rebuilds it empty, discarding every stored message.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        db.execSQL(TABLE_DROP);
        onCreate(db);
    }

    @Override
    public void clean() {
        getHandler().delete(TABLE_NAME, null, null);
    }

    @Override
    public long count(){
        String selectQuery = "SELECT COUNT(*) FROM "+ TABLE_NAME;
        return getHandler().longQuery(selectQuery, null);
    }

    public int select() {
        ContentValues values = new ContentValues();
        return getHandler().update(TABLE_NAME, values, null,null);
    }

    public void revert() {
        ContentValues values = new ContentValues();
        getHandler().update(TABLE_NAME, values, null,null);
    }

    /**
     * getContent, getCondition and getCallbackData must be non-null, since toString is called on
     * each, and their text must be valid JSON for get(String) to rebuild the record. There is no
     * duplicate check, so the same message id can be inserted more than once.
     */
    @Override
    public void put(Tracks_inapp_model event) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_INAPP_MESSAGE_ID, event.getMessageId());
        values.put(COLUMN_THEME, event.getTheme());
        values.put(COLUMN_CONTENT, event.getContent().toString());
        values.put(COLUMN_POSITION, event.getPosition());
        values.put(COLUMN_START_DATE, event.getStartDate());
        values.put(COLUMN_END_DATE, event.getEndDate());
        values.put(COLUMN_CALLBACK_TYPE, event.getCallbackType());
        values.put(COLUMN_CUSTOM_URL, event.getCustomUrl());
        values.put(COLUMN_GOAL_NAME, event.getGoalName());
        values.put(COLUMN_CONDITION, event.getCondition().toString());
        values.put(COLUMN_CALLBACK_DATA, event.getCallbackData().toString());
        getHandler().insert(TABLE_NAME, null, values);
    }

    /**
     * Returns every message whose goal_name equals goal_id exactly, or an empty array when none
     * match; row order is not fixed because no ORDER BY is given.
     */
    public Tracks_inapp_model[] get(String goal_id) {
        ArrayList<ContentValues> map = getHandler().query(
                TABLE_NAME,
                new String[]{
                        COLUMN_INAPP_MESSAGE_ID,
                        COLUMN_THEME,
                        COLUMN_CONTENT,
                        COLUMN_POSITION,
                        COLUMN_START_DATE,
                        COLUMN_END_DATE,
                        COLUMN_CALLBACK_TYPE,
                        COLUMN_CUSTOM_URL,
                        COLUMN_CALLBACK_DATA,
                        COLUMN_GOAL_NAME,
                        COLUMN_CONDITION
                },
                COLUMN_GOAL_NAME +"=?",
                new String[]{ goal_id },
                null,
                null,
                null
        );
        // The total number of events
        int count = map.size();
        Tracks_inapp_model[] array = new Tracks_inapp_model[count];
        for (int i = 0, n = count; i < n; i++) {
            ContentValues item = map.get(i);
            // If any of the three JSON columns holds text that JSONObject cannot parse, or create
            // throws, the error is logged and that slot stays null. Callers must therefore skip
            // null entries in the returned array.
            try {
                array[i] = Tracks_inapp_model.create(
                        item.getAsInteger(COLUMN_INAPP_MESSAGE_ID),
                        item.getAsString(COLUMN_THEME),
                        new JSONObject(item.getAsString(COLUMN_CONTENT)),
                        item.getAsString(COLUMN_POSITION),
                        item.getAsLong(COLUMN_START_DATE),
                        item.getAsLong(COLUMN_END_DATE),
                        item.getAsString(COLUMN_CALLBACK_TYPE),
                        item.getAsString(COLUMN_CUSTOM_URL),
                        new JSONObject(item.getAsString(COLUMN_CALLBACK_DATA)),
                        item.getAsString(COLUMN_GOAL_NAME),
                        new JSONObject(item.getAsString(COLUMN_CONDITION))
                );
            } catch (Exception e) {
                Log.e(e);
            }
        }
        return array;
    }

    /**
     * Returns null instead of an array; callers that need records use get(String).
     */
    @Override
    public Tracks_inapp_model[] get() {
        return null;
    }
}
