/*
 * Shows one portfolio's posts as horizontally swiped pages, with the artist name, title and a
 * favourite button for the page in view. A CommonPortfolioFeedData object holds the feed list,
 * loads it, fills the PortfolioFeedAdapter and reports load results to onDataReceived by numeric
 * call code. The favourite web calls report to that same method. onCreate must run before
 * onCreateView, because it creates the adapter the pager is given. Settled pages and load outcomes
 * are passed on to the onPageView host, but load outcomes only when the host's visible page equals
 * this fragment's position.
 */
package com.app.touchtalent.fragments.profile;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.adapters.PortfolioFeedAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonPortfolioFeedData;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.TTLPageIndicator;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.Portfolio;
import com.app.touchtalent.webobject.WebBaseResponse;
import com.app.touchtalent.webtrek.WebClosedApiCall;
import com.app.touchtalent.webtrek.WebResponseMsg;

public class HorizontalPortfoliFeedFragment extends TTLFragment implements DataReceiver, View.OnClickListener {

	ViewPager viewPager;
	private PortfolioFeedAdapter portfolioAdapter;
	private CommonPortfolioFeedData cpd;
	/**
	 * Page to select when the view is next built. It starts at 0, is set to -1 once applied in
	 * onCreateView, and is saved again in onPause so a rebuilt view returns to the same page.
	 */
	int currentPos = 0;
	View progressBar;
	TextView tvArtist, tvDescription;
	RelativeLayout llDescBlock;
	ImageButton btFavourite;
	/**
	 * Host callback. It is used without a null check, so every instance needs one from
	 * newInstance.
	 */
	private onPageView pageViewListener;
	private TTLPageIndicator mIndicator;
	private PageChangeListener mPageChangeListener;
	/**
	 * Error message kept after a failed load so onViewStateRestored can show it again on a rebuilt
	 * view.
	 */
	private String mErrortext;
	private long userId;
	private Portfolio portfolio;
	/**
	 * This fragment's index in the host, compared with getCurrentVisiblePage() so that only the
	 * page the host shows reports load results.
	 */
	private int pagePosition = -1;

	/**
	 * Implemented by the host. onPageChanged receives the feed in view, its index and the total,
	 * or null, 0 and -1 when loading failed.
	 */
	public interface onPageView {
		public void onPageChanged(Feed feed, int currentPage, int total);

		public int getCurrentVisiblePage();
	}

