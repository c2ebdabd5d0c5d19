/*
 * Turns the "variables" object inside a JSON object into one name/value model per key, with both
 * parts held as strings. It has no JSON form of its own: createJSONObject returns null.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

//-- variable name/value pairs read from the "variables" object --
@SuppressWarnings("unused")
public class DataVariationModelNew
        extends BaseModel {
    private String mVariableName = null;
    private String mVariableValue = null;

    //-- disabled constructor --
    private DataVariationModelNew(String VariableName, String VariableValue) {
        mVariableName = VariableName;
        mVariableValue = VariableValue;
    }

    @Override
    protected JSONObject createJSONObject() {
        return null;
    }

    public static DataVariationModelNew[] createArray(Object object)
            throws JSONException {
        // Null input returns null; otherwise the input must be a JSONObject that holds a
        // "variables" object. Element order follows the keys iterator, and an empty "variables"
        // object gives a zero-length array. Example: {"variables":{"color":"red"}} yields one
        // model with name color and value red.
        DataVariationModelNew[] object1 = null;
        if (object != null && !object.equals(null)) {
            ArrayList<DataVariationModelNew> t = new ArrayList<DataVariationModelNew>();
            JSONObject jObject = (JSONObject) object;
            JSONObject jObject_variables = (JSONObject) jObject.get("variables");
            String key;

            Iterator<?> keys = jObject_variables.keys();

            while (keys.hasNext()) {
                key = (String) keys.next();
                DataVariationModelNew array = new DataVariationModelNew(key, jObject_variables.getString(key));
                t.add(array);
            }
            int x = t.size();
            // The array is sized to the list, so toArray fills it and returns it instead of
            // allocating another.
            object1 = new DataVariationModelNew[x];
            return t.toArray(object1);
        }

        return object1;
    }



    public static DataVariationModelNew create(String VariableName, String VariableValue) {
        return new DataVariationModelNew(VariableName, VariableValue);
    }

    public String getVariableName() {
        return mVariableName;
    }

    //-- get variation value --
    public String getVariableValue() {
        return mVariableValue;
    }


}
