/*
 * Plain holder of one chat message's fields, with no logic of its own.
 */
package com.app.touchtalent.webobject;

/**
 * One chat message. userId is the sender; linkedId is the conversation partner the message is
 * stored under (set locally). msgTime is a server date, or "now"/"sent" while a sent message is
 * pending.
 */
public class Message {
	private long userId;
	private String message;
	private long msgId;
	/**
	 * Kept as a String rather than a parsed time, so the pending markers and server dates share
	 * one field.
	 */
	private String msgTime;
	private long linkedId;

	public Message() {
	}

	/**
	 * userId, msgId and linkedId are all long, so swapping them still compiles; keep this order.
	 */
	public Message(long userId, String message, long msgId, String msgTime, long linkedId) {
		this.userId = userId;
		this.message = message;
		this.msgId = msgId;
		this.msgTime = msgTime;
		this.linkedId = linkedId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public long getLinkedId() {
		return linkedId;
	}

	public void setLinkedId(long linkedId) {
		this.linkedId = linkedId;
	}
}
