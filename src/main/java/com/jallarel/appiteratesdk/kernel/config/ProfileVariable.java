/*
 * Describes one profile variable: its name, whether it is an enum or historical, its value type
 * and its list of allowed values. The defaults are historical true, enum false and type STRING.
 * Values are set through setters after create.
 */
package com.jallarel.appiteratesdk.kernel.config;

import java.util.List;

public class ProfileVariable {

	//
	// Constants
	//
	
	public static final int STRING = 0;
	public static final int INTEGER = 1;
	
	//
	// Static Create
	//
	
	public static ProfileVariable create() {
		return new ProfileVariable();
	}
	
	//
	// Constructor
	//
	
	private ProfileVariable() {
	
	}
	
	//
	// Public Helpers
	//
	
	public String getName() {
		return mName;
	}
	
	public Boolean isEnum() {
		return mIsEnum;
	}
	
	public Boolean isHistorical() {
		return mIsHistorical;
	}
	
	public int getType() {
		return mType;
	}

	public void setName(String name) {
		mName = name;
	}
	
	public void setEnum(Boolean enabled) {
		mIsEnum = enabled;
	}
	
	public void setHistorical(Boolean historical) {
		mIsHistorical = historical;
	}
	
	public void setType(int type) {
		mType = type;
	}
	
	public List<String> getValues() {
		return mValues;
	}
	
	public void setValues(List<String> values) {
		mValues = values;
	}
	
	//
	// Private Data
	//
	
	private String mName;
	private Boolean mIsHistorical = true;
	private Boolean mIsEnum = false;
	/**
	 * Uses the STRING or INTEGER codes above; 0 is STRING.
	 */
	private int mType = 0;
	private List<String> mValues;
	
}
