/*
 * A notification reduced to an id and its text.
 */
package com.app.touchtalent.webobject;

public class TextNotification {
	public String id;
	public String text;
}
