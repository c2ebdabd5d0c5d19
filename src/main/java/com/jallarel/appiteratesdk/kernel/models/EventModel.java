/*
 * Carries one tracked event: a target, an event name, a timestamp and an object of test data, with
 * a getter and setter for each. createJSONObject writes the target under object, then event,
 * timestamp, and the test data under tests.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

@SuppressWarnings("unused")
public class EventModel
        extends BaseModel {
    private static final String JSON_TARGET = "object";
    private static final String JSON_EVENT = "event";
    private static final String JSON_TIMESTAMP = "timestamp";
    private static final String JSON_APPDATA = "tests";
    private String mTarget;
    private String mEvent;
    private long mTimestamp;

    /**
     * Test data sent along with the event under the tests key. It may be null, as the constructor
     * stores whatever it is given.
     */
    private JSONObject mAppData = null;

    private EventModel(String target, String event, long timestamp, JSONObject AppData) {
        mAppData = AppData;
        mTarget = target;
        mEvent = event;
        mTimestamp = timestamp;
    }

    /**
     * This is the only way to build an event. The timestamp's unit is whatever the caller passes
     * in.
     */
    public static EventModel create(String target, String event, long timestamp, JSONObject AppData) {
        return new EventModel(target, event, timestamp, AppData);
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getTarget() {
        return mTarget;
    }

    public String getEvent() {
        return mEvent;
    }

    public JSONObject getAppData() {
        return mAppData;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public void setAppData(JSONObject appData) {
        mAppData = appData;
    }

    @Override
    public JSONObject createJSONObject() {
        //-- create and populate the JSON object --
        JSONObject jObject = new JSONObject();
        try {
            jObject.put(JSON_TARGET, mTarget);
            jObject.put(JSON_EVENT, mEvent);
            jObject.put(JSON_TIMESTAMP, mTimestamp);
            jObject.put(JSON_APPDATA, mAppData);
        } catch (JSONException e) {
            // Log.e prints and stores the failure at error level, and null is returned instead of
            // a half-filled object.
            Log.e(e);
            jObject = null;
        }

        return jObject;
    }
}
