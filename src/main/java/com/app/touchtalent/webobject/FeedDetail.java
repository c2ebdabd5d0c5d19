/*
 * Feed plus editor's-pick and portfolio data; the postCategory key is ignored here, so category
 * stays 0 after parsing.
 */
package com.app.touchtalent.webobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties("postCategory")
public class FeedDetail extends Feed {

	public long editors_pick_id;
	public EditorsPick editorsPick;
	public Portfolio portfolio;
	public class EditorsPick {
		long post_id;
		public long editors_pick_id;
	}

}
