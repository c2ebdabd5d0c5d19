/*
 * Runs one background sync with the data endpoint. It sends stored goals, events and profile data,
 * plus logs when asked, then saves what the server returns. Building the task through create also
 * queues it on the SDK thread pool, so callers never call run themselves.
 */
package com.jallarel.appiteratesdk.kernel.bg;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.models.DataResponseModel;
import com.jallarel.appiteratesdk.kernel.models.EventModel;
import com.jallarel.appiteratesdk.kernel.models.GoalModel;
import com.jallarel.appiteratesdk.kernel.models.LogModel;
import com.jallarel.appiteratesdk.kernel.models.ProfileModel;
import com.jallarel.appiteratesdk.kernel.models.Tracks_inapp_model;

public class DataSyncTask implements Runnable {
	/* Queues a background task that syncs data with the endpoint. */
	
	/* Static Create */
	
	public static DataSyncTask create(SdkContext sdkContext, Boolean allLogs, OnComplete onComplete) {
		return new DataSyncTask(sdkContext, allLogs, onComplete);
	}
	
	/* Constructor */
	
	private DataSyncTask(SdkContext sdkContext, Boolean allLogs, OnComplete onComplete) {
		// All fields are set before runOnThreadPool, because the pool may start run at once.
		mSdkContext = sdkContext;
		mAll = allLogs;
		mOnComplete = onComplete;

		/* Queue this runnable onto our thread. */
		mSdkContext.runOnThreadPool(this);
	}
	
	/* Runnable Interface */
	
	@Override
	public void run() {			
		
		GoalModel[] goals = mSdkContext.getDataStore().getGoals();
		// When allLogs is false an empty array is sent, so stored logs stay out of this pass.
		LogModel[] logs = mAll ? mSdkContext.getDataStore().getLogs() : new LogModel[0];
		EventModel[] events = mSdkContext.getDataStore().getEvents();
		ProfileModel[] profile_data = mSdkContext.getDataStore().getProfileData();
		
		DataResponseModel response =
			mSdkContext.getEndPoints().getDataEndPoint().sync( goals, events, profile_data, logs );
						
		// A null response counts as a failed sync: variations, last-fetched time and in-app data
		// keep their old values.
		if( response != null )
		{
			mSdkContext
				.getMemDataStore()
				.updateVariations(response.getDataVariations(),response.getWYSIWYGVariations());
			
			mSdkContext
				.getPreferenceStore()
				.setLastFetched( response.getTimestamp() );    
			
			Tracks_inapp_model[] inapp_table = response.getInappData();
			mSdkContext.getDataStore().putTracks_inapp(inapp_table);			
		}
		
		// The callback runs on the pool thread and gets true only when the endpoint gave a
		// response.
		if (mOnComplete != null) {
            mOnComplete.onComplete(response != null);
		}
	}
	
	/* Private Data & Helpers */
	
	private final SdkContext mSdkContext;
    private final Boolean mAll;
	private final OnComplete mOnComplete;

    /* Completion Handler */
	
	public abstract static class OnComplete {
		public abstract void onComplete(Boolean success);
	}

}
