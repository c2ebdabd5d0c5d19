/*
 * Base response plus unread count, notification count and portfolio id.
 */
package com.app.touchtalent.webobject;

public class TTLGenObject extends WebBaseResponse {
	public int unreadCount;
	public int notificationsCount; 
	public long portfolioId;
}
