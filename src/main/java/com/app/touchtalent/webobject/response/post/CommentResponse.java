/*
 * Adds one field to the post-action answer; commentId stays 0 until the answer fills it.
 */
package com.app.touchtalent.webobject.response.post;

import com.app.touchtalent.webobject.response.WebBlessResponse;

/**
 * Answer to a new comment or opinion: the id the server gave it.
 */
public class CommentResponse extends WebBlessResponse {

	public long commentId;

	public long getCommentId() {
		return commentId;
	}
}
