/*
 * Holds one data response: data variations, WYSIWYG variations, in-app entries and a timestamp. It
 * is built either from a JSON object or from ready arrays. Parsing hands each section to the
 * matching model's createArray, and createJSONObject writes the same four keys back, so a parsed
 * response can be serialized again. The in-app section is an object keyed by goal name, so it is
 * flattened into one array on read and regrouped by goal name on write.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.json.JSONArray;
import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

@SuppressWarnings("unused")
public class DataResponseModel
        extends BaseModel {
    private static final String JSON_DATA_VARIATIONS = "data_variations";
    private static final String JSON_INAPP_DATA = "in_app_data";
    private static final String JSON_WYSIWYG_VARIATIONS = "wysiwyg_variations";
    private static final String JSON_TIMESTAMP = "timestamp";
    private DataVariationModel[] mDataVariations = null;
    private WYSIWYGVariationModel[] mWYSIWYGVariations = null;
    private Tracks_inapp_model[] mInappData;
    private long mTimestamp = 0;

    //-- disabled constructor --
    private DataResponseModel(JSONObject jObject) throws JSONException {
        // Reads all four keys. Unlike the two variation sections, the in-app section is read as an
        // object, not an array.
        mDataVariations = DataVariationModel.createArray(jObject.getJSONArray(JSON_DATA_VARIATIONS));
        mWYSIWYGVariations = WYSIWYGVariationModel.createArray(jObject
                .getJSONArray(JSON_WYSIWYG_VARIATIONS));
        JSONObject inapp_data = jObject.getJSONObject(JSON_INAPP_DATA);
        mInappData = Tracks_inapp_model.createArray(inapp_data);
        mTimestamp = jObject.getLong(JSON_TIMESTAMP);
    }

    private DataResponseModel(DataVariationModel[] dVariations, WYSIWYGVariationModel[] wVariations, Tracks_inapp_model[] iData,
                              long timestamp) {
        mDataVariations = dVariations;
        mWYSIWYGVariations = wVariations;
        mInappData = iData;
        mTimestamp = timestamp;
    }

    //-- supported types JSONArray & null --
    public static DataResponseModel[] createArray(Object object)
            throws JSONException {
        // Returns null, not an empty array, when the input is null, reports equal to null (such as
        // a JSON null marker) or is not a JSONArray. An empty JSONArray gives a zero-length array.
        DataResponseModel array[] = null;

        if (object != null && !object.equals(null)) {
            if (object instanceof JSONArray) {
                JSONArray jArray = (JSONArray) object;
                int length = jArray.length();
                array = new DataResponseModel[length];
                for (int i = 0; i < length; i++)
                    array[i] = new DataResponseModel(jArray.getJSONObject(i));
            }
        }

        return array;
    }

    //-- supported types JSONObject & null --
    public static DataResponseModel create(Object jObject) throws
            JSONException {
        DataResponseModel nModel = null;

        // Any input other than a non-null JSONObject yields null, so callers must check the
        // result.
        if (jObject != null && !jObject.equals(null)) {
            if (jObject instanceof JSONObject)
                nModel = new DataResponseModel((JSONObject) jObject);
        }

        return nModel;
    }

    public static DataResponseModel create(DataVariationModel[] dVariations, WYSIWYGVariationModel[] wVariations,
                                           Tracks_inapp_model[] iData, long timestamp) {
        // The arrays are stored by reference, not copied, so later changes to them by the caller
        // show up in this model.
        return new DataResponseModel(dVariations, wVariations, iData, timestamp);
    }

    public DataVariationModel[] getDataVariations() {
        return mDataVariations;
    }

    public WYSIWYGVariationModel[] getWYSIWYGVariations() {
        return mWYSIWYGVariations;
    }

    /**
     * Returns the stored array itself, so changes made to it through this reference affect later
     * serialization.
     */
    public Tracks_inapp_model[] getInappData() {
        return mInappData;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * There is no matching setter for the in-app data; it is fixed when the model is created.
     */
    public void setDataVariations(DataVariationModel[] dVariations) {
        mDataVariations = dVariations;
    }

    public void setWYSIWYGVariations(WYSIWYGVariationModel[] dVariations) {
        mWYSIWYGVariations = dVariations;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public JSONObject createJSONObject() {
        //-- create and populate the JSON object --
        JSONObject jObject = new JSONObject();
        try {
            jObject.put(JSON_DATA_VARIATIONS, DataVariationModel.jsonArray(mDataVariations));
            jObject.put(JSON_WYSIWYG_VARIATIONS, WYSIWYGVariationModel
                    .jsonArray(mWYSIWYGVariations));
            // In-app data is written as it is read: an object of goal names, each with its
            // messages' array.
            JSONObject inapp_data = new JSONObject();
            // Grouping example: entries with goal names g1, g1, g2 give {"g1":[a,b],"g2":[c]}. A
            // null array writes an empty object.
            if (mInappData != null)
                for (Tracks_inapp_model inapp : mInappData) {
                    if (!inapp_data.has(inapp.getGoalName()))
                        inapp_data.put(inapp.getGoalName(), new JSONArray());
                    inapp_data.getJSONArray(inapp.getGoalName()).put(inapp.createJSONObject());
                }
            jObject.put(JSON_INAPP_DATA, inapp_data);
            jObject.put(JSON_TIMESTAMP, mTimestamp);
        } catch (JSONException e) {
            // Log.e both prints and stores the failure at error level. Null is then returned
            // instead of a partial object.
            Log.e(e);
            jObject = null;
        }

        return jObject;
    }
}
