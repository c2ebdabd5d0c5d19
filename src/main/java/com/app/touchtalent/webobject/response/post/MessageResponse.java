/*
 * Both values are Strings here, while Message keeps msgId as a long.
 */
package com.app.touchtalent.webobject.response.post;

import com.app.touchtalent.webobject.WebBaseResponse;

/**
 * Answer to a sent message: its id and time on the server.
 */
public class MessageResponse extends WebBaseResponse {

	public String msgId;
	public String msgTime;
}
