/*
 * Captures device state that can change between runs: time zone, last known location, network
 * type, locale and carrier name. Everything is read once in the constructor and kept in final
 * fields. toString serializes the five values as a JSON string.
 */
package com.jallarel.appiteratesdk.kernel.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public class DynamicDeviceConfig{
	
	public static DynamicDeviceConfig create(SdkContext sdkContext) {
		return new DynamicDeviceConfig(sdkContext);
	}
	
	private final String mTimeZone;
	private final String mlocation;
	private final String mNetworkType;
	private final String mLocale;
	private final String mCarrier;
	
	@SuppressLint("NewApi")	
	private DynamicDeviceConfig(SdkContext sdkContext) {
		
		mTimeZone = TimeZone.getDefault().getID();
		// Coordinates start at 0.0 so the location string is still built when no fix is read.
		Double lat =0.0;
		Double lon =0.0;
		
		Location location;
		try{
			
			String context = Context.LOCATION_SERVICE;
			LocationManager locationManager = (LocationManager)sdkContext.getContext()
					.getSystemService(context);
			
			Criteria crta = new Criteria();
			crta.setAccuracy(Criteria.ACCURACY_FINE);
			crta.setAltitudeRequired(false);
			crta.setBearingRequired(false);
			crta.setCostAllowed(true);
			crta.setPowerRequirement(Criteria.POWER_LOW);
			
			// getBestProvider with enabledOnly true returns only an enabled provider that best
			// fits fine accuracy and low power.
			String provider = locationManager.getBestProvider(crta, true);
	
				
			try {
			     location = locationManager.getLastKnownLocation(provider);
			} 
					
			catch (Exception e){
				location = null;
			} 
					
			// When no location comes back, the NullPointerException here is caught below and lat
			// and lon stay 0.0, giving "0.0,0.0".
			lat = location.getLatitude();
			lon = location.getLongitude();
			
		}
		catch (NullPointerException e){
  
		   e.printStackTrace();
			}
		// Joined as latitude,longitude, for example 12.5 and 77.6 give "12.5,77.6".
		mlocation = lat.toString()+","+lon.toString();
			
			/*
			 * network type
			 */
			
		ConnectivityManager conMan = (ConnectivityManager)sdkContext.getContext()
			.getSystemService(Context.CONNECTIVITY_SERVICE);
			
		String temp_network_type="default";
			//mobile network traffic
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
			//wifi network traffic
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
			
		// Mobile is checked first, so with both mobile and wifi up the result is "data"; with
		// neither connected or connecting it stays "default".
		if(mobile == NetworkInfo.State.CONNECTED||mobile == NetworkInfo.State.CONNECTING){
			temp_network_type = "data";
		}else if(wifi == NetworkInfo.State.CONNECTED||wifi == NetworkInfo.State.CONNECTING){
				temp_network_type = "wifi";
		} else {
				//---not connected
		}
		mNetworkType =temp_network_type;
			/*
			 * locale
			 */
		Locale current = sdkContext.getContext().getResources().getConfiguration().locale;
		// Locale.toString gives language and country joined by an underscore, for example "en_US".
		mLocale = current.toString();
			/*
			 * carrier
			 */
		TelephonyManager manager = (TelephonyManager)sdkContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// getNetworkOperatorName can be empty, for example on a device with no SIM.
		String carrierName = manager.getNetworkOperatorName();		
		mCarrier = carrierName.toString();
	}

		 
	@Override
	public String toString() {
        JSONObject jObject = new JSONObject();
        jObject
	        .put("timezone",mTimeZone)
	        .put("location", mlocation)
	        .put("network_type", mNetworkType)
	        .put("locale", mLocale)
	        .put("carrier", mCarrier);
        		
        return jObject.toString();
	}
}
