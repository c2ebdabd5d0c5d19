package com.jallarel.appiteratesdk.kernel.bg;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.models.ScreenModel;
import com.jallarel.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Writes the screen's JSON to the blob store, then records a ScreenModel pointing at that blob;
 * runs on the thread pool.
 */
public class ScreenSaveTask implements Runnable {
	
	/* Static Create */
	
	public static ScreenSaveTask create(SdkContext sdkContext, String id, 
			String title, String screenshot, JSONObject data, OnComplete onComplete) {
		return new ScreenSaveTask(sdkContext, id, title, screenshot, data, onComplete);
	}
	
	/* Constructor */
	
	private ScreenSaveTask(SdkContext sdkContext, String id, 
			String title, String screenshot, JSONObject data, OnComplete onComplete) {
		mSdkContext = sdkContext;
		mId = id;
		mTitle = title;
		mScreenshot = screenshot;
		mData = data;
		mOnComplete = onComplete;
		
		/* Queue this runnable onto our thread. */
		mSdkContext.runOnThreadPool(this);
	}

	/* Runnable Interface */
	
	@Override
	public void run() {
		Log.d("screen save, id=" + mId);
		
		/* Store the screen's data in the blobstore. */
		
		String datakey = String.valueOf(System.currentTimeMillis());
		
		// The blob key is the current time in milliseconds, so two saves in the same millisecond
		// get the same key.
		try {
			
			/* Get an OutputStream from the blobstore and write the JSON data to it. */
			
			OutputStream os = mSdkContext.getBlobStore().storeBlob(datakey, true);
			
			// With a null stream the data is skipped, but the screen model below is still stored
			// with this key.
			if (os != null) {
				OutputStreamWriter out = new OutputStreamWriter( os );
				mData.write( out );
				out.flush();
				out.close();
			}
			
		} catch (IOException e) {
		}
		
		/* Store the screen model itself. */
		
		ScreenModel screen = ScreenModel.create( 0L, mId, mTitle, mScreenshot, datakey );
		// The screen is stored even if writing the blob threw an IOException, which is swallowed.
		mSdkContext.getDataStore().putScreen( screen );
		
		/* Call OnComplete */
		
		if (mOnComplete != null) {
			mOnComplete.onComplete();
		}		
		
	}

	/* Private Data & Helpers */
	
	private final SdkContext mSdkContext;
	private final String mId;
	private final String mTitle;
	private final String mScreenshot;
	private final JSONObject mData;
	private final OnComplete mOnComplete;

	public abstract static class OnComplete {
		public abstract void onComplete();
	}
}
