/*
 * Plain holder of a category's id and title, with no logic.
 */
package com.app.touchtalent.webobject;

/**
 * A post category: read from the server (SuggestedFriend.categories) and kept in the CATEGORY
 * table.
 */
public class Category {
	private long id;
	private String title;

	/**
	 * Leaves id at 0 and title null until the setters run.
	 */
	public Category() {
	}

	public Category(long id, String title) {
		this.id = id;
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
