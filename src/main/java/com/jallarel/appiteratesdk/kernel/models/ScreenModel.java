/*
 * Holds one screen record: a numeric row id plus string id, title, screenshot and data key. It is
 * built through create and changed through setters. createJSONObject returns null, so it has no
 * JSON form.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.json.JSONObject;

public class ScreenModel extends BaseModel {
    /**
     * The row id stays 0 until create or setRowID gives it a value.
     */
    private long rid;
    private String mId;
    private String mTitle;
    private String mScreenshot;
    private String mDataKey;

    private ScreenModel() {
        rid = 0;
        mId = null;
        mTitle = null;
        mScreenshot = null;
        mDataKey = null;

    }

    /**
     * Sets every field straight from its arguments, so any string passed in as null stays null.
     */
    public static ScreenModel create(long rid, String id, String title, String screenshot, String datakey) {
        ScreenModel obj = new ScreenModel();
        obj.rid = rid;
        obj.mId = id;
        obj.mTitle = title;
        obj.mScreenshot = screenshot;
        obj.mDataKey = datakey;
        return obj;
    }

    public long getRowID() {
        return rid;
    }

    public void setRowID(long rid) {
        this.rid = rid;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getScreenShot() {
        return mScreenshot;
    }

    public String getDataKey() {
        return mDataKey;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setScreenShot(String screenshot) {
        mScreenshot = screenshot;
    }

    public void setDataKey(String datakey) {
        mDataKey = datakey;
    }

    @Override
    public JSONObject createJSONObject() {
        return null;
    }
}
