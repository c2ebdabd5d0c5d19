/*
 * Base store for paged feed lists. A subclass creates an EndlessFeedLoader that hands batches to
 * addData, and addData filters out feeds whose ids were already seen, then appends the rest to
 * ttlFeeds. The list and the uniqueId set last for the object's lifetime, so through this addData
 * each feed id is appended once at most. The receiver is then given the whole list, not just the
 * new part. Registered adapters are refreshed only when notifyAdapters is called.
 */
package com.app.touchtalent.flowdata;

import android.os.AsyncTask;

import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.TTLAdapter;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class CommonFeedData {
	protected ArrayList<Feed> ttlFeeds = new ArrayList<Feed>();
	/**
	 * Ids already appended by addData; the background task fills it, and it only grows.
	 */
	protected HashSet<Long> uniqueId = new HashSet<Long>();
	protected DataReceiver receiver;
	protected EndlessFeedLoader feedLoader;
	/**
	 * Defaults to -1; this class only stores and returns it.
	 */
	private int jump = -1;
	protected ArrayList<TTLAdapter> adapters;

	public ArrayList<Feed> getFeeds() {
		return ttlFeeds;
	}

	public void addAdapter(TTLAdapter adapter) {
		if (adapters == null) {
			adapters = new ArrayList<TTLAdapter>();
		}
		adapters.add(adapter);
	}

	public void clearAdapters() {
		if (adapters != null) {
			adapters.clear();
		}
	}

	public void removeAdapter(TTLAdapter ard) {
		if (adapters != null) {

			try {
				adapters.remove(ard);
			} catch (Exception e) {
			}

		}
	}

	public void notifyAdapters() {
		if (adapters != null) {
			for (TTLAdapter adapter : adapters) {
				adapter.ttlDataChanged();
			}
		}
	}

	public void setFeeds(ArrayList<Feed> fs) {
		// Replaces the list but leaves uniqueId as it is, so ids seen before are still skipped by
		// later addData calls.
		this.ttlFeeds = fs;
	}

	public int getJump() {
		return jump;
	}

	public void setJump(int jump) {
		this.jump = jump;
	}

	public DataReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(DataReceiver receiver) {
		this.receiver = receiver;
	}

	private Set<Long> getTtlFeedsIdSet() {
		Set<Long> ids = new HashSet<Long>();
		for (Feed feed : ttlFeeds) {
			ids.add(feed.getId());
		}
		return ids;
	}

	public abstract void loadFeeds();

	public abstract void loadMoreFeeds();

	public EndlessFeedLoader getFeedLoader() {
		return feedLoader;
	}

	public void setFeedLoader(EndlessFeedLoader feedLoader) {
		this.feedLoader = feedLoader;
	}

	public void addData(final ArrayList<Feed> f, final int callCode) {

		if (f != null) {
			new AsyncTask<Void, Void, Void>() {
				ArrayList<Feed> newfeeds = new ArrayList<Feed>();

				@Override
				protected Void doInBackground(Void... params) {
					for (Feed temp : f) {
						// Example: with uniqueId {1} and batch ids [1, 2, 2], newfeeds becomes [2]
						// and uniqueId becomes {1, 2}. Duplicates inside a single batch are
						// dropped as well.
						if (!uniqueId.contains(temp.getId())) {
							uniqueId.add(temp.getId());
							newfeeds.add(temp);
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// Runs on the main thread. addAll returns true only when newfeeds is
					// non-empty, so a batch made entirely of known ids sends no callback. Any
					// exception from the receiver, including a null receiver, is swallowed.
					if (ttlFeeds.addAll(newfeeds)) {
						try {
							receiver.onDataReceived(ttlFeeds, callCode, true);
						} catch (Exception e) {

						}
					}
				}

			}.execute();
		}
	}

	public boolean isEndofEndlessFeed() {
		// With no loader set this returns false, so paging never looks finished.
		return feedLoader != null ? feedLoader.endofEndlessFeed : false;
	}

	public void onDataReceived(Object object, int callCode, boolean success) {
		if (receiver != null) {
			receiver.onDataReceived(object, callCode, success);
		}
	}
}
