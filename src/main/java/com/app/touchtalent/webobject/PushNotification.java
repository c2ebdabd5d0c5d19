/*
 * Holds per-event push notification switches as ints and folds them into a single preference
 * bitmask.
 */
package com.app.touchtalent.webobject;

import com.app.touchtalent.flowdata.TTLConstants;

public class PushNotification {
	public int notificationProfileViewer;
	public int notificationConnectionPosts;
	public int notificationPostComment;
	public int notificationCountryManagerUpdate;
	public int notificationProfileFollow;
	public int notificationFriendJoins;
	public int notificationBuyPostYes;
	public int notificationArtistOfTheWeek;
	public int notificationPersonalMessage;
	public int notificationBlog;
	public int notificationPostFav;
	public int notificationHireYes;
	public int notificationArtistOfTheDay;

	/**
	 * Starts from zero and ORs in the matching TTLConstants flag for each switch greater than
	 * zero; zero or negative switches add nothing. For example, with only notificationPostComment
	 * = 1 and notificationBlog = 1 the result is COMMENT_NOTIFICATION | BLOG_NOTIFICATION, and
	 * with every switch at 0 it is 0. OR is order-independent, so the order of the checks does not
	 * change the result.
	 */
	public int getNotificationPrefAsNumber(){
		int notificationPref = 0x00;
		if(notificationPostComment > 0){
			notificationPref = notificationPref | TTLConstants.COMMENT_NOTIFICATION;
		}
		if(notificationPostFav > 0){
			notificationPref = notificationPref | TTLConstants.FAVOURITE_NOTIFICATION;
		}
		if(notificationProfileFollow > 0){
			notificationPref = notificationPref | TTLConstants.FOLLOW_NOTIFICATION;
		}
		if(notificationPersonalMessage > 0){
			notificationPref = notificationPref | TTLConstants.MESSAGE_NOTIFICATION;
		}
		if(notificationHireYes > 0){
			notificationPref = notificationPref | TTLConstants.HIRE_NOTIFICATION;
		}
		if(notificationBuyPostYes > 0){
			notificationPref = notificationPref | TTLConstants.BUY_ART_NOTIFICATION;
		}
		if(notificationFriendJoins > 0){
			notificationPref = notificationPref | TTLConstants.FRIENDS_JOIN_NOTIFICATION;
		}
		if(notificationConnectionPosts > 0){
			notificationPref = notificationPref | TTLConstants.FRIENDS_POST_NOTIFICATION;
		}
		if(notificationCountryManagerUpdate > 0){
			notificationPref = notificationPref | TTLConstants.COUNTRY_MANAGER_NOTIFICATION;
		}
		if(notificationProfileViewer > 0){
			notificationPref = notificationPref | TTLConstants.PROFILE_VIEW_NOTIFICATION;
		}
		if(notificationArtistOfTheDay > 0){
			notificationPref = notificationPref | TTLConstants.ARTIST_OF_DAY_NOTIFICATION;
		}
		if(notificationBlog > 0){
			notificationPref = notificationPref | TTLConstants.BLOG_NOTIFICATION;
		}
		if(notificationArtistOfTheWeek > 0){
			notificationPref = notificationPref | TTLConstants.ARTIST_OF_WEEK_NOTIFICATION;
		}
		return notificationPref;
	}
}
