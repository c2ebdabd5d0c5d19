/*
 * Builds one entry per key of a JSON object. The key becomes the test id, and the variation id and
 * value are read from the nested object under that key. The class has no JSON form of its own.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class InCodeVariationModel extends BaseModel {

    /**
     * The $testid field fills the variation id, and var_id fills the variation value.
     */
    private static String json_variation_id = "$testid";
    private static String json_variation_val = "var_id";
    private String mTestId = null;
    private String mVariationId = null;
    private String mVariationVal = null;

    public InCodeVariationModel() {
    }

    //-- supported types JSONObject & null --
    public static InCodeVariationModel[] createArray(Object object) throws JSONException {
        // Every key yields an entry, even when its value is not an object; such entries keep all
        // three fields null. Example: {"t1":{"$testid":"a","var_id":"b"},"n":5} gives two entries
        // in key iteration order: (t1,a,b) and one holding only nulls. Null input returns null.
        InCodeVariationModel[] object1 = null;
        if (object != null && !object.equals(null)) {
            ArrayList<InCodeVariationModel> t = new ArrayList<InCodeVariationModel>();
            JSONObject jObject = (JSONObject) object;
            String key;
            JSONObject temp;
            Iterator<?> keys = jObject.keys();

            while (keys.hasNext()) {
                InCodeVariationModel array = new InCodeVariationModel();
                key = (String) keys.next();

                if (jObject.get(key) instanceof JSONObject) {
                    temp = (JSONObject) jObject.get(key);
                    array.mTestId = key;
                    array.mVariationId = (String) temp.get(json_variation_id);
                    array.mVariationVal = (String) temp.get(json_variation_val);
                }
                t.add(array);
            }
            int x = t.size();
            object1 = new InCodeVariationModel[x];
            return t.toArray(object1);
        }

        return object1;
    }

    @Override
    protected JSONObject createJSONObject() {
        return null;
    }
}
