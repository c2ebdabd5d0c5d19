/*
 * Plain data holder for a conversation summary; every field is read-only except unreadCount, which
 * can change after the row is loaded.
 */
package com.app.touchtalent.mailboxdata;

/**
 * One mailbox row: the other user and the last message exchanged. Numbers arrive as strings.
 */
public class MailBox {
	private String userId;
	private String firstName;
	private String lastName;
	private String userThumb;
	private String message;
	private String messageTimestamp;
	/**
	 * Kept as text, so callers must parse it before doing any arithmetic on it.
	 */
	private String unreadCount;

	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageTimestamp() {
		return messageTimestamp;
	}

	public String getUnreadCount() {
		return unreadCount;
	}

	/**
	 * The only setter here, so the unread count is the one field that can change after the object
	 * is built.
	 */
	public void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}
}
