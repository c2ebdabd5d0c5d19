/*
 * Feeds the home list from DataTrek. loadFeeds hands over the first page under code 3, and
 * loadMoreFeeds pages on from a stored post score under code 33. onDataReceived forwards later
 * lists under the same codes, while failures raise failCount until paging stops.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

public class EndlessHomeFeedLoader extends EndlessFeedLoader {
	/**
	 * Post score of the last feed in the first page; paging reads its score from
	 * TTLSharedPreference instead.
	 */
	public double dataBasePostScore;

	@Override
	public void loadFeeds() {
		try {
			ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getHomeFeeds(this);
			if (feeds != null && feeds.size() > 0) {
				dataBasePostScore = feeds.get(feeds.size() - 1).getPostScore();
				getDataReceiver().addData(feeds, 3);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void loadMoreFeeds() {
		try {
			// check whether it is already loading data
			if (isLoadingMore() || failCount > MAX_FAIL_COUNT) {
				return;
			}

			setLoadingMore(true);
			double postScore = TTLSharedPreference.getLastMPostScore();
			ArrayList<Feed> feeds = (ArrayList<Feed>) DataTrek.getFeedsByScore(postScore, this, failCount);
			// The loading flag is cleared here only when a non-empty list comes back at once.
			// Otherwise it stays set until onDataReceived with code 33 or dataLoadingFailed clears
			// it.
			if (feeds != null && feeds.size() > 0) {
				setLoadingMore(false);
				dataReceiver.addData(feeds, 33);
			}
		} catch (Exception e) {
			setLoadingMore(false);

		}
	}

	@Override
	public void dataLoadingFailed() {
		setLoadingMore(false);
		failCount++;
		// Each failure widens the limit by two while it is below 6, e.g. 4 becomes 6 and then
		// stays.
		if (MAX_FAIL_COUNT < 6)
			MAX_FAIL_COUNT += 2;

	}

	@Override
	public void onDataReceived(Object result, int callCode, boolean success) {
		if (success) {
			switch (callCode) {

			case 3:
				if (result instanceof ArrayList<?>) {
					dataReceiver.addData((ArrayList<Feed>) result, callCode);
				}
				break;
			case 33:
				if (result instanceof ArrayList<?>) {
					dataReceiver.addData((ArrayList<Feed>) result, callCode);
				}
				setLoadingMore(false);
				break;

			}
		} else {

			dataLoadingFailed();
		}
	}

}
