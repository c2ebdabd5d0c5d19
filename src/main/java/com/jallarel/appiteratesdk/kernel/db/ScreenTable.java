/*
 * Keeps a table of screens, each with an id string, a title, a screenshot string and a data key,
 * plus a numeric rid that SQLite assigns. put adds a new row on each call. has checks presence
 * either by rid or by screen id, and delete removes a row by rid. get returns every row as
 * ScreenModel objects, and clean empties the table.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.ScreenModel;

import java.util.ArrayList;

public class ScreenTable extends BaseTable<ScreenModel>{

    private static final String TABLE_NAME = "screens";

    private static final String COLUMN_ID = "screen_id";
    private static final String COLUMN_RID = "rid";
    private static final String COLUMN_TITLE = "screen_title";
    private static final String COLUMN_SCREENSHOT = "screen_shot";
    private static final String COLUMN_DATAKEY = "screen_datakey";

    /**
     * rid is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so put leaves it out and each
     * insert gets a fresh number that get() later returns.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_RID + " INTEGER PRIMARY KEY,"
                    + COLUMN_ID + " TEXT,"
                    + COLUMN_TITLE + " TEXT,"
                    + COLUMN_SCREENSHOT + " TEXT,"
                    + COLUMN_DATAKEY + " TEXT)";

    private static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;


    public static ScreenTable create(DatabaseHandler handler){
        return new ScreenTable(handler);
    }

    private ScreenTable(DatabaseHandler handler){
        super(handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(TABLE_CREATE);
    }

    /**
     * Upgrading drops and recreates the table, so all stored screens are lost on a version change.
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

    public void delete(long rid) {
        getHandler().delete(TABLE_NAME, COLUMN_RID + "=?", new String[]{ String.valueOf(rid) });
    }

    /**
     * The rid is a long, so it is written into the SQL as digits rather than bound as a parameter.
     * The result is true when at least one row matches.
     */
    public Boolean has(long rid) {
        String selectQuery = "SELECT COUNT(*) FROM "+ TABLE_NAME +" WHERE " + COLUMN_RID + "=" + rid;
        return getHandler().longQuery(selectQuery, null) > 0 ? true : false;
    }

    public Boolean has(String screen_id) {
        // Bound as a parameter so the id can't alter the query
        String selectQuery = "SELECT COUNT(*) FROM "+ TABLE_NAME +" WHERE " + COLUMN_ID + "=?";
        return getHandler().longQuery(selectQuery, new String[]{ String.valueOf(screen_id) }) > 0 ? true : false;
    }

    @Override
    public long count(){
        String selectQuery = "SELECT COUNT(*) FROM "+ TABLE_NAME;
        return getHandler().longQuery(selectQuery, null);
    }

    /**
     * Nothing here prevents a second row with the same screen_id; a caller that wants one row per
     * id can check has(String) first.
     */
    @Override
    public void put(ScreenModel screen){

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, screen.getId());
        values.put(COLUMN_TITLE, screen.getTitle());
        values.put(COLUMN_SCREENSHOT,  screen.getScreenShot());
        values.put(COLUMN_DATAKEY, screen.getDataKey());
        getHandler().insert(TABLE_NAME, null, values);
    }

    /**
     * No ORDER BY is given, so the rows come back in whatever order SQLite returns them. A row
     * whose model fails to build is logged and left null in the array.
     */
    @Override
    public ScreenModel[] get(){
        ArrayList<ContentValues> map = getHandler().query(
                TABLE_NAME,
                new String[]{
                        COLUMN_RID,
                        COLUMN_ID,
                        COLUMN_TITLE,
                        COLUMN_SCREENSHOT,
                        COLUMN_DATAKEY
                },
                null,
                null,
                null,
                null,
                null
        );
        // The total number of screens
        int count = map.size();
        ScreenModel[] screens = new ScreenModel[count];
        for (int i = 0, n = count; i < n; i++) {
            ContentValues item = map.get(i);

            try {
                screens[i] = ScreenModel.create(
                        item.getAsLong(COLUMN_RID),
                        item.getAsString(COLUMN_ID),
                        item.getAsString(COLUMN_TITLE),
                        item.getAsString(COLUMN_SCREENSHOT),
                        item.getAsString(COLUMN_DATAKEY)
                );

            } catch (Exception e) {
                Log.e(e);
            }
        }
        return screens;
    }
}
