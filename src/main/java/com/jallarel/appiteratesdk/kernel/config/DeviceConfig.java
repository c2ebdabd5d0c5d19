/*
 * Captures a fixed snapshot of the device when it is built: Build model and hardware strings, OS
 * release and API level, screen size in pixels and the default time zone id. Nothing is read again
 * later, so values such as the time zone stay as they were at creation. toString turns the
 * snapshot into a JSON string with short lower-case keys.
 */
package com.jallarel.appiteratesdk.kernel.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.json.JSONObject;

import java.util.TimeZone;

public class DeviceConfig {

	//
	// Constants fetched from Build.* 
	// 
	
	private final String mBoard = Build.BOARD;
	private final String mBrand = Build.BRAND;
	private final String mManufacturer = Build.MANUFACTURER;
	private final String mModel = Build.MODEL;
	private final String mProduct = Build.PRODUCT;
	private final String mHardware = Build.HARDWARE;
	private final String mDisplay = Build.DISPLAY;
	/**
	 * Fields without an initializer are set in the constructor, which picks the source by API
	 * level.
	 */
	private final String mSerial;
	private final String mBuildType;
	private final String mSdkRelease;
	private final int mSdkInt;
	private final String mSdkCodename;
	private final String mTimeZone;
	private final int mScreenWidth;
	private final int mScreenHeight;
	
	//
	// Static Create
	//
	
	public static DeviceConfig create(SdkContext sdkContext) {
		return new DeviceConfig(sdkContext);
	}
	
	//
	// Constructor
	//
	
	@SuppressLint("NewApi")
	private DeviceConfig(SdkContext sdkContext) {
		
		// Compatibility: Serial was added in API level 9.
		if (Build.VERSION.SDK_INT >= 9) {
			// Build.SERIAL exists only from API level 9; older devices get the literal "unknown".
			mSerial = Build.SERIAL;
		} else {
			mSerial = "unknown";
		}
		
		mBuildType = Build.TYPE;
		mSdkRelease = Build.VERSION.RELEASE;
		mSdkInt = Build.VERSION.SDK_INT;
		mSdkCodename = Build.VERSION.CODENAME;

		// Compatibility: The new method to get the display size was added in API level 13.
		WindowManager window = ((WindowManager) sdkContext.getContext().getSystemService(Context.WINDOW_SERVICE));
		Display display = window.getDefaultDisplay();
		
		// From API 13 Display.getSize fills a Point; below that the older getWidth and getHeight
		// calls give the same pixel size.
		if(Build.VERSION.SDK_INT >= 13) {		
			Point size = new Point();
			display.getSize(size);
			mScreenWidth = size.x;
			mScreenHeight = size.y;
		}
		else {
			mScreenWidth =  display.getWidth();
			mScreenHeight = display.getHeight();
		}
		
		// Time zone id such as "Europe/Paris", read once here.
		mTimeZone = TimeZone.getDefault().getID();
	}
	
	//
	// Public Helpers.
	//

	
	 public String getTimeZone() {
		 return mTimeZone;
	 }

	public String getBoard() {
		return mBoard;
	}

	public String getBrand() {
		return mBrand;
	}

	public String getManufacturer() {
		return mManufacturer;
	}

	public String getModel() {
		return mModel;
	}

	public String getProduct() {
		return mProduct;
	}

	public String getHardware() {
		return mHardware;
	}

	public String getDisplay() {
		return mDisplay;
	}

	public String getSerial() {
		return mSerial;
	}

	public String getBuildType() {
		return mBuildType;
	}

	public String getSdkRelease() {
		return mSdkRelease;
	}

	public int getSdkInt() {
		return mSdkInt;
	}

	public String getSdkCodename() {
		return mSdkCodename;
	}
	
	public int getScreenWidth() {
	    return mScreenWidth;
	}

	public int getScreenHeight() {
	    return mScreenHeight;
	}
	
	//
	// Object Level.
	//
	
	@Override
	public String toString() {
		
        JSONObject jObject = new JSONObject();
        // put returns the same JSONObject, so the calls chain; sdkint, width and height go in as
        // numbers and the rest as strings.
        jObject
	        .put("board", mBoard)
	        .put("brand", mBrand)
	        .put("manufacturer", mManufacturer)
	        .put("model", mModel)
	        .put("product", mProduct)
	        .put("hardware", mHardware)
	        .put("display", mDisplay)
	        .put("serial", mSerial)
	        .put("buildtype", mBuildType)
	        .put("sdkrelease", mSdkRelease)
	        .put("sdkint", mSdkInt)
	        .put("codename", mSdkCodename)
	        .put("width", mScreenWidth)
	        .put("height", mScreenHeight)
	        .put("timezone", mTimeZone);
        return jObject.toString();
	}

}
