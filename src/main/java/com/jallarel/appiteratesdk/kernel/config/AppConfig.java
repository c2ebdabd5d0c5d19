/*
 * Holds app-level settings: the app key, a list of profile variable definitions, a debug string
 * and a list of variable names. Every field is null until its setter is called, and the getters
 * return the stored references as they are.
 */
package com.jallarel.appiteratesdk.kernel.config;

import java.util.List;

public class AppConfig {

	/* Static Create */
	
	public static AppConfig create() {
		return new AppConfig();
	}
	
	/* Constructor */
	
	private AppConfig() {
	
	}
	
	/* Public Helpers */
	
	public String getAppKey() {
		return mAppKey;
	}
	
	public void setProfile(List<ProfileVariable> profile) {
		mProfile = profile;
	}
	
	public List<ProfileVariable> getProfile() {
		return mProfile;
	}
	
	public void setAppKey(String key) {
		mAppKey = key;
	}
	
	/* Private Data & Helpers */
	
	private String mAppKey;
	private List<ProfileVariable> mProfile;
	
	private String debug;
	public void setDebug(String value){
		this.debug = value;
	}
		
	private List<String> variables;
	
	public void setVariables(List<String> value) {
		this.variables = value;
	}
	public List<String> getVariables(){
		return this.variables;
	}
	
	public String getDebug() {
		return debug;
	}
}
