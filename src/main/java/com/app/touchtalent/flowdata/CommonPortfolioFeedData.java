/*
 * Pages a portfolio's feeds through an EndlessPortfolioFeedLoader. Batches are appended directly,
 * with no id filter and no background step, and every exception is swallowed silently.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.Portfolio;

import java.util.ArrayList;

public class CommonPortfolioFeedData extends CommonFeedData {
	public CommonPortfolioFeedData(Portfolio portfolio) {
		feedLoader = new EndlessPortfolioFeedLoader(portfolio);
		feedLoader.setDataReceiver(this);
	}

	@Override
	public void loadFeeds() {
		try {
			feedLoader.loadFeeds();
		} catch (Exception e) {

		}
	}

	@Override
	public void loadMoreFeeds() {

		try {
			feedLoader.loadMoreFeeds();
		} catch (Exception e) {

		}

	}

	@Override
	public void addData(final ArrayList<Feed> f, final int callCode) {
		if (f != null) {
			try {
				if (ttlFeeds.addAll(f)) {
					// Any non-empty batch triggers a callback with the whole list; a missing
					// receiver fails silently.
					receiver.onDataReceived(ttlFeeds, callCode, true);
				}
			} catch (Exception e) {

			}
		}

	}
}
