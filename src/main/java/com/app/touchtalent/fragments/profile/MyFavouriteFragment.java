/*
 * Shows one user's favourite feeds in a vertical pager, with a bottom bar of follow, comment,
 * share, wallpaper and cover buttons that act on whichever feed is current. onCreate builds the
 * pager adapter and the favourites data handler and shares the feed list between them, then starts
 * loading. Results come back through onDataReceived, which makes the first feed current and
 * reveals the bar. When the pager settles, PageChangeListener calls onPageChanged to rebind the
 * bar and asks for more feeds near the end of the list. currFeed is the shared state that every
 * click handler reads.
 */
package com.app.touchtalent.fragments.profile;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.adapters.FragmentFavouriteFeedPagerAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonFavouriteFeedData;
import com.app.touchtalent.flowdata.CommonFeedData;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.HorizontalFavouriteFragment;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.interfaces.TTLAdapter;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.MyLinearLayout;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.views.VerticalViewPager;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

public class MyFavouriteFragment extends TTLFragment implements HorizontalFavouriteFragment.OnpageView,
		MyLinearLayout.BottomPage, DataReceiver, View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Feed the bottom bar acts on; null until the first successful load or page settle, and
	 * onClick ignores taps while it is null.
	 */
	private Feed currFeed;
	private ImageView ivComment, mProgressBar;

	private LinearLayout llbtnOverflow, llbtnFollow, llbtnComment,
			llbtnShare, llbtnSetWallpaper, llbtnSetFacebookCover,
			llBottomBlock;

	private ImageView ivFollow;

	private TtlTextView tvFollow, tvComment;
	/**
	 * Zero means unset; onCreate then takes the id from the parent profile fragment before
	 * building the data handler.
	 */
	private long userId;

	/**
	 * Items left before loading more, e.g. 25 feeds with item 16 current leaves 9, which is under
	 * 10, so loadMoreFeeds runs.
	 */
	private static int LOADING_MORE_OFFSET = 10;

	private VerticalViewPager viewPager;

	private CommonFavouriteFeedData cffd;
	private FragmentFavouriteFeedPagerAdapter pr;

	/**
	 * Set by the first onDataReceived whatever its outcome, so a view recreated after loading
	 * skips the spinner.
	 */
	private boolean mDataLoaded = false;

	private PopupWindow popup;

	/**
	 * Kept so a second comment tap is ignored while the dialog shows, and so
	 * dismissAnyShowingDialog can cancel it.
	 */
	Dialog mCommentDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);	
            // The adapter must exist before the data handler so it can be registered with
            // addAdapter and handed the same list the page listener later indexes.
            pr = new FragmentFavouriteFeedPagerAdapter(getChildFragmentManager(),
                            this, false);

            if (userId == 0) {
            // Precondition: this fragment must be nested in a MyProfileFragment; any other parent
            // makes this cast throw.
            MyProfileFragment mMyProfileFragment = (MyProfileFragment) getParentFragment();
            userId = mMyProfileFragment.getUserId();
            }
            cffd = new CommonFavouriteFeedData(userId);
            cffd.setReceiver(this);
            cffd.addAdapter(pr);
            pr.setData(cffd.getFeeds());
            // The outcome of this load is handled in onDataReceived.
            cffd.loadFeeds();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favourite_bottom,
				container, false);

		viewPager = (VerticalViewPager) rootView
				.findViewById(R.id.vvp_profile_favs);
		viewPager.setAdapter(pr);

		viewPager.setOnPageChangeListener(new PageChangeListener());

		llBottomBlock = (LinearLayout) rootView
				.findViewById(R.id.ll_fav_bottom_buttons);

		llbtnFollow = (LinearLayout) rootView
				.findViewById(R.id.ll_bottom_follow);
		llbtnShare = (LinearLayout) rootView.findViewById(R.id.ll_bottom_share);
		llbtnSetWallpaper = (LinearLayout) rootView
				.findViewById(R.id.ll_bottom_set_wallpaper);
		llbtnSetFacebookCover = (LinearLayout) rootView
				.findViewById(R.id.ll_bottom_set_facebook_cover_pic);
		llbtnComment = (LinearLayout) rootView
				.findViewById(R.id.ll_bottom_comment);

		ivFollow = (ImageView) rootView.findViewById(R.id.iv_bottom_follow);
		ivComment = (ImageView) rootView.findViewById(R.id.iv_bottom_comment);

		tvFollow = (TtlTextView) rootView.findViewById(R.id.tv_bottom_follow);
		tvComment = (TtlTextView) rootView.findViewById(R.id.tv_bottom_comment);

		mProgressBar = (ImageView) rootView
				.findViewById(R.id.iv_favourite_loader);
		// Until the first data callback the bar stays hidden and the loader animates; the loader's
		// drawable must be an AnimationDrawable or this cast throws.
		if (!mDataLoaded) {
			llBottomBlock.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			AnimationDrawable frameAnimation = (AnimationDrawable) mProgressBar
					.getDrawable();
			frameAnimation.start();
		}

		llbtnSetWallpaper.setOnClickListener(this);
		llbtnFollow.setOnClickListener(this);
		llbtnComment.setOnClickListener(this);
		llbtnShare.setOnClickListener(this);
		llbtnSetFacebookCover.setOnClickListener(this);

		// On a recreated view with a feed already current, the bar is rebound the same way
		// onPageChanged does it.
		if (currFeed != null) {
			FollowArtistQ.updateIfFollowing(currFeed);
			tvComment.setText("" + currFeed.getNumOpinions());
			// media type 2 is a text post
			if (currFeed.getMedia() == 2) {
				textPostButtonState();
			}
			if (currFeed.getIfFollowing()) {
				ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
				tvFollow.setText(Html.fromHtml(MyUtil.formatNumber(""
						+ currFeed.getNumFollowers())));
				tvFollow.setTextColor(getResources().getColor(
						R.color.buttonselectedtext));
			} else {
				ivFollow.setImageResource(R.drawable.ic_follow);
				tvFollow.setText(getResources().getString(R.string.follow));
				tvFollow.setTextColor(getResources().getColor(
						R.color.buttontext));
			}
            
		                  
		}
		return rootView;

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs after the pager restores its own state, so a pending jump is not overridden by the
		// restored position.
		jumpToSpecificPositionBaby();

	}

	public void jumpToSpecificPositionBaby() {
		try {
			// A jump of -1 means none; e.g. jump 3 with 10 items moves to item 3, then resets to
			// -1 so it happens once.
			if (cffd.getJump() >= 0 && cffd.getJump() < pr.getCount()) {
				viewPager.setCurrentItem(cffd.getJump());
				cffd.setJump(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		try{
			// Hidden on success and failure alike, and the loaded flag is set either way.
			mProgressBar.setVisibility(View.GONE);
			mDataLoaded = true;
			if (success) {
				switch (callCode) {

				// favourite feeds fetched
				case 9:
					// A list result makes feed 0 current (isVertical false) and shows the bar; an
					// empty list leaves the bar hidden, and a non-list result shows the empty
					// message.
					if (object instanceof ArrayList) {
						if (cffd.getFeeds().size() > 0) {
								currFeed = cffd.getFeeds().get(0);
								onPageChanged(currFeed, 0,0,false);
								pr.notifyDataSetChanged();
								llBottomBlock.setVisibility(View.VISIBLE);
						}
					} else {
						MyUtil.showError((ViewGroup) getView(), "No favourites !!",
								R.color.white);
					}
	
					break;
	
				// view pager reload requested
				case 67:
					// Only refreshes the pager; current feed and bar are left as they are.
					pr.notifyDataSetChanged();
					break;
				}
			} else {
				switch (callCode) {
				case 9:
					String errortext="Please try again later, \nCould fetch the favourite feed at the moment.";
					// A String reply containing "postsNotFound" means no favourites rather than a
					// failed fetch, so the softer message replaces the retry text.
					if ((object instanceof String)
							&& ((((String) object).contains("postsNotFound")))) {
						errortext="No favourites !!";
					} 
					MyUtil.showError((ViewGroup) getView(),
							errortext
							, R.color.white);
					break;
				}
			}
		}catch(Exception e){}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (currFeed != null) {
			llBottomBlock.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean canMoveDown() {
		// True only past the first page, e.g. item 0 gives false.
		if (viewPager != null && (viewPager.getCurrentItem() > 0)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (currFeed != null) {
				switch (v.getId()) {
				// Wallpaper, cover and share buttons cycle: each tap hides the tapped one and
				// shows the next; resetBottomButtonState restores wallpaper on a new feed.
				case R.id.ll_bottom_set_wallpaper:
					MyUtil.setWallPaper(currFeed,
							"from_favourite_feed_bottom_block",
							currFeed.getId());
					llbtnSetFacebookCover.setVisibility(View.VISIBLE);
					llbtnSetWallpaper.setVisibility(View.GONE);
					break;
				case R.id.ll_bottom_share:
					CommonShareHandler.onShareClick(getActivity(), currFeed,
							"from_favourite_feed_bottom_block");
					break;
				case R.id.ll_bottom_set_facebook_cover_pic:
					llbtnShare.setVisibility(View.VISIBLE);
					llbtnSetFacebookCover.setVisibility(View.GONE);
					break;

				case R.id.ll_bottom_follow:
					if (!TTLSharedPreference.getLoggedInStatus()) {
						Toast.makeText(getActivity(),
								"Please log in to perform this action",
								Toast.LENGTH_SHORT).show();
						MyUtil.showLoginPage(getActivity());
					} else {
						// Users may not follow themselves; ids are compared directly.
						if (TTLSharedPreference.getMyUserId() == currFeed
								.getUserId()) {
							Toast.makeText(getActivity(),
									"You can not follow yourself",
									Toast.LENGTH_SHORT).show();
						} else {

							if (currFeed.getIfFollowing()) {
								showUnfollowConfirmation();
							} else {
								// Updated locally before the follow is queued, e.g. 41 followers
								// shows 42 at once, with the flag set so a later tap asks to
								// unfollow.
								ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
								currFeed.setNumFollowers(currFeed
										.getNumFollowers() + 1l);
								tvFollow.setText(Html.fromHtml(MyUtil
										.formatNumber(""
												+ currFeed.getNumFollowers())));
								tvFollow.setTextColor(getResources().getColor(
										R.color.buttonselectedtext));
								currFeed.setIfFollowing(true);
								FollowArtistQ.add(
										currFeed.getUserId(),
										true,
										FollowArtistQ.getInstanceFollowInfo(
												"favourite_page",
												currFeed.getProfileUrl()));
							}
	
						}
					}
					break;
	
				case R.id.ll_bottom_comment:
					if (!TTLSharedPreference.getLoggedInStatus()) {
						Toast.makeText(getActivity(),
								"Please log in to perform this action",
								Toast.LENGTH_SHORT).show();
						MyUtil.showLoginPage(getActivity());
					}
					 else if (mCommentDialog != null && mCommentDialog.isShowing())
	                        //dialog is showing, so do nothing
	                    	{
	                    	} else {
						// The current feed's name, post id and user id are written to preferences
						// before the dialog opens.
						TTLSharedPreference.setcurrent_feed_first_name(currFeed
								.getFirstName());
						TTLSharedPreference.setcurrent_feed_postId(currFeed
								.getId());
						TTLSharedPreference.setcurrent_feed_userId(currFeed
								.getUserId());
						onCommentClick();
	
					}
					break;
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}

	private void showUnfollowConfirmation() {
		DialogUtil.exitDialogConfirmation(getActivity(),
				"Really want to unfollow?", "UNFOLLOW", "NO",
				new OnExitListener() {

					@Override
					public void onStay() {
					}

					@Override
					public void onExit() {
						try {
							// Runs only when the user confirms; it reverses the follow state and
							// count set in onClick.
							ivFollow.setImageResource(R.drawable.ic_follow);
							tvFollow.setText(getResources().getString(
									R.string.follow));
							tvFollow.setTextColor(getResources().getColor(
									R.color.buttontext));
							currFeed.setIfFollowing(false);
							FollowArtistQ.add(
									currFeed.getUserId(),
									false,
									FollowArtistQ.getInstanceFollowInfo(
											"home_feed_page",
											currFeed.getProfileUrl()));
							currFeed.setNumFollowers(currFeed.getNumFollowers() - 1l);
						} catch (Exception e) {
		
						}
					}
				});
	}

	

	private void onCommentClick() {
		// Stored so onClick and dismissAnyShowingDialog can check whether it is still showing.
		mCommentDialog = DialogUtil.showCommentDialogBox(getActivity(),
                currFeed, tvComment);
		

	}

	@Override
	public void onPageChanged(Feed fee, int pos2, int totalItemCount, boolean isVertical) {
		if (fee != null) {
			try {
				// Buttons reset only when the feed id changes, so settling again on the same page
				// keeps the cycled wallpaper/cover/share state.
				if (currFeed != null
						&& currFeed.getId() != fee.getId()) {
					resetBottomButtonState();
				}
            } catch (Exception e) {
                    e.printStackTrace();
            }
            currFeed = fee;
			try {
				FollowArtistQ.updateIfFollowing(currFeed);
				tvComment.setText("" + currFeed.getNumOpinions());
				// Text posts offer only share, overriding the reset above.
				if (currFeed.getMedia() == 2) {
					textPostButtonState();
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
			// Followed feeds show the follower count in the selected colour; others show the plain
			// follow label.
			try {if (currFeed.getIfFollowing()) {
				ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
				tvFollow.setText(Html.fromHtml(MyUtil
						.formatNumber("" + currFeed.getNumFollowers())));
				tvFollow.setTextColor(getResources().getColor(
						R.color.buttonselectedtext));
			} else {
				ivFollow.setImageResource(R.drawable.ic_follow);
				tvFollow.setText(getResources().getString(
						R.string.follow));
				tvFollow.setTextColor(getResources().getColor(
						R.color.buttontext));
			}}
			catch(Exception e){e.printStackTrace();}

		}
	}
	


	private void textPostButtonState() {
			llbtnShare.setVisibility(View.VISIBLE);
			llbtnSetFacebookCover.setVisibility(View.GONE);
           llbtnSetWallpaper.setVisibility(View.GONE);
	}


	private void resetBottomButtonState() {
			llbtnSetWallpaper.setVisibility(View.VISIBLE);
			llbtnShare.setVisibility(View.GONE);
			llbtnSetFacebookCover.setVisibility(View.GONE);
	}


	private class PageChangeListener implements
	VerticalViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// 0: scroll state idle
			if (state == 0) {
				// Reads the feed at the current item from the same list the adapter shows, so
				// positions match.
				Feed fee = (cffd.getFeeds()).get(viewPager
						.getCurrentItem());
				onPageChanged(fee, 0,0, true);
				TTLAppUtil.logFeedMotion(
						"page_view_vertical_v2",
						"from_favourite_feed", false);
				if ((cffd.getFeeds()).size()
						- viewPager.getCurrentItem() < LOADING_MORE_OFFSET) {
					cffd.loadMoreFeeds();
				}
			}
		}


		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}


		@Override
		public void onPageSelected(int position) {

		}
	}
	

	@Override
	public void dismissAnyShowingDialog() {
		// Cancels only a dialog still showing; an absent or closed one is left alone.
		if (mCommentDialog != null && mCommentDialog.isShowing()) {
			mCommentDialog.cancel();
		}
	}


	public CommonFeedData getDataHandler() {
		return cffd;
	}


	public TTLAdapter getAdapter() {
		return pr;
	}


	@Override
	public int getCurrentPos() {
		// Needs the view to have been created, since viewPager is null before onCreateView.
		return viewPager.getCurrentItem();
	}


}
