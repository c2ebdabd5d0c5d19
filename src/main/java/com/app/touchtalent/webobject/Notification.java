/*
 * Describes one activity event: its id, action string, the acting user, the post involved and
 * extras such as comment text or bid amount. The nested classes are non-static, so each instance
 * belongs to an enclosing Notification.
 */
package com.app.touchtalent.webobject;

public class Notification {

	public class ActionDetail {
		public String commentSmiley;
		public String commentText;
		public String network;
		public String bidAmount;
	}

	public class Post {
		public String postFullImage;
		public String postSmallImage;
		public String postTitle;
		public long postId;
		public int postMedia;
	}

	public class Actor {
		public String lastName;
		public String firstName;
		public boolean ifFollowing;
		public long userId;
		public String userThumb;
		public String userPic;
	}

	public String id;
	public String act;
	public Actor actor;
	public Post post;
	public ActionDetail actionDetail;

}
