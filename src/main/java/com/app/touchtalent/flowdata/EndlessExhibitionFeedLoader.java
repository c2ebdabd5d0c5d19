/*
 * Loads one exhibition's feeds through DataTrek using a post-score cursor. loadFeeds gets the
 * first page (code 14). loadMoreFeeds asks for the page after a score (code 35); when postScore is
 * 0 it takes that score from the last feed in CommonFeedData. Results come back as return values
 * or through onDataReceived. Failures count toward MAX_FAIL_COUNT, and a "postsNotFound" failure
 * ends the feed.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

public class EndlessExhibitionFeedLoader extends EndlessFeedLoader {
	Exhibition exhibition;
	/**
	 * Score cursor; 0 means it must be derived before the next request.
	 */
	double postScore = 0;

	public EndlessExhibitionFeedLoader(Exhibition exhibition) {
		this.exhibition = exhibition;
	}

	@Override
	public void loadFeeds() {
		try {
			ArrayList<Feed> moreFeeds = (ArrayList<Feed>) DataTrek
					.getExhibitionFeeds(exhibition.getId(), this);
			if (moreFeeds != null) {
				dataReceiver.addData(moreFeeds, 14);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadMoreFeeds() {
		try {
			if (!isLoadingMore() && !endofEndlessFeed
					&& failCount <= MAX_FAIL_COUNT) {
				setLoadingMore(true);
				// Fallback order: the stored cursor first, then the score of the last loaded feed.
				if (postScore == 0.0 && dataReceiver.getFeeds().size() > 0) {
					postScore = dataReceiver.getFeeds()
							.get(dataReceiver.getFeeds().size() - 1)
							.getPostScore();
				}
				if (postScore == 0.0) {
					// With no feeds and no cursor, the value comes from the clock and lies between
					// 100 and 13099; for example, 26005 ms gives 26005 % 13000 + 100 = 105.
					postScore = (System.currentTimeMillis() % 13000) + 100;
				}
				ArrayList<Feed> moreFeeds = (ArrayList<Feed>) DataTrek
						.getExhibitionFeedsByScore(exhibition.getId(),
								postScore, this, failCount);
				if (moreFeeds != null && moreFeeds.size() > 0) {
					dataReceiver.addData(moreFeeds, 35);
					// After a synchronous page the cursor resets to 0, so the next call reads the
					// new last feed's score.
					postScore = 0;
					setLoadingMore(false);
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
		// MAX_FAIL_COUNT is static and shared by all feed loaders; from 5 it rises once to 7.
		if (MAX_FAIL_COUNT < 6)
			MAX_FAIL_COUNT += NETWORK_BAD_RESPONSE_OFFSET;
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		if (success) {
			switch (callCode) {
			case 14:
				if (object instanceof ArrayList<?>) {
					// Update View
					dataReceiver.addData((ArrayList) object, 14);
				}
				break;
			case 35:
				if (object instanceof ArrayList<?>) {
					ArrayList<Feed> feeds = (ArrayList<Feed>) object;
					// Takes the score from the last feed when the list is not empty.
					if (feeds.size() > 0) {
						// An asynchronous page keeps its last feed's score as the cursor for the
						// next call.
						postScore = feeds.get(feeds.size() - 1).getPostScore();
					}
					dataReceiver.addData((ArrayList) object, 35);
				}
				setLoadingMore(false);
				break;
			default:
				break;
			}
		} else {
			if (object instanceof String) {
				if (((String) object).contains("postsNotFound")) {
					endofEndlessFeed = true;
				}
			}
			// Every failure is counted, including the "postsNotFound" end marker.
			dataLoadingFailed();
		}
	}

}
