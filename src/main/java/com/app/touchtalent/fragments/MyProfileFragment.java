/*
 * Shows a user's profile, either the one named in the fragment arguments or the logged-in user's
 * own, and leaves the loading to a CommonProfileData that reports back through onDataReceived.
 * When the profile arrives (call code 7), loadDataInUi fills the header counts, badges and follow
 * button. It then builds three tabs whose child fragments addFragment and showFragment swap inside
 * the tab content container. The number in currentlyShowing records which view each tab is on, and
 * showPortfolioWork, showGridView, showPortfolios and onBackPressed move between views by
 * rewriting its digits. Taps on the header open dialogs that are created on first use and then
 * kept and shown again.
 */
package com.app.touchtalent.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.FullScreenActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.EndlessPeopleAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonProfileData;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.profile.AboutFragment;
import com.app.touchtalent.fragments.profile.MyFavouriteFragment;
import com.app.touchtalent.fragments.profile.PortfolioFeedFragment;
import com.app.touchtalent.fragments.profile.PortfolioListFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.interfaces.OnShareListener;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.MyLinearLayout;
import com.app.touchtalent.views.RoundedImageView;
import com.app.touchtalent.views.SingleTabWidget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProfileFragment extends TTLFragment implements MyLinearLayout.BottomPage, TabHost.OnTabChangeListener,
		DataReceiver, View.OnTouchListener, View.OnClickListener {

	private RoundedImageView profilePic;
	private TextView followers;
	private TextView followings;
	private TextView interactions;
	private TextView tvProfileLocation;
	private LinearLayout followerHolder;
	private LinearLayout followingHolder;
	private LinearLayout interactionHolder;
	private LinearLayout editorsPickHolder;
	private Button follow;
	private ImageButton hire;
	private ImageButton message;
	private ImageButton share;
	private LinearLayout proHolder;
	private LinearLayout exhibitionHolder;
	private TextView exhibitions;
	/**
	 * One grid fragment per portfolio, keyed by portfolioId. showGridView creates each grid on
	 * first use and reuses it afterwards, so returning to a portfolio's grid keeps its fragment
	 * and data handler.
	 */
	Map<Long, GridViewFragment> portfolioGrids = new HashMap<Long, GridViewFragment>();

	private RelativeLayout moreContent;
	private LinearLayout badgeProfessional;
	private LinearLayout badgeExhibition;
	private LinearLayout llEditorsBadgeHolder;
	private RelativeLayout topFrame;

	/**
	 * -1 means "not yet measured". computeHeights keeps recomputing until it gets a non-negative
	 * value, and passes it to the layout only when it is positive.
	 */
	int topBarHeight = -1;
	/**
	 * Two-digit state. The units digit is the WORK tab view (0 portfolio list, 1 portfolio feed, 2
	 * portfolio grid) and the tens digit is the FAVOURITE tab view (3 list, 4 grid). Example: 30
	 * -> showPortfolioWork gives 31 -> showGridView for a portfolio gives 32 -> opening the
	 * favourite grid gives 42.
	 */
	private int currentlyShowing = 30;
	private EndlessPeopleAdapter followingsAdapter;
	private EndlessPeopleAdapter followersAdapter;
	private AlertDialog followersDialog, followingsDialog, wowDialog, proDialog,
			exhibitionDialog, editorsPickDialog;
	public String TAG = "MyProfileFragment";
	/**
	 * Index of the selected tab (0 WORK, 1 ABOUT, 2 FAVOURITE). initializeTabs restores it, and
	 * onBackPressed reads it together with currentlyShowing.
	 */
	private int currentTab = 0;
	private LinearLayout llProfileAchievements;
	private LinearLayout llProfileFollowHolder;
	private Float anchorY;
	private Float previousY;
	private Boolean firstTouch = true;
	private Boolean moving = false;
	private RelativeLayout drawer;
	private MyLinearLayout.BottomPage currFragment;
	private MyLinearLayout ml;
	private View pRootview;
	ImageView progressBarMy;
	private ProgressDialog progress;
	private AboutFragment mAboutFragment;
	private PortfolioFeedFragment mPortfolioFeedFragment;
	private MyFavouriteFragment mFavouriteFragment;

	private GridViewFragment mFavouriteGridFragment;
	/**
	 * Child pages indexed by tab position. A non-null entry tells addFragment that the fragment is
	 * already in the child FragmentManager and must not be added again.
	 */
	MyLinearLayout.BottomPage[] fragments = new MyLinearLayout.BottomPage[3];
	SingleTabWidget tabWidget;
	int actionBarHeight, statusBarHeight;

	/**
	 * Read from the arguments. When it is 1, loadDataInUi opens the interactions dialog once the
	 * profile has been shown.
	 */
	int extraTask = 0;

	/**
	 * Set by showFullscreenFeeds before it launches the full-screen activity. onResume clears it
	 * and returns the portfolio feed to its jump position.
	 */
	private boolean inFullScreen = false;

	private PortfolioListFragment mPortfolioListFragment;

	private CommonProfileData mCommonProfileData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The data object calls back into this fragment through onDataReceived, so the listener
		// must be set before any load is started.
		mCommonProfileData = new CommonProfileData();
		mCommonProfileData.listener = this;
		
		long userId = 0;
		String username = null;
		Bundle bundle = getArguments();

		// With arguments, the profile is loaded only for a positive user_id, and a missing
		// user_name leaves the default name in place. Without arguments, the logged-in user's own
		// id and name are used.
		if (bundle != null) {
			try {
				userId = bundle.getLong("user_id");
				username = bundle.getString("user_name");
				extraTask = bundle.getInt("extraTask");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (username != null) {
				mCommonProfileData.mUserName = username;
			}
			if (userId > 0) {
				mCommonProfileData.mUserId = userId;
				mCommonProfileData.loadArtistData();
			}
		} else {
			userId = TTLSharedPreference.getMyUserId();
			Log.i(TAG, "Updating My info");
			mCommonProfileData.mUserId = userId;
			mCommonProfileData.mUserName = TTLAppUtil.getUserName();
			mCommonProfileData.loadArtistData();

		}

		// create the adapters for followers and followings
		followersAdapter = new EndlessPeopleAdapter(getActivity(), mCommonProfileData.mFollowers);
		// The adapters wrap the follower and following collections held by mCommonProfileData.
		// onDataReceived only calls notifyDataSetChanged, so the data object must fill those same
		// collections.
		followingsAdapter = new EndlessPeopleAdapter(getActivity(), mCommonProfileData.mFollowings);

		// send analytics information
		Tracker t = TTLAppController.getInstance().getTracker();
		t.setScreenName("my_profile_screen_v2");
		t.send(new HitBuilders.AppViewBuilder().build());

		// The status bar height is the top of the window's visible frame. If the window is not yet
		// laid out this can be 0, and computeHeights measures it again later.
		statusBarHeight = getStatusBarHeight();
		AppLog.i(statusBarHeight + "        =====   ");
		// 50 dp converted to pixels is used as the action bar height in every height calculation
		// below.
		actionBarHeight = MyUtil.convertDpToPixels(50);
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		pRootview = inflater.inflate(R.layout.fragment_my_profile, container, false);

		tabWidget = (SingleTabWidget) pRootview.findViewById(R.id.single_tabs);

		((MainActivity) getActivity()).setActionBarTitle(mCommonProfileData.mUserName);

		progress = new ProgressDialog(getActivity());
		progress.setTitle("Please Wait");

		ml = (MyLinearLayout) pRootview.findViewById(R.id.pop_top);

		progressBarMy = (ImageView) pRootview.findViewById(R.id.pb_my_profile_late_bloom);

		// The progress image's drawable is cast to AnimationDrawable, so the layout must give it a
		// frame animation.
		AnimationDrawable frameAnimation = (AnimationDrawable) progressBarMy.getDrawable();
		frameAnimation.start();

		LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) progressBarMy
				.getLayoutParams();
		// Centres the loading animation vertically in the space below the bars. Example: device
		// height 1920, status bar 72 and action bar 150 give (1920 - 72) / 2 - 150 = 774 px of top
		// margin.
		llparams.topMargin = (TTLSharedPreference.getDeviceHeight() - statusBarHeight) / 2
				- actionBarHeight;

		follow = (Button) pRootview.findViewById(R.id.btn_profile_follow);
		followers = (TextView) pRootview.findViewById(R.id.tv_profile_followers);
		followings = (TextView) pRootview.findViewById(R.id.tv_profile_followings);
		interactions = (TextView) pRootview.findViewById(R.id.tv_profile_interactions);
		tvProfileLocation = (TextView) pRootview.findViewById(R.id.tv_profile_location);
		exhibitions = (TextView) pRootview.findViewById(R.id.tv_profile_exhibition_numbers);
		hire = (ImageButton) pRootview.findViewById(R.id.ibtn_profile_hire);
		message = (ImageButton) pRootview.findViewById(R.id.ibtn_profile_message);
		share = (ImageButton) pRootview.findViewById(R.id.ibtn_profile_share);
		followerHolder = (LinearLayout) pRootview.findViewById(R.id.ll_profile_followers);
		followingHolder = (LinearLayout) pRootview.findViewById(R.id.ll_profile_followings);
		llEditorsBadgeHolder = (LinearLayout) pRootview.findViewById(R.id.ll_profile_editors_pick);
		interactionHolder = (LinearLayout) pRootview.findViewById(R.id.ll_profile_interaction);
		llProfileFollowHolder = (LinearLayout) pRootview.findViewById(R.id.ll_profile_follow);
		proHolder = (LinearLayout) pRootview.findViewById(R.id.ll_profile_badge_pro);
		exhibitionHolder = (LinearLayout) pRootview
				.findViewById(R.id.ll_profile_badge_exhibition);
		editorsPickHolder = (LinearLayout) pRootview.findViewById(R.id.ll_profile_editors_pick);

		followerHolder.setOnClickListener(this);
		followingHolder.setOnClickListener(this);
		interactionHolder.setOnClickListener(this);
		proHolder.setOnClickListener(this);
		exhibitionHolder.setOnClickListener(this);
		editorsPickHolder.setOnClickListener(this);

		followerHolder.setOnClickListener(this);
		follow.setOnClickListener(this);

		topFrame = (RelativeLayout) pRootview.findViewById(R.id.rl_profile_top);

		// A long press on the follow button opens profile editing in the main activity, in
		// addition to its normal click.
		follow.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Fragment fragment = new EditProfileFragment();
				((MainActivity) getActivity()).showFragment(fragment);
				return true;
			}
		});
		hire.setOnClickListener(this);
		message.setOnClickListener(this);
		share.setOnClickListener(this);

		moreContent = (RelativeLayout) pRootview.findViewById(R.id.ll_profile_moreDetails);
		llProfileAchievements = (LinearLayout) pRootview.findViewById(R.id.ll_profile_achievments);
		badgeProfessional = (LinearLayout) pRootview.findViewById(R.id.ll_profile_badge_pro);
		badgeExhibition = (LinearLayout) pRootview.findViewById(R.id.ll_profile_badge_exhibition);

		profilePic = (RoundedImageView) pRootview.findViewById(R.id.riv_profile_profilepic);
		profilePic.setDefaultImageResId(R.drawable.ic_profile_default);

		ViewTreeObserver observer = moreContent.getViewTreeObserver();
		// Layout passes can run before moreContent has its final position, so computeHeights runs
		// on every global layout until topBarHeight becomes non-negative.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				computeHeights();
			}
		});

		// Sizes the scrolling content to the full screen minus the action bar and status bar, so
		// it can slide up over the header.
		moreContent.getLayoutParams().height = TTLSharedPreference.getDeviceHeight()
				- actionBarHeight - statusBarHeight;

		// If the profile was already loaded (for example, when the view is recreated), the follow
		// state is refreshed and the UI is filled now. Otherwise filling waits for call code 7 in
		// onDataReceived.
		if (mCommonProfileData.mUserProfile != null) {
			FollowArtistQ.updateIfFollowingArtist(mCommonProfileData.mUserProfile);
			loadDataInUi();
		}

		// On the logged-in user's own profile the follow row is hidden, and the followings counter
		// and its separator are shown instead.
		if (TTLSharedPreference.getLoggedInStatus()
				&& mCommonProfileData.mUserId == TTLSharedPreference.getMyUserId()) {
			llProfileFollowHolder.setVisibility(View.GONE);
			followingHolder.setVisibility(View.VISIBLE);
			pRootview.findViewById(R.id.v_profile_separator).setVisibility(View.VISIBLE);
		}
		return pRootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.i(TAG, "Tab Changed " + tabId);
		// Finds the child page by using the tab id as its fragment tag, and hands it to
		// MyLinearLayout as the page that controls scrolling.
		currFragment = (MyLinearLayout.BottomPage) getChildFragmentManager().findFragmentByTag(tabId);
		ml.setBp(currFragment, tabWidget);
	}

	private View getTabIndicator(Context context, String title) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(title);
		return view;
	}

	public void loadDataInUi() {
		progressBarMy.setVisibility(View.GONE);
		if (mCommonProfileData.mUserProfile != null) {

			// userLocation is split here before it is used, so it must be non-null whenever a
			// profile is present.
			String[] loc = mCommonProfileData.mUserProfile.userLocation.split(",");
			profilePic.setImageUrl(mCommonProfileData.mUserProfile.userPic, TTLAppController
					.getInstance().getImageLoader());

			try {
				// An empty name (for example, when arguments held only a user_id) is rebuilt from
				// the profile's first and last names before it is set as the action bar title.
				if (mCommonProfileData.mUserName.length() == 0) {
					mCommonProfileData.mUserName = TTLAppUtil.getUserName(mCommonProfileData.mUserProfile.firstName, mCommonProfileData.mUserProfile.lastName);
				}
				((MainActivity) getActivity()).setActionBarTitle(mCommonProfileData.mUserName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The two checks run in order. On the user's own profile the button gets the FOLLOW
			// look, and a true ifFollowing then overrides it with the grey UNFOLLOW look; a null
			// ifFollowing counts as not following.
			if (mCommonProfileData.mUserProfile.userId == TTLSharedPreference.getMyUserId()
					&& follow != null) {
				follow.setText("FOLLOW");
				follow.setBackgroundColor(getResources().getColor(R.color.buttonselectedtext));
				follow.setTextColor(getResources().getColor(R.color.white));
			}
			if (mCommonProfileData.mUserProfile.ifFollowing != null
					&& mCommonProfileData.mUserProfile.ifFollowing) {
				follow.setText("UNFOLLOW");
				follow.setBackgroundColor(Color.rgb(234, 234, 234));
				follow.setTextColor(Color.argb(138, 0, 0, 0));
			}

			followers.setText(Html.fromHtml(MyUtil.formatNumber(mCommonProfileData.mUserProfile.numFollowers)));
			followings.setText(Html.fromHtml(MyUtil.formatNumber(mCommonProfileData.mUserProfile.numFollowings)));
			interactions
					.setText(Html.fromHtml(MyUtil.formatNumber(mCommonProfileData.mUserProfile.interactions)));

			String location = "";
			try {
				// Keeps at most the first two comma-separated parts. Example:
				// "Pune,Maharashtra,India" becomes "Pune, Maharashtra", and a value with no comma
				// is shown as it is.
				if (loc.length > 0) {
					location += loc[0];
				}
				if (loc.length > 1) {
					location += ", " + loc[1];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvProfileLocation.setText(location);

			// The achievements row is shown if at least one badge applies: professional, one or
			// more exhibitions, or an editors' pick with a post id.
			if (mCommonProfileData.mUserProfile.isProfessional) {
				llProfileAchievements.setVisibility(View.VISIBLE);
				badgeProfessional.setVisibility(View.VISIBLE);
			}
			if (mCommonProfileData.mUserProfile.exhibitions != null
					&& mCommonProfileData.mUserProfile.exhibitions.size() > 0) {
				badgeExhibition.setVisibility(View.VISIBLE);
				llProfileAchievements.setVisibility(View.VISIBLE);
				// Singular and plural labels. Example: 1 gives "1 Exhibition" and 3 gives "3
				// Exhibitions".
				if (mCommonProfileData.mUserProfile.exhibitions.size() == 1) {
					exhibitions.setText("1 Exhibition");
				} else {
					exhibitions.setText(mCommonProfileData.mUserProfile.exhibitions.size()
							+ " Exhibitions");
				}
			}

			if (mCommonProfileData.mUserProfile.editorsPick != null
					&& mCommonProfileData.mUserProfile.editorsPick.postId != null) {
				llEditorsBadgeHolder.setVisibility(View.VISIBLE);
			}

			// The ABOUT page exists only if its tab has been opened before. In that case it gets
			// the fresh profile, and otherwise addFragment passes the profile when it creates the
			// page.
			mAboutFragment = (AboutFragment) getChildFragmentManager().findFragmentByTag("about");
			if (mAboutFragment != null) {
				mAboutFragment.updateData(mCommonProfileData.mUserProfile);
			}
			topFrame.setVisibility(View.VISIBLE);
			moreContent.setVisibility(View.VISIBLE);

			// Viewing someone else's profile stores 10 in the badge intro preference.
			if (mCommonProfileData.mUserId != TTLSharedPreference.getMyUserId()) {
				TTLSharedPreference.setWhoseProfileBadgeIntro(10);
			}
			// The profile intro is shown only while the stored counter is below 5. Writing 10
			// right after means it appears once.
			if (TTLSharedPreference.getIfIntroProfileShown() < 5) {
				((MainActivity) getActivity()).showIntroProfile();
				TTLSharedPreference.setIfIntroProfileShown(10);
			}
			// Starts loading the wow-factor data that the interactions, pro, exhibition and
			// editors' pick dialogs display.
			mCommonProfileData.loadUserWowFactor();
		} else {
			MyUtil.showError(ml, "Profile data not found !!", R.color.black);
			Log.i(TAG, "profile Data not present");
		}

		// The tabs are built and heights computed even when the profile is missing, so the tab
		// area still appears under the error message.
		initializeTabs();
		computeHeights();

		if (extraTask == 1) {
			showInteractions();
		}
	}

	/**
	 * Measures once how far the content can slide up. Example: device height 1920, status bar 72
	 * and moreContent bottom 2100 give 2100 - 1920 + 72 = 252 px of upward motion. If moreContent
	 * is not laid out yet the result is negative, so the next call measures again.
	 */
	private void computeHeights() {
		if (topBarHeight < 0) {
			// A status bar height of 0 from onCreate is measured again here, and moreContent's
			// height is recalculated with the new value.
			if (statusBarHeight <= 0) {
				statusBarHeight = getStatusBarHeight();
				moreContent.getLayoutParams().height = TTLSharedPreference.getDeviceHeight()
						- actionBarHeight - statusBarHeight;
			}

			topBarHeight = moreContent.getBottom() - TTLSharedPreference.getDeviceHeight()
					+ statusBarHeight;

		}
		if (topBarHeight > 0) {
			ml.setUpwardMotionHeight(topBarHeight);
		}
	}

	/**
	 * Uses the top of the decor view's visible display frame, which is 0 until the window has been
	 * laid out.
	 */
	public int getStatusBarHeight() {
		Rect r = new Rect();
		Window w = getActivity().getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(r);
		return r.top;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = true;
		// The first ACTION_DOWN records moreContent's resting Y as anchorY, the lowest position it
		// may be dragged to. Later ACTION_DOWN events only reset the reference point and let the
		// event pass on.
		if (event.getAction() == MotionEvent.ACTION_DOWN && firstTouch) {

			anchorY = moreContent.getY();
			previousY = event.getRawY();
			firstTouch = false;

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			previousY = event.getRawY();
			consumed = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float y = event.getRawY();

			float dy = 0;
			if (previousY != null) {
				dy = y - previousY;
			}

			// Moves of 15 px or less are ignored, unless a drag is already under way. In that case
			// the event is still consumed so children do not react to it.
			if (dy > 15 || dy < -15) {
				moving = true;
				// The content moves only while its new Y stays above anchorY and below drawer's
				// height. topFrame moves with it so the header and content stay together.
				if (moreContent.getY() + dy < anchorY
						&& moreContent.getY() + dy > drawer.getHeight()) {
					topFrame.setY(topFrame.getY() + dy);
					moreContent.setY(moreContent.getY() + dy);

					// The content height is reset to the root height minus the drawer height, so
					// the content fills the space left below the drawer as it slides.
					moreContent.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, pRootview.getHeight()
									- drawer.getHeight()));

				}
				// previousY is updated only after a move larger than the threshold, so slow drags
				// add up until they pass 15 px.
				previousY = event.getRawY();
			} else {
				consumed = moving;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// ACTION_UP is consumed only if it ends a drag, so a plain tap still reaches the
			// view's click handling.
			if (moving) {
				moving = false;

			} else {
				consumed = false;
			}
		} else {
			consumed = false;
		}

		return consumed;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_profile_follow:
			followUser();
			break;
		case R.id.ll_profile_badge_pro:
			showPro();
			break;
		case R.id.ll_profile_badge_exhibition:
			showExhibition();
			break;
		case R.id.ll_profile_interaction:
			showInteractions();
			break;
		case R.id.ll_profile_followers:
			showFollowers();
			break;
		case R.id.ll_profile_followings:
			showFollowings();
			break;
		case R.id.ll_profile_editors_pick:
			showEditorsPick();
			break;
		case R.id.ibtn_profile_hire:
			showHireConfirmation();
			break;
		case R.id.ibtn_profile_message:
			showMessageBox();
			break;
		case R.id.ibtn_profile_share:
			shareProfile();
			break;
		}
	}

	private void showMessageBox() {
		
		// On the user's own profile the button only explains what it does. For anyone else it
		// opens a new-message popup for mUserId.
		if (mCommonProfileData.mUserId == TTLSharedPreference.getMyUserId()) {
			DialogUtil.showMessageToUser(getActivity(), "Send Message", "People can send you a message from here");
		} else {
			DialogUtil.showNewMessagePopup(getActivity(), mCommonProfileData.mUserId);	
		}
	}

	/**
	 * This and the show methods below follow one pattern: the dialog is created on the first tap
	 * and kept in a field, later taps show it again, and a tap while it is already visible does
	 * nothing.
	 */
	private void showInteractions() {
		if (wowDialog != null) {
			if (wowDialog.isShowing()) {

			} else {
				wowDialog.show();
			}
		} else {
			wowDialog = DialogUtil.getWowDialog(getActivity(), mCommonProfileData,
					mCommonProfileData.loadWowInUi);
			wowDialog.show();
		}
	}

	private void showPro() {
		if (proDialog != null) {
			if (proDialog.isShowing()) {

			} else {
				proDialog.show();
			}
		} else {
			proDialog = DialogUtil.getProDialog(getActivity(), mCommonProfileData,
					mCommonProfileData.loadWowInUi);
			proDialog.show();
		}
	}

	private void showExhibition() {
		if (exhibitionDialog != null) {
			if (exhibitionDialog.isShowing()) {

			} else {
				exhibitionDialog.show();
			}
		} else {
			exhibitionDialog = DialogUtil.getExhibitionDialog(getActivity(), mCommonProfileData,
					mCommonProfileData.loadWowInUi);
			exhibitionDialog.show();
		}
	}

	private void showEditorsPick() {
		if (editorsPickDialog != null) {
			if (editorsPickDialog.isShowing()) {

			} else {
				editorsPickDialog.show();
			}
		} else {
			editorsPickDialog = DialogUtil.getEditorsPickDialog(getActivity(),
					mCommonProfileData, mCommonProfileData.loadWowInUi);
			editorsPickDialog.show();
		}
	}

	private void showFollowings() {
		if (followingsDialog != null) {
			if (followingsDialog.isShowing()) {

			} else {
				followingsDialog.show();
			}
		} else {
			followingsDialog = DialogUtil.getFollowingsDialog(getActivity(), followingsAdapter,
					mCommonProfileData.endlessFollowingLoader);
			followingsDialog.show();
			// The followings dialog is shown before the first page is requested. The adapter
			// updates when call code 16 or 44 arrives.
			mCommonProfileData.loadUserFollowing();
		}
	}

	private void showFollowers() {
		if (followersDialog != null) {
			if (followersDialog.isShowing()) {

			} else {
				followersDialog.show();
			}
		} else {
			followersDialog = DialogUtil.getFollowersDialog(getActivity(), followersAdapter,
					mCommonProfileData.endlessFollowerLoader);

			// Unlike followings, the followers load starts before the dialog is shown. Call codes
			// 15 and 43 refresh its adapter.
			mCommonProfileData.loadUserFollowers();
			followersDialog.show();
		}
	}

	public void followUser() {
		try {
			// Logged-out users get a toast and the login page. Any exception in this method,
			// including one from a profile that is not loaded yet, is caught and printed.
			if (TTLSharedPreference.getLoggedInStatus()) {

				if (mCommonProfileData.mUserProfile.userId == TTLSharedPreference.getMyUserId()) {
					DialogUtil.showMessageToUser(getActivity(), "Follow", "People can follow you by clicking here.");

				} else if (mCommonProfileData.mUserProfile != null) {
					// Profile URL built from the viewed user's id and slug. It is sent with each
					// follow or unfollow as tracking information.
					final String userUrl = "http://www.artfolio.example/artist/" + mCommonProfileData.mUserId + "/" + mCommonProfileData.mUserProfile.userSlug;
					if (mCommonProfileData.mUserProfile.ifFollowing != null
							&& mCommonProfileData.mUserProfile.ifFollowing) {
						// Unfollowing needs confirmation. The queue call, the flag and the button
						// look change only when the user picks UNFOLLOW.
						DialogUtil.exitDialogConfirmation(getActivity(),
								"Really want to unfollow?", "UNFOLLOW", "NO", new OnExitListener() {
									@Override
									public void onStay() {
									}

									@Override
									public void onExit() {
										try {
											FollowArtistQ.add(mCommonProfileData.mUserProfile.userId,
													false, FollowArtistQ.getInstanceFollowInfo("user_profile_page", userUrl));
											mCommonProfileData.mUserProfile.ifFollowing = false;
											follow.setText("FOLLOW");
											follow.setBackgroundColor(getResources().getColor(
													R.color.buttonselectedtext));
											follow.setTextColor(getResources().getColor(
													R.color.white));
										} catch (Exception e) {
										}
									}
								});

					} else {

						// Following happens at once with no confirmation. The change is queued
						// through FollowArtistQ, and the local flag and button are switched
						// straight away.
						FollowArtistQ.add(mCommonProfileData.mUserProfile.userId, true,
								FollowArtistQ.getInstanceFollowInfo("user_profile_page", userUrl));
						mCommonProfileData.mUserProfile.ifFollowing = true;
						follow.setText("UNFOLLOW");
						follow.setBackgroundColor(Color.rgb(234, 234, 234));
						follow.setTextColor(Color.argb(138, 0, 0, 0));
					}
					// The portfolio feed page has its own follow display, so it is refreshed after
					// either action.
					if (mPortfolioFeedFragment != null) {
						mPortfolioFeedFragment.updateIfFollowing();
					}
				}
			} else {
				Toast.makeText(getActivity(), "Please log in to perform this action",
						Toast.LENGTH_SHORT).show();
				MyUtil.showLoginPage(getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Heights are recomputed only once a profile exists, because loadDataInUi is what makes
		// moreContent visible.
		if (mCommonProfileData.mUserProfile != null) {
			computeHeights();
		}

		if (inFullScreen) {
			inFullScreen = false;
			try {
				// After returning from full screen, the portfolio feed jumps back to its stored
				// position. Exceptions are ignored, for example when no feed page exists yet.
				mPortfolioFeedFragment.getHorizontalPortfoliFeedFragment()
						.jumpToSpecificPositionBaby();
			} catch (Exception e) {
			}
		}

	}

	public void showHireConfirmation() {

		if (mCommonProfileData.mUserId == TTLSharedPreference.getMyUserId()) {
			DialogUtil.showMessageToUser(getActivity(), "Hire", "People can hire you for commercial assignments after you upgrade to pro account.");
		} else {
			View popupView = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_hire_confirmation,
					null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(popupView);

			// The dialog cannot be cancelled by touching outside it. CONFIRM shows only a toast,
			// and CANCEL cancels it.
			alertDialogBuilder.setCancelable(false)
					.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Toast.makeText(getActivity(), "Sending: hire Message",
									Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			final AlertDialog hireConfirmation = alertDialogBuilder.create();
			// The key listener returns true for every key, so all key events are consumed. Back is
			// the only key that dismisses the dialog.
			hireConfirmation.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						hireConfirmation.dismiss();
					}
					return true;
				}
			});
			hireConfirmation.show();
		}
	}

	public void shareProfile() {
		if (mCommonProfileData.mUserProfile != null) {
			// Builds the text "Check out this awesome artist from Artfolio:", a newline, then
			// "<name> | @Artfolio | <profile URL>". Nothing is shared until the profile is loaded.
			StringBuilder shareText = new StringBuilder("Check out this awesome artist from Artfolio:\n");
			shareText.append(TTLAppUtil.getUserName(mCommonProfileData.mUserProfile.firstName, mCommonProfileData.mUserProfile.lastName))
			.append(" | @Artfolio | ")
			.append("http://www.artfolio.example/artist/" + mCommonProfileData.mUserProfile.userId + "/" + mCommonProfileData.mUserProfile.userSlug);
			
			CommonShareHandler.handlePurelyTextShare(getActivity(), shareText.toString(), "share_profile_v2", new OnShareListener() {
				
				@Override
				public void onShare(String packageName) {
					try{
					// After the user picks a target app, its package name is mapped to a share
					// medium and broadcast with the profile's user id and the number 3. Failures
					// are ignored.
					TTLAppUtil.sendUserBroadCast(TTLAppUtil.getShareMedium(packageName), mCommonProfileData.mUserProfile.userId, 3);
					}catch(Exception e){
					 }
				}
			});
		}	
	}

	/**
	 * Returns 0 when mUserId is 0 or negative, and the stored id otherwise.
	 */
	public long getUserId() {
		long userId = 0;
		if (mCommonProfileData.mUserId > 0) {
			userId = mCommonProfileData.mUserId;
		}
		return userId;
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		try {
			if (success) {
				// Call code 7 is the profile load and fills the whole UI. 15 and 43 refresh the
				// followers list, and 16 and 44 refresh the followings list.
				if (callCode == 7) {
					loadDataInUi();
				}
				if (callCode == 15 || callCode == 43) {
					followersAdapter.notifyDataSetChanged();
				}
				if (callCode == 16 || callCode == 44) {
					followingsAdapter.notifyDataSetChanged();
				}
			} else {
				// On any failure the loading animation and progress dialog are removed. The error
				// message is shown only when the profile load itself (code 7) failed.
				progressBarMy.setVisibility(View.GONE);
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				if (callCode == 7) {
					MyUtil.showError((ViewGroup) getView(), "Error fetching profile", R.color.black);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean canMoveDown() {
		return currFragment.canMoveDown();
	}

	public void changeLayout() {

	}

	private void initializeTabs() {
		try {
			// Tabs are added in the order WORK, ABOUT, FAVOURITE, and that order gives the indices
			// that addFragment and fragments use.
			tabWidget.setLayout(R.layout.single_tab_indicator);

			tabWidget.addTab("WORK");

			tabWidget.addTab("ABOUT");

			tabWidget.addTab("FAVOURITE");

			tabWidget.setOnTabChangedListener(new SingleTabWidget.OnTabChangedListener() {
				@Override
				public void onTabChanged(int index) {

					addFragment(index);
					currentTab = index;

				}
			});
			// Restores the last selected tab and creates its page at once, because selecting it
			// here does not run the change listener.
			tabWidget.setSelectedTab(currentTab);
			tabWidget.setCurrentTab(currentTab);
			addFragment(currentTab);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addFragment(int index) {
		// Tab tags: index 0 "portfolios", 1 "about", and any other index "myfavourite".
		// onTabChanged looks up child pages by these tags.
		String tag = "myfavourite";
		if (index == 0) {
			tag = "portfolios";
		} else if (index == 1) {
			tag = "about";
		}
		boolean newF = true;
		Fragment frag;
		// A tab opened before is reused. For WORK, the units digit of currentlyShowing picks the
		// list (0), the feed (1) or the grid of the feed's current portfolio (2). For FAVOURITE, a
		// tens digit of 4 picks the favourite grid.
		if (fragments[index] != null) {
			frag = (Fragment) fragments[index];
			newF = false;
			if (index == 0) {
				if (currentlyShowing % 10 == 1) {
					frag = mPortfolioFeedFragment;
				} else if (currentlyShowing % 10 == 2) {
					
					long id = mPortfolioFeedFragment
							.getHorizontalPortfoliFeedFragment().getPortfolio().portfolioId;
					frag = portfolioGrids.get(id);
				}
			} else if (index == 2 && currentlyShowing / 10 == 4) {
				frag = mFavouriteGridFragment;
			}
		} else {

			// A new WORK page gets this fragment as its parent, and a new ABOUT page gets the
			// current id and profile. The page is stored in fragments so it is not added twice.
			if (index == 0) {
				mPortfolioListFragment = new PortfolioListFragment();
				mPortfolioListFragment.parent = this;
				frag = mPortfolioListFragment;

			} else if (index == 1) {
				AboutFragment fr = new AboutFragment();
				fr.userId = mCommonProfileData.mUserId;
				fr.mUserProfile = mCommonProfileData.mUserProfile;
				frag = fr;
			} else {

				mFavouriteFragment = new MyFavouriteFragment();
				frag = mFavouriteFragment;
			}

			fragments[index] = (MyLinearLayout.BottomPage) frag;
		}

		ml.setBp((MyLinearLayout.BottomPage) frag, tabWidget);
		FragmentManager frm = getChildFragmentManager();
		FragmentTransaction transaction = frm.beginTransaction();
		if (newF) {
			transaction.add(R.id.tabcontent, frag, tag);
		}
		// Hides every child fragment before showing the chosen one, so only one page is visible in
		// the tab content area.
		List<Fragment> fragmentss = frm.getFragments();
		if (fragmentss != null) {
			for (Fragment f : fragmentss) {
				transaction.hide(f);
			}
		}
		transaction.show(frag);
		transaction.commit();

	}

	/**
	 * Same hide-all-then-show sequence as addFragment, for pages opened from inside a tab. add
	 * must be false for a fragment already in the manager; its tag is used only when add is true.
	 */
	public void showFragment(Fragment frag, String tag, boolean add) {
		try {
			FragmentManager frm = getChildFragmentManager();
			FragmentTransaction transaction = frm.beginTransaction();
			if (add) {
				transaction.add(R.id.tabcontent, frag, tag);
			}
			List<Fragment> fragmentss = frm.getFragments();
			if (fragmentss != null) {
				for (Fragment f : fragmentss) {
					transaction.hide(f);
				}
			}
			ml.setBp((MyLinearLayout.BottomPage) frag, tabWidget);
			transaction.show(frag);
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false on the user's own profile. It also returns false when the profile or its
	 * ifFollowing flag is null, because the exception from unboxing is swallowed.
	 */
	public boolean isIfFollowing() {
		boolean b = false;
		try {
			if (mCommonProfileData.mUserId != TTLSharedPreference.getMyUserId()) {
				b = mCommonProfileData.mUserProfile.ifFollowing;
			}
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * Updates the flag and the button look together, and only for another user's loaded profile.
	 * Calls for the user's own profile are ignored.
	 */
	public void setIfFollowing(boolean ifFollowing) {
		try {
			if (mCommonProfileData.mUserId != TTLSharedPreference.getMyUserId()
					&& mCommonProfileData.mUserProfile != null) {

				mCommonProfileData.mUserProfile.ifFollowing = ifFollowing;
				if (mCommonProfileData.mUserProfile.ifFollowing) {
					follow.setText("UNFOLLOW");
					follow.setBackgroundColor(Color.rgb(234, 234, 234));
					follow.setTextColor(Color.argb(138, 0, 0, 0));
				} else {
					follow.setText("FOLLOW");
					follow.setBackgroundColor(getResources().getColor(R.color.buttonselectedtext));
					follow.setTextColor(getResources().getColor(R.color.white));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismissAnyShowingDialog() {
		try {
			if (followersDialog != null && followersDialog.isShowing()) {
				followersDialog.cancel();
			}
			if (followingsDialog != null && followingsDialog.isShowing()) {
				followingsDialog.cancel();
			}
			if (mPortfolioFeedFragment != null) {
				mPortfolioFeedFragment.dismissAnyShowingDialog();
			}
			if (mFavouriteFragment != null) {
				mFavouriteFragment.dismissAnyShowingDialog();
			}
			if (mPortfolioFeedFragment != null) {
				mPortfolioFeedFragment.dismissAnyShowingDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public PortfolioFeedFragment getPortfolioFragment() {
		return mPortfolioFeedFragment;
	}

	public void setPortfolioFragment(PortfolioFeedFragment mPortfolioFeedFragment) {
		this.mPortfolioFeedFragment = mPortfolioFeedFragment;
	}

	@Override
	public boolean onBackPressed() {
		boolean keep = false;
		try {
			// Back moves up one level inside a tab: feed to list, grid to feed, favourite grid to
			// favourite list. Only when no level is left does the parent class handle it and
			// decide the return value.
			if (currentlyShowing % 10 == 1 && currentTab == 0) {
				showPortfolios();
				keep = true;
			} else if (currentlyShowing % 10 == 2 && currentTab == 0) {
				try {
					// Before the portfolio feed is shown again, the grid's launch data is
					// refreshed and the feed jumps back to its position. Failures are ignored, so
					// the feed is shown anyway.
					long id = mPortfolioFeedFragment
							.getHorizontalPortfoliFeedFragment().getPortfolio().portfolioId;
					portfolioGrids.get(id).updateLaunchData();
					mPortfolioFeedFragment.getHorizontalPortfoliFeedFragment()
							.jumpToSpecificPositionBaby();
				} catch (Exception e) {
				}
				showPortfolioWork(null);
				keep = true;
			} else if (currentlyShowing / 10 == 4 && currentTab == 2) {

				mFavouriteGridFragment.updateLaunchData();
				mFavouriteFragment.jumpToSpecificPositionBaby();
				showFragment(mFavouriteFragment, "myfavourite", false);
				// Sets the tens digit back to 3 and keeps the WORK digit. Example: 42 becomes 32.
				currentlyShowing = currentlyShowing % 10 + 30;

				keep = true;
			} else {
				keep = super.onBackPressed();
			}
		} catch (Exception e) {

		}
		return keep;
	}

	public void showGridView(String label) {
		try {
			GridViewFragment grids;
			boolean toAdd = false;
			// The label "from_favourite_feed" has no regex metacharacters, so matches works as an
			// exact string comparison. Any other label opens the grid of the current portfolio.
			if (label.matches("from_favourite_feed")) {
				if (mFavouriteGridFragment == null) {
					mFavouriteGridFragment = new GridViewFragment();
					mFavouriteGridFragment.setDataHandler(mFavouriteFragment.getDataHandler());
					mFavouriteGridFragment.calledFrom = 4;
					toAdd = true;
				}
				grids = mFavouriteGridFragment;
				// The grid opens at the position currently shown in the feed it came from.
				grids.setJump(mFavouriteFragment.getCurrentPos());
				// Keeps the WORK digit and sets the FAVOURITE digit to 4. Example: 31 becomes 41.
				currentlyShowing = currentlyShowing % 10 + 40;
			} else {

				long id = mPortfolioFeedFragment
						.getHorizontalPortfoliFeedFragment().getPortfolio().portfolioId;
				
				grids = portfolioGrids.get(id);
				if (grids == null) {
					grids = new GridViewFragment();
					grids.setDataHandler(mPortfolioFeedFragment
							.getHorizontalPortfoliFeedFragment().getDataHandler());
					portfolioGrids.put(id, grids);
					grids.calledFrom = 4;
					toAdd = true;
				}

				grids.setJump(mPortfolioFeedFragment.getHorizontalPortfoliFeedFragment()
						.getCurrentPos());
				// Keeps the FAVOURITE digit and sets the WORK digit to 2. Example: 31 becomes 32.
				currentlyShowing = (currentlyShowing / 10) * 10 + 2;
			}
			showFragment(grids, label, toAdd);
		} catch (Exception e) {

		}

	}

	public void showFullscreenFeeds(String label) {
		try {
			inFullScreen = true;
			// The feed's data handler goes to the activity through the shared app controller, not
			// the intent. Only the portfolio path also sends the current position as extraTask.
			Intent i = new Intent(getActivity(), FullScreenActivity.class);
			if (label.matches("from_favourite_feed")) {
				TTLAppController.getInstance().setDataHandler(mFavouriteFragment.getDataHandler());
				startActivity(i);
			} else {
				TTLAppController.getInstance().setDataHandler(
						mPortfolioFeedFragment.getHorizontalPortfoliFeedFragment().getDataHandler());
				i.putExtra("extraTask", mPortfolioFeedFragment
						.getHorizontalPortfoliFeedFragment().getCurrentPos());
				startActivity(i);
			}
		} catch (Exception e) {

		}
	}

	public void showPortfolios() {
		// Clears the WORK digit back to 0 (list view). Example: 32 becomes 30.
		currentlyShowing = (currentlyShowing / 10) * 10;
		if (mPortfolioListFragment != null) {
			showFragment(mPortfolioListFragment, "portfolios", false);
		}
	}

	public void showPortfolioWork(PortfolioFeedFragment frag) {
		try {
			// The first call adopts the given feed fragment and adds it to the manager, so frag
			// must not be null then. Later calls keep the existing feed, copy only the jump
			// position from frag when given, and show it again.
			if (mPortfolioFeedFragment == null) {
				mPortfolioFeedFragment = frag;
				showFragment(mPortfolioFeedFragment, "portfoliofeed", true);
			} else {
				if (frag != null) {
					mPortfolioFeedFragment.jump = frag.jump;
					mPortfolioFeedFragment.jumpToDesiredPage();
				}
				showFragment(mPortfolioFeedFragment, "portfoliofeed", false);
			}
			// Sets the WORK digit to 1 (feed view). Example: 30 becomes 31.
			currentlyShowing = (currentlyShowing / 10) * 10 + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
