/*
 * Holds one screen diff per screen id, each tagged with an experiment id and a test id, with the
 * diff kept as JSON text. put replaces whatever is stored for that screen. get(String) returns the
 * single entry for one screen, or null. get() returns all entries. Both reads parse the stored
 * text back into a JSONObject, and clean removes every entry.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.WYSIWYGVariationModel;
import com.jallarel.json.JSONObject;

import java.util.ArrayList;

public class WYSIWYGVariationTable extends BaseTable<WYSIWYGVariationModel>{
    private static final String TABLE_NAME = "wysiwyg_variations";

    /**
     * Columns are referenced only through these constants. Changing a column's text changes the
     * schema for new tables, but an existing table keeps its old columns until onUpgrade drops and
     * recreates it.
     */
    private static final String COLUMN_OBJECT = "screen_id";
    private static final String COLUMN_DIFF = "screen_diff";
    private static final String COLUMN_TEST = "test";
    private static final String COLUMN_EXPERIMENT = "experiemnt";

    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_OBJECT + " TEXT PRIMARY KEY,"
                    + COLUMN_EXPERIMENT + " TEXT,"
                    + COLUMN_TEST + " TEXT,"
                    + COLUMN_DIFF + " TEXT)";

    private static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static WYSIWYGVariationTable create(DatabaseHandler handler){
        return new WYSIWYGVariationTable(handler);
    }

    private WYSIWYGVariationTable(DatabaseHandler handler){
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

    /**
     * Because screen_id is the primary key, any stored row for the same screen is deleted
     * first, so the new diff replaces it. getScreenDiff() must be non-null.
     */
    @Override
    public void put(WYSIWYGVariationModel variation){
        ContentValues values = new ContentValues();
        values.put(COLUMN_OBJECT, variation.getScreenId());
        values.put(COLUMN_DIFF, variation.getScreenDiff().toString());
        values.put(COLUMN_TEST,  variation.getTestId());
        values.put(COLUMN_EXPERIMENT,  variation.getExperimentId());

        getHandler().delete(TABLE_NAME, COLUMN_OBJECT + "=?",
                new String[]{ String.valueOf(variation.getScreenId()) });
        getHandler().insert(TABLE_NAME, null, values);
    }

    @Override
    public long count(){
        String selectQuery = "SELECT COUNT(*) FROM "+ TABLE_NAME;
        return getHandler().longQuery(selectQuery, null);
    }

    /**
     * Returns null both when no row matches and when the stored diff fails to parse; in the second
     * case the error is only logged, so callers cannot tell the two apart.
     */
    public WYSIWYGVariationModel get(String object) {
        ArrayList<ContentValues> map = getHandler().query(
                TABLE_NAME,
                new String[]{
                        COLUMN_EXPERIMENT,
                        COLUMN_TEST,
                        COLUMN_OBJECT,
                        COLUMN_DIFF,

                },
                COLUMN_OBJECT +"=?",
                new String[]{ String.valueOf(object) },
                null,
                null,
                null
        );
        WYSIWYGVariationModel newABTest = null;
        // Since screen_id is the primary key, at most one row can match, so only the first entry
        // is read.
        if (map.size() != 0) {
            try {
                ContentValues item = map.get(0);
                newABTest = WYSIWYGVariationModel.create(
                        item.getAsString(COLUMN_EXPERIMENT),
                        item.getAsString(COLUMN_TEST),
                        item.getAsString(COLUMN_OBJECT),
                        new JSONObject(item.getAsString(COLUMN_DIFF))
                );
            } catch (Exception e) {
                Log.e(e);
            }
        }
        return newABTest;
    }

    @Override
    public WYSIWYGVariationModel[] get() {
        ArrayList<ContentValues> map = getHandler().query(
                TABLE_NAME,
                new String[]{
                        COLUMN_EXPERIMENT,
                        COLUMN_TEST,
                        COLUMN_OBJECT,
                        COLUMN_DIFF
                },
                null,
                null,
                null,
                null,
                null
        );
        // The total number of variations
        int count = map.size();
        WYSIWYGVariationModel[] array = new WYSIWYGVariationModel[count];

        // Each entry that fails to parse is logged and left null; the array length still matches
        // the number of rows, and the order is whatever SQLite returns.
        for (int i = 0, n = count; i < n; i++) {
            ContentValues item = map.get(i);
            try {
                array[i] = WYSIWYGVariationModel.create(
                        item.getAsString(COLUMN_EXPERIMENT),
                        item.getAsString(COLUMN_TEST),
                        item.getAsString(COLUMN_OBJECT),
                        new JSONObject(item.getAsString(COLUMN_DIFF))
                );
            } catch (Exception e) {
                Log.e(e);
            }
        }
        return array;
    }
}
