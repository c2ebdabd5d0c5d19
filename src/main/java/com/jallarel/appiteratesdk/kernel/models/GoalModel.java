/*
 * Records one reached goal: the goal action, the object it concerns, a timestamp, test data and
 * user-supplied parameters. Fields are set once through create, since there are no setters.
 * createJSONObject writes them under action, object, timestamp, tests and params.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

@SuppressWarnings("unused")
public class GoalModel
        extends BaseModel {
    /**
     * The goal name is written under action and the user object under params, not under keys that
     * match their field names.
     */
    private static final String JSON_ACTION = "action";
    private static final String JSON_OBJECT = "object";
    private static final String JSON_TIMESTAMP = "timestamp";
    private static final String JSON_USER_OBJECT = "params";

    private static final String JSON_APPDATA = "tests";

    private String mGoal = null;
    private String mObject = null;
    private long mTimestamp = 0;
    private JSONObject mAppData = null;
    private JSONObject mUserObject = null;

    private GoalModel(String goal, String object, long timestamp, JSONObject AppData, JSONObject user_object) {
        mGoal = goal;
        mObject = object;
        mTimestamp = timestamp;
        mAppData = AppData;
        mUserObject = user_object;
    }

    /**
     * Argument order matters: test data comes before user data, and both are JSONObject, so
     * swapping them compiles without any error.
     */
    public static GoalModel create(String goal, String object, long timestamp, JSONObject AppData, JSONObject user_data) {
        return new GoalModel(goal, object, timestamp, AppData, user_data);
    }

    public String getGoal() {
        return mGoal;
    }

    public String getObject() {
        return mObject;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public JSONObject getAppData() {
        return mAppData;
    }

    public JSONObject getUserObject() {
        return mUserObject;
    }

    @Override
    public JSONObject createJSONObject() {
        //-- create and populate the JSON object --
        JSONObject jObject = new JSONObject();
        try {
            jObject.put(JSON_ACTION, mGoal);
            jObject.put(JSON_OBJECT, mObject);
            jObject.put(JSON_TIMESTAMP, mTimestamp);
            jObject.put(JSON_APPDATA, mAppData);
            jObject.put(JSON_USER_OBJECT, mUserObject);
        } catch (JSONException e) {
            // Log.e prints and also stores the failure at error level; null is then returned
            // instead of a partial object.
            Log.e(e);
            jObject = null;
        }

        return jObject;
    }
}
