/*
 * Public-field holder for one action's details: source, timestamp, id, comment text and smiley,
 * broadcast type, hashtag, tag type and a nested User with name, id and slug.
 */
package com.app.touchtalent.webobject;

public class ActionDetail {

	public String actionSource;

	public String actionTimestamp;

	public long actionId;

	public String commentText;

	public String broadcastType;

	public String commentSmiley;

	public String hashtag;

	public User user;

	public String tagType;

	public ActionDetail(){
	}
	public ActionDetail(long actionId){
		this.actionId = actionId;
	}

	/**
	 * smileyText fills commentSmiley and hashtagUsed fills hashtag; user and tagType stay null.
	 */
	public ActionDetail(String actionSource, String actionTimestamp, long actionId,
			String broadcastType, String commentText, String smileyText, String hashtagUsed){
		this.actionSource = actionSource;
		this.actionTimestamp = actionTimestamp;
		this.actionId = actionId;
		this.broadcastType = broadcastType;
		this.commentText = commentText;
		this.commentSmiley = smileyText;
		this.hashtag = hashtagUsed;
	}

	public class User{
		public String firstName;

		public String lastName;

		public long userId;

		public String userSlug;

	}
}
