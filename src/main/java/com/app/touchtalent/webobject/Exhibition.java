/*
 * Plain holder of one exhibition's fields; it parses nothing, so the date strings stay exactly as
 * they were given.
 */
package com.app.touchtalent.webobject;

/**
 * An exhibition, read from the server and kept in the EXHIBITION table. The dates are server date
 * strings ("EEE MMM d yyyy HH:mm:ss Z", see MyUtil.getDateInMillis).
 */
public class Exhibition {
	private long id;
	private String title;
	private String startDate;
	private String endDate;
	private String img;
	private String description;

	/**
	 * Leaves every field at 0 or null for the setters to fill.
	 */
	public Exhibition() {
	}

	/**
	 * Five of the arguments are Strings in a row, so passing them out of order still compiles;
	 * keep the order title, start date, end date, img, description.
	 */
	public Exhibition(long id, String title, String startDate, String endDate, String img, String description) {
		this.id = id;
		this.title = title;
		this.startDate = startDate;
		this.endDate = endDate;
		this.img = img;
		this.description = description;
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

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
