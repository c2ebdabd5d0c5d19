/*
 * Parses a registration reply into a test-device flag and an access token. The flag is true only
 * when is_test is missing or holds the Boolean true; is_test false, or the string "true", gives
 * false. The model is read-only, and createJSONObject returns null, so it has no JSON form.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

@SuppressWarnings("unused")
public class RegisterResponseModel
        extends BaseModel {
    private static final String JSON_ISTEST = "is_test";
    private static final String JSON_TOKEN = "access_token";
    private Boolean mIsTest = null;
    private String mToken = null;

    //-- disabled constructor --
    private RegisterResponseModel(JSONObject jObject) throws JSONException {
        // Read from the "is_test" key; defaults to true when the key is absent.
        mIsTest = !jObject.has(JSON_ISTEST) || Boolean.TRUE.equals(jObject.get(JSON_ISTEST));
        // The token is read as a string from access_token.
        mToken = jObject.getString(JSON_TOKEN);
    }

    private RegisterResponseModel(Boolean isTest, String token) {
        mIsTest = isTest;
        mToken = token;
    }

    //-- supported types JSONObject & null --
    public static RegisterResponseModel create(Object jObject) throws
            JSONException {
        RegisterResponseModel nModel = null;

        // Null input, input equal to null, or a non-JSONObject yields null rather than a model.
        if (jObject != null && !jObject.equals(null)) {
            if (jObject instanceof JSONObject)
                nModel = new RegisterResponseModel((JSONObject) jObject);
        }

        return nModel;
    }

    public static RegisterResponseModel create(Boolean isTest, String token) {
        return new RegisterResponseModel(isTest, token);
    }

    public Boolean getIsTestDevice() {
        return mIsTest;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public JSONObject createJSONObject() {
        return null;
    }
}
