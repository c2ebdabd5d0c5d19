/*
 * Holds one in-app message definition tied to a goal, built from a JSON object whose keys the
 * constructor reads directly. The static create method packs loose values into such an object and
 * passes it through the same constructor, so both entry points share one parsing path. createArray
 * expands a map of goal names to message arrays into a flat model array and tags each model with
 * its key. createJSONObject writes the message keys back out, and the setters change fields in
 * place with no further checks.
 */
package com.jallarel.appiteratesdk.kernel.models;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.json.JSONArray;
import com.jallarel.json.JSONException;
import com.jallarel.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class Tracks_inapp_model extends BaseModel {
	private final static String JSON_INAPP_MESSAGE_ID = "-1";
	private final static String JSON_THEME = "theme1";
	private final static String JSON_CONTENT = "";
	private final static String JSON_POSITION = "top";
	private final static String JSON_START_DATE = "";
	private final static String JSON_END_DATE = "";
	private final static String JSON_CALLBACK_TYPE = "custom";
	private final static String JSON_CUSTOM_URL = "default";
	private final static String JSON_CALLBACK_DATA = "";

	private int mInappmessage_id;
	private String mTheme;
	private JSONObject mContent = null;
	private String mPosition;
	private long mStart_date;
	private long mEnd_date;
	private String mCallback_type;
	private String mCustom_url;
	private JSONObject mCallback_data = null;
	private String mGoalName;
	private JSONObject mCondition=null;

	/**
	 * Every message key is read with no fallback, so the input must carry all ten of them. goal_id
	 * comes from outside the JSON because in createArray it is the key the message array sat
	 * under.
	 */
	public Tracks_inapp_model(JSONObject jObject,String goal_id) {
		mInappmessage_id = jObject.getInt("inappmessage_id");
		mTheme = jObject.getString("theme");
		mPosition = jObject.getString("position");
		mContent=jObject.getJSONObject("content");
		mCondition=jObject.getJSONObject("condition");
		mStart_date=jObject.getLong("start_date");
		mEnd_date=jObject.getLong("end_date");
		mCallback_type=jObject.getString("callback_type");
		mCustom_url=jObject.getString("custom_url");
		mCallback_data=jObject.getJSONObject("callback_data");
		mGoalName=goal_id;
	}

	/**
	 * Creates a Tracks_inapp_model object from the given values.
	 * @param mInappmessage_id
	 * @param mTheme
	 * @param mContent
	 * @param mPosition
	 * @param mStart_date
	 * @param mEnd_date
	 * @param mCallback_type
	 * @param mCustom_url
	 * @param mCallback_data
	 * @param mGoalName
	 * @param condition
	 * @return Tracks_inapp_model
	 */
	public static Tracks_inapp_model create(int mInappmessage_id,
			String mTheme, JSONObject mContent, String mPosition,
			long mStart_date, long mEnd_date, String mCallback_type,
			String mCustom_url, JSONObject mCallback_data,
			String mGoalName,JSONObject condition) {
		// These keys must match the constructor's reads one for one; renaming a key on only one
		// side makes create fail to build the model.
		JSONObject tmp=new JSONObject();
		tmp.put("inappmessage_id", mInappmessage_id);
		tmp.put("theme", mTheme);
		tmp.put("content", mContent);
		tmp.put("position", mPosition);
		tmp.put("condition",condition);
		tmp.put("start_date", mStart_date);
		tmp.put("end_date", mEnd_date);
		tmp.put("callback_type", mCallback_type);
		tmp.put("custom_url", mCustom_url);
		tmp.put("callback_data", mCallback_data);
		// The goal name is passed beside the JSON, the same way createArray passes each array's
		// key.
		Tracks_inapp_model model=new Tracks_inapp_model(tmp, mGoalName);
		
		return model;
	}

	public int getMessageId() {
		return mInappmessage_id;
	}

	public void setMessageId(int mInappmessage_id) {
		this.mInappmessage_id = mInappmessage_id;
	}

	public String getTheme() {
		return mTheme;
	}

	public void setTheme(String mTheme) {
		this.mTheme = mTheme;
	}

	public JSONObject getContent() {
		return mContent;
	}

	public void setContent(JSONObject mContent) {
		this.mContent = mContent;
	}

	public String getPosition() {
		return mPosition;
	}

	public void setPosition(String mPosition) {
		this.mPosition = mPosition;
	}

	public long getStartDate() {
		return mStart_date;
	}

	public void setStartDate(long mStart_date) {
		this.mStart_date = mStart_date;
	}

	public long getEndDate() {
		return mEnd_date;
	}

	public void setEndDate(long mEnd_date) {
		this.mEnd_date = mEnd_date;
	}

	public String getCallbackType() {
		return mCallback_type;
	}

	public void setCallbackType(String mCallback_type) {
		this.mCallback_type = mCallback_type;
	}

	public String getCustomUrl() {
		return mCustom_url;
	}

	public void setCustomUrl(String mCustom_url) {
		this.mCustom_url = mCustom_url;
	}

	public JSONObject getCallbackData() {
		return mCallback_data;
	}

	public void setCallBackData(JSONObject mCallback_data) {
		this.mCallback_data = mCallback_data;
	}

	public String getGoalName() {
		return mGoalName;
	}

	public void setGoalName(String mGoalName) {
		this.mGoalName = mGoalName;
	}
	
	public JSONObject getCondition(){
		return mCondition;
	}
	public void setCondition(JSONObject con){
		mCondition=con;
	}

	/**
	 * Keys here are the ones the constructor reads, so this output can be fed back into the
	 * constructor together with the goal name. The goal name is never written.
	 */
	@Override
	public JSONObject createJSONObject() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("inappmessage_id", this.mInappmessage_id);
			jObject.put("theme", this.mTheme);
			jObject.put("content", this.mContent);
			jObject.put("position", this.mPosition);
			jObject.put("condition", this.mCondition);
			jObject.put("start_date", this.mStart_date);
			jObject.put("end_date", this.mEnd_date);
			jObject.put("callback_type", this.mCallback_type);
			jObject.put("custom_url", this.mCustom_url);
			jObject.put("callback_data", this.mCallback_data);
		} catch (JSONException e) {
			Log.e(e);
			return null;
		}
		return jObject;
	}

	/**
	 * This method is used to create Tracks_inapp_model array from json object
	 * 
	 * @param object
	 * @return Tracks_inapp_model[]
	 * @throws JSONException
	 */
	public static Tracks_inapp_model[] createArray(JSONObject object) throws JSONException {
		
		// Stays null when the input is null, so callers must tell that case apart from an empty
		// result.
		Tracks_inapp_model[] tracks_inapp_models = null;
		// An empty object passes this test and yields an empty array rather than null.
		if (object != null && !object.equals(null)) {
			ArrayList<Tracks_inapp_model> modelList = new ArrayList<Tracks_inapp_model>();
			// Each key is a goal name mapped to an array of messages. For example,
			// {"g1":[a,b],"g2":[c]} gives three models: a and b with goal "g1", and c with goal
			// "g2". The order across keys follows the object's key iteration.
			for (Iterator<String> iter = object.keys(); iter.hasNext();) {
				String key = iter.next();
				JSONArray tmp = object.getJSONArray(key);
				for (int i = 0; i < tmp.length(); i++) {
					// The cast throws ClassCastException if an array element is not a JSON object,
					// and that aborts the whole conversion.
					JSONObject tmp_object=(JSONObject)tmp.get(i);
					Tracks_inapp_model model = new Tracks_inapp_model(tmp_object,key);
					modelList.add(model);
				}
			}
				// Sized to the list so toArray fills this array directly instead of allocating
				// another.
				Tracks_inapp_model[] modelArray = new Tracks_inapp_model[modelList.size()];
				tracks_inapp_models = modelList.toArray(modelArray);
			
		}
		return tracks_inapp_models;
	}
}
