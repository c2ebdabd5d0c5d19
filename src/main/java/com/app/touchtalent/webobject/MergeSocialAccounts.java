/*
 * Response carrying the base status fields plus the resulting user profile.
 */
package com.app.touchtalent.webobject;

public class MergeSocialAccounts extends WebBaseResponse {

	public UserProfile user;
	
}
