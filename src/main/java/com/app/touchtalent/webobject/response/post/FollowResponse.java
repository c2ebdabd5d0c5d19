/*
 * Holds the follow id as a String, while the follower list endpoints take their cursor as a long.
 */
package com.app.touchtalent.webobject.response.post;

import com.app.touchtalent.webobject.WebBaseResponse;

/**
 * Answer to a follow or unfollow: the id of the follow, which also pages the follower lists.
 */
public class FollowResponse extends WebBaseResponse {

	public String followingId;

	public String getFollowingId() {
		return followingId;
	}
}
