/*
 * Fixed defaults for the SDK: the API base URL, screenshot format, quality and file extension, SDK
 * version, debug flag and worker sleep time.
 */
package com.jallarel.appiteratesdk.kernel.config;

import android.graphics.Bitmap;

public class Constants {


	public static final String API_URL = "https://api4.sdkservice.example/";
	public final static Bitmap.CompressFormat IMAGE_FORMAT = Bitmap.CompressFormat.JPEG;
	/**
	 * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
	 */
	public final static int IMAGE_QUALITY = 10;
	public final static String IMAGE_FILE_EXTENSION = ".jpg";
	public final static String SDK_VERSION = "1.0";

	public final static boolean DEBUG = true;
	
	/* Default sleep duration is 20 seconds */
	
	public static final int SLEEP_DURATION = 1000 * 20;
	
}
