package com.jallarel.appiteratesdk.kernel.bg;

import android.os.Handler;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.appiteratesdk.kernel.net.ConnectivityListener;

/**
 * Background loop that runs a data sync every sleep interval while the device is connected; runs
 * on its own thread from construction.
 */
public class Worker implements Runnable {
	
	public static final int MESSAGE_ABTESTS_UPDATED = 1;
	public static final int MESSAGE_GOALS_SENT = 2;
	public static final int MESSAGE_LOGS_SENT = 3;
	public static final int MESSAGE_SCREENS_SENT = 4;
	
	//
	// Worker Boot Strap
	//
	
	public static Worker create(Handler handler, SdkContext sdkContext) {
		return new Worker(handler, sdkContext);
	}
	
	//
	// Working Loop. 
	//
	
	@Override
	public void run() {
		
		//
		// Observe connectivity changes and notify the worker thread
		// when the device is connected over WiFi.
		//
		mSdkContext.getConnectivityListener().pushOnConnectionStateChange(
				new ConnectivityListener.OnConnectionStateChangeHandler() {

					// Wakes the loop early when WiFi connects, so logs can go out without waiting
					// for the full sleep.
					@Override
					public void onConnectionStateChange() {
						if (mSdkContext.getConnectivityListener().isConnected() &&
								mSdkContext.getConnectivityListener().isWifi()) {
							synchronized (mThread) {
								mThread.notify();
							}
						}
					}
		
		});
		
		//
		// Sync data on each pass while connected.
		// 
		
		while (mRunLoop) {
			
			if (mSdkContext.getConnectivityListener().isConnected()) {
				
				//
				// Logs are only included over WiFi while network usage is low.
				//
				 
				Log.d("Registered status = " + mSdkContext.getPreferenceStore().getIsRegistered());
				
				// Logs are included only on WiFi with network usage under 20; otherwise only
				// goals, events and profile data are synced.
				DataSyncTask.create(mSdkContext, 
					mSdkContext.getConnectivityListener().isWifi() && 
						(mSdkContext.getNetworkUsage() < NETWORK_USAGE_MAX), null);
			}
			
			//
			// Sleep for the configured duration between passes.
			//
			
			try {
				// An interrupt from wake() ends the sleep early; the loop then continues with the
				// next pass.
				Thread.sleep(mSdkContext.getConfig().getSleepDuration());
			} catch (InterruptedException e) {	
				Log.e(e);
			}
		}
	}
	
	/* Public Helpers */
	
	public void wake() {
		// Interrupts the sleeping thread so the next sync pass starts at once.
		mThread.interrupt();
	}
	
	Handler getHandler() {
		return mHandler;
	}
	
	void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/* Private Data & Helpers */
	
	private final long NETWORK_USAGE_MAX = 20;
	
	private final Thread mThread;
    private Handler mHandler = null;
    private SdkContext mSdkContext = null;
	private boolean mRunLoop = false;
	
	private Worker(Handler handler, SdkContext sdkContext) {
		
	    /* Save data. */
	    
		mHandler = handler;
		mSdkContext = sdkContext;
				
		/* Start the thread. */
		
		mRunLoop = true;
		// The thread starts inside the constructor, after the fields it reads are set.
		mThread = new Thread(this);
		mThread.start();
	}

}
