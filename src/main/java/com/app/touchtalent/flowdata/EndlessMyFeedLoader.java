/*
 * Loads a user's feed list through DataTrek, filtered by the ids in cats when any are set. Later
 * pages follow on from the id of the last feed the receiver holds. The first page uses code 70 and
 * later pages use code 71. onDataReceived forwards lists under those codes and turns failures into
 * a higher failCount.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

public class EndlessMyFeedLoader extends EndlessFeedLoader {

	@Override
	public void loadFeeds() {
		if (cats != null && cats.size() > 0) {
			loadMyFeedsByCategory();
		} else {
			ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getSpecificFeeds(0L, this,
					70, 70);
			if (feeds != null && feeds.size() > 0) {
				dataReceiver.addData(feeds, 70);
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
			// Paging continues from the id of the receiver's last feed, so the receiver must
			// already hold at least one feed.
			long lastFeedId = ((Feed) dataReceiver.getFeeds().get(dataReceiver.getFeeds().size() - 1))
					.getId();
			if (cats != null && cats.size() > 0) {
				ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getSpecificCatFeeds(cats, lastFeedId,
						this, 70, 71);
				if (feeds != null && feeds.size() > 0) {
					dataReceiver.addData(feeds, 71);
				}
			} else {
				ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getSpecificFeeds(lastFeedId, this,
						70, 71);
				if (feeds != null && feeds.size() > 0) {
					dataReceiver.addData(feeds, 71);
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

			case 70:
				if (result instanceof ArrayList<?>) {
					dataReceiver.addData((ArrayList<Feed>) result, callCode);
				}
				break;
			case 71:
				if (result instanceof ArrayList<?>) {
					dataReceiver.addData((ArrayList<Feed>) result, callCode);
				}
				// Only a paging result clears the loading flag; first-page results leave it alone.
				setLoadingMore(false);
				break;

			}
		} else {

			dataLoadingFailed();
		}

	}

	/**
	 * The first category page is requested from id 0, and a list returned at once is handed over
	 * under code 30 rather than 70.
	 */
	private void loadMyFeedsByCategory() {
		ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getSpecificCatFeeds(getCats(), 0L, this,
				70, 70);
		if (feeds != null && feeds.size() > 0) {
			dataReceiver.addData(feeds, 30);
		}
	}
}
