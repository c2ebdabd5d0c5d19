/*
 * Stores one profile key/value pair with the time it was set. The values are fixed at creation,
 * since there are no setters, and are written as key, value and timestamp.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

@SuppressWarnings("unused")
public class ProfileModel
        extends BaseModel {
    private static final String JSON_KEY = "key";
    private static final String JSON_VALUE = "value";
    private static final String JSON_TIMESTAMP = "timestamp";
    private String mKey = null;
    private String mValue = null;
    private long mTimestamp = 0;

    //-- disabled constructor --
    private ProfileModel(String key, String value, long timestamp) {
        mKey = key;
        mValue = value;
        mTimestamp = timestamp;
    }

    /**
     * Both key and value are strings, so any other kind of value must be converted by the caller
     * first.
     */
    public static ProfileModel create(String key, String value, long timestamp) {
        return new ProfileModel(key, value, timestamp);
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public JSONObject createJSONObject() {
        //-- create and populate the JSON object --
        JSONObject jObject = new JSONObject();
        try {
            jObject.put(JSON_KEY, mKey);
            jObject.put(JSON_VALUE, mValue);
            jObject.put(JSON_TIMESTAMP, mTimestamp);
        } catch (JSONException e) {
            // The failure is logged and stored through Log.e, and null is returned instead of a
            // partial object.
            Log.e(e);
            jObject = null;
        }

        return jObject;
    }
}
