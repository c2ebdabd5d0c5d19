/*
 * Backs a favourites feed for one user id with an EndlessFavouriteFeedLoader. Its batches are
 * appended straight to the shared list, without the id filter or the background step that the base
 * class uses.
 */
package com.app.touchtalent.flowdata;

import android.support.v4.app.Fragment;

import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

public class CommonFavouriteFeedData extends CommonFeedData {
	public CommonFavouriteFeedData(long userId) {
		feedLoader = new EndlessFavouriteFeedLoader(userId);
		feedLoader.dataReceiver = this;
	}

	@Override
	public void loadFeeds() {
		// Unlike loadMoreFeeds, this lets exceptions from the loader reach the caller.
		getFeedLoader().loadFeeds();
	}

	@Override
	public void loadMoreFeeds() {

		try {
			getFeedLoader().loadMoreFeeds();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void addData(ArrayList<Feed> f, int callCode) {
		try {
			if (f != null) {
				if (ttlFeeds.addAll(f)) {
					// Assumes the receiver is a support Fragment; if it is not, the cast throws
					// and the exception is only printed. A detached fragment gets no callback, but
					// the feeds stay in the list.
					if (((Fragment) receiver).isAdded()) {
						receiver.onDataReceived(ttlFeeds, callCode, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
