/*
 * Connects an EndlessEditorsPickFeedLoader to the shared feed store: the loader reports its
 * batches back to this object, and both load calls forward to it, printing exceptions instead of
 * throwing them.
 */
package com.app.touchtalent.flowdata;

public class CommonEditorsPickFeedData extends CommonFeedData {
	public CommonEditorsPickFeedData() {
		feedLoader = new EndlessEditorsPickFeedLoader();
		feedLoader.setDataReceiver(this);
	}

	@Override
	public void loadFeeds() {
		try {
			feedLoader.loadFeeds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadMoreFeeds() {

		try {
			feedLoader.loadMoreFeeds();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