	/**
	 * These values are kept only in fields, not in the arguments bundle. They are therefore not
	 * restored if the system recreates the fragment, which then shows an empty portfolio.
	 */
	public static HorizontalPortfoliFeedFragment newInstance(Portfolio content, long uid, onPageView pageViewListener,
			int position) {
		HorizontalPortfoliFeedFragment mf = new HorizontalPortfoliFeedFragment();
		mf.setPortfolio(content);
		mf.cpd = new CommonPortfolioFeedData(content);
		mf.pageViewListener = pageViewListener;
		mf.userId = uid;
		mf.pagePosition = position;
		return mf;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cpd is null when the fragment was built without newInstance, so it is rebuilt from the
		// stored portfolio, which may itself be null.
		if (cpd == null)
			cpd = new CommonPortfolioFeedData(getPortfolio());
		portfolioAdapter = new PortfolioFeedAdapter(getActivity(), getPortfolio(), "from_portfolio_feed");
		// The adapter and receiver are attached before loadFeeds so that both the list updates and
		// the call-code callbacks from the load reach this fragment.
		cpd.addAdapter(portfolioAdapter);
		cpd.setReceiver(this);
		cpd.loadFeeds();
		mPageChangeListener = new PageChangeListener();
		portfolioAdapter.setData(cpd.getFeeds());

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_feed_fr, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.vv_feed_pager);
		viewPager.setAdapter(portfolioAdapter);
		mIndicator = (TTLPageIndicator) rootView.findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);

		mIndicator.setOnPageChangeListener(mPageChangeListener);
		tvArtist = (TextView) rootView.findViewById(R.id.tv_feed_creator);
		tvDescription = (TextView) rootView.findViewById(R.id.tv_feed_description);
		// Inflated without a parent. onViewStateRestored adds it to the root only while data is
		// still loading, and onDataReceived removes it again.
		progressBar = inflater.inflate(R.layout.progress_bar_animation, null);
		llDescBlock = (RelativeLayout) rootView.findViewById(R.id.ll_feed_details);
		llDescBlock.setVisibility(View.GONE);
		btFavourite = (ImageButton) rootView.findViewById(R.id.btn_feed_favourite);
		btFavourite.setOnClickListener(this);
		// The details block stays hidden until there is a feed to describe. Here that is only when
		// data is already loaded, for example on returning to this fragment; otherwise the success
		// path for call code 41 shows it.
		if (cpd.getFeeds() != null && cpd.getFeeds().size() > 0)
			if (currentPos >= 0) {
				viewPager.setCurrentItem(currentPos);
				setPagePostDetails((Feed) cpd.getFeeds().get(currentPos));
				llDescBlock.setVisibility(View.VISIBLE);
				currentPos = -1;
			}

		return rootView;
	}

	private void askUnfavoriteConfirmation(final Feed currFeed) {
		DialogUtil.exitDialogConfirmation(getActivity(), "Really want to unfavorite?", "UNFAVORITE", "NO",
				new OnExitListener() {

					@Override
					public void onStay() {
						// nothing
					}

					@Override
					public void onExit() {
						// Call code 31 routes the response to onDataReceived. The star icon is
						// cleared at once, and the failure branch for 31 puts the filled star
						// back.
						WebClosedApiCall.unFavouritePost(currFeed, WebBaseResponse.class, 31,
								HorizontalPortfoliFeedFragment.this);
						btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		currentPos = viewPager.getCurrentItem();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The data handler can be replaced or shared through setDataHandler, so the receiver is
		// pointed back at this fragment on each resume.
		cpd.setReceiver(this);
		portfolioAdapter.notifyDataSetChanged();

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		try {
			// Any exception, such as a missing portfolio or view, is printed and skipped so that
			// the pending jump below still runs.
			if (!cpd.getFeedLoader().isLoadedData()) {
				((ViewGroup) getView()).addView(progressBar);
				AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) progressBar
						.findViewById(R.id.pb_of_ttl)).getDrawable();
				frameAnimation.start();
			} else {
				if (mErrortext != null) {
					addErrorToView();
				} else if (portfolio.numArtworks == 0) {
					mErrortext = "No work in this portfolio";
					addErrorToView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		jumpToSpecificPositionBaby();
	}

	private void addErrorToView() {
		ViewGroup viewGroup = (ViewGroup) getView();
		if (viewGroup != null) {
			MyUtil.showError(viewGroup, mErrortext, R.color.white);
		}
	}

	public void jumpToSpecificPositionBaby() {
		try {
			// The jump is applied only when it lies inside the adapter's range and is then reset
			// to -1, so it happens once. A jump of 7 with 5 items is ignored and stays pending.
			if (cpd.getJump() >= 0 && cpd.getJump() < portfolioAdapter.getCount()) {
				viewPager.setCurrentItem(cpd.getJump());
				cpd.setJump(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setPagePostDetails(Feed currFeed) {
		// The name is built from whichever parts are present. With only a first name the text is
		// that name alone, while with only a last name it starts with a space. If both are null,
		// the previous page's name stays.
		if (currFeed.getFirstName() != null || currFeed.getLastName() != null) {
			String artistName = "";
			if (currFeed.getFirstName() != null) {
				artistName += currFeed.getFirstName();
			}
			if (currFeed.getLastName() != null) {
				artistName += " " + currFeed.getLastName();
			}
			tvArtist.setText(artistName);
		}
		tvDescription.setText(currFeed.getTitle());
		// A null favourite flag is shown the same way as false.
		if (currFeed.getIfFavourite() != null) {
			if (currFeed.getIfFavourite()) {
				btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_starred));
				btFavourite.setBackgroundResource(R.drawable.bg_button_normal_circular);
			} else {
				btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));
				btFavourite.setBackgroundResource(R.drawable.selector_button_circular);
			}
		} else {
			btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));
			btFavourite.setBackgroundResource(R.drawable.selector_button_circular);
		}
	}

	@Override
	public Feed getCurrFeed() {
		Feed currFeed = null;
		try {
			// Out-of-range indexes and a null list are caught, and null is returned.
			currFeed = (Feed) cpd.getFeeds().get(viewPager.getCurrentItem());
		} catch (Exception e) {

		}
		return currFeed;
	}

	public int getCurrentPos() {
		return viewPager.getCurrentItem();
	}

	public int getTotalItemCount() {
		// -1 tells the caller the list does not exist, unlike 0 for an empty list.
		return cpd.getFeeds() != null ? cpd.getFeeds().size() : -1;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		// Guards against indexing past the list. With 3 feeds, a current item of 3 fails 3 >= 4
		// and nothing happens.
		if (cpd.getFeeds() != null && cpd.getFeeds().size() >= viewPager.getCurrentItem() + 1) {
			Feed currFeed = (Feed) cpd.getFeeds().get(viewPager.getCurrentItem());
			switch (view.getId()) {
				case R.id.btn_feed_favourite:
					if (!TTLSharedPreference.getLoggedInStatus()) {
						Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT)
								.show();
						MyUtil.showLoginPage(getActivity());
						return;
					} else if (TTLSharedPreference.getMyUserId() == userId) {
						Toast.makeText(getActivity(), WebResponseMsg.CAN_NOT_FAVOURITE_OWN_POST, Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// Treats a null flag as not favourited. The filled star is shown before
						// the response arrives, and the failure branch for code 11 resets it.
						if (!Boolean.TRUE.equals(currFeed.getIfFavourite())) {
							WebClosedApiCall.favouritePost(currFeed, WebBaseResponse.class, 11, this);
							btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_starred));
						} else {
							askUnfavoriteConfirmation(currFeed);
						}
					}
					break;

			}
		}
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {

		Exception e;
		if (success) {
			switch (callCode) {
				case 41:
					try {
						portfolioAdapter.notifyDataSetChanged();
						// Shows the first feed's details because a fresh load starts at page 0. An
						// empty list throws here and is shown as an empty-portfolio error.
						setPagePostDetails((Feed) cpd.getFeeds().get(0));
						if (pageViewListener.getCurrentVisiblePage() == pagePosition) {
							pageViewListener.onPageChanged((Feed) cpd.getFeeds().get(0), 0, cpd.getFeeds().size());
						}
						llDescBlock.setVisibility(View.VISIBLE);
						((ViewGroup) getView()).removeView(progressBar);
					} catch (Exception ex) {
						try {
							MyUtil.showError((ViewGroup) getView(), "No work in this portfolio", R.color.white);
							ex.printStackTrace();
						} catch (Exception es) {
							e = es;
							e.printStackTrace();
						}
					}
					break;
				case 42:
					try {
						portfolioAdapter.notifyDataSetChanged();
					} catch (Exception es) {
						e = es;
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		} else {
			try {
				switch (callCode) {
					case 11:
						Toast.makeText(getActivity(), "Making favourite Failed", Toast.LENGTH_LONG).show();
						btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_star));
						break;
					case 31:
						Toast.makeText(getActivity(), "Making unfavourite Failed", Toast.LENGTH_LONG).show();
						btFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_starred));
						break;
					case 41:
						if (portfolio.numArtworks == 0) {
							mErrortext = "No work in this portfolio";
						} else {
							mErrortext = "Error fetching user post";
						}
						// A server reply mentioning postsNotFound overrides the generic message
						// even when the portfolio claims to have artworks.
						if (object instanceof String && (((String) object).contains("postsNotFound"))) {
							mErrortext = "No work in this portfolio";
						}
						if (pageViewListener.getCurrentVisiblePage() == pagePosition) {
							// Tells the visible host page that there is no data, with -1 as the
							// total.
							pageViewListener.onPageChanged(null, 0, -1);
						}
						ViewGroup viewGroup = (ViewGroup) getView();
						if (viewGroup != null) {
							MyUtil.showError(viewGroup, mErrortext, R.color.white);
						}
						if (progressBar != null)
							((ViewGroup) getView()).removeView(progressBar);

						break;
					default:
						break;
				}
			} catch (Exception es) {
				e = es;
				e.printStackTrace();
			}
		}

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			// Acting only when scrolling settles reports each page once, not on every scroll
			// frame.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				int pos = viewPager.getCurrentItem();
				pageViewListener.onPageChanged((Feed) cpd.getFeeds().get(pos), pos, cpd.getFeeds().size());
				TTLAppUtil.logFeedMotion("page_view_horizontal_v2", "from_portfolio_feed", false);
				setPagePostDetails((Feed) cpd.getFeeds().get(pos));
				// Pre-fetches near the end. With 25 feeds, positions 16 to 24 request more, and
				// the call repeats on each settle in that range.
				if (pos > cpd.getFeeds().size() - 10)
					cpd.loadMoreFeeds();
				// Logged once, only on the last page, only after the handler reports no more
				// feeds, and only past position 5. With 25 feeds that is position 24.
				if (pos == cpd.getFeeds().size() - 1 && !loggedReachedEndOfFlow && cpd.isEndofEndlessFeed() && pos > 5) {
					loggedReachedEndOfFlow = true;
					AppLog.logCustomDataEvent("consumed_horizontal_feed", "from_portfolio_feed", "feedCount", cpd
							.getFeeds().size());
				}
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {

		}

	}

	public CommonPortfolioFeedData getDataHandler() {
		return cpd;
	}

	/**
	 * Replaces the handler without re-attaching the adapter or receiver. onResume re-attaches only
	 * the receiver.
	 */
	public void setDataHandler(CommonPortfolioFeedData cfd) {
		cpd = cfd;
	}

	public Portfolio getPortfolio() {
		return portfolio;
	}

	public void setPortfolio(Portfolio portfolio) {
		this.portfolio = portfolio;
	}
}
