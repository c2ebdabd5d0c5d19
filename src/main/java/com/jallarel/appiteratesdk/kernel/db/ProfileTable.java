/*
 * Stores profile key/value properties, each with a timestamp and a state that moves from new (0)
 * to selected (1) to done (2). put and update write rows as new. select marks every new row as
 * selected, get() reads only the selected rows, and done then marks them done. Calling select, get
 * and done in that order therefore reads a fixed batch, and writes made in between stay new for
 * the next batch. get(String) looks up the newest row for one key, whatever its state.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.ProfileModel;

import java.util.ArrayList;

public class ProfileTable extends BaseTable<ProfileModel> {
    private static final String TABLE_NAME = "profile";

    /**
     * Each transition below moves rows from exactly one state to the next, so a row written after
     * select() is neither read by get() nor finished by done() in the current batch.
     */
    private static final int STATE_NEW = 0;
    private static final int STATE_SELECT = 1;
    private static final int STATE_DONE = 2;


    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_STATE = "state";

    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_KEY + " TEXT,"
                    + COLUMN_VALUE + " TEXT,"
                    + COLUMN_TIMESTAMP + " INTEGER,"
                    + COLUMN_STATE + " INTEGER)";

    private static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static ProfileTable create(DatabaseHandler handler){
        return new ProfileTable(handler);
    }

    private ProfileTable(DatabaseHandler handler){
        super(handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(TABLE_CREATE);
    }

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

    /**
     * Returns how many new rows became selected; 0 means nothing was waiting.
     */
    public int select() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, STATE_SELECT);
        return getHandler().update(TABLE_NAME, values, COLUMN_STATE +"=?", new String[]{ String.valueOf(STATE_NEW) });
    }

    public int done() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, STATE_DONE);

        return getHandler().update(TABLE_NAME, values, COLUMN_STATE +"=?", new String[]{ String.valueOf(STATE_SELECT) });
    }

    /**
     * Rewrites value and timestamp on every row with this key and sets them back to new so the
     * change is picked up again. Returns the count of rows changed, so 0 means the key has no row
     * yet.
     */
    public int update(ProfileModel model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VALUE, model.getValue());
        values.put(COLUMN_TIMESTAMP, model.getTimestamp());
        values.put(COLUMN_STATE, STATE_NEW);

        return getHandler().update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{ model.getKey() });
    }

    @Override
    public void put(ProfileModel model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, model.getKey());
        values.put(COLUMN_VALUE, model.getValue());
        values.put(COLUMN_TIMESTAMP, model.getTimestamp());
        values.put(COLUMN_STATE, STATE_NEW);

        getHandler().insert(TABLE_NAME, null, values);
    }

    @Override
    public ProfileModel[] get(){
        ArrayList<ContentValues> map = getHandler().query(
                TABLE_NAME,
                new String[]{
                        COLUMN_KEY,
                        COLUMN_VALUE,
                        COLUMN_TIMESTAMP
                },
                COLUMN_STATE +"=?",
                new String[]{ String.valueOf(STATE_SELECT) },
                null,
                null,
                null
        );
        // The total number of profile properties
        int count = map.size();
        ProfileModel[] array = new ProfileModel[count];
        for (int i = 0, n = count; i < n; i++) {
            ContentValues item = map.get(i);

            // A row that fails to build is logged and its slot stays null, so the array length
            // always equals the row count and callers must skip null entries.
            try {
                array[i] = ProfileModel.create(
                        item.getAsString(COLUMN_KEY),
                        item.getAsString(COLUMN_VALUE),
                        item.getAsLong(COLUMN_TIMESTAMP)
                );
            } catch (Exception e) {
                Log.e(e);
            }
        }
        return array;
    }

    /**
     * Orders by timestamp descending with a limit of "1" to get the newest row, or null when none
     * exists. String.valueOf turns a null key into the text "null". Unlike get(), an exception
     * from ProfileModel.create is not caught here.
     */
    public ProfileModel get(String key) {
        ProfileModel model = null;
        ArrayList<ContentValues> map = getHandler().query(
                TABLE_NAME,
                new String[]{
                        COLUMN_KEY,
                        COLUMN_VALUE,
                        COLUMN_TIMESTAMP
                },
                COLUMN_KEY +"=?",
                new String[]{ String.valueOf(key) },
                null,
                null,
                COLUMN_TIMESTAMP + " DESC",
                "1"
        );

        if (map.size() > 0) {
            ContentValues item = map.get(0);
            model = ProfileModel.create(
                    item.getAsString(COLUMN_KEY),
                    item.getAsString(COLUMN_VALUE),
                    item.getAsLong(COLUMN_TIMESTAMP)
            );
        }
        return model;
    }
}
