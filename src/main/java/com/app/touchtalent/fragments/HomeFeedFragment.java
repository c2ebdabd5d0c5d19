/*
 * Shows the home feed as a vertical pager of posts, with a bottom bar of follow, comment, share
 * and wallpaper actions for the post in view. Feed data lives in a CommonVerticalFeedData handler
 * that reports loads back through onDataReceived, and child horizontal fragments report page moves
 * through onPageChanged. Both callbacks set currFeed, which the bottom bar and click handlers
 * read. Invite-friends, exhibition countdown and editor's pick pages sit at fixed pager positions,
 * so data indexes must be shifted to reach pager indexes. onCreate must run before onCreateView,
 * since the views are bound to the adapter, handler and filter it builds.
 */
package com.app.touchtalent.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.FragmentFeedPagerAdapter;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.flowdata.CommonVerticalFeedData;
import com.app.touchtalent.flowdata.EndlessHomeFeedLoader;
import com.app.touchtalent.flowdata.FeedFilter;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.ResizeAnimation;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.views.VerticalViewPager;
import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;
import com.jallarel.appiteratesdk.AppIterate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/*
 * DashBoard fragment - Landing page 
 */
public class HomeFeedFragment extends TTLFragment implements DataReceiver, View.OnClickListener,
		HorizontalFeedFragment.OnpageView {
	/**
	 * Post the bottom bar currently describes: the first loaded feed, the feed reported by
	 * onPageChanged, or the feed picked by a jump; while null, onClick does nothing.
	 */
	private Feed					currFeed;
	private VerticalViewPager		viewPager;
	private CommonVerticalFeedData	dataHandler;
	private ImageView				progress;
	/**
	 * 56 dp in pixels; the full height that the invite block and the bottom bar grow to when
	 * shown.
	 */
	private int						movementLength;

	private LinearLayout			ll_exhibiton_bottom;

	private TextView				num_days;
	private TextView				text_days;

	private TextView				num_hours;
	private TextView				text_hours;

	private TextView				num_minutes;
	private TextView				text_minutes;

	private TextView				left_to_go;

	/**
	 * Static pager positions shared by every instance: 0 for the exhibition page, 2 for editor's
	 * pick, and an invite position that onCreate redraws each time; any value of zero or less
	 * turns the invite page off.
	 */
	public static int				POSITION_TO_SHOW_EXHIBITION		= 0;
	public static int				POSITION_TO_SHOW_INVITE_FRIENDS	= 4;
	public static int				POSITION_TO_SHOW_EDITORS_PICK	= 2;

	FeedFilter						feedFilter;
	/**
	 * Static, so it holds the bar from the most recently created view; decideFilterTouchBound and
	 * showView read it.
	 */
	private static LinearLayout	categories;
	private LinearLayout			llBottomButtons;
	private LinearLayout			bottomBarLayout;
	private LinearLayout			llFacebookInviteButtons;

	private LinearLayout			llbtnFollow;
	private LinearLayout			llbtnComment;
	private LinearLayout			llbtnShare;
	private LinearLayout			llbtnSetWallpaper;
	private LinearLayout			llbtnSetFacebookCover;
	private LinearLayout			llbtnOverflow;

	private TtlTextView				tvFollow;
	private TtlTextView				tvComment;
	private ImageView				ivFollow;
	private ImageView				ivComment;

	private FragmentFeedPagerAdapter	pagerAdapter;
	Dialog							mCommentDialog;
	private TextView				participate_now;
	private Toast					mToast;
	/**
	 * Set by openCommentOnRender and cleared after the next successful feed load opens the comment
	 * dialog.
	 */
	private boolean					showCommentAsap			= false;
	/**
	 * Last horizontal position reported to onPageChanged, used there to spot a repeated report of
	 * position 0.
	 */
	private int						currentHorizontalPos	= -1;
	/**
	 * Set through setExhibitionShowing; when true, getNewJump shifts every data index down the
	 * pager by one.
	 */
	private boolean					isExhibitionShowing		= false;
	/**
	 * Set by doTheNeedfulToShowPost so the exhibition countdown stays hidden while a single post
	 * is shown.
	 */
	private boolean					skipExhibition			= false;
	/**
	 * Pager layout captured in onViewStateRestored and put back when full-screen mode ends.
	 */
	private ViewGroup.LayoutParams	viewPagerOriginalParams;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The adapter gets this fragment as a callback so its child pages can report back through
		// onPageChanged and related methods.
		pagerAdapter = new FragmentFeedPagerAdapter(getChildFragmentManager(), this);

		// A handler passed in through setDataHandler before onCreate is kept; a new one is made
		// only when none was given.
		if (dataHandler == null) {
			dataHandler = new CommonVerticalFeedData();
		}
		dataHandler.setReceiver(this);
		// Seeds the plain home feed with cached feeds only when there is more than one, and not
		// while a single post is awaited. The code 3 passed here is the same code onDataReceived
		// treats as a feed load.
		if (dataHandler.needDataloading && dataHandler.getFeedLoader() instanceof EndlessHomeFeedLoader
				&& TTLAppController.getInstance().feedXs != null && TTLAppController.getInstance().feedXs.size() > 1) {
			dataHandler.addData(TTLAppController.getInstance().feedXs, 3);
		}
		// Starts the load whose result arrives in onDataReceived.
		dataHandler.loadFeeds();

		movementLength = MyUtil.convertDpToPixels(56);

		// The filter bar is built from the loader's categories, so the handler must exist before
		// this line.
		feedFilter = new FeedFilter((MainActivity) getActivity(), dataHandler.getFeedLoader().getCats());

		// The adapter is given the handler's feed list here; later loads reach the pager only
		// through notifyDataSetChanged in onDataReceived.
		pagerAdapter.setData(dataHandler.getFeeds());
		setHasOptionsMenu(true);
		// For google analytics
		TTLAppController.getInstance().getTracker().setScreenName("home_screen_v2");

		// Picks a random invite position that moves lower with each creation. With
		// DISCOVER_CREATE_COUNT 0 the value is 0 to 14; with a count of 2 it is -2 to 12. Anything
		// under 4 becomes -1, which turns the page off. Once the count reaches 11 the highest
		// possible value is 3, so from then on the page never appears.
		POSITION_TO_SHOW_INVITE_FRIENDS = (int) Math.floor(Math.random() * 15 - MainActivity.DISCOVER_CREATE_COUNT * 2);
		POSITION_TO_SHOW_INVITE_FRIENDS += MainActivity.DISCOVER_CREATE_COUNT;
		if (POSITION_TO_SHOW_INVITE_FRIENDS < 4) {
			POSITION_TO_SHOW_INVITE_FRIENDS = -1;
		}
		MainActivity.DISCOVER_CREATE_COUNT++;
		initializeShakeSensor();

		currentHorizontalPos = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers on each resume because the handler can be shared, for example with the
		// GridViewFragment opened by onLongPress.
		dataHandler.setReceiver(this);
		// 50 dp of top padding leaves room for the action bar; clearBottomForFullScreen sets it to
		// 0 in full-screen mode.
		getView().setPadding(0, MyUtil.convertDpToPixels(50), 0, 0);
		if (dataHandler.isInFilterMode()) {
			((MainActivity) getActivity()).setActionBarTitle(feedFilter.getTitle());
		} else {
			((MainActivity) getActivity()).setActionBarTitle("Discover");
		}
		((MainActivity) getActivity()).showFilterButtonInActionBar();

		// The widget intro dialog is shown while its stored count is below 5, and shake detection
		// is only registered when the dialog is not shown; onPause deregisters it.
		if (TTLSharedPreference.getIfWidgetIntroShown() < 5) {
			AlertDialog ttlShareDialog = DialogUtil.getWidgetDialog((MainActivity) getActivity());
			ttlShareDialog.show();
		}
		else {
			registerSensorShake();
		}

	}

	/**
	 * Returns false when the raw touch point lies inside the category bar, and false for any
	 * non-down event outside it. It returns true only for a down event outside the bar, or for any
	 * event when the bar was never created.
	 */
	public boolean decideFilterTouchBound(MotionEvent e) {
		boolean isTouch = true;
		int x = (int) e.getRawX();
		int y = (int) e.getRawY();
		if (categories != null) {
			Rect r1 = new Rect();
			categories.getHitRect(r1);

			if (MyUtil.isPointInsideView(x, y, categories)) {
				isTouch = false;
			} else {
				if (e.getAction() != MotionEvent.ACTION_DOWN) {
					isTouch = false;
				}
			}
		}
		return isTouch;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes the sensor registration from onResume and tells the activity to close and hide
		// its filter button, since it belongs to this screen only.
		deregisterSensorShake();
		((MainActivity) getActivity()).onFilterButtonClick(true);
		((MainActivity) getActivity()).hideFilterButtonFromActionbar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		setHasOptionsMenu(true);
		// Set again here because the view can be rebuilt while the handler is shared with another
		// fragment.
		dataHandler.setReceiver(this);
		View rootView = inflater.inflate(R.layout.fragment_home_feed, container, false);
		progress = (ImageView) rootView.findViewById(R.id.home_page_spinner);
		try {
			// The spinner runs only when no feeds are loaded yet; onDataReceived hides it once a
			// load succeeds.
			if (dataHandler.getFeeds().size() == 0) {
				AnimationDrawable frameAnimation = (AnimationDrawable) progress.getDrawable();
				frameAnimation.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewPager = (VerticalViewPager) rootView.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		// Also writes the static field, so other instances see this view's bar.
		categories = (LinearLayout) rootView.findViewById(R.id.ll_hsv_home);

		llBottomButtons = (LinearLayout) rootView.findViewById(R.id.ll_feed_bottom_buttons);

		llbtnFollow = (LinearLayout) rootView.findViewById(R.id.ll_bottom_follow);

		llbtnShare = (LinearLayout) rootView.findViewById(R.id.ll_bottom_share);
		llbtnSetWallpaper = (LinearLayout) rootView.findViewById(R.id.ll_bottom_set_wallpaper);
		llbtnSetFacebookCover = (LinearLayout) rootView.findViewById(R.id.ll_bottom_set_facebook_cover_pic);
		llbtnComment = (LinearLayout) rootView.findViewById(R.id.ll_bottom_comment);

		ivFollow = (ImageView) rootView.findViewById(R.id.iv_bottom_follow);
		ivComment = (ImageView) rootView.findViewById(R.id.iv_bottom_comment);

		tvFollow = (TtlTextView) rootView.findViewById(R.id.tv_bottom_follow);
		tvComment = (TtlTextView) rootView.findViewById(R.id.tv_bottom_comment);

		// Facebook invite button block
		llFacebookInviteButtons = (LinearLayout) rootView.findViewById(R.id.ll_btn_invite_fb_friends);
		// master_challenge button
		ll_exhibiton_bottom = (LinearLayout) rootView.findViewById(R.id.ll_exhibiton_bottom);
		num_days = (TextView) rootView.findViewById(R.id.num_days);
		text_days = (TextView) rootView.findViewById(R.id.text_days);
		num_hours = (TextView) rootView.findViewById(R.id.num_hours);
		text_hours = (TextView) rootView.findViewById(R.id.text_hours);
		num_minutes = (TextView) rootView.findViewById(R.id.num_minutes);
		text_minutes = (TextView) rootView.findViewById(R.id.text_minutes);
		left_to_go = (TextView) rootView.findViewById(R.id.left_to_go);

		// on click listeners
		llbtnSetWallpaper.setOnClickListener(this);
		llbtnFollow.setOnClickListener(this);
		llbtnComment.setOnClickListener(this);
		llbtnShare.setOnClickListener(this);
		llbtnSetFacebookCover.setOnClickListener(this);
		num_days.setOnClickListener(this);
		text_days.setOnClickListener(this);
		num_hours.setOnClickListener(this);
		text_hours.setOnClickListener(this);
		num_minutes.setOnClickListener(this);
		text_minutes.setOnClickListener(this);
		left_to_go.setOnClickListener(this);
		ll_exhibiton_bottom.setOnClickListener(this);

		// When the view is rebuilt after currFeed was already set, for example on return from the
		// back stack, this restores the comment count, the text-post buttons and the follow state;
		// any failure leaves the defaults from the layout.
		try {
			if (currFeed != null) {
				FollowArtistQ.updateIfFollowing(currFeed);
				tvComment.setText("" + currFeed.getNumOpinions());
				// if current content is text, we have a new option
				if (currFeed.getMedia().intValue() == 2) {
					textPostButtonState();
				}
				if (currFeed.getIfFollowing()) {
					ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
					tvFollow.setText(Html.fromHtml(MyUtil.formatNumber("" + currFeed.getNumFollowers())));
					tvFollow.setTextColor(getResources().getColor(R.color.buttonselectedtext));
				} else {
					ivFollow.setImageResource(R.drawable.ic_follow);
					tvFollow.setText(getResources().getString(R.string.follow));
					tvFollow.setTextColor(getResources().getColor(R.color.buttontext));
				}
			}

		} catch (Exception e) {

		}
		try {
			feedFilter.init(categories);
		} catch (Exception e) {

		}

		llFacebookInviteButtons.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		try {
			if (currFeed != null) {
				// Records the post in view again once the view is back, using the current
				// full-screen flag.
				TTLAppController.getInstance().addToHistory(getActivity(), currFeed.getId(), true, "from_home_feed", inFullScreenMode);
			}
			// A jump of 0 or more is a data index to open at. getNewJump turns it into a pager
			// index, while currFeed is read at the raw data index. Setting it back to -1 makes the
			// jump happen only once.
			if (dataHandler.getJump() >= 0) {
				int newJump = getNewJump(dataHandler.getJump());
				viewPager.setCurrentItem(newJump);
				currFeed = (Feed) dataHandler.getFeeds().get(dataHandler.getJump());
				dataHandler.setJump(-1);
			}
			// Fetch previous params
			viewPagerOriginalParams = viewPager.getLayoutParams();

			// Filters are reapplied only when the loader has categories.
			if (dataHandler.getFeedLoader().getCats() != null && dataHandler.getFeedLoader().getCats().size() > 0) {
				feedFilter.reapplyFilter();
			}

			// Check whether to show invite friend block
			if (POSITION_TO_SHOW_INVITE_FRIENDS > 0 && viewPager.getCurrentItem() == POSITION_TO_SHOW_INVITE_FRIENDS) {
				ViewGroup.LayoutParams p = llFacebookInviteButtons.getLayoutParams();
				if (llFacebookInviteButtons.getVisibility() == View.GONE) {
					p.height = movementLength;
					llFacebookInviteButtons.setVisibility(View.VISIBLE);
				}
			}

			// Handle exhibiton
			Exhibition currentEx = DataTrek.getLatestExhibition();
			if (currentEx != null) {
				long currDateinMillis = System.currentTimeMillis();
				long exhibitonStartDate = MyUtil.getDateInMillis(currentEx.getStartDate());
				// 19800000 ms = 5 h 30 min time offset
				if (19800000L + currDateinMillis < exhibitonStartDate
						&& viewPager.getCurrentItem() == POSITION_TO_SHOW_EXHIBITION) {
					ViewGroup.LayoutParams p = ll_exhibiton_bottom.getLayoutParams();
					if (ll_exhibiton_bottom.getVisibility() == View.GONE && !skipExhibition) {
						p.height = movementLength;
						ll_exhibiton_bottom.setVisibility(View.VISIBLE);
						// Worked example: with 2 days 3 h 15 min left after the offset, days shows
						// 2 and leaves 3 h 15 min, hours shows 3 and leaves 15 min, minutes shows
						// 15. With under a day left, the day views keep their layout text.
						long ms = (exhibitonStartDate - currDateinMillis) - 19800000L;
						StringBuffer sb = new StringBuffer("");
						if (ms > 24 * 60 * 60 * 1000) {
							num_days.setText("" + (ms) / (24 * 60 * 60 * 1000));
							text_days.setText("  days");
							if ((ms) / (24 * 60 * 60 * 1000) <= 0) {
								num_days.setVisibility(View.GONE);
								text_days.setVisibility(View.GONE);
							}
							ms = ms % (24 * 60 * 60 * 1000);
						}
						if (ms > 1 * 60 * 60 * 1000) {
							num_hours.setText("" + (ms) / (60 * 60 * 1000));
							text_hours.setText("  hr");
							ms = ms % (60 * 60 * 1000);
						} else {
							num_hours.setText("" + (ms) / (60 * 60 * 1000));
							text_hours.setText("  hr");
						}
						if (ms > 60 * 1000) {
							num_minutes.setText("" + (ms) / (60 * 1000));
							text_minutes.setText("  min");
							ms = ms % (60 * 1000);
						} else {
							num_minutes.setText("" + (ms) / (60 * 1000));
							text_minutes.setText("  min");

						}

						left_to_go.setText(" Remaining");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fires paging logic only when scrolling settles. At that point the adapter is told the
	 * settled item, and more feeds are requested once the item is within 10 of the end. For
	 * example, with 30 feeds loaded, item 21 triggers a load. The item is a pager index, so
	 * inserted pages count toward it.
	 */
	private class PageChangeListener implements VerticalViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// 0: scroll state idle
			if (state == 0) {
				pagerAdapter.getPageChangeCallBack(viewPager.getCurrentItem());
				if (viewPager.getCurrentItem() > dataHandler.getFeeds().size() - 10) {
					dataHandler.loadMoreFeeds();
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

	/**
	 * Maps a data index to a pager index by adding one for each inserted page at or before it.
	 * Example: jump 3 with the exhibition showing gives 4, then 5 because it is at or past
	 * editor's pick 2, then 6 if the invite page is at 4. With the invite position at -1, the last
	 * step is skipped.
	 */
	private int getNewJump(int jump) {
		int ret = jump;
		if (isExhibitionShowing) {
			ret += 1;
		}
		if (ret >= POSITION_TO_SHOW_EDITORS_PICK) {
			ret += 1;
		}
		if (ret >= POSITION_TO_SHOW_INVITE_FRIENDS && POSITION_TO_SHOW_INVITE_FRIENDS > 0) {
			ret += 1;
		}
		return ret;
	}

	/**
	 * Flushes the history collected by addToHistory, and shows the action bar again so leaving in
	 * full-screen mode does not keep it hidden.
	 */
	@Override
	public void onStop() {
		super.onStop();
		TTLAppController.getInstance().makeHistory();
		((MainActivity) getActivity()).showActionBar();
	}

	@SuppressLint("NewApi")
	@Override
	public void onDataReceived(Object data, int apiCode, boolean isSuccessful) {
		if (isSuccessful) {
			switch (apiCode) {
			// Codes 3, 30, 70 and 72 are feed loads. The pager is refreshed, currFeed is reset to
			// the first feed, and the bottom bar is redrawn if its views exist, since llbtnFollow
			// is still null before onCreateView.
			case 3:
			case 30:
			case 70:
			case 72:
				try {

					pagerAdapter.notifyDataSetChanged();
					int size = dataHandler.getFeeds().size();
					if (size > 0) {
						currFeed = (Feed) dataHandler.getFeeds().get(0);
						FollowArtistQ.updateIfFollowing(currFeed);
						TTLAppController.getInstance().addToHistory(getActivity(), currFeed.getId(), true, "from_home_feed",
								inFullScreenMode);
						if (llbtnFollow != null) {
							tvComment.setText("" + currFeed.getNumOpinions());
							// if current content is text, we have a new option
							if (currFeed.getMedia().intValue() == 2) {
								textPostButtonState();
							}
							if (currFeed.getIfFollowing()) {
								ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
								tvFollow.setText(Html.fromHtml(MyUtil.formatNumber("" + currFeed.getNumFollowers())));
								tvFollow.setTextColor(getResources().getColor(R.color.buttonselectedtext));
							} else {
								ivFollow.setImageResource(R.drawable.ic_follow);
								tvFollow.setText(getResources().getString(R.string.follow));
								tvFollow.setTextColor(getResources().getColor(R.color.buttontext));
							}
						}
					}
					// A single result, such as the one post asked for by doTheNeedfulToShowPost,
					// is followed by a request for more so the pager has posts to scroll to.
					if (size == 1) {
						dataHandler.loadMoreFeeds();
					}
					progress.setVisibility(View.GONE);
					// Opens the comment dialog once for a post asked for through
					// openCommentOnRender. The post's name and ids go to shared preferences first,
					// as the comment button does.
					if (showCommentAsap) {

						TTLSharedPreference.setcurrent_feed_first_name(currFeed.getFirstName());
						TTLSharedPreference.setcurrent_feed_postId(currFeed.getId());
						TTLSharedPreference.setcurrent_feed_userId(currFeed.getUserId());
						onCommentClick();
						showCommentAsap = false;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Codes 33, 71 and 73 only refresh the pager and leave currFeed and the bar as they
			// are.
			case 33:
			case 71:
			case 73:
				try {

					pagerAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		} else {
			try {
				// On failure only the login-required message is shown; other failures are silent.
				if (data instanceof String && TextUtils.equals((String) data, "Please log in to perform this action")) {
					Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// Callback
	@Override
	public void onPageChanged(Feed currentFeed, int pos, int maxHeight, boolean isVerticalPage) {
		// A second report of horizontal position 0 while in full-screen mode leaves full-screen
		// mode.
		if (!isVerticalPage && currentHorizontalPos == pos && pos == 0 && inFullScreenMode) {
			clearBottomForFullScreen();
		}
		currentHorizontalPos = pos;
		if (isVerticalPage) {
			// Shows the home intro at most once: the stored count is set to 10 so this branch is
			// not taken again.
			if (TTLSharedPreference.getIfIntroShown() < 5) {
				if (!((MainActivity) getActivity()).isTutorialShowing()) {
					((MainActivity) getActivity()).showIntroHomeFeed();
				}
				TTLSharedPreference.setIfIntroShown(10);
			}
			// Handle invite friend block
			if (POSITION_TO_SHOW_INVITE_FRIENDS > 0) {
				if (viewPager.getCurrentItem() == POSITION_TO_SHOW_INVITE_FRIENDS) {
					changeInviteFacebookFriendBlock(false);
					return;
				} else if (viewPager.getCurrentItem() != POSITION_TO_SHOW_INVITE_FRIENDS
						&& llFacebookInviteButtons.getVisibility() == View.VISIBLE) {
					changeInviteFacebookFriendBlock(true);

				}
			}

			// Handle Exhibition
			if (viewPager.getCurrentItem() == POSITION_TO_SHOW_EXHIBITION && isExhibitionShowing) {
				ll_exhibiton_bottom.setVisibility(View.VISIBLE);
				return;
			} else if (viewPager.getCurrentItem() != POSITION_TO_SHOW_EXHIBITION
					&& ll_exhibiton_bottom.getVisibility() == View.VISIBLE) {
				ll_exhibiton_bottom.setVisibility(View.INVISIBLE);
			}

		}
		try {
			if (currentFeed != null) {
				// The action buttons go back to their default order only when the reported post
				// differs from the previous one, so moves within one post keep the progress.
				if (currFeed != null && currFeed.getId() != currentFeed.getId()) {
					resetBottomButtonState();
				}
				currFeed = currentFeed;
				TTLAppController.getInstance().addToHistory(getActivity(), currFeed.getId(), isVerticalPage, "from_home_feed",
						inFullScreenMode);

				tvComment.setText("" + currFeed.getNumOpinions());
				// if current content is text, we have a new option
				if (currFeed.getMedia().intValue() == 2) {
					textPostButtonState();
				}
				// Follow state is refreshed on vertical moves, and on horizontal moves only on the
				// editor's pick page.
				if (isVerticalPage || viewPager.getCurrentItem() == POSITION_TO_SHOW_EDITORS_PICK) {
					FollowArtistQ.updateIfFollowing(currFeed);
					if (currFeed.getIfFollowing()) {
						ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
						tvFollow.setText(Html.fromHtml(MyUtil.formatNumber("" + currFeed.getNumFollowers())));
						tvFollow.setTextColor(getResources().getColor(R.color.buttonselectedtext));
					} else {
						ivFollow.setImageResource(R.drawable.ic_follow);
						tvFollow.setText(getResources().getString(R.string.follow));
						tvFollow.setTextColor(getResources().getColor(R.color.buttontext));
					}
				}

			} else {
				tvComment.setText("");
				ivFollow.setImageResource(R.drawable.ic_follow);
				tvFollow.setText(getResources().getString(R.string.follow));
				tvFollow.setTextColor(getResources().getColor(R.color.buttontext));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default bar for a new post: wallpaper shown, share and cover hidden. onClick then moves
	 * wallpaper to cover and cover to share.
	 */
	private void resetBottomButtonState() {
		llbtnSetWallpaper.setVisibility(View.VISIBLE);
		llbtnShare.setVisibility(View.GONE);
		llbtnSetFacebookCover.setVisibility(View.GONE);
	}

	/**
	 * Text posts have no image to set, so only share is shown.
	 */
	private void textPostButtonState() {
		llbtnShare.setVisibility(View.VISIBLE);
		llbtnSetFacebookCover.setVisibility(View.GONE);
		llbtnSetWallpaper.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (currFeed != null) {
			try {
				switch (v.getId()) {
				case R.id.ll_bottom_set_wallpaper: {
					// After the wallpaper is set, its button is replaced by the cover button;
					// tapping that replaces it with share.
					MyUtil.setWallPaper(currFeed, "from_home_feed_bottom_block", currFeed.getId());
					llbtnSetFacebookCover.setVisibility(View.VISIBLE);
					llbtnSetWallpaper.setVisibility(View.GONE);
				}
					break;
				case R.id.ll_bottom_share: {
					CommonShareHandler.onShareClick(getActivity(), currFeed, "from_home_feed_bottom_block");
				}
					break;
				case R.id.ll_bottom_set_facebook_cover_pic: {
					llbtnShare.setVisibility(View.VISIBLE);
					llbtnSetFacebookCover.setVisibility(View.GONE);
				}
					break;
				// Needs login, and a user cannot follow their own post. Following updates the
				// icon, count and flag at once and queues the request in FollowArtistQ.
				// Unfollowing asks for confirmation first.
				case R.id.ll_bottom_follow: {
					if (!TTLSharedPreference.getLoggedInStatus()) {
						Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT).show();
						MyUtil.showLoginPage(getActivity());
						return;
					}
					if (TTLSharedPreference.getMyUserId() == currFeed.getUserId()) {
						Toast.makeText(getActivity(), "You can not follow yourself", Toast.LENGTH_SHORT).show();
						return;
					}
					if (currFeed.getIfFollowing()) {
						showUnfollowConfirmation();
					} else {
						ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
						currFeed.setNumFollowers(currFeed.getNumFollowers() + 1);
						tvFollow.setText(Html.fromHtml(MyUtil.formatNumber("" + currFeed.getNumFollowers())));
						tvFollow.setTextColor(getResources().getColor(R.color.buttonselectedtext));
						currFeed.setIfFollowing(true);
						FollowArtistQ.add(
								currFeed.getUserId(), true,
								FollowArtistQ.getInstanceFollowInfo("home_feed_page", currFeed.getProfileUrl()));

					}
				}
					break;
				// Needs login and ignores taps while a comment dialog is already showing. The
				// post's name and ids are stored in shared preferences before the dialog opens.
				case R.id.ll_bottom_comment: {
					if (!TTLSharedPreference.getLoggedInStatus()) {
						Toast.makeText(getActivity(), "Please log in to perform this action", Toast.LENGTH_SHORT).show();
						MyUtil.showLoginPage(getActivity());
						return;
					}
					if (mCommentDialog != null && mCommentDialog.isShowing()) {
						return;
					}
					TTLSharedPreference.setcurrent_feed_first_name(currFeed.getFirstName());
					TTLSharedPreference.setcurrent_feed_postId(currFeed.getId());
					TTLSharedPreference.setcurrent_feed_userId(currFeed.getUserId());
					onCommentClick();
				}
					break;
				// Here the invite tap only sends the begin event to the analytics services; no
				// invite is started.
				case R.id.ll_btn_invite_fb_friends: {

					try {
						Tracker t = TTLAppController.getInstance().getTracker();
						t.send(new HitBuilders.EventBuilder().setCategory("invite_friends_v2").setAction("fb_invite_friends_begin_v2")
								.build());
						MainActivity.localyticsSession.tagEvent("fb_invite_friends_begin_v2");
						AppIterate.track(getActivity(), "fb_invite_friends_begin_v2");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the dialog so onClick can block a second one and dismissAnyShowingDialog can cancel
	 * it; tvComment is passed along with the post.
	 */
	private void onCommentClick() {
		mCommentDialog = DialogUtil.showCommentDialogBox(getActivity(), currFeed, tvComment);
	}

	// Shows or hides the category filter bar
	public void showView() {
		if (categories != null) {
			// Hiding the bar first calls feedFilter.check.
			if (categories.isShown()) {
				feedFilter.check();
				categories.setVisibility(View.GONE);
			} else {
				categories.setVisibility(View.VISIBLE);
			}
		}
	}

	public TTLFragment getCurrentHorizontalFragment() {
		return pagerAdapter.getCurrentHorizontalFragment(viewPager.getCurrentItem());
	}

	/**
	 * Toggles full-screen mode. Leaving it shows the action bar, restores the 50 dp padding,
	 * re-enables swiping and restores the saved pager layout. Entering it hides the action bar,
	 * drops the padding, stops swiping and stretches the pager to its parent. The current
	 * horizontal page is told the new mode in both cases.
	 */
	@Override
	public void clearBottomForFullScreen() {
		Animation anim;
		if (inFullScreenMode) {
			inFullScreenMode = false;
			try {
				((MainActivity) getActivity()).showActionBar();
				getView().setPadding(0, MyUtil.convertDpToPixels(50), 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewPager.setStopSwipe(false);
			anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			viewPager.setLayoutParams(viewPagerOriginalParams);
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
			viewPager.setStopSwipe(true);
			viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			getCurrentHorizontalFragment().clearBottomForFullScreen(inFullScreenMode);
			viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// The bar stays visible while it slides, then ends GONE in full-screen mode and VISIBLE
		// otherwise.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				llBottomButtons.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				llBottomButtons.setVisibility(inFullScreenMode ? View.GONE : View.VISIBLE);
				llBottomButtons.clearAnimation();
			}
		});
		llBottomButtons.startAnimation(anim);

	}

	@Override
	public boolean isInFullScreenMode() {
		return inFullScreenMode;
	}

	/**
	 * Dismissing shrinks the block from its height to 0, but only when it is visible with some
	 * height. Showing a GONE block first sets its height to 0, so it grows from 0 to
	 * movementLength instead of jumping.
	 */
	public void changeInviteFacebookFriendBlock(boolean dismiss) {
		if (dismiss) {
			ViewGroup.LayoutParams p = llFacebookInviteButtons.getLayoutParams();
			llBottomButtons.clearAnimation();

			if (p.height > 0 && llFacebookInviteButtons.getVisibility() == View.VISIBLE) {
				ResizeAnimation rsz = new ResizeAnimation(llFacebookInviteButtons, p.width, p.height, p.width, 0);
				llFacebookInviteButtons.setAnimation(rsz);
				rsz.start();
			}
		} else {
			ViewGroup.LayoutParams p = llFacebookInviteButtons.getLayoutParams();
			if (llFacebookInviteButtons.getVisibility() == View.GONE) {
				p.height = 0;
				llFacebookInviteButtons.setVisibility(View.VISIBLE);
			}
			llFacebookInviteButtons.clearAnimation();

			if (p.height < movementLength) {
				ResizeAnimation rsz = new ResizeAnimation(llFacebookInviteButtons, p.width, p.height, p.width, movementLength);
				llFacebookInviteButtons.setAnimation(rsz);
				rsz.start();

			}
		}
	}

	/**
	 * Same shrink and grow steps as the invite block, applied to the bottom bar.
	 */
	public void animateBottomButtonMotion(boolean hide) {
		if (hide) {
			ViewGroup.LayoutParams p = llBottomButtons.getLayoutParams();
			llBottomButtons.clearAnimation();

			if (p.height > 0 && llBottomButtons.getVisibility() == View.VISIBLE) {
				ResizeAnimation rsz = new ResizeAnimation(llBottomButtons, p.width, p.height, p.width, 0);
				llBottomButtons.setAnimation(rsz);
				rsz.start();
			}
		} else {
			ViewGroup.LayoutParams p = llBottomButtons.getLayoutParams();
			if (llBottomButtons.getVisibility() == View.GONE) {
				p.height = 0;
				llBottomButtons.setVisibility(View.VISIBLE);
			}
			llBottomButtons.clearAnimation();

			if (p.height < movementLength) {
				ResizeAnimation rsz = new ResizeAnimation(llBottomButtons, p.width, p.height, p.width, movementLength);
				llBottomButtons.setAnimation(rsz);
				rsz.start();

			}
		}
	}

	// Callback
	@Override
	public void dismissAnyShowingDialog() {
		if (mCommentDialog != null && mCommentDialog.isShowing()) {
			mCommentDialog.cancel();
		}
	}

	/**
	 * Requests one post by id with code 3, the code onDataReceived handles as a feed load. The
	 * exhibition countdown is suppressed, and needDataloading is cleared, which is the flag
	 * onCreate checks before seeding cached feeds.
	 */
	public void doTheNeedfulToShowPost(long feedId) {
		String url;
		CommonVerticalFeedData dataHandler = getDataHandler();
		setSkipExhibition(true);
		dataHandler.needDataloading = false;
		url = WebConstant.getArtInfoApiEndPoint(feedId);
		WebApiResponseLoader.getInstance().getApiResponseListData(url, ArrayList.class, Feed.class, dataHandler.getFeedLoader(),
				3);
	}

	@Override
	public boolean onBackPressed() {
		// Back leaves full-screen mode first instead of leaving the screen.
		if (inFullScreenMode) {
			clearBottomForFullScreen();
			return true;
		}
		return super.onBackPressed();
	}

	private void showUnfollowConfirmation() {
		DialogUtil.exitDialogConfirmation(getActivity(), "Really want to unfollow?", "UNFOLLOW", "NO", new OnExitListener() {

			@Override
			public void onStay() {
			}

			@Override
			public void onExit() {
				// Yes pressed
				try {
					ivFollow.setImageResource(R.drawable.ic_follow);
					tvFollow.setText(getResources().getString(R.string.follow));
					tvFollow.setTextColor(getResources().getColor(R.color.buttontext));
					currFeed.setIfFollowing(false);
					FollowArtistQ.add(currFeed.getUserId(), false,
							FollowArtistQ.getInstanceFollowInfo("home_feed_page", currFeed.getProfileUrl()));
					currFeed.setNumFollowers(currFeed.getNumFollowers() - 1);
				} catch (Exception e) {

				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key is consumed while in full-screen mode.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (inFullScreenMode) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onShake() {
		long now = System.currentTimeMillis();
		// Shakes within 2 seconds of resumeTime are ignored; later ones open the grid view.
		if ((now - resumeTime) > 2000) {
			onLongPress();
		}

	}

	/**
	 * Opens a grid on the same handler, starting at the current pager item.
	 */
	@Override
	public void onLongPress() {
		try {
			GridViewFragment grids = new GridViewFragment();
			grids.setDataHandler(dataHandler);
			grids.setJump(viewPager.getCurrentItem());
			((MainActivity) getActivity()).showFragment(grids);
		} catch (Exception e) {

		}
	}

	public void openCommentOnRender() {
		showCommentAsap = true;
	}

	@Override
	public void showProgressToast(String message, int gravity, int xOffset, int yOffest) {

		try {
			if (mToast != null) mToast.cancel();
			mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
			mToast.setGravity(gravity, xOffset, yOffest);
			mToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the handler lazily when asked before onCreate, and registers this fragment as its
	 * receiver.
	 */
	public CommonVerticalFeedData getDataHandler() {
		if (dataHandler == null) {
			dataHandler = new CommonVerticalFeedData();
			dataHandler.setReceiver(this);
		}
		return dataHandler;
	}

	/**
	 * Only takes effect for loading if called before onCreate, which keeps a handler already set.
	 */
	public void setDataHandler(CommonVerticalFeedData dataHandler) {
		this.dataHandler = dataHandler;
	}

	@Override
	public boolean isExhibitionShowing() {
		return isExhibitionShowing;
	}

	@Override
	public boolean skipExhibition() {
		return skipExhibition;
	}

	@Override
	public void setExhibitionShowing(boolean isExhibitionShowing) {
		this.isExhibitionShowing = isExhibitionShowing;

	}

	public void setSkipExhibition(boolean skipExhibition) {
		this.skipExhibition = skipExhibition;
	}

	@Override
	public boolean isCurrentPageEditorsPick() {
		if (viewPager.getCurrentItem() == POSITION_TO_SHOW_EDITORS_PICK) {
			return true;
		} else {
			return false;
		}
	}
}
