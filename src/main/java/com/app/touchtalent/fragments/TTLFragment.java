/*
 * Base fragment that gives subclasses no-op hooks for full-screen, back, key, long-press and
 * feed-position queries, plus optional shake detection and a parent-aware exit animation. Shake
 * detection needs an order of calls: initializeShakeSensor must run before registerSensorShake or
 * deregisterSensorShake. Otherwise the null manager throws and the exception is silently dropped.
 */
package com.app.touchtalent.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.touchtalent.util.ShakeEventListener;
import com.app.touchtalent.webobject.Feed;

import java.lang.reflect.Field;

public class TTLFragment extends Fragment  implements ShakeEventListener.OnShakeListener{
	private static final int DEFAULT_CHILD_ANIMATION_DURATION = 250;
	public boolean inFullScreenMode=false;
	public boolean loggedReachedEndOfFlow=false;
	public boolean isInFullScreenMode(){
		return inFullScreenMode;
	}
	public void clearBottomForFullScreen() {
		
	}

	public void dismissAnyShowingDialog(){
		
	}
	public boolean onBackPressed(){
		return false;
	}
	
	public void onLongPress(){
		
	}
	
	public void clearBottomForFullScreen(boolean isInFullScreen){
		
	}

	public Feed getCurrFeed(){		
		return null;
	}
	
	public int getCurrentPos(){
		return 0;
	}
	
	public int getTotalItemCount(){		
		return 0;
	}

	protected ShakeEventListener mSensorListener;
	protected SensorManager mSensorManager;
	/**
	 * Needs an attached activity; any failure is swallowed and leaves both fields unset.
	 */
	protected void initializeShakeSensor(){
		
		try{
			mSensorManager = (SensorManager) getActivity()
					.getSystemService(Context.SENSOR_SERVICE);

			mSensorListener = new ShakeEventListener();
			mSensorListener.setOnShakeListener(this);
		}
		catch(Exception e){
			
		}
		
		
	}

	@Override
	public void onShake() {
		
	}
	public static final int TIME_FOR_DISABLE_SHAKE = 2000;
	public void registerSensorShake() {
		try{
			mSensorManager.registerListener(mSensorListener, mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
		catch(Exception e){}
	}
	public void deregisterSensorShake(){
		try{
			mSensorManager.unregisterListener(mSensorListener);
		}
		catch(Exception e){}
	}
	
	/**
	 * Builds the tag from the user_id argument, so 42 becomes "42"; without that argument, or on
	 * any error, it is ttl_fragment.
	 */
	public String createTag()
	{
		String tag="";
		try{
			Bundle args=getArguments();
			if(args!=null && args.containsKey("user_id"))
				tag=args.getLong("user_id")+"";
			else
				tag="ttl_fragment";
		}
		catch(Exception e){
			e.printStackTrace();
			tag="ttl_fragment";
		}
		
		return tag;
	}
	
	long resumeTime = 0;
	@Override
	public void onResume() {
		// Records when the fragment last resumed, in epoch milliseconds.
		resumeTime=System.currentTimeMillis();
			super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}
	

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation animation;
		// This happens when the parent is being removed.
		Fragment parent = getParentFragment();
		// Only a child leaving along with its removed parent gets the hold animation; every other
		// transition uses the default.
		if (!enter && parent != null && parent.isRemoving()) {
			// Keep the child fully visible for as long as the parent's exit animation runs
			animation = new AlphaAnimation(1, 1);
			animation.setDuration(getNextAnimationDuration(parent,
					DEFAULT_CHILD_ANIMATION_DURATION));
		} else {
			animation = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return animation;
	}

	/**
	 * Reads the parent's pending animation resource through the private mNextAnim field, loads it
	 * and returns its duration. If the lookup throws or the load yields null, defValue is returned
	 * instead; callers here pass 250 ms.
	 */
	private static long getNextAnimationDuration(Fragment fragment,
			long defValue) {
		try {
			// Attempt to get the resource ID of the next animation that
			// will be applied to the given fragment.
			Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
			nextAnimField.setAccessible(true);
			int nextAnimResource = nextAnimField.getInt(fragment);
			Animation nextAnim = AnimationUtils.loadAnimation(
					fragment.getActivity(), nextAnimResource);

			// ...and if it can be loaded, return that animation's duration
			return (nextAnim == null) ? defValue : nextAnim.getDuration();
		} catch (Exception ex) {
		}

		return defValue;
	}
}
