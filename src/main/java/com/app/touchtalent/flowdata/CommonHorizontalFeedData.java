/*
 * Builds an endless feed that starts from one seeded feed and then moves through a queue of
 * portfolios, one at a time. setBasicFeed must run first. loadFeeds requests that feed's detail
 * (63) and, when userId is above 0, the user's feeds. When the detail arrives, its portfolio
 * becomes the head of the queue, the first page of that portfolio is requested (41), and the
 * portfolio list for userId is fetched (64) and appended behind it. loadMoreFeeds then pages the
 * head portfolio from oldestPostId (42). It moves on to the next portfolio when a batch adds
 * nothing or the server reports no posts. Every incoming list goes through addData, which
 * deduplicates by id and passes code 28 in every call shown.
 */
package com.app.touchtalent.flowdata;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.FeedDetail;
import com.app.touchtalent.webobject.Portfolio;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;
import java.util.List;

public class CommonHorizontalFeedData extends CommonFeedData implements
		DataReceiver {
	/**
	 * Used by loadFeeds only when above 0, and by the portfolio list request made after the detail
	 * arrives.
	 */
	public long userId;
	public FeedDetail mFeedDetail;
	private Feed mFeed;
	List<Portfolio> portfolios = new ArrayList<Portfolio>();
	/**
	 * Paging cursor: the id of the last feed after a merge that added something. It is reset to 0
	 * whenever the head portfolio is dropped.
	 */
	private long oldestPostId = 0;
	private boolean loadingMore = false;
	/**
	 * Set when a merged batch brought no new feeds; it makes loadMoreFeeds drop the head portfolio
	 * instead of paging it.
	 */
	boolean tryForAlternativeSource = false;
	boolean endOfEndlessFeed = false;

	@Override
	public void loadFeeds() {
		try {
			loadDeepFeedDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (userId > 0) {
				// If a list comes back here, it is merged at once under code 28; this object is
				// also passed in as the receiver.
				ArrayList<Feed> feedss = (ArrayList) DataTrek.getUserFeeds(
						this, userId, 5);
				if (feedss != null) {
					addData(feedss, 28);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadMoreFeeds() {
		try {
			if (!isLoadingMore()) {
				// Switching source: remove the head portfolio, reset the cursor and request the
				// next portfolio's first page. When no portfolio remains, the feed is marked as
				// ended.
				if (tryForAlternativeSource) {
					if (portfolios.size() > 0) {
						portfolios.remove(0);
						oldestPostId = 0;
						tryForAlternativeSource = false;
						loadPortfolioFeed();
						if (portfolios.size() == 0) {
							endOfEndlessFeed = true;
							setLoadingMore(false);
						}
					}
				} else {
					if (portfolios.size() > 0) {
						setLoadingMore(true);
						Portfolio portfolio = portfolios.get(0);
						AppLog.i("removed portfolio " + portfolio.portfolioTitle);
						// Example: after a merge whose last feed has id 88, this requests the head
						// portfolio's feeds with cursor 88.
						WebApiResponseLoader.getInstance()
								.getApiResponseListData(
										WebConstant
												.getPortfolioFeedsEndlessEndPoint(
														portfolio.portfolioId,
														oldestPostId),
										ArrayList.class, Feed.class, this,
										42);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPortfolioFeed() {
		try {
			if (portfolios.size() > 0) {
				Portfolio portfolio = portfolios.get(0);
				setLoadingMore(true);
				WebApiResponseLoader.getInstance().getApiResponseListData(
						WebConstant.getPortfolioFeedsEndPoint(
								portfolio.portfolioId), ArrayList.class,
						Feed.class, this, 41);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void addData(final ArrayList<Feed> f, final int callCode) {

		if (f != null) {
			new AsyncTask<Void, Void, Void>() {
				ArrayList<Feed> newfeeds = new ArrayList<Feed>();

				@Override
				protected Void doInBackground(Void... params) {
					for (Feed temp : f) {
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
					if (ttlFeeds.addAll(newfeeds)) {
						setLoadingMore(false);
						// addAll succeeded, so the last entry comes from this batch. If ids [5, 9,
						// 88] were appended, the next page starts from 88.
						oldestPostId = ttlFeeds.get(ttlFeeds.size() - 1)
								.getId();
						if (((Fragment) receiver).isAdded()) {
							receiver.onDataReceived(ttlFeeds, callCode, true);
						}
					} else {
						// Nothing new was added. loadingMore is left as it is, but isLoadingMore
						// now returns false, so the next loadMoreFeeds moves to the next
						// portfolio.
						tryForAlternativeSource = true;
					}
				}
			}.execute();
		}
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		if (success)
			try {
				switch (callCode) {
				// Codes 28, 41 and 42 all merge as 28, so the receiver cannot tell a user-feed
				// batch from a portfolio page.
				case 28:
					if (object instanceof ArrayList<?>) {
						addData((ArrayList<Feed>) object, 28);
					}
					break;
				case 41:
					if (object != null && object instanceof ArrayList<?>) {
						addData((ArrayList<Feed>) object, 28);
					}
					break;
				case 64:
					if (object != null && object instanceof ArrayList<?>) {
						// Appended behind the detail's portfolio at index 0, so the portfolio
						// already being loaded stays at the head.
						portfolios.addAll((ArrayList<Portfolio>) object);
						clearPortfolioRepitition();
					}
					break;
				case 42:
					if (object != null && object instanceof ArrayList<?>) {
						addData((ArrayList<Feed>) object, 28);
					}
					break;
				case 63:
					if (object instanceof FeedDetail) {
						mFeedDetail = (FeedDetail) object;
						// Placed first so that loadPortfolioFeed requests it and
						// clearPortfolioRepitition can skip index 0.
						portfolios.add(mFeedDetail.portfolio);
						loadPortfolioFeed();
						loadAllPortfolios();
					}
					break;
				}
			} catch (Exception e) {
				// Any exception while handling a success clears the loading flag so that paging
				// can resume.
				setLoadingMore(false);
			}
		else {
			try {
				switch (callCode) {
				case 42:
				case 41:
					// The server reports no more posts for the head portfolio, so it is dropped
					// and the next one is started. If the queue is already empty, remove(0)
					// throws, and the catch only clears the flag.
					if (object instanceof String
							&& ((String) object).contains("postsNotFound")) {
						portfolios.remove(0);
						oldestPostId = 0;
						loadPortfolioFeed();
						if (portfolios.size() == 0) {
							endOfEndlessFeed = true;
						}
					}
					setLoadingMore(false);
					break;
				}
			} catch (Exception e) {
				setLoadingMore(false);
			}
		}
	}

	// Drops the first later duplicate of the detail feed's portfolio, which sits at index 0
	private void clearPortfolioRepitition() {
		// Example: with detail portfolio A, the queue [A, B, A, C] becomes [A, B, C].
		for (int i = 1; i < portfolios.size(); i++) {
			if (mFeedDetail.portfolio.portfolioId == portfolios.get(i).portfolioId) {
				portfolios.remove(i);
				AppLog.i("removed portfolio " + mFeedDetail.portfolio.portfolioTitle);
				break;
			}
		}
	}

	private void loadAllPortfolios() {
		WebApiResponseLoader.getInstance().getApiResponseListData(
				WebConstant.getPortfoliosEndPoint(userId), ArrayList.class,
				Portfolio.class, this, 64);

	}

	public void setBasicFeed(Feed content) {
		mFeed = content;
		ttlFeeds.add(content);
		uniqueId.add(content.getId());
	}

	private void loadDeepFeedDetail() {
		WebApiResponseLoader.getInstance().getApiResponse(
				WebConstant.getFeedDetailsEndPoint(mFeed.getId()),
				FeedDetail.class, this, 63);
	}

	public boolean isLoadingMore() {
		// Returns false while tryForAlternativeSource is set, even if a request is still
		// outstanding, so the flag never blocks a source switch.
		return loadingMore && !tryForAlternativeSource;
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	@Override
	public boolean isEndofEndlessFeed() {
		// Example: a feed marked as ended that holds 5 feeds still returns false; only above 7
		// feeds does this return true.
		return endOfEndlessFeed && ttlFeeds.size() > 7;
	}
}
