/*
 * Exposes the error inherited from WebBaseResponse through a getter and adds no fields.
 */
package com.app.touchtalent.webobject.response;

import com.app.touchtalent.webobject.WebBaseResponse;

/**
 * Answer to an action on a post; error is null when it was done.
 */
public class WebBlessResponse extends WebBaseResponse {

	public String getError() {
		return error;
	}
}
