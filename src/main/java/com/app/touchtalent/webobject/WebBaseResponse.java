/*
 * Status and error fields shared by the response classes that extend it.
 */
package com.app.touchtalent.webobject;

public class WebBaseResponse {

	public String error_description;
	public String error;
	public String status;
	public String errorcode;
	
}
