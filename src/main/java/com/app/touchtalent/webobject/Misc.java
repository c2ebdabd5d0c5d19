/*
 * Wraps one integer count, which is zero when the value is absent.
 */
package com.app.touchtalent.webobject;

public class Misc {
	public int count;
}
