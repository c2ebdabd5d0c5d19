/*
 * Base response status fields plus one numeric user id.
 */
package com.app.touchtalent.webobject;

public class UserId extends WebBaseResponse{
	public long userId;	
}
