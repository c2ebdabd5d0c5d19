/*
 * Names one exhibition by title, id and slug, all as Strings.
 */
package com.app.touchtalent.webobject;

public class UserExhibitions {
	public String exhibitionTitle;
	public String ex_id;
	public String ex_slug;	
}
