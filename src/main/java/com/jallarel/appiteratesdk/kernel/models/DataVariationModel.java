/*
 * Holds one experiment variation: an experiment id, a test id and an object of variation key/value
 * pairs. Parsing reads the same three keys that createJSONObject writes, so a model round-trips.
 * DataResponseModel builds arrays of it through createArray.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.json.JSONArray;
import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

@SuppressWarnings("unused")
public class DataVariationModel
        extends BaseModel {
    /**
     * Key names differ from the field names: the experiment id is read from test_short_name, and
     * the test id from var_id.
     */
    private static final String JSON_EXPERIMENT = "test_short_name";
    private static final String JSON_TEST = "var_id";
    private static final String JSON_VARIATION = "variations";
    private String mExperimentId = null;
    private String mTestId = null;
    private JSONObject mVariations = null;

    //-- disabled constructor --
    private DataVariationModel(JSONObject jObject) {
        mExperimentId = jObject.getString(JSON_EXPERIMENT);
        mTestId = jObject.getString(JSON_TEST);
        mVariations = jObject.getJSONObject(JSON_VARIATION);
    }

    private DataVariationModel(String experimentId, String testId, JSONObject variations)
            throws JSONException {
        mVariations = variations;
        mTestId = testId;
        mExperimentId = experimentId;
    }

    //-- supported types JSONObject & null --
    public static DataVariationModel create(Object jObject)
            throws JSONException {
        DataVariationModel nModel = null;

        // Null input, input equal to null, or a non-JSONObject yields null rather than a model.
        if (jObject != null && !jObject.equals(null)) {
            if (jObject instanceof JSONObject)
                nModel = new DataVariationModel((JSONObject) jObject);
        }

        return nModel;
    }

    //-- supported types JSONArray & null --
    public static DataVariationModel[] createArray(Object object)
            throws JSONException {
        // Null or non-array input gives null. An empty JSONArray gives a zero-length array;
        // otherwise there is one model per element, in array order.
        DataVariationModel array[] = null;

        if (object != null && !object.equals(null)) {
            if (object instanceof JSONArray) {
                JSONArray jArray = (JSONArray) object;
                int length = jArray.length();
                array = new DataVariationModel[length];
                for (int i = 0; i < length; i++)
                    array[i] = new DataVariationModel(jArray.getJSONObject(i));
            }
        }

        return array;
    }

    public static DataVariationModel create(String experimentId, String testId,
                                            JSONObject variations) throws JSONException {
        return new DataVariationModel(experimentId, testId, variations);
    }

    public String getExperimentId() {
        return mExperimentId;
    }

    public String getTestId() {
        return mTestId;
    }

    //-- get variation value --
    public String getValue(String varKey) {
        // Returns null when the key is absent, so a missing variation can be told apart from a
        // present one. Present values are read as strings.
        return mVariations.has(varKey) ? mVariations.getString(varKey) : null;
    }

    public JSONObject getVariations() {
        return mVariations;
    }

    public void setVariations(JSONObject val) {
        mVariations = val;
    }

    @Override
    public JSONObject createJSONObject() {
        //-- create and populate the JSON object --
        JSONObject jObject = new JSONObject();
        jObject.put(JSON_EXPERIMENT, mExperimentId);
        jObject.put(JSON_TEST, mTestId);
        // Writes the variations object itself under variations, matching what the parsing
        // constructor reads.
        jObject.put(JSON_VARIATION, mVariations);

        return jObject;
    }
}
