/*
 * Totals for one user's posts, favourites, comments, broadcasts, views and interactions, all held
 * as Strings.
 */
package com.app.touchtalent.webobject;

public class UserStatistics {
	
	public String totalposts;
	public String totalfavourites;
	public String totalcomments;
	public String totalbroadcasts;
	public String totalviews;
	public String interactions;

}
