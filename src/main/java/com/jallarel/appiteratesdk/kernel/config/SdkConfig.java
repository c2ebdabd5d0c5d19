/*
 * Runtime SDK settings, filled in the constructor from the Constants defaults. Screenshot quality,
 * format, extension and server URL are fixed, while sleep duration and the push token can be
 * changed through setters.
 */
package com.jallarel.appiteratesdk.kernel.config;

import android.graphics.Bitmap;

public class SdkConfig {

	/* Static Create */
	
	public static SdkConfig create() {
		return new SdkConfig();
	}
	
	/* Constructor */
	
	private SdkConfig() {
		mScreenshotQuality = Constants.IMAGE_QUALITY;
		mCompressFormat = Constants.IMAGE_FORMAT;
		mImageExtension = Constants.IMAGE_FILE_EXTENSION;
		// Starts at 20000 ms; setSleepDuration can replace it later.
		mSleepDuration = Constants.SLEEP_DURATION;
		mServerURL = Constants.API_URL;
	}
	
	/* Public Helpers */
	
	public int getScreenshotQuality() {
		return mScreenshotQuality;
	}
	
	public Bitmap.CompressFormat getScreenshotFormat() {
		return mCompressFormat;
	}
	
	public String getScreenshotExtension() {
		return mImageExtension;
	}
	
	public long getSleepDuration() {
		return mSleepDuration;
	}
	
	public void setSleepDuration(long val) {
		mSleepDuration = val;
	}
	
	/**
	 * Returns null until setGcmToken has been called.
	 */
	public String getGcmToken() {
		return m_gcm_token;
	}
	
	public void setGcmToken(String val) {
		m_gcm_token = val;
	}
	
	public String getServerURL() {
		return mServerURL;
	}
	
	/* Private Properties & Helpers */
	
	private final int mScreenshotQuality;
	private final Bitmap.CompressFormat mCompressFormat;
	private final String mImageExtension;
	private long mSleepDuration;
	private String m_gcm_token;
	
	private final String mServerURL;

}
