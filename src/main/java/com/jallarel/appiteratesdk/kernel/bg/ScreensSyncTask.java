package com.jallarel.appiteratesdk.kernel.bg;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.models.ScreenModel;

/* Iterates over each ScreenModel from the datastore and tries to send it to the endpoint; screens that were sent are removed from the datastore. */

public class ScreensSyncTask implements Runnable {

	/* Static Create */
	
	public static ScreensSyncTask create(SdkContext sdkContext, OnComplete onComplete) {
		return new ScreensSyncTask(sdkContext, onComplete);
	}
	
	/* Constructor */
	
	private ScreensSyncTask(SdkContext sdkContext, OnComplete onComplete) {
		mSdkContext = sdkContext;
		mOnComplete = onComplete;
		
		/* Queue this on the thread pool. */
		mSdkContext.runOnThreadPool(this);
	}
	
	/* Runnable Interface */
	
	@Override
	public void run() {
		
		// Each screen is posted one at a time; a failed post leaves it in the store for a later
		// pass.
		ScreenModel[] screens = mSdkContext.getDataStore().getScreens();
		for (ScreenModel screen : screens) {
			
			// Observer calls bracket every post: begin, then end with that screen's result.
			if (mOnComplete != null) mOnComplete.onScreenBegin( screen.getId() );

			Boolean success = mSdkContext.getEndPoints().getScreenEndPoint().post(screen);
			if (success) mSdkContext.getDataStore().removeScreen( screen );
			
			if (mOnComplete != null) mOnComplete.onScreenEnd( screen.getId(), success );
		}
		

		// Called once after all screens, even when the store returned none.
		if (mOnComplete != null) mOnComplete.onComplete();
	}
	
	/* Private Data & Helpers */
	
	private final SdkContext mSdkContext;
	private final OnComplete mOnComplete;
	
	/* Screen Observer class.  Reports the progress of the Task. */
	
	public abstract static class OnComplete {
		public abstract void onComplete();
        public abstract void onScreenBegin(String screenId);
        public abstract void onScreenEnd(String screenId, Boolean success);
	}	
}
