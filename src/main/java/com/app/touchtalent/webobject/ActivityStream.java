/*
 * Public-field holder pairing an action name with an ActionDetail and an inner Actor, which is
 * separate from the top-level Actor class. The constructor fills both objects, so they are
 * non-null until overwritten.
 */
package com.app.touchtalent.webobject;

public class ActivityStream {
	public String action;

	public ActionDetail actionDetail;

	public Actor actor;

	public ActivityStream(){
		actionDetail = new ActionDetail();
		actor = new Actor();

	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}


	public class Actor{
		public String userThumb; 

		public String lastName;

		public String profileUrl;

		public String firstName;

		public ActionDetail actionDetail;

		public long userId;

		public String userSlug;


	}
}
