/*
 * Five independent flags, one per kind of opinion, each false until set; several of them can be
 * true at once.
 */
package com.app.touchtalent.postdata;

/**
 * Which opinions the signed-in user has already given on a post.
 */
public class OpinionList {
	/**
	 * Plain booleans, so an OpinionList built without data reports that no opinions were given.
	 */
	private boolean awesome;
	private boolean rock;
	private boolean love;
	private boolean salute;
	private boolean hatsoff;

	public boolean getAwesome() {
		return awesome;
	}

	public void setAwesome(boolean awesome) {
		this.awesome = awesome;
	}

	public boolean getRock() {
		return rock;
	}

	public void setRock(boolean rock) {
		this.rock = rock;
	}

	public boolean getLove() {
		return love;
	}

	public void setLove(boolean love) {
		this.love = love;
	}

	public boolean getSalute() {
		return salute;
	}

	public void setSalute(boolean salute) {
		this.salute = salute;
	}

	public boolean getHatsoff() {
		return hatsoff;
	}

	public void setHatsoff(boolean hatsoff) {
		this.hatsoff = hatsoff;
	}
}
