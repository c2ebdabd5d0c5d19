/*
 * Shows exhibitions in a vertical pager whose pages come from FragmentExhibitionFeedPagerAdapter,
 * each page holding a horizontally paged run of feed items, with a bottom bar of follow, comment,
 * share, wallpaper and cover actions for the current feed. The exhibition list comes from
 * DataTrek, either straight away or through onDataReceived with call code 5. The horizontal child
 * fragments report back through onPageChanged, onPageScrolled and onMoved, which set currFeed and
 * slide the bar in or out. The bar is pushed off-screen to the right whenever the horizontal
 * position is 0 and sits at translation 0 otherwise. clearBottomForFullScreen toggles a
 * full-screen mode that back presses and horizontal returns to position 0 also leave.
 */
package com.app.touchtalent.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.FragmentExhibitionFeedPagerAdapter;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.views.VerticalViewPager;
import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;

public class ExhibitionFragment extends TTLFragment implements DataReceiver, HorizontalExhibitionFragment.onPageView,
		View.OnClickListener {
	private VerticalViewPager viewPager;
	private LinearLayout llBottomButtons;
	private LinearLayout llbtnFollow;
	private LinearLayout llbtnShare;
	private LinearLayout llbtnSetWallpaper;
	private LinearLayout llbtnComment;
	private LinearLayout llbtnSetFacebookCover;
	private LinearLayout llbtnOverflow;
	private ImageView ivFollow;
	private ImageView ivComment;
	private TtlTextView tvFollow;
	private TtlTextView tvComment;
	private FragmentExhibitionFeedPagerAdapter fpr;
	private ArrayList<Exhibition> exhibitions;
	boolean showingExhibition = true;
	int screenWidth;
	Feed currFeed;
	Dialog mCommentDialog;
	private ImageView mProgressBar;
	/**
	 * Captured in onViewStateRestored and put back on the pager when full-screen mode is left.
	 */
	private ViewGroup.LayoutParams viewPagerOriginalParams;
	private boolean inFullScreenMode = false;
	private boolean buttonHidden = true;
	/**
	 * Horizontal index last reported by a child fragment; PageChangeListener reads it to decide
	 * whether a vertical drag must slide the bar in or out.
	 */
	private int currentHorizontalPos = -1;
	private String jumpExhibitiobId = "-1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before loadExhibitionFeeds so that it can receive data before any view exists.
		fpr = new FragmentExhibitionFeedPagerAdapter(getChildFragmentManager(), this);
		loadExhibitionFeeds();
		TTLAppController.getInstance().getTracker().setScreenName("home_screen_v2");
		// Width in pixels, used as the translation that moves the bottom bar fully off-screen.
		screenWidth = TTLSharedPreference.getDeviceWidth();
		currentHorizontalPos = 0;
		initializeShakeSensor();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_exhibition, container, false);
		getActivity().getActionBar().show();
		((MainActivity) getActivity()).setActionBarTitle("Exhibition");
		viewPager = (VerticalViewPager) rootView.findViewById(R.id.vv_exhibition_pager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setAdapter(fpr);
		llBottomButtons = (LinearLayout) rootView.findViewById(R.id.ll_exhibition_bottom_buttons);
		// The bar starts off-screen because the first horizontal position, 0, never shows it.
		llBottomButtons.setTranslationX(screenWidth);
		llbtnFollow = (LinearLayout) rootView.findViewById(R.id.ll_bottom_follow);
		llbtnShare = (LinearLayout) rootView.findViewById(R.id.ll_bottom_share);
		llbtnSetWallpaper = (LinearLayout) rootView.findViewById(R.id.ll_bottom_set_wallpaper);
		llbtnComment = (LinearLayout) rootView.findViewById(R.id.ll_bottom_comment);
		llbtnSetFacebookCover = (LinearLayout) rootView.findViewById(R.id.ll_bottom_set_facebook_cover_pic);

		ivFollow = (ImageView) rootView.findViewById(R.id.iv_bottom_follow);
		ivComment = (ImageView) rootView.findViewById(R.id.iv_bottom_comment);

		tvFollow = (TtlTextView) rootView.findViewById(R.id.tv_bottom_follow);
		tvComment = (TtlTextView) rootView.findViewById(R.id.tv_bottom_comment);
		mProgressBar = (ImageView) rootView.findViewById(R.id.pb_fragment_exhibition);
		// The progress view's drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable frameAnimation = (AnimationDrawable) mProgressBar.getDrawable();
		frameAnimation.start();
		llbtnSetWallpaper.setOnClickListener(this);
		llbtnFollow.setOnClickListener(this);
		llbtnComment.setOnClickListener(this);
		llbtnShare.setOnClickListener(this);
		llbtnSetFacebookCover.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Re-applies the translation rule for the settled page: horizontal position 0 pushes
			// the bar out, any higher position brings it to 0.
			if (fpr.getPageHorizontalPosition(viewPager.getCurrentItem()) == 0
					&& llBottomButtons.getTranslationX() != screenWidth) {
				llBottomButtons.setTranslationX(screenWidth);
			} else if (fpr.getPageHorizontalPosition(viewPager.getCurrentItem()) > 0
					&& llBottomButtons.getTranslationX() != 0) {
				llBottomButtons.setTranslationX(0);
			}

			// Refreshes comment count, follow state and button set for the feed that was current
			// before the pause.
			if (currFeed != null)
				updateUi();
			// Paired with deregisterSensorShake in onPause, so shakes are only handled while
			// resumed.
			registerSensorShake();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// keep the pager below the action bar
		getView().setPadding(0, MyUtil.convertDpToPixels(50), 0, 0);
		// Read after the padding is applied, so restoring these params later returns the pager to
		// this layout.
		viewPagerOriginalParams = viewPager.getLayoutParams();
	}

	private void loadExhibitionFeeds() {
		// DataTrek also gets this fragment as receiver; a null or empty result leaves the adapter
		// untouched until onDataReceived delivers data.
		exhibitions = (ArrayList<Exhibition>) DataTrek.getAllExhibitions(this);
		if (exhibitions != null && exhibitions.size() > 0) {
			fpr.setData(exhibitions);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		try {
			if (success) {
				// Only call code 5 carries the exhibition list; other successful codes just hide
				// the progress view below.
				switch (callCode) {
					case 5:
						exhibitions = (ArrayList<Exhibition>) object;
						fpr.setData(exhibitions);
						break;
					default:
						break;
				}
			} else {
				// The login-required failure shows a toast and returns early, so the progress view
				// stays visible; any other failure falls through and hides it.
				if (object instanceof String && TextUtils.equals((String) object, "Please log in to perform this action")) {
					Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_LONG).show();
					return;
				}
			}
			mProgressBar.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Stretches the pager to the parent's bottom and clears its ABOVE anchor, passing 0, so it
	 * fills the space the bar used.
	 */
	private void hideButtons() {
		buttonHidden = true;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ABOVE, 0);
		viewPager.setLayoutParams(params);
		llBottomButtons.setVisibility(View.GONE);
	}

	/**
	 * Reverses hideButtons: drops the bottom alignment and anchors the pager above the bar.
	 */
	public void bringButtons() {
		buttonHidden = false;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		params.addRule(RelativeLayout.ABOVE, R.id.ll_exhibition_bottom_buttons);
		llBottomButtons.setVisibility(View.VISIBLE);
	}

	private void onCommentClick() {
		mCommentDialog = DialogUtil.showCommentDialogBox(getActivity(), currFeed, tvComment);
	}

	@Override
	public void onPageChanged(Feed feed, int pos, int totalItemCount, boolean isVertical) {
		try {
			if (!isVertical) {
				// A horizontal return to position 0 while in full-screen mode leaves full-screen
				// mode.
				if (pos == 0 && inFullScreenMode)
					clearBottomForFullScreen();
			}
			currentHorizontalPos = pos;
			// At position 0 only currFeed is updated; updateUi is skipped because the bar is
			// off-screen there.
			if (pos == 0) {
				currFeed = feed;
			} else {
				if (feed != null) {
					// When a different feed becomes current, the buttons go back to the
					// wallpaper-only state before updateUi applies the new feed.
					if (currFeed != null && currFeed.getId() != feed.getId())
						resetBottomButtonState();
					currFeed = feed;
					updateUi();
				}
			}
			// Logs the swipe direction with the current full-screen flag.
			if (isVertical)
				TTLAppUtil.logFeedMotion("page_view_vertical_v2",
						"from_exhibition_feed", inFullScreenMode);
			else
				TTLAppUtil.logFeedMotion("page_view_horizontal_v2",
						"from_exhibition_feed", inFullScreenMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetBottomButtonState() {
		llbtnSetWallpaper.setVisibility(View.VISIBLE);
		llbtnShare.setVisibility(View.GONE);
		llbtnSetFacebookCover.setVisibility(View.GONE);
	}

	private void updateUi() {
		// The empty-string concatenation turns the numeric opinion count into text.
		tvComment.setText("" + currFeed.getNumOpinions());
		// media type 2 is a text post
		if (currFeed.getMedia().intValue() == 2)
			textPostButtonState();

		// Updates the feed's follow flag before the check below reads it.
		FollowArtistQ.updateIfFollowing(currFeed);

		if (currFeed.getIfFollowing()) {
			ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
			// A followed artist shows the follower count in place of the "follow" label.
			tvFollow.setText(Html.fromHtml(MyUtil.formatNumber("" + currFeed.getNumFollowers())));
			tvFollow.setTextColor(getResources().getColor(R.color.buttonselectedtext));
		} else {
			ivFollow.setImageResource(R.drawable.ic_follow);
			tvFollow.setText(getResources().getString(R.string.follow));
			tvFollow.setTextColor(getResources().getColor(R.color.buttontext));
		}
	}

	private void textPostButtonState() {
		// Text posts offer share but not wallpaper or cover actions.
		llbtnShare.setVisibility(View.VISIBLE);
		llbtnSetFacebookCover.setVisibility(View.GONE);
		llbtnSetWallpaper.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("onpauseEx", "onPause");
		deregisterSensorShake();
	}

	@Override
	public void onStop() {
		super.onStop();
		((MainActivity) getActivity()).showActionBar();
	}

	@Override
	public void onClick(View v) {

		// With no current feed every bottom-bar click is ignored; exceptions from any action are
		// only printed.
		if (currFeed != null)
			try {
				switch (v.getId()) {
					case R.id.ll_bottom_set_wallpaper:
						// Steps the buttons on: once only wallpaper is visible, tapping it shows
						// cover, and tapping cover then shows share.
						MyUtil.setWallPaper(currFeed, "from_exhibition_feed_bottom_block", currFeed.getId());
						llbtnSetFacebookCover.setVisibility(View.VISIBLE);
						llbtnSetWallpaper.setVisibility(View.GONE);
						break;
					case R.id.ll_bottom_share:
						CommonShareHandler.onShareClick(getActivity(), currFeed, "from_exhibition_feed_bottom_block");
						break;
					case R.id.ll_bottom_set_facebook_cover_pic:
						llbtnShare.setVisibility(View.VISIBLE);
						llbtnSetFacebookCover.setVisibility(View.GONE);
						break;
					case R.id.ll_bottom_follow:
						if (!TTLSharedPreference.getLoggedInStatus()) {
							Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_LONG).show();
							MyUtil.showLoginPage(getActivity());
							break;
						}
						// A user cannot follow their own post; the user ids are compared directly.
						if (TTLSharedPreference.getMyUserId() == currFeed.getUserId()) {
							Toast.makeText(getActivity(), "You can not follow yourself", Toast.LENGTH_SHORT).show();
							break;
						}
						if (currFeed.getIfFollowing()) {
							showUnfollowConfirmation();
						} else {
							// Updates the UI and count before queueing the request, e.g. 41
							// followers shows 42 at once.
							ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
							currFeed.setNumFollowers(currFeed.getNumFollowers() + 1);
							tvFollow.setText(Html.fromHtml(MyUtil.formatNumber("" + currFeed.getNumFollowers())));
							tvFollow.setTextColor(getResources().getColor(R.color.buttonselectedtext));
							currFeed.setIfFollowing(true);
							// Queues the follow with the user id, true for follow, and source info
							// built from the "exhibition_page" tag and the profile URL.
							FollowArtistQ.add(
									currFeed.getUserId(),
									true,
									FollowArtistQ.getInstanceFollowInfo("exhibition_page",
											currFeed.getProfileUrl()));
						}
						break;
					case R.id.ll_bottom_comment:
						if (!TTLSharedPreference.getLoggedInStatus()) {
							Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT).show();
							MyUtil.showLoginPage(getActivity());
							break;
						}
						// Stops a second comment dialog from opening over one that is still
						// showing.
						if (mCommentDialog != null && mCommentDialog.isShowing())
							break;
						// Saves the feed's name, post id and user id to shared preferences before
						// the dialog opens.
						TTLSharedPreference.setcurrent_feed_first_name(currFeed.getFirstName());
						TTLSharedPreference.setcurrent_feed_postId(currFeed.getId());
						TTLSharedPreference.setcurrent_feed_userId(currFeed.getUserId());
						onCommentClick();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void showUnfollowConfirmation() {
		// The unfollow runs in onExit; onStay leaves the follow state unchanged.
		DialogUtil.exitDialogConfirmation(getActivity(), "Really want to unfollow?", "UNFOLLOW", "NO", new OnExitListener() {
			@Override
			public void onExit() {
				try {
					ivFollow.setImageResource(R.drawable.ic_follow);
					tvFollow.setText(getResources().getString(R.string.follow));
					tvFollow.setTextColor(getResources().getColor(R.color.buttontext));
					currFeed.setIfFollowing(false);
					FollowArtistQ.add(
							currFeed.getUserId(),
							false,
							FollowArtistQ.getInstanceFollowInfo("home_feed_page",
									currFeed.getProfileUrl()));
					// Takes one off the follower count after the unfollow is queued; errors here
					// are swallowed silently.
					currFeed.setNumFollowers(currFeed.getNumFollowers() - 1);
				} catch (Exception ex) {
				}
			}

			@Override
			public void onStay() {
			}
		});

	}

	/**
	 * Tracks one vertical drag: the first scroll callback sets startPosition and offsetPxls,
	 * movement holds the drag direction (1 forward, -1 back), and barMotion says whether the bar
	 * must slide in (1) or out (-1).
	 */
	private class PageChangeListener implements VerticalViewPager.OnPageChangeListener {
		private int startPosition = -1;
		private int offsetPxls = -1;
		private int movement = 0;
		private int barMotion = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
			// 0: scroll idle
			if (state == 0) {
				try {
					// When the scroll goes idle, the adapter hears the settled page, the drag
					// state is reset so the next drag starts fresh, and the bar snaps to its final
					// translation.
					fpr.getPageChangeCallBack(viewPager.getCurrentItem());
					offsetPxls = -1;
					startPosition = -1;
					movement = 0;
					barMotion = 0;
					if (fpr.getPageHorizontalPosition(viewPager.getCurrentItem()) == 0
							&& llBottomButtons.getTranslationX() != screenWidth) {
						llBottomButtons.setTranslationX(screenWidth);
					} else if (fpr.getPageHorizontalPosition(viewPager.getCurrentItem()) > 0
							&& llBottomButtons.getTranslationX() != 0) {
						llBottomButtons.setTranslationX(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A value of 0 or less, including the -1 set after each idle, means no baseline yet,
			// so this callback records one.
			if (offsetPxls <= 0) {
				startPosition = position;
				offsetPxls = positionOffsetPixels;
			} else {
				// Callbacks after the drag has crossed to another page index are ignored.
				if (startPosition == position) {
					// Direction is fixed once per drag, from the first offset that differs from
					// the baseline.
					if (movement == 0) {
						if (positionOffsetPixels > offsetPxls) {
							movement = 1;
							// Going forward from a position-0 page to a page whose horizontal
							// position is above 0 needs the bar slid in; the reverse needs it slid
							// out.
							if (currentHorizontalPos == 0
									&& fpr.getPageHorizontalPosition(viewPager.getCurrentItem() + 1) > 0) {
								barMotion = 1;
							} else if (currentHorizontalPos > 0
									&& fpr.getPageHorizontalPosition(viewPager.getCurrentItem() + 1) == 0) {
								barMotion = -1;
							}

						} else if (positionOffsetPixels < offsetPxls) {
							movement = -1;
							if (currentHorizontalPos == 0
									&& fpr.getPageHorizontalPosition(viewPager.getCurrentItem() - 1) > 0) {
								barMotion = 1;
							} else if (currentHorizontalPos > 0
									&& fpr.getPageHorizontalPosition(viewPager.getCurrentItem() - 1) == 0) {
								barMotion = -1;
							}
						}
					}
					// Matching signs slide the bar in as the offset grows, e.g. width 1080 and
					// offset 0.25 give 810. Opposite signs track the offset directly, so going
					// forward slides the bar out, and going back with barMotion 1 slides it in as
					// the offset falls toward 0.
					if (barMotion * movement > 0) {
						llBottomButtons.setTranslationX(screenWidth * (1 - positionOffset));
					} else if (barMotion * movement < 0) {
						llBottomButtons.setTranslationX(screenWidth * positionOffset);
					}
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	public HorizontalExhibitionFragment getCurrentHorizontalFragment() {
		// Asks the adapter for the horizontal fragment of the current vertical page.
		return fpr.getCurrentHorizontalFragment(viewPager.getCurrentItem());
	}

	@Override
	public void clearBottomForFullScreen() {
		Animation anim;
		if (inFullScreenMode) {
			inFullScreenMode = false;
			try {
				((MainActivity) getActivity()).showActionBar();
				// keep the pager below the action bar
				getView().setPadding(0, MyUtil.convertDpToPixels(50), 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			viewPager.setStopSwipe(false);
			anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			// Restores the params captured in onViewStateRestored; if they were never captured
			// this passes null.
			viewPager.setLayoutParams(viewPagerOriginalParams);
			// Passes the new, now false, mode to the current horizontal fragment.
			getCurrentHorizontalFragment().clearBottomForFullScreen(inFullScreenMode);
		} else {
			inFullScreenMode = true;
			try {
				((MainActivity) getActivity()).hideActionBar();
				getView().setPadding(0, 0, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
			// Vertical swiping is locked while in full-screen mode.
			viewPager.setStopSwipe(true);
			viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			getCurrentHorizontalFragment().clearBottomForFullScreen(inFullScreenMode);

			// Sets the full-size layout again after the child fragment has switched modes.
			viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		// The bar is made visible while the animation plays, so it can be seen, and hidden at the
		// end only when the new mode is full screen.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				llBottomButtons.setVisibility(inFullScreenMode ? View.GONE : View.VISIBLE);
				llBottomButtons.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				llBottomButtons.setVisibility(View.VISIBLE);
			}
		});
		llBottomButtons.startAnimation(anim);
	}

	@Override
	public boolean isInFullScreenMode() {
		return inFullScreenMode;
	}

	@Override
	public void dismissAnyShowingDialog() {
		if (mCommentDialog != null && mCommentDialog.isShowing())
			mCommentDialog.cancel();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called from the horizontal pager; for example width 1080 and offset 0.5 give 540,
		// sliding the bar in as the offset moves from 0 to 1.
		llBottomButtons.setTranslationX(screenWidth - screenWidth * positionOffset);
	}

	@Override
	public void onMoved(int pos) {
		// Only positions 0 and 1 move the bar; higher positions leave it where it is.
		if (pos == 0) {
			llBottomButtons.setTranslationX(screenWidth);
		} else if (pos == 1) {
			llBottomButtons.setTranslationX(0);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back leaves full-screen mode first and reports the press as handled.
		if (inFullScreenMode) {
			clearBottomForFullScreen();
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	@Override
	public void onShake() {
		try{
			long l1 = System.currentTimeMillis() ;
			// resumeTime comes from the superclass; shakes within 2000 ms of it are ignored, later
			// ones trigger the current horizontal fragment's long-press action, and any exception
			// is swallowed.
			long l2 = resumeTime ;
			long diff = l1 - l2 ;
			if(diff > 2000){
				getCurrentHorizontalFragment().onLongPress();
			}
		}catch (Exception e){}

	}
}
