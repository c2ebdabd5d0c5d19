/*
 * Holds an in-memory snapshot of stored variations for quick lookup. The constructor reads data
 * and WYSIWYG variations from the DataStore once, indexes them by experiment id or screen id, and
 * builds a JSON map from experiment id to test id, along with its string form. updateVariations
 * writes only the database, so the snapshot changes only when SdkContext.reloadVariationStore
 * builds a new instance.
 */
package com.jallarel.appiteratesdk.kernel.data;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.models.DataVariationModel;
import com.jallarel.appiteratesdk.kernel.models.WYSIWYGVariationModel;
import com.jallarel.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class MemDataStore {
	private SdkContext mSdkContext = null;
	private HashMap<String, DataVariationModel> mDVariations = null;
	private HashMap<String, WYSIWYGVariationModel> mWVariations = null;
	private HashMap<String, String> mProfileVariables = null;
	private JSONObject mAppData = null;
	private String mAppDataStr = null;

	private MemDataStore(SdkContext sdkContext) {
		this.mSdkContext = sdkContext;
		this.mDVariations = new HashMap<String, DataVariationModel>();
		this.mWVariations = new HashMap<String, WYSIWYGVariationModel>();
		this.mProfileVariables = new HashMap<String, String>();

		// get stored variations
		DataStore tmp_data_store = mSdkContext.getDataStore();
		DataVariationModel[] dVariations = tmp_data_store.getDataVariations();
		WYSIWYGVariationModel[] wVariations = tmp_data_store
				.getWYSIWYGVariations();
		// fill app data json
		mAppData = new JSONObject();
		// Building a snapshot copies the last-fetched time into last-updated, so the two are equal
		// after each construction.
		mSdkContext.getPreferenceStore().setLastUpdated(
				mSdkContext.getPreferenceStore().getLastFetched());
		for (DataVariationModel dVariation : dVariations) {
			// Models whose variations carry a "$testid" key are stored under their own experiment
			// id; all others are folded into one entry under "data_variation".
			if (dVariation.getVariations().has("$testid")) {
				mDVariations.put(dVariation.getExperimentId(), dVariation);
			} else {
				DataVariationModel old_model = this.mDVariations.get("data_variation");
				// When an entry already exists, the keys are merged with the new keys written
				// first and the old keys second, so on a duplicate key the earlier model's value
				// wins. Example: old {a:1} and new {a:2,b:3} give {a:1,b:3}.
				if(old_model != null) {
					JSONObject new_varibles = dVariation.getVariations();
					JSONObject old_variables  = this.mDVariations.get("data_variation").getVariations();
					JSONObject mergedObj = new JSONObject();
					Iterator newKeys = new_varibles.keys();
					Iterator oldKeys = old_variables.keys();

					while( newKeys.hasNext() ){
						String tmp_key = (String)newKeys.next();
						mergedObj.put(tmp_key, new_varibles.get(tmp_key));
					}

					while( oldKeys.hasNext() ){
						String tmp_key = (String)oldKeys.next();
						mergedObj.put(tmp_key, old_variables.get(tmp_key));
					}
					
					dVariation.setVariations(mergedObj);
				}
				mDVariations.put("data_variation", dVariation);
			}
			// Every data model adds its experiment id and test id here, including those folded
			// into "data_variation"; a later model with the same experiment id overwrites the
			// earlier test id.
			mAppData.put(dVariation.getExperimentId(),
					dVariation.getTestId());
		}

		for (WYSIWYGVariationModel wVariation : wVariations) {
			// Keyed by screen id, so a later model for the same screen replaces the earlier one.
			mWVariations.put(wVariation.getScreenId(), wVariation);
			mAppData.put(wVariation.getExperimentId(),
					wVariation.getTestId());
		}

		// The string is computed once, so later changes made to the object returned by getAppData
		// do not show up in getAppDataString.
		mAppDataStr = mAppData.toString();
	}

	public static MemDataStore create(SdkContext sdkContext) {
		return new MemDataStore(sdkContext);
	}

	/**
	 * Each kind is cleared before its new array is inserted, so the arrays replace what was
	 * stored; synchronized keeps two calls on this instance from interleaving their clean and put
	 * steps.
	 */
	public synchronized void updateVariations(DataVariationModel[] dVar,
			WYSIWYGVariationModel[] wVar) {
		mSdkContext.getDataStore().cleanDataVariations();
		mSdkContext.getDataStore().putDataVariations(dVar);
		mSdkContext.getDataStore().cleanWYSIWYGVariations();
		mSdkContext.getDataStore().putWYSIWYGVariations(wVar);
	}

	/**
	 * Returns null when the experiment id is unknown; otherwise the model's getValue decides the
	 * result for the key.
	 */
	public String getDataVariation(String experiment, String key) {
		return this.mDVariations.containsKey(experiment) ? this.mDVariations
				.get(experiment).getValue(key) : null;
	}

	/**
	 * The lookup key must match a screen id, because that is how the map is filled; returns null
	 * when no variation is stored for it.
	 */
	public JSONObject getScreenVariation(String alias) {
		return this.mWVariations.containsKey(alias) ? this.mWVariations.get(
				alias).getScreenDiff() : null;
	}

	public JSONObject getAppData() {
		return this.mAppData;
	}

	public String getAppDataString() {
		return this.mAppDataStr;
	}

	public String getProfile(String key) {
		return this.mProfileVariables.get(key);
	}

	/**
	 * Profile values live only in memory and start empty in each new instance, so
	 * reloadVariationStore drops them.
	 */
	public void updateProfile(String key, String value) {
		this.mProfileVariables.put(key, value);
	}
}
