/*
 * Base for feed loaders that act as a DataReceiver and push pages into a shared CommonFeedData.
 * Subclasses implement loadFeeds, loadMoreFeeds and dataLoadingFailed. They use loadingMore,
 * endofEndlessFeed and failCount to decide whether another page may be requested.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.interfaces.DataReceiver;

import java.util.ArrayList;

/**
 * Endless loader for feed on scroll
 */
public abstract class EndlessFeedLoader implements DataReceiver {
	
	private boolean loadingMore = false;
	
	/**
	 * Used by subclasses both as a factor in their fail limit and as the step by which
	 * MAX_FAIL_COUNT grows.
	 */
	public static final int NETWORK_BAD_RESPONSE_OFFSET = 2;
	
	/**
	 * Static and mutable, so a raise made by one loader's failures applies to every loader.
	 */
	public static int MAX_FAIL_COUNT = 5;
	
	public boolean isLoadingMore() {
		// While tryForAlternativeSource is true, a request in flight is reported as idle, so
		// another request may start.
		return (loadingMore && !tryForAlternativeSource);
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}
	
	public abstract void loadFeeds();
	
	public abstract void loadMoreFeeds();
	
	protected CommonFeedData dataReceiver;
	
	public CommonFeedData getDataReceiver() {
		return dataReceiver;
	}

	public void setDataReceiver(CommonFeedData dataReceiver) {
		this.dataReceiver = dataReceiver;
	}

	protected ArrayList<Integer> cats;

	public ArrayList<Integer> getCats() {
		return cats;
	}

	public void setCats(ArrayList<Integer> cats) {
		this.cats = cats;
	}
	
	protected boolean loadedData = false; //initial data loaded
	
	
	/**
	 * Set by subclasses once the server reports no more posts; loadMoreFeeds then sends nothing.
	 */
	boolean endofEndlessFeed = false;
	boolean tryForAlternativeSource = false;
	public abstract void dataLoadingFailed();
	
	public int failCount = 0;

	public boolean isLoadedData() {
		return loadedData;
	}

}
