/*
 * Public-field holder for one comment with an Artist, type code, id, text and timestamp.
 */
package com.app.touchtalent.webobject;

public class Comment {
	public Artist artist;
    
	public int commentType;
    
	public long commentId;
    
	public String commentText;
    
	public String commentTimestamp;
}
