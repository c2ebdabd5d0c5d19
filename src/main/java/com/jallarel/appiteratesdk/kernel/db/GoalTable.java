/*
 * Queues goal actions in the goalactions table, using the same NEW/SELECT state cycle as the event
 * and log tables. put stores rows as NEW, select marks all rows SELECT, get and clean act only on
 * SELECT rows, and revert resets all rows to NEW. Each row also keeps two JSON objects, app data
 * and a user object, stored as text and parsed back in get.
 */
package com.jallarel.appiteratesdk.kernel.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.GoalModel;
import com.jallarel.json.JSONObject;

import java.util.ArrayList;

public class GoalTable extends BaseTable<GoalModel>
{

    private static final String COLUMN_ACTION = "action";
    private static final String COLUMN_OBJECT = "object";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_USER_OBJECT = "user_object";
    private static final String COLUMN_APPDATA = "appdata";
    private static final String COLUMN_STATE = "state";
    private static final int STATE_NEW = 0;
    private static final int STATE_SELECT = 1;
    private static final String TABLE_NAME   = "goalactions";
    private static final String TABLE_CREATE = "CREATE TABLE "+ TABLE_NAME +" (" +
            COLUMN_ACTION    + " TEXT," +
            COLUMN_OBJECT     + " TEXT," +
            COLUMN_TIMESTAMP + " INTEGER," +
            COLUMN_APPDATA   + " TEXT," +
            COLUMN_STATE     + " INTEGER," +
            COLUMN_USER_OBJECT   + " TEXT" +
            ")";
    private static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE_NAME;

    static public GoalTable create(DatabaseHandler handler)
    {
        return new GoalTable(handler);
    }
    private GoalTable(DatabaseHandler handler)
    {
        super(handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A failing CREATE is only logged at debug level and not rethrown. The handler's onCreate
        // therefore goes on to the remaining tables, and onUpgrade returns normally, even if the
        // goal table could not be made.
        try {
            db.execSQL(TABLE_CREATE);
        }
        catch (Exception x)
        {
            Log.d("exception is " + x.toString());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops and recreates the table, so queued goal actions in either state are lost on a
        // version change.
        db.execSQL(TABLE_DROP);
        onCreate(db);
    }

    @Override
    public void clean()
    {
        getHandler().delete(TABLE_NAME,String.format("%s=?", COLUMN_STATE), new String[] {String.valueOf(STATE_SELECT)});
    }

    @Override
    public long count()
    {
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE_NAME;
        return getHandler().longQuery(selectQuery, null);
    }

    /**
     * Returns the number of rows marked. Rows put after this call stay NEW and are left out of get
     * and clean.
     */
    public int select()
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, STATE_SELECT);
        return getHandler().update(TABLE_NAME,values,null, null);
    }

    /**
     * Puts every row back to NEW, so a later select includes them again.
     */
    public void revert()
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, STATE_NEW);
        getHandler().update(TABLE_NAME,values,null,null);
    }

    @Override
    public void put(GoalModel newGoalAction)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACTION     , newGoalAction.getGoal());
        values.put(COLUMN_OBJECT     , newGoalAction.getObject());
        values.put(COLUMN_TIMESTAMP  , newGoalAction.getTimestamp());
        values.put(COLUMN_APPDATA    , newGoalAction.getAppData().toString());
        values.put(COLUMN_STATE      , STATE_NEW);
        // Both getAppData and getUserObject are serialized with toString. A null in either throws
        // here, and nothing is inserted.
        values.put(COLUMN_USER_OBJECT , newGoalAction.getUserObject().toString());

        getHandler().insert(TABLE_NAME, null, values);
    }

    @Override
    public GoalModel[] get()
    {
        ArrayList<ContentValues> map = getHandler().query(TABLE_NAME,
                new String[]{COLUMN_ACTION, COLUMN_OBJECT, COLUMN_TIMESTAMP, COLUMN_APPDATA,
                        COLUMN_USER_OBJECT},
                String.format("%s=?", COLUMN_STATE),
                new String[] {String.valueOf(STATE_SELECT)},null,null,null);

        // One slot per SELECT row. If either JSON column fails to parse, the exception is logged
        // and that slot stays null. i still advances, so later rows keep their positions.
        GoalModel[] array = new GoalModel[map.size()];
        int i = 0;
        for(ContentValues values : map)
        {
            try { array[i] = GoalModel.create(values.getAsString(COLUMN_ACTION)
                                           , values.getAsString(COLUMN_OBJECT)
                                           , values.getAsLong(COLUMN_TIMESTAMP)
                                           , new JSONObject(values.getAsString(COLUMN_APPDATA))
                                           , new JSONObject(values.getAsString(COLUMN_USER_OBJECT)));}
            catch (Exception e) {Log.e(e);}
            i++;
        }
        return array;
    }
}
