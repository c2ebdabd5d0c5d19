/*
 * Shows a horizontal pager of feeds that starts with the one feed given to newInstance, with pager
 * positions equal to list indices and no cover page. When the pager settles, it reports the
 * current feed to the OnpageView listener and fills the artist, title and favourite star. The
 * favourite button changes its icon before the request completes, and onDataReceived undoes the
 * change when codes 11 or 31 fail. The profile link and the own-post check use the user id of the
 * starting feed.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.PortfolioFeedAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.GalleryViewPager;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.WebBaseResponse;
import com.app.touchtalent.webtrek.WebClosedApiCall;
import com.app.touchtalent.webtrek.WebResponseMsg;

import java.util.ArrayList;

public final class HorizontalFavouriteFragment extends Fragment implements
		DataReceiver, View.OnClickListener {

	/**
	 * Told of each settled page with its feed, its index and the list size.
	 */
	private OnpageView vP;
	private GalleryViewPager viewPager;
	PortfolioFeedAdapter feedAdapter;
	private TtlTextView tvArtist, tvDescription;
	private ImageButton btFavourite;
	private RelativeLayout rlDescBlock;
	/**
	 * Starts with the single feed from newInstance; each pager index is used directly as an index
	 * into this list.
	 */
	private ArrayList<Feed> feeds = new ArrayList<Feed>();
	/**
	 * Taken once from the starting feed and used on every page for both the profile link and the
	 * own-post check.
	 */
	private long userId;
	/**
	 * Static, so every instance shares one value; setNeedDataLoading writes it, and no code in
	 * this class reads it.
	 */
	public static boolean needDataLoading = true;
	/**
	 * Saved by onPause and used when the view is rebuilt to return to the same page.
	 */
	int currentPos = 0;

	public interface OnpageView {
		void onPageChanged(Feed f, int position, int totalCount,
				boolean isUserLeft);

	}

	public static HorizontalFavouriteFragment newInstance(Feed content,
			OnpageView v) {
		HorizontalFavouriteFragment f = new HorizontalFavouriteFragment();
		f.userId = content.getUserId();
		f.vP = v;
		f.feeds.add(content);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter receives this fragment's list, which holds the single starting feed at this
		// point.
		feedAdapter = new PortfolioFeedAdapter(getActivity(), null,
				"from_favourite_feed");
		feedAdapter.setData(feeds);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_feed_fr,
				container, false);
		viewPager = (GalleryViewPager) rootView
				.findViewById(R.id.vv_feed_pager);
		rlDescBlock = (RelativeLayout) rootView
				.findViewById(R.id.ll_feed_details);
		// The page indicator is hidden.
		rootView.findViewById(R.id.rl_home_feed_indicator).setVisibility(
				View.GONE);
		viewPager.setAdapter(feedAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setOffscreenPageLimit(3);
		tvArtist = (TtlTextView) rootView.findViewById(R.id.tv_feed_creator);
		tvDescription = (TtlTextView) rootView
				.findViewById(R.id.tv_feed_description);
		btFavourite = (ImageButton) rootView
				.findViewById(R.id.btn_feed_favourite);
		btFavourite.setOnClickListener(this);
		tvArtist.setOnClickListener(this);
		// Restores the page and its details after the view is rebuilt, for example when coming
		// back from another fragment.
		if (feeds.size() > 0) {
			viewPager.setCurrentItem(currentPos);
			setPagePostDetails(feeds.get(currentPos));
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		currentPos = viewPager.getCurrentItem();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDataReceived(Object data, int callCode, boolean success) {
		if (success) {
			switch (callCode) {

			default:
				break;
			}
		} else {
			try {
				if ((data instanceof String)
						&& TextUtils.equals((String) data,
								"Please log in to perform this action")) {
					Toast.makeText(getActivity(),
							"Please log in to perform this action", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				switch (callCode) {
				// Code 11 belongs to favouritePost and code 31 to unFavouritePost; a failure puts
				// back the icon that was shown before the click.
				case 11: {
					Toast.makeText(getActivity(),
							"Making favourite Failed",
							Toast.LENGTH_SHORT).show();
					btFavourite.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_feed_star));
					break;
				}
				case 31: {
					Toast.makeText(getActivity(),
							"Making unfavourite Failed",
							Toast.LENGTH_SHORT).show();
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

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// The settled pager item is used directly as the feed index, both for the listener and
			// for the details.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				vP.onPageChanged(feeds.get(viewPager.getCurrentItem()),
						viewPager.getCurrentItem(), feeds.size(), false);
				setPagePostDetails(feeds.get(viewPager.getCurrentItem()));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	/**
	 * The artist text is updated only when a name part exists. The title is read from the pager's
	 * current item, which is the same feed every caller here passes in.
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
		tvDescription.setText(feeds.get(viewPager.getCurrentItem())
				.getTitle());
		if (currFeed.getIfFavourite()) {
			btFavourite.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_feed_starred));
		} else {
			btFavourite.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_feed_star));
		}
	}

	/**
	 * Confirming sends the unfavourite request with code 31 and shows the empty star at once;
	 * declining does nothing.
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
						WebClosedApiCall.unFavouritePost(currFeed,
								WebBaseResponse.class,
								31,
								HorizontalFavouriteFragment.this);
						btFavourite.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_feed_star));

					}
				});

	}

	public Feed getCurrFeed() {
		return feeds.get(viewPager.getCurrentItem());
	}

	public int getCurrentPos() {
		return viewPager.getCurrentItem();
	}

	public int getTotalItemCount() {
		return feeds.size();
	}

	@Override
	public void onClick(View view) {
		try {
			// Requires item + 1 feeds. With one feed, item 0 continues and item 1 returns.
			if (feeds == null
					|| feeds.size() < viewPager.getCurrentItem() + 1)
				return;
			final Feed currFeed = feeds.get(viewPager
					.getCurrentItem());

			switch (view.getId()) {
			case R.id.tv_feed_creator: {
				Bundle bundle = new Bundle();
				// Uses the starting feed's user id, not the current feed's.
				bundle.putLong("user_id", userId);
				bundle.putString("user_name",
						TTLAppUtil.getUserName(currFeed.getFirstName(),
								currFeed.getLastName()));
				((MainActivity) getActivity()).showFragmentWithData(
						new MyProfileFragment(), bundle);

				break;
			}
			case R.id.btn_feed_favourite: {
				if (!TTLSharedPreference.getLoggedInStatus()) {
					Toast.makeText(getActivity(), "Please log in to perform this action",
							Toast.LENGTH_SHORT).show();
					MyUtil.showLoginPage(getActivity());
					break;
				}
				if (TTLSharedPreference.getMyUserId() == userId) {
					Toast.makeText(getActivity(),
							WebResponseMsg.CAN_NOT_FAVOURITE_OWN_POST,
							Toast.LENGTH_SHORT).show();
					break;
				}

				// The icon changes before the server answers; a failure with code 11 reverts it in
				// onDataReceived.
				if (!currFeed.getIfFavourite()) {
					WebClosedApiCall.favouritePost(currFeed,
							WebBaseResponse.class,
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNeedDataLoading(boolean needDataLoading) {
		HorizontalFavouriteFragment.needDataLoading = needDataLoading;
	}

}
