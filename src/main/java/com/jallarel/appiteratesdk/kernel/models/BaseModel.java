package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.json.JSONArray;
import com.jallarel.json.JSONObject;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class BaseModel {
    //-- serializes this instance to JSON string representation --
    public String serialize() {
        JSONObject jObject = createJSONObject();
        return jObject.toString();
    }

    //-- serializes the specified array to JSON array string representation --
    public static String serializeArray(BaseModel[] modelArray) {
        JSONArray jArray = new JSONArray();
        // A null array or null element throws NullPointerException; jsonArray below tolerates a
        // null array.
        for (BaseModel model : modelArray) {
            jArray.put(model.createJSONObject());
        }

        return jArray.toString();
    }

    /**
     * Unlike serializeArray, returns null rather than failing when the array is null.
     */
    public static JSONArray jsonArray(BaseModel[] modelArray) {
        JSONArray jArray = null;

        if (modelArray == null)
            jArray = null;
        else {
            jArray = new JSONArray();
            for (BaseModel model : modelArray) {
                jArray.put(model.createJSONObject());
            }
        }

        return jArray;
    }

    //-- serializes the specified list to JSON array string representation --
    public static String serializeList(ArrayList<? extends BaseModel> models) {
        JSONArray jArray = new JSONArray();
        for (BaseModel model : models) {
            jArray.put(model.createJSONObject());
        }

        return jArray.toString();
    }

    //-- returns JSON object representation --
    protected abstract JSONObject createJSONObject();
}
