/*
 * Holds a contact's name, email and picture, with the picture address derived from the Facebook
 * id.
 */
package com.app.touchtalent.webobject;

public class Friend {

	public String userName;
	public String userPic;
	public String userEmail;

	private String userFBId;
	private String userFacebookName;

	public String getUserFacebookName() {
		return userFacebookName;
	}

	public void setUserFacebookName(String userFacebookName) {
		this.userName = userFacebookName;
	}

	public String getUserFBId() {
		return userFBId;
	}

	/**
	 * Also replaces userPic with the small Facebook Graph profile picture address built from this
	 * id.
	 */
	public void setUserFBId(String userFBId) {
		this.userFBId = userFBId;
		this.userPic = "https://graph.facebook.com/" + userFBId + "/picture?type=small";
	}

	/**
	 * Copies all five fields; the strings are shared, which is harmless since Java strings are
	 * immutable.
	 */
	public Friend copy(){
		Friend copyFr = new Friend();
		copyFr.userEmail = this.userEmail;
		copyFr.userName = this.userName;
		copyFr.userPic = this.userPic;
		copyFr.userFacebookName = this.userFacebookName;
		copyFr.userFBId = this.userFBId;



		return copyFr;
	}

}
