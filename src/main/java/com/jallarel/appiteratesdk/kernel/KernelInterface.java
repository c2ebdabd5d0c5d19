/*
 * Declares the contract an SDK core must meet for the host app: reading values with a default,
 * registering test callbacks, user and profile data, Activity lifecycle and touch or menu hooks,
 * screen and event tracking, push token, flush and snapshots. No implementation is given here, so
 * call order and threading depend on the implementing class. Each lifecycle, tracking and touch
 * hook takes the calling Activity.
 */
package com.jallarel.appiteratesdk.kernel;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.jallarel.appiteratesdk.TestCallback;
import com.jallarel.appiteratesdk.TestCallback_inapp;
import com.jallarel.json.JSONObject;

public interface KernelInterface 
{
	String getValue(String key, String defValue);
	void testCallback(String str, TestCallback testCallback);
	void inapp_testCallback(Activity context, String req_test, TestCallback_inapp testCallback);
	void setUserId(Context with_context, String str);
	void setDurationTime(long duration);
	void setProfileData(Context with_context, String key, Object value);
	Object getProfileData(Context with_context, String key);
	/*
	* Lifecycle hooks to be called by the Activity 
	*/
	void onCreate(Activity context);
	/**
	 * This form of onCreate also takes an app id, which setAppKey accepts on its own.
	 */
	void onCreate(Activity context, String appId);
	void onStart(Activity context);
	void onResume(Activity context);
	void onPause(Activity context);
	void onStop(Activity context);
	void onSuspend(Activity context);
	void onDestroy(Activity context);
	void setAppKey(String appId);
	void track(Activity context, String screenId);
	void track(Activity context, String screenId, JSONObject screenData);
	void trackEvent(String category,String atcion);
	void onInterceptTouchEvent(Activity context, MotionEvent ev);
	void setGcmToken(String token);
	void flush();
	/*
	* Touch and menu hooks
	*/

	boolean onTouchEvent(Activity context,MotionEvent event);
	boolean onDoubleTapEvent(Activity context, MotionEvent event);
	boolean doubleTap(Activity context);
	boolean onOptionsItemSelected(Activity mContext, MenuItem item);
	boolean onOptionsMenu(Activity mContext, Menu menu);
	
	void takeSnapshot(Activity activity, boolean work_done);
	
}
