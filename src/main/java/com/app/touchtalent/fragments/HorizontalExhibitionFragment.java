/*
 * Shows an exhibition as a horizontal pager whose page 0 is a cover page and whose page N shows
 * feed N-1 from the CommonHorizontalExhibitionFeedData. That data object loads feeds and reports
 * results back through onDataReceived, after which the adapter is refreshed. Scroll and idle
 * events move a description block on or off screen, fill it with the current feed's artist, title
 * and favourite star, forward page changes to the onPageView listener, and ask for more feeds near
 * the end. The favourite button changes its icon at once, and the failure callback puts the old
 * icon back.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.ExhibitionFeedAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonHorizontalExhibitionFeedData;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.GalleryViewPager;
import com.app.touchtalent.views.TTLPageIndicator;
import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.WebBaseResponse;
import com.app.touchtalent.webtrek.WebClosedApiCall;
import com.app.touchtalent.webtrek.WebResponseMsg;

public class HorizontalExhibitionFragment extends TTLFragment implements
		DataReceiver, View.OnClickListener {

	/**
	 * Told of every settled page, of drag progress off the cover page, and of moves to the cover
	 * page (0) or the first feed page (1).
	 */
	private onPageView pageListener;
	private GalleryViewPager viewPager;
	private ExhibitionFeedAdapter exhibitionAdapter;
	private TTLPageIndicator mIndicator;
	private Exhibition exhibition;
	/**
	 * Holds the feed list, paging state and a jump index; the same instance is handed to the grid
	 * fragment on long press.
	 */
	private CommonHorizontalExhibitionFeedData cfd;
	TextView tvArtist, tvDescription;
	ImageButton btFavourite;
	RelativeLayout rlDescBlock;
	/**
	 * currentPos is 0 on first display, the pager item saved by onPause afterwards, and -1 once
	 * onResume has restored it; screenWidth is the distance the description block is shifted to
	 * hide it.
	 */
	int currentPos = -1, screenWidth;
	/**
	 * Set by clearBottomForFullScreen; while true, settling on page 1 does not slide the
	 * description block back in.
	 */
	private boolean inFullScreenMode = false;

	/**
	 * Fields are assigned directly; the data object is built from the same exhibition that
	 * onCreate passes to the adapter.
	 */
	public static HorizontalExhibitionFragment newInstance(Exhibition content,
			onPageView v) {
		HorizontalExhibitionFragment fragment = new HorizontalExhibitionFragment();
		fragment.exhibition = content;
		fragment.cfd = new CommonHorizontalExhibitionFeedData(content);
		fragment.pageListener = v;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			exhibitionAdapter = new ExhibitionFeedAdapter(getActivity(),
					exhibition);
			cfd.setReceiver(this);
			cfd.loadFeeds();
			screenWidth = TTLSharedPreference.getDeviceWidth();
			// Marks the first display, so onResume takes the branch that starts with the
			// description block hidden.
			currentPos = 0;
			exhibitionAdapter.setData(cfd.getFeeds());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_exhibition_fr,
				container, false);
		// Set again on every view creation, so data results come back to this fragment after its
		// view is rebuilt.
		cfd.setReceiver(this);
		viewPager = (GalleryViewPager) rootView
				.findViewById(R.id.vv_exhibition_horizontal_pager);
		viewPager.setAdapter(exhibitionAdapter);
		viewPager.setOffscreenPageLimit(2);
		mIndicator = (TTLPageIndicator) rootView
				.findViewById(R.id.ttl_exhibition_indicator);
		mIndicator.setViewPager(viewPager);
		// Page events are taken from the indicator, which is bound to the pager on the line above.
		mIndicator.setOnPageChangeListener(new PageChangeListener());
		tvArtist = (TextView) rootView
				.findViewById(R.id.tv_exhibition_creator);
		tvDescription = (TextView) rootView
				.findViewById(R.id.tv_exhibition_description);
		btFavourite = (ImageButton) rootView
				.findViewById(R.id.btn_exhibition_favourite);
		btFavourite.setOnClickListener(this);
		tvArtist.setOnClickListener(this);
		rlDescBlock = (RelativeLayout) rootView
				.findViewById(R.id.ll_exhibition_details);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {

			// A jump holds a feed index, so the pager item is one higher. For example, jump 4
			// shows pager item 5 and feed 4, and reports position 5.
			if (cfd.getJump() >= 0) {
				viewPager.setCurrentItem(cfd.getJump() + 1);
				setPagePostDetails(cfd.getFeeds().get(cfd.getJump()));
				pageListener.onPageChanged(cfd.getFeeds().get(cfd.getJump()),
						cfd.getJump() + 1, cfd.getFeeds().size(), false);
				// Both markers are cleared so that a later resume does not apply the jump or the
				// saved position again.
				cfd.setJump(-1);
				currentPos = -1;
			} else if (cfd.getFeeds().size() > 0 && currentPos > 0) {
				viewPager.setCurrentItem(currentPos);
				setPagePostDetails(cfd.getFeeds().get(currentPos - 1));
				currentPos = -1;
			} else if (currentPos == 0) {
				if (rlDescBlock.getVisibility() == View.VISIBLE) {
				}
				// On first show the cover page is visible, so the block is pushed one screen width
				// to the right; it is filled from feed 0 so that its details are ready when it
				// slides in.
				rlDescBlock.setTranslationX(screenWidth);
				if (cfd.getFeeds().size() > 0) {
					setPagePostDetails(cfd.getFeeds().get(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		currentPos = viewPager.getCurrentItem();
	}

	/**
	 * The artist text is changed only when a name part is non-null. "Ana" with no last name gives
	 * "Ana", and no first name with "Lee" gives " Lee" with a leading space.
	 */
	private void setPagePostDetails(Feed currFeed) {
		if (currFeed.getFirstName() != null || currFeed.getLastName() != null) {
			String artistName = "";
			if (currFeed.getFirstName() != null)
				artistName += currFeed.getFirstName();
			if (currFeed.getLastName() != null)
				artistName += " " + currFeed.getLastName();
			tvArtist.setText(artistName);
		}
		tvDescription.setText(currFeed.getTitle());
		if (currFeed.getIfFavourite()) {
			btFavourite.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_feed_starred));
		} else {
			btFavourite.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_feed_star));
		}

	}

	public void bringButtons() {
		rlDescBlock.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

	}

	@Override
	public Feed getCurrFeed() {
		Feed feed = null;
		try {
			feed = viewPager.getCurrentItem() > 0 ? cfd.getFeeds().get(
					viewPager.getCurrentItem() - 1) : null;
		} catch (Exception e) {

		}
		return feed;
	}

	@Override
	public int getCurrentPos() {
		return viewPager.getCurrentItem();
	}

	@Override
	public int getTotalItemCount() {
		return cfd.getFeeds().size();
	}

	public interface onPageView {
		void onPageChanged(Feed f, int position, int totalCount,
				boolean isUserLeft);

		void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);

		void onMoved(int toItem);

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				int pos = viewPager.getCurrentItem();
				// The cover page reports a null feed with count 0 and hides the block again.
				if (pos == 0) {
					pageListener.onPageChanged(null, pos, 0, false);
					rlDescBlock.setTranslationX(screenWidth);
					pageListener.onMoved(0);
				} else {
					pageListener.onPageChanged(cfd.getFeeds().get(pos - 1),
							pos, cfd.getFeeds().size(), false);
					setPagePostDetails(cfd.getFeeds().get(pos - 1));
					// Only the first feed page slides the block back in; on later pages it keeps
					// whatever translation it already has.
					if (!inFullScreenMode && pos == 1) {
						rlDescBlock.setTranslationX(0);
						pageListener.onMoved(1);
					}
				}
				// Prefetches within ten pages of the end. With 30 feeds, settling on page 21 (21 >
				// 20) calls loadMoreFeeds, and it does so again on every idle inside that range.
				if (pos > cfd.getFeeds().size() - 10) {
					cfd.loadMoreFeeds();
				}

				// log once when the end of the endless feed is reached
				if (pos == cfd.getFeeds().size() - 1
						&& !loggedReachedEndOfFlow
						&& cfd.isEndofEndlessFeed() && pos > 10) {
					loggedReachedEndOfFlow = true;
					AppLog.logCustomDataEvent("consumed_horizontal_feed",
							"from_exhibition_feed " + exhibition.getTitle(),
							"feedCount", cfd.getFeeds().size());
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Fires only while dragging between the cover and page 1. The block follows the
			// finger: with a width of 1080 and an offset of 0.25 it sits at 810, and it reaches 0
			// as page 1 arrives.
			if (position == 0 && positionOffset != 0.0f) {
				rlDescBlock.setTranslationX(screenWidth - screenWidth
						* positionOffset);
				pageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		if (success) {
			// Code 14 also refills the details from feed 0 before redrawing the pages; code 35
			// only redraws them.
			switch (callCode) {
			case 14: {
				try {
					setPagePostDetails(cfd.getFeeds().get(0));
					exhibitionAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 35: {
				try {
					exhibitionAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			}
		} else {
			try {
				// A log-in message takes precedence: it shows a toast and skips the handling for
				// each code.
				if ((object instanceof String)
						&& TextUtils.equals((String) object,
								"Please log in to perform this action")) {
					Toast.makeText(getActivity(),
							"Please log in to perform this action",
							Toast.LENGTH_LONG).show();
					return;
				}
				switch (callCode) {
				// Codes 11 and 31 are the ones passed to favouritePost and unFavouritePost below.
				// Their failures undo the icon that was set before the request.
				case 11: {
					Toast.makeText(getActivity(),
							"Making favourite Failed",
							Toast.LENGTH_LONG).show();
					btFavourite.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_feed_star));
					break;
				}
				case 31: {
					Toast.makeText(getActivity(),
							"Making unfavourite Failed",
							Toast.LENGTH_LONG).show();
					btFavourite.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_feed_starred));
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the confirming button sends the request, and it shows the empty star right away; onStay
	 * changes nothing.
	 */
	private void askUnfavoriteConfirmation(final Feed currFeed) {
		DialogUtil.exitDialogConfirmation(getActivity(),
				"Really want to unfavorite?", "UNFAVORITE",
				"NO", new OnExitListener() {

					@Override
					public void onStay() {
					}

					@Override
					public void onExit() {
						WebClosedApiCall
								.unFavouritePost(
										currFeed,
										WebBaseResponse.class,
										31,
										HorizontalExhibitionFragment.this);
						btFavourite.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_feed_star));

					}
				});

	}

	@Override
	public void onClick(View view) {
		// Returns on the cover page (item < 1); otherwise the feed is read at item - 1.
		if (cfd.getFeeds() == null
				|| cfd.getFeeds().size() < viewPager.getCurrentItem() - 1
				|| viewPager.getCurrentItem() < 1) {
			return;
		}
		final Feed currFeed = cfd.getFeeds().get(
				viewPager.getCurrentItem() - 1);

		switch (view.getId()) {
		case R.id.tv_exhibition_creator: {
			Bundle bundle = new Bundle();
			// Opens the profile of the owner of the feed on the current page.
			bundle.putLong("user_id", currFeed.getUserId());
			bundle.putString("user_name",
					TTLAppUtil.getUserName(currFeed.getFirstName(),
							currFeed.getLastName()));
			((MainActivity) getActivity()).showFragmentWithData(
					new MyProfileFragment(), bundle);

			break;
		}
		case R.id.btn_exhibition_favourite: {
			// Users who are not logged in are sent to the login page, and their own posts are
			// refused. Otherwise favouriting is sent with code 11 and the icon changes before the
			// server answers, while unfavouriting needs confirmation first.
			if (!TTLSharedPreference.getLoggedInStatus()) {
				Toast.makeText(getActivity(), "Please log in to perform this action",
						Toast.LENGTH_SHORT).show();
				MyUtil.showLoginPage(getActivity());
				break;
			}
			if (TTLSharedPreference.getMyUserId() == currFeed.getUserId()) {
				Toast.makeText(getActivity(),
						WebResponseMsg.CAN_NOT_FAVOURITE_OWN_POST,
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (!currFeed.getIfFavourite()) {
				WebClosedApiCall.favouritePost(currFeed, WebBaseResponse.class,
						11, this);
				btFavourite.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_feed_starred));

			} else {
				askUnfavoriteConfirmation(currFeed);
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Moves past the cover page to the first feed page.
	 */
	public void viewMore() {
		viewPager.setCurrentItem(1);
	}

	@Override
	public void clearBottomForFullScreen(boolean isFull) {
		inFullScreenMode = isFull;
		Animation anim;
		if (inFullScreenMode) {
			anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_down);
		} else {
			anim = AnimationUtils
					.loadAnimation(getActivity(),
							R.anim.slide_up_desc);
		}
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The block is made visible at the start so that the slide-down animation can be
				// seen before the block is hidden.
				rlDescBlock.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlDescBlock.setVisibility(inFullScreenMode ? View.GONE
						: View.VISIBLE);
				rlDescBlock.clearAnimation();
			}
		});
		rlDescBlock.startAnimation(anim);
		// The adapter is told the new mode and redraws its pages to match.
		exhibitionAdapter.updateAllViews(isFull);
		exhibitionAdapter.notifyDataSetChanged();

	}

	@Override
	public void onLongPress() {
		try {
			GridViewFragment grids = new GridViewFragment();
			grids.setDataHandler(cfd);
			grids.setJump(viewPager.getCurrentItem());
			((MainActivity) getActivity()).showFragment(grids);

		} catch (Exception e) {
		}
	}

}
