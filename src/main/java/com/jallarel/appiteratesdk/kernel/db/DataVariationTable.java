/*
 * Stores experiment variation records in the data_variations table, one row per model: its
 * experiment id, its test id and its variations JSON saved as text. Rows go in through put, which
 * hands them to DatabaseHandler.insert. They come back through the get methods, which rebuild
 * models by parsing the stored JSON. Unlike the event, goal and log tables there is no state
 * column, so clean removes every row.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.DataVariationModel;
import com.jallarel.json.JSONObject;

import java.util.ArrayList;

public class DataVariationTable extends BaseTable<DataVariationModel>
{

    private static final String COLUMN_EXPERIMENT = "experiemnt";
    private static final String COLUMN_TEST = "test";
    private static final String COLUMN_VARIATIONS = "variations";



    private static final String TABLE_NAME   = "data_variations";
    private static final String TABLE_CREATE = "CREATE TABLE "+ TABLE_NAME +" (" +
            COLUMN_EXPERIMENT + " TEXT," +
            COLUMN_TEST       + " TEXT," +
            COLUMN_VARIATIONS + " TEXT" +
            ")";
    private static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE_NAME;


    static public DataVariationTable create(DatabaseHandler handler)
    {
        return new DataVariationTable(handler);
    }
    private DataVariationTable(DatabaseHandler handler)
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
        // Upgrading drops the table and recreates it empty, so stored variations do not survive a
        // version change.
        db.execSQL(TABLE_DROP);
        onCreate(db);
    }

    @Override
    public void clean()
    {
        getHandler().delete(TABLE_NAME,null,null);
    }

    @Override
    public void put(DataVariationModel newTest)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EXPERIMENT, newTest.getExperimentId());
        values.put(COLUMN_TEST      , newTest.getTestId());
        // The variations object is stored through toString and parsed back with new JSONObject in
        // both get methods. A null variations object throws here, before anything is inserted.
        values.put(COLUMN_VARIATIONS, newTest.getVariations().toString());
        getHandler().insert(TABLE_NAME, null, values);
    }

    @Override
    public long count()
    {
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE_NAME;
        return getHandler().longQuery(selectQuery, null);
    }

    /**
     * Looks up rows by experiment id and returns only the first match, in whatever order SQLite
     * yields, since no ordering is given. Returns null when nothing matches, or when building the
     * model fails, in which case the failure is logged.
     */
    public DataVariationModel get(String experimentId)
    {
        ArrayList<ContentValues> map = getHandler().query(TABLE_NAME,
                new String[]{COLUMN_EXPERIMENT, COLUMN_TEST, COLUMN_VARIATIONS},
                String.format("%s=?", COLUMN_EXPERIMENT),
                new String[] { String.valueOf(experimentId) }, null, null, null);
        DataVariationModel newABTest = null;
        if (map.size() != 0)
            try
            {
                ContentValues values = map.get(0);
                newABTest = DataVariationModel.create(values.getAsString(COLUMN_EXPERIMENT)
                                                    , values.getAsString(COLUMN_TEST)
                                                    , new JSONObject(values.getAsString(COLUMN_VARIATIONS)));
            }
            catch (Exception e) {Log.e(e);}
        return newABTest;
    }

    @Override
    public DataVariationModel[] get()
    {
        DatabaseHandler tmp_handler = getHandler();
        ArrayList<ContentValues> map = tmp_handler.query(TABLE_NAME,
                new String[]{COLUMN_EXPERIMENT, COLUMN_TEST, COLUMN_VARIATIONS},
                null,
                null, null, null, null);
        // The array is sized to the row count before parsing. A row whose JSON fails to parse
        // therefore leaves a null slot instead of shrinking the result, so callers must skip
        // nulls.
        DataVariationModel array[] = new DataVariationModel[map.size()];
        int i = 0;
        for(ContentValues values : map)
        {
            try { array[i] = DataVariationModel.create(values.getAsString(COLUMN_EXPERIMENT)
                                                     , values.getAsString(COLUMN_TEST)
                                                     , new JSONObject(values.getAsString(COLUMN_VARIATIONS))); }
            catch (Exception e) {Log.e(e);}
            i++;
        }
        return array;
    }}
