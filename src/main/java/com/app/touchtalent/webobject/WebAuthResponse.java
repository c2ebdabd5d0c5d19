/*
 * Token response with access token, type, expiry values and user id, on top of the base status
 * fields.
 */
package com.app.touchtalent.webobject;

public class WebAuthResponse extends WebBaseResponse {

	public long expires;
	public long expires_in;
	public String token_type;
	public String access_token;
	public long userId;	
	
}
