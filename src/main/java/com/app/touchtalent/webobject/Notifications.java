/*
 * Email notification preferences, one String per event kind, named like the mail flags in Me's
 * email settings.
 */
package com.app.touchtalent.webobject;

public class Notifications {
	public String mailBuyPostYes;
	public String mailFriendJoins;
	public String mailHireYes;
	public String mailConnectionPosts;
	public String mailArtistOfTheDay;
	public String mailCountryManagerUpdate;
	public String mailPostFav;
	public String mailProfileViewer;
	public String mailProfileFollow;
	public String mailPersonalMessage;
	public String mailPostComment;
		
}
