/*
 * Public-field holder for a message, with user id, text, message id and time, all Strings.
 */
package com.app.touchtalent.webobject;

public class Conversation {
	public String userId;

	public String message;

	public String msgId;

	public String msgTime;
}
