/*
 * Holds one WYSIWYG variation: the ids of an experiment and a test, the screen it targets, and a
 * JSON diff for that screen. The private JSON constructor maps the short wire keys onto these
 * fields, and createJSONObject writes the same four keys back, so its output can be parsed again
 * by create(Object) or createArray. Because both constructors are private, the public create
 * methods and createArray are the only ways to build an instance from outside.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.json.JSONArray;
import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

/**
 * WYSIWYG Variation Model
 */
public class WYSIWYGVariationModel extends BaseModel {

	/******************************************************************************
     **********************************  PRIVATE  **********************************
     ******************************************************************************/

    private static final String JSON_EXPERIMENT = "test_short_name";
    /**
     * Wire keys and fields don't share names: test_short_name fills the experiment id, var_id the
     * test id, and object the screen id.
     */
    private static final String JSON_TEST = "var_id";
    private static final String JSON_OBJECT = "object";
    private static final String JSON_DIFF = "diff";

    private String mExperimentId = null;
    private String mTestId = null;
    private String mScreenId = null;
    private JSONObject mScreenDiff = null;
    
    /**
     * All four keys are read with no default, so each must be present in the input.
     */
    private WYSIWYGVariationModel(JSONObject jObject) {
    	mExperimentId = jObject.getString(JSON_EXPERIMENT);
    	mTestId = jObject.getString(JSON_TEST);
    	mScreenId = jObject.getString(JSON_OBJECT);
    	mScreenDiff = jObject.getJSONObject(JSON_DIFF);
    }
    
    private WYSIWYGVariationModel(String experimentId, String testId,
    							String screenId, JSONObject diff) {
    	mExperimentId  = experimentId;
    	mTestId = testId;
    	mScreenId = screenId;
    	mScreenDiff = diff;
    }
    
    /**
     * This method creates a WYSIWYGVariationModel
     * from a given experiment id, test id, screen id and diff.
     * 
     * @param ExperimentId - Experiment Id
     * @param testId - Test Id
     * @param screenId - ScreenId to identify the screen
     * @param diff - Screen diff
     * @return WYSIWYGVariationModel
     */
    public static WYSIWYGVariationModel create(String ExperimentId, String testId,
    							String screenId, JSONObject diff) {
    	return new WYSIWYGVariationModel(ExperimentId, testId, screenId, diff);
    }

    /**
     * Creates an array of wysiwyg variation models
     * from json array.
     * 
     * @param object to be parsed into model
     * @return WYSIWYGVariationModel[]
     * @throws JSONException
     */
    public static WYSIWYGVariationModel[] createArray(Object object) throws JSONException {
        // Stays null unless the input is a JSONArray; any other type, a single JSONObject
        // included, gives null rather than an exception.
        WYSIWYGVariationModel[] array = null;
        if (object != null && !object.equals(null)
        		&& object instanceof JSONArray) {
        	JSONArray jArray = (JSONArray) object;
            final int length = jArray.length();
            // The array has one slot per element, even for elements that are skipped below.
            array = new WYSIWYGVariationModel[length];
            for (int i = 0; i < length; ++i) {
            	JSONObject jObject = jArray.getJSONObject(i);
            	// An empty object leaves its slot null, so callers must check each entry. For
            	// example, an array of one full object and one {} gives length 2 with index 1
            	// null.
            	if(!"{}".equals(jObject.toString()))
            		array[i] = new WYSIWYGVariationModel(jObject);
            }
        }
        return array;
    }
    
    /**
     * Returns null for anything that is not a JSONObject; a JSONObject missing any of the four
     * keys still reaches the parsing constructor.
     */
    public static WYSIWYGVariationModel create(Object jObject) throws JSONException {
    	if( jObject != null && !jObject.equals(null)
    			&& jObject instanceof JSONObject ) 
    		return new WYSIWYGVariationModel((JSONObject)jObject);
    	return null;
    }
	
	/******************************************************************************
     *********************************  ACCESSORS  *********************************
     ******************************************************************************/

    public String getScreenId() {
    	return this.mScreenId;
    }
    
    public JSONObject getScreenDiff() {
    	return this.mScreenDiff;
    }
    
    public String getExperimentId() {
    	return this.mExperimentId;
    }
    
    public String getTestId() {
    	return this.mTestId;
    }
    
    public void setScreenId(String screenId) {
    	this.mScreenId = screenId;
    }
    
    public void setScreenDiff(JSONObject diff) {
    	this.mScreenDiff = diff;
    }
    
    public void setExperimentId(String experimentId) {
    	this.mExperimentId = experimentId;
    }
    
    public void setTestId(String testId) {
    	this.mTestId = testId;
    }

	@Override
	public JSONObject createJSONObject() {
		// Writes the same four keys the parsing constructor reads, so the result round-trips
		// through create(Object).
		JSONObject jObject = new JSONObject();
		jObject.put(JSON_OBJECT, this.mScreenId);
		jObject.put(JSON_DIFF, this.mScreenDiff);
		jObject.put(JSON_EXPERIMENT, this.mExperimentId);
		jObject.put(JSON_TEST, this.mTestId);
		return jObject;
	}
}
