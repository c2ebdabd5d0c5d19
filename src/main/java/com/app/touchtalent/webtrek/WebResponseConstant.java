package com.app.touchtalent.webtrek;

/**
 * Sizes of the server's answers.
 */
public class WebResponseConstant {

	/** Artists per page of an artist search; a shorter page is the last one. */
	public static final int MAX_SEARCH_RESULT = 30;
}
