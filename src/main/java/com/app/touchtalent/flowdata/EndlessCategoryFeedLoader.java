/*
 * Loads feeds for a list of category ids through DataTrek and passes itself as the DataReceiver,
 * so a page can come back as a return value or later through onDataReceived. Pages reach the
 * shared CommonFeedData under code 30 for the first load and code 33 for later pages. Failures
 * raise failCount and may raise the static MAX_FAIL_COUNT.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

public class EndlessCategoryFeedLoader extends EndlessFeedLoader {

	/**
	 * Post score of the last feed returned by loadFeeds.
	 */
	public double dataBasePostScore = 0;


	public EndlessCategoryFeedLoader(ArrayList<Integer> cats) {
		this.cats = cats;
	}

	@Override
	public void loadFeeds() {
		ArrayList<Feed> moreFeeds= (ArrayList<Feed>) DataTrek.getFeedsByCategory(cats, this);

		if (moreFeeds != null && moreFeeds.size() > 0) {
			dataBasePostScore=moreFeeds.get(moreFeeds.size()-1).getPostScore();
			dataReceiver.addData(moreFeeds, 30);
		}
	}

	@Override
	public void loadMoreFeeds() {
		try {
			// With the default limit, paging continues while failCount is at most 5*2=10.
			if (!isLoadingMore()
					&& failCount <= MAX_FAIL_COUNT * NETWORK_BAD_RESPONSE_OFFSET
					&& cats != null
					&& cats.size() > 0) {

				setLoadingMore(true);
				// The page cursor is the score stored in TTLSharedPreference, not a field of this
				// loader.
				final double postScore= TTLSharedPreference.getLastFeedPrefPostScore();
				ArrayList<Feed> moreFeeds= (ArrayList<Feed>) DataTrek.getCategoryFeedsByScore(cats, postScore, this, failCount);
				// loadingMore is cleared here only for a non-empty synchronous result; otherwise
				// it stays set until code 33 arrives or dataLoadingFailed runs.
				if (moreFeeds!=null && moreFeeds.size()>0){
					setLoadingMore(false);
					dataReceiver.addData(moreFeeds, 33);
				}
			}

		} catch (Exception e) {
			setLoadingMore(false);
		}
	}

	@Override
	public void dataLoadingFailed() {
		this.setLoadingMore(false);
		failCount++;
		// MAX_FAIL_COUNT is static, so this affects every feed loader: it goes from 5 to 7 once,
		// then stays, because 7 is not below 6.
		if(EndlessFeedLoader.MAX_FAIL_COUNT<6)
			EndlessFeedLoader.MAX_FAIL_COUNT+=NETWORK_BAD_RESPONSE_OFFSET;
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		if (success) {
			switch (callCode) {
				case 30:
					if (object instanceof ArrayList) {
						dataReceiver.addData((ArrayList)object, callCode);
					}
					break;
				case 33:
					if (object instanceof ArrayList) {
						dataReceiver.addData((ArrayList)object, callCode);
					}
					this.setLoadingMore(false);
					break;
				default:
					break;
			}
		}else{
			dataLoadingFailed();
		}

	}

}
