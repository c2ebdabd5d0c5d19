/*
 * Plain pair of a post id and its view count, with no logic.
 */
package com.app.touchtalent.webobject;

/**
 * How often a feed (by post id) has been viewed; a row here keeps the feed out of the home list.
 */
public class History {
	private long id;
	private int viewCount;

	/**
	 * There is no empty constructor, so each History is made with both values known.
	 */
	public History(long id, int viewCount) {
		this.id = id;
		this.viewCount = viewCount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
}
