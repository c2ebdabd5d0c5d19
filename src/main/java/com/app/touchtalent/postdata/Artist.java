/*
 * Holds a user's identity, pictures and follow state. Every field has a setter, so a screen can
 * build one by hand or update its follow state after the user follows or unfollows.
 */
package com.app.touchtalent.postdata;

/**
 * The author of a post (or the user who interacted with it) as the post page and the MyFeed
 * lists read it; userId is a numeric string.
 */
public class Artist {
	private String userId;
	private String firstName;
	private String lastName;
	/**
	 * userPic and userThumb are two separate image URLs; each screen chooses which one to show.
	 */
	private String userPic;
	private String userThumb;
	/**
	 * Whether the signed-in user follows this user; it stays false until it is set.
	 */
	private boolean ifFollowing;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public void setUserThumb(String userThumb) {
		this.userThumb = userThumb;
	}

	public boolean getIfFollowing() {
		return ifFollowing;
	}

	public void setIfFollowing(boolean ifFollowing) {
		this.ifFollowing = ifFollowing;
	}
}
