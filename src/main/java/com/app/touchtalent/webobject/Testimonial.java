/*
 * One written testimonial with its author; isApproved may be null.
 */
package com.app.touchtalent.webobject;

public class Testimonial {

	public String content;
	public String testimonialId;
	public String writeTime;
	public Boolean isApproved;
	public Artist artist;
	
}
