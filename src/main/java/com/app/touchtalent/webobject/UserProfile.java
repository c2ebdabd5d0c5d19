/*
 * Another user's public profile as a server response: names, counts kept as Strings, badges,
 * links, exhibitions and an editor's-pick post.
 */
package com.app.touchtalent.webobject;

import java.util.ArrayList;

public class UserProfile extends WebBaseResponse{

	public class EditorsPick {
		public String postTitle;
		public Long postId;
		public String postUrl;
	}

	public EditorsPick editorsPick;
	public String firstName;
	public String lastName;
	public long userId;
	public long followingId;
	public String numArtworks;
	public String numFollowers;
	public String numFollowings;
	public String numProfileViews;
	public String userPic;
	public String userThumb;
	public String userSlug;
	public String userLocation;
	public String userBio;
	public String userAchievements;
	public String twitterHandle;
	public Boolean ifFollowing;
	public ArrayList<Exhibition> exhibitions;
	public String blogUrl;
	public String customUrl;
	public String linkedinUrl;
	public String fbId;
	public String userSkills;
	public String userServices;
	public String interactions;
	public String facebookUsername;
	public Boolean isProfessional;
	public String exhibitorBadge;
	public String proBadge;
	public String wowBadge;
	public String editorPickBadge;


	/**
	 * Boxes the primitive into the Boolean field, so this setter never stores null.
	 */
	public void setIfFollowing(boolean value){
		this.ifFollowing = value;
	}

	/**
	 * Copies only the names, id, picture, thumbnail, slug, artwork and follower counts, and the
	 * follow flag. Everything else, including the inherited status fields, stays null or 0 in the
	 * copy.
	 */
	public UserProfile copy() {
		 UserProfile u = new UserProfile();
		u.firstName = this.firstName;
		u.lastName = this.lastName;
		u.userId = this.userId;
		u.userPic = this.userPic;
		u.userSlug = this.userSlug;
		u.numArtworks = this.numArtworks;
		u.numFollowers = this.numFollowers;
		u.ifFollowing = this.ifFollowing;
		u.userThumb = this.userThumb;

		return u;
	}


}
