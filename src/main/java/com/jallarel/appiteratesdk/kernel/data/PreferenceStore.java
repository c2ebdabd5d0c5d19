/*
 * Keeps SDK settings as key-value pairs in one SharedPreferences file. Typed private helpers open
 * the file on each call, and the public accessors map each setting to a fixed key and default, so
 * a getter called before its setter returns that default.
 */
package com.jallarel.appiteratesdk.kernel.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	/**
	 * All settings share this file; the mode 0 passed below is Context.MODE_PRIVATE.
	 */
	private static final String PREF_NAME = "appiterate_settings";

	private Context mContext = null;

	private PreferenceStore(Context ctx) {
		this.mContext = ctx;
	}

	public static PreferenceStore create(Context ctx) {
		return new PreferenceStore(ctx);
	}

	private long getLong(String key, long defValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
		return pref.getLong(key, defValue);
	}

	private String getString(String key, String defValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
		return pref.getString(key, defValue);
	}
	
	private Boolean getBoolean(String key, Boolean defValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
		return pref.getBoolean(key, defValue);
	}

	/**
	 * commit() writes synchronously on the calling thread before returning; its success result is
	 * ignored here and in the other setters.
	 */
	private void setLong(String key, long value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	private void setString(String key, String value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	private void setBoolean(String key, Boolean value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Timestamps default to 0 when never set; MemDataStore copies last_fetched into last_updated
	 * whenever it is built.
	 */
	public long getLastUpdated() {
		return getLong("last_updated", 0);
	}

	public long getLastFetched() {
		return getLong("last_fetched", 0);
	}

	public Boolean getIsRegistered() {
		return getBoolean("is_registered", false);
	}

	public void setLastUpdated(long value) {
		setLong("last_updated", value);
	}

	public void setLastFetched(long value) {
		setLong("last_fetched", value);
	}

	public void setIsRegistered(Boolean value) {
		setBoolean("is_registered", value);
	}
	
	/**
	 * SdkContext.init overwrites this from the config's debug value on every start.
	 */
	public void setIsTestDevice(Boolean value) {
		setBoolean("is_testdevice", value);
	}

	public void setGcmToken(String value) {
		setString("gcm_token", value);
	}

	public Boolean getIsTestDevice() {
		return getBoolean("is_testdevice", false);
	}

	public String getGcmTokenSet() {
		return getString("gcm_token", "");
	}
	
	public void setCustomUser(String value) {
		setString("custom_user_id", value);
	}

	public String getCustomUser() {
		return getString("custom_user_id", "");
	}
	
	public String getSecurityToken() {
		return getString("sec_token", "");
	}
	
	public void setSecurityToken(String value) {
		setString("sec_token", value);
	}
	
	/**
	 * Returns "" when no key was saved; SdkContext.init then uses that as the app key if the XML
	 * key is also empty.
	 */
	public String getApplicationKey() {
		return getString("app_key", "");
	}
	
	/**
	 * Returns the string "false", not a boolean, when the key was never written.
	 */
	public String getDebugMode() {
		return getString("debug", "false");
	}
	
	public void setApplicationKey(String key) {
		setString("app_key", key);
	}

}
