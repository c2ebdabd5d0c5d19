/*
 * Country record with code, title, slug and a circular flag string whose setter encodes spaces.
 */
package com.app.touchtalent.webobject;

public class Country {
	public String code;
	public String title;
	public String slug;
	public String circularFlag;
	public String getCircularFlag() {
	    return circularFlag;
    }
	public void setCircularFlag(String circularFlag) {
		// Only spaces are encoded, so "a b.png" becomes "a%20b.png"; null is stored unchanged.
		if(circularFlag != null)
			circularFlag = circularFlag.replaceAll(" ", "%20");
	    this.circularFlag = circularFlag;
    }
	
	
}
