/*
 * Pages an exhibition's feeds through an EndlessExhibitionFeedLoader and merges each batch the way
 * the base class does. It also raises or lowers the loader's failCount depending on whether a
 * batch brought anything new.
 */
package com.app.touchtalent.flowdata;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

public class CommonHorizontalExhibitionFeedData extends CommonFeedData {
	public CommonHorizontalExhibitionFeedData(Exhibition exhibition) {
		feedLoader = new EndlessExhibitionFeedLoader(exhibition);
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
		feedLoader.loadMoreFeeds();
	}

	@Override
	public void addData(final ArrayList<Feed> f, final int callCode) {

		new AsyncTask<Void, Void, Void>() {
			ArrayList<Feed> newfeeds = new ArrayList<Feed>();

			@Override
			protected Void doInBackground(Void... params) {
				int addCount = 0;
				for (Feed temp : f) {
					if (!uniqueId.contains(temp.getId())) {
						uniqueId.add(temp.getId());
						newfeeds.add(temp);
						addCount++;
					}

				}

				// Example: with failCount at 2, a batch with three new ids lowers it to 1, and a
				// batch with none new raises it to 3. This step never takes it below zero.
				if (addCount == 0) {
					feedLoader.failCount++;
				} else if (addCount > 0 && feedLoader.failCount > 0) {
					feedLoader.failCount--;
				}

				return null;

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (ttlFeeds.addAll(newfeeds)) {
					// Delivery requires the receiver to be a support Fragment that is currently
					// added.
					if (((Fragment) receiver).isAdded()) {
						receiver.onDataReceived(ttlFeeds, callCode, true);
					}
				}
			}

		}.execute();
	}
}
