/*
 * Loads the artworks of one Portfolio from the web API. loadFeeds requests the first page under
 * code 41, or reports postsNotFound at once when the portfolio has no artworks. loadMoreFeeds
 * requests the page after the receiver's last feed id under code 42. onDataReceived clears the
 * loading flag, forwards lists and stops paging when a postsNotFound reply arrives.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.Portfolio;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public class EndlessPortfolioFeedLoader extends EndlessFeedLoader {

	private Portfolio portfolio;

	public EndlessPortfolioFeedLoader(Portfolio portfolio) {
		this.portfolio = portfolio;
	}

	@Override
	public void loadFeeds() {
		try {
			// only ask the server when the portfolio has artworks
			if (portfolio.numArtworks == 0) {
				// The receiver learns of the empty portfolio through its own failure callback
				// under code 41, and loadedData marks the first load as done.
				dataReceiver.onDataReceived("postsNotFound", 41, false);
				loadedData = true;
			} else {
				WebApiResponseLoader.getInstance().getApiResponseListData(
						WebConstant.getPortfolioFeedsEndPoint(getPortfolio().portfolioId),
						ArrayList.class, Feed.class, this, 41);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadMoreFeeds() {
		try {
			// check whether it is already loading data
			if (isLoadingMore() || endofEndlessFeed) {
				return;
			}
			setLoadingMore(true);
			// The next page starts after the id of the last feed the receiver holds, so paging
			// needs a loaded first page.
			long lastFeedId = ((Feed) dataReceiver.getFeeds().get(dataReceiver.getFeeds().size() - 1))
					.getId();

			WebApiResponseLoader
					.getInstance()
					.getApiResponseListData(
							WebConstant.getPortfolioFeedsEndlessEndPoint(portfolio.portfolioId,
									lastFeedId), ArrayList.class, Feed.class, this,
							42);
		} catch (Exception e) {
			e.printStackTrace();
			setLoadingMore(false);
		}

	}

	@Override
	public void dataLoadingFailed() {
	}

	@Override
	public void onDataReceived(Object result, int callCode, boolean success) {
		try {
			if (success) {
				switch (callCode) {
				case 41:
					setLoadingMore(false);
					loadedData = true;
					if (success && result != null) {
						if (result instanceof ArrayList<?>) {
							dataReceiver.addData((ArrayList<Feed>) result, callCode);
						}
					}
					break;
				case 42:
					setLoadingMore(false);
					if (success && result != null) {
						if (result instanceof ArrayList<?>) {
							dataReceiver.addData((ArrayList<Feed>) result, callCode);
						}
					}
					break;
				}
			} else {
				setLoadingMore(false);
				// A failed first page is passed on as Error and ends handling. A failed later page
				// ends paging only when the reply mentions postsNotFound, so other failures allow
				// another try.
				if (callCode == 41) {
					dataReceiver.onDataReceived("Error", callCode, false);
					loadedData = true;
					return;
				}
				if (result instanceof String && ((String) result).contains("postsNotFound")) {
					endofEndlessFeed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			setLoadingMore(false);
		}
	}

	public Portfolio getPortfolio() {
		return portfolio;
	}

	public void setPortfolio(Portfolio portfolio) {
		this.portfolio = portfolio;
	}
}
