/*
 * Loads popular feeds through DataTrek, optionally filtered by category ids, using code 72 for the
 * first page and 73 for later pages. The loader keeps its own paging cursor, lastId. Every
 * non-empty paging list moves lastId to the id of its last feed, whether the list is returned at
 * once or delivered to onDataReceived.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

public class EndlessPopularFeedLoader extends EndlessFeedLoader {

	/**
	 * Id of the last feed seen, where 0 requests the first page. For example, a page ending with
	 * id 812 makes the next request start from 812.
	 */
	long lastId = 0;

	public EndlessPopularFeedLoader() {

	}

	/**
	 * Categories passed here switch loadFeeds and loadMoreFeeds to the category queries.
	 */
	public EndlessPopularFeedLoader(ArrayList<Integer> cats) {
		this.cats = cats;
	}

	@Override
	public void loadFeeds() {
		if (cats != null && cats.size() > 0) {
			loadSpecificFeedsByCategory();
		} else {
			ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getSpecificFeeds(0L, this, 72, 72);
			if (feeds != null && feeds.size() > 0) {
				dataReceiver.addData(feeds, 72);
			}
		}
	}

	@Override
	public void loadMoreFeeds() {
		try {
			// check whether it is already loading data
			if (isLoadingMore() || failCount > MAX_FAIL_COUNT) {
				return;
			}

			if (cats != null && cats.size() > 0) {
				ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getSpecificCatFeeds(cats, lastId, this, 72, 73);
				if (feeds != null && feeds.size() > 0) {
					lastId = feeds.get(feeds.size() - 1).getId();
					dataReceiver.addData(feeds, 73);
				}
			} else {
				ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getSpecificFeeds(lastId, this, 72, 73);
				if (feeds != null && feeds.size() > 0) {
					lastId = feeds.get(feeds.size() - 1).getId();

					dataReceiver.addData(feeds, 73);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataLoadingFailed() {
		setLoadingMore(false);
		failCount++;
		if (MAX_FAIL_COUNT < 6)
			MAX_FAIL_COUNT += 2;
	}

	@Override
	public void onDataReceived(Object result, int callCode, boolean success) {
		if (success) {
			switch (callCode) {
			// Code 3 is handled like 72 and leaves the loading flag set as it was.
			case 3:
			case 72:

				if (result instanceof ArrayList<?>) {
					ArrayList<Feed> feeds = (ArrayList<Feed>) result;
					// An empty list leaves lastId as it is; only a non-empty page moves it
					// forward.
					if (feeds.size() > 0) {
						lastId = feeds.get(feeds.size() - 1).getId();
					}
					dataReceiver.addData(feeds, callCode);
				}
				break;
			case 73:
				if (result instanceof ArrayList<?>) {
					ArrayList<Feed> feeds = (ArrayList<Feed>) result;
					if (feeds.size() > 0) {
						lastId = feeds.get(feeds.size() - 1).getId();
					}
					dataReceiver.addData(feeds, callCode);
				}
				setLoadingMore(false);
				break;

			}
		} else {

			dataLoadingFailed();
		}

	}

	private void loadSpecificFeedsByCategory() {
		// A category first page returned at once goes to the receiver under code 30 and does not
		// move lastId.
		ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getSpecificCatFeeds(getCats(), 0L, this, 72, 72);
		if (feeds != null && feeds.size() > 0) {
			dataReceiver.addData(feeds, 30);
		}
	}

}
