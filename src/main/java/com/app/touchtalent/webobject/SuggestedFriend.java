/*
 * A user offered as a suggestion: profile basics, sample posts and categories, mutual connection
 * count and suggestion type. ifFollowing starts false, so an absent value reads as not followed.
 */
package com.app.touchtalent.webobject;

import java.util.ArrayList;

public class SuggestedFriend {
	
	public long userId;
	public String firstName;
	public String lastName;
	public String userSlug;
	public String userType;
	public String userGender;
	public String numArtworks;
	public String numFollowers;
	public String countryName;
	public String countrySlug;
	public String userThumb;
	public String userPic;
	public String countryCode;
	public String userLocation;
	public boolean ifFollowing = false;
	public String interactions;
	public ArrayList<Feed> posts;
	public ArrayList<Category> categories;

	public long numMutualConnections;
	public String suggestType;


}
