/*
 * Holds one stored log line: a timestamp, a level and a message, serialized under timestamp, level
 * and message. Log.storeLog creates these with the time in seconds and one of Log's level
 * constants.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

@SuppressWarnings("unused")
public class LogModel
        extends BaseModel {
    private static final String JSON_TIMESTAMP = "timestamp";
    private static final String JSON_LEVEL = "level";
    private static final String JSON_MESSAGE = "message";
    private long mTimestamp;
    private int mLevel;
    private String mMessage;

    /**
     * Accepts any int level; nothing checks it against Log's constants.
     */
    public static LogModel create(long time, int level, String message) {
        return new LogModel(time, level, message);
    }

    //-- disabled constructor --
    private LogModel(long time, int level, String message) {
        mTimestamp = time;
        mLevel = level;
        mMessage = message;
    }

    public long getTime() {
        return mTimestamp;
    }

    public void setTimestamp(long time) {
        mTimestamp = time;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public JSONObject createJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JSON_TIMESTAMP, mTimestamp);
            obj.put(JSON_LEVEL, mLevel);
            obj.put(JSON_MESSAGE, mMessage);
        } catch (JSONException e) {
            // Log.e calls storeLog, which creates a new LogModel when the error level passes the
            // threshold. Null is returned here instead of a partial object.
            Log.e(e);
            obj = null;
        }

        return obj;
    }
}
