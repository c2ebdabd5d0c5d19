/*
 * Hosts one content frame and a left drawer menu, and changes most screens through showFragment,
 * which replaces the content frame and adds one back stack entry per screen. The launch intent,
 * onNewIntent and the local "notification-event" broadcast all pass through handleIntentRecieved,
 * which picks a screen from a deep link URI, an "action" extra or an "additional_data" index. The
 * custom action bar view holds a SearchView whose events fan out to handlers that screens
 * register, a filter toggle whose state in filterShowing also drives dispatchTouchEvent, and a
 * create button that opens the upload popup. The static fields context and ivAppIcon let static
 * code reach this activity and its icon.
 */
package com.app.touchtalent.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.flowdata.CommonVerticalFeedData;
import com.app.touchtalent.fragments.ConversationFragment;
import com.app.touchtalent.fragments.EditProfileFragment;
import com.app.touchtalent.fragments.ExhibitionNewFragment;
import com.app.touchtalent.fragments.FriendsFragment;
import com.app.touchtalent.fragments.HomeFeedFragment;
import com.app.touchtalent.fragments.MessageFollowerFragment;
import com.app.touchtalent.fragments.MessagesNewFragment;
import com.app.touchtalent.fragments.MyFeedFragment;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.NotificationsFragment;
import com.app.touchtalent.fragments.PostFragment;
import com.app.touchtalent.fragments.SettingsFragment;
import com.app.touchtalent.fragments.SlidingMenuFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.fragments.WebViewFragment;
import com.app.touchtalent.fragments.friends.FindFriendsFragment;
import com.app.touchtalent.fragments.friends.InviteFriendsFragment;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.services.ImageUploadService;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FragmentUtil;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppTutorial;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.util.TTLProfileTutorial;
import com.app.touchtalent.views.TtlTextView;
import com.jallarel.appiteratesdk.AppIterate;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.localytics.android.LocalyticsSession;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MainActivity extends FragmentActivity implements
		OnClickListener {

	/**
	 * Request code that onActivityResult matches to read "save-image-path" from the result, push
	 * it into a visible EditProfileFragment, and start ImageUploadService with isDp set to true.
	 */
	public static final int REQUEST_CODE_CROP_PROFILE_IMAGE = 90;
	private FragmentManager fragmentManager;
	ImageView ivActionIcon, ivActionCreate, ivActionFilter;
	RelativeLayout rlActionbarHolder;
	LinearLayout uploadLayout;
	/**
	 * Built lazily on the first showPopUpSideMenu call and reused after that. The upload rows
	 * handled in onClick live in its layout, so their clicks can only arrive once it exists.
	 */
	PopupWindow uploadPopup;
	LinearLayout llCreateBlock;
	// Drawer
	private DrawerLayout mDrawerLayout;
	private FrameLayout slidingFrame;
	private FrameLayout frame;
	private SlidingMenuFragment slidingMenuFragment;
	/**
	 * Previous slide offset in pixels. A TranslateAnimation needs a start value, so the last end
	 * value is kept; 0 matches the unshifted content frame.
	 */
	private float lastTranslate = 0.0f;
	/**
	 * Working cache of the visible fragment. getCurrentFragment overwrites it on every call, so
	 * read it through that method rather than trusting a stored value.
	 */
	private Fragment currFragment;
	/**
	 * True while the filter panel is open. It is flipped by onFilterButtonClick and
	 * onOptionsItemSelected; while true, dispatchTouchEvent watches for touches outside the filter
	 * button.
	 */
	private Boolean filterShowing = false;
	TtlTextView ttlActionBarTitle;
	/**
	 * Assigned in onCreate; handleIntentRecieved passes it to CommonShareHandler for image shares.
	 */
	public static FragmentActivity context;
	static int UPLOAD = 7;
	public static LocalyticsSession localyticsSession;
	/**
	 * Static so the static updateTotalUnreadCount can reach the icon. It stays null until
	 * onCreate, and that method does nothing while it is null.
	 */
	static ImageView ivAppIcon;
	public static int DISCOVER_CREATE_COUNT = 1;
	SearchView searchView;
	/**
	 * Stays null until the first addSearchHandler call. While it is null the query listener
	 * returns false, so SearchView falls back to its default handling.
	 */
	private List<OnQueryTextListener> searchHandlers;
	public TTLAppTutorial tutorial;
	public TTLProfileTutorial profileTutorial;
	CallbackManager callbackManager;
    /**
     * Registered in onResume and unregistered in onPause, so these broadcasts are only routed
     * while the activity is in the foreground. The extras are copied into a new Intent that has no
     * data URI, so handleIntentRecieved never takes its deep link branch for them and routes by
     * the "action" extra instead.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intentHandle=new Intent();
            intentHandle.putExtras(intent.getExtras());
            handleIntentRecieved(intentHandle);
        }
    };
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.activity_main);
		final ActionBar actionBar = getActionBar();

		actionBar.setIcon(R.drawable.ic_appicon);
		if (TTLSharedPreference.getIfWidgetIntroShown() == 7)
			TTLSharedPreference.setIfWidgetIntroShown(1);
		LayoutInflater mInflater = LayoutInflater.from(this);
		TTLSharedPreference.setTag("notag");
		View customView = mInflater.inflate(R.layout.custom_action_bar, null);
		ivActionCreate = (ImageView) customView
				.findViewById(R.id.action_custom_create);
		ivActionFilter = (ImageView) customView
				.findViewById(R.id.action_custom_filter);
		ivAppIcon = (ImageView) customView.findViewById(R.id.action_custom_icon);
		rlActionbarHolder = (RelativeLayout) customView
				.findViewById(R.id.rl_actionbar_info_holder);
		searchView = (SearchView) customView.findViewById(R.id.sv_action_bar);
		ttlActionBarTitle = (TtlTextView) customView
				.findViewById(R.id.action_custom_title);
		llCreateBlock = (LinearLayout) customView
				.findViewById(R.id.action_create_block);

		ivActionCreate.setOnClickListener(this);
		ivActionFilter.setOnClickListener(this);
		rlActionbarHolder.setOnClickListener(this);
		// Tapping the search icon while MessagesNewFragment is visible opens
		// MessageFollowerFragment through showFragment; on any other screen, the current fragment
		// stays.
		searchView.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppLog.i("Searching has began ....");
				if (getCurrentFragment() instanceof MessagesNewFragment)
					showFragment(new MessageFollowerFragment());
			}
		});

		// Both calls work on searchView directly, so they can run before the custom view is
		// attached to the action bar.
		listenToSearchText();
		setUpSearchInActionBar();
		// The second argument is a mask. Of home, title and custom, only custom is switched on,
		// which hides the platform icon and title so the custom view supplies both.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM
				);
		actionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.main_activity_drawer_layout);
		slidingFrame = (FrameLayout) findViewById(R.id.frame_sliding_menu);
		frame = (FrameLayout) findViewById(R.id.frame_container);

		slidingMenuFragment = new SlidingMenuFragment();
		fragmentManager = getSupportFragmentManager();
		// The menu fragment is placed with replace and no back stack entry, so back presses never
		// remove it and getBackStackEntryCount counts only content screens.
		fragmentManager.beginTransaction()
				.replace(R.id.frame_sliding_menu, slidingMenuFragment)
				.commit();

		// Reflection forces ViewConfiguration's private sHasPermanentMenuKey to false, so the
		// action bar shows an overflow menu even on devices with a hardware menu key. If the field
		// is missing, the exception is printed and onCreate carries on.
		try {
			ViewConfiguration config = android.view.ViewConfiguration
					.get(MainActivity.this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}

			context = this;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Intent intent = getIntent();
		// Uses the application context, not the activity context
		localyticsSession = new LocalyticsSession(getApplicationContext(),
				"YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open(); // open the session
		localyticsSession.upload(); // upload any data
		// Routing runs after the Localytics session is opened, so the tagScreen call in
		// showFragment records the first screen too.
		handleIntentRecieved(intent);
		handleFeedXs();
		TTLAppUtil.startContactsFetching(this);
		try {
			AppIterate.onCreate(this);
			AppIterate.inapp_testCallback(this, "ttl_inapp_message", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TTLAppUtil.updateMessagesUnreadCount(true);
		TTLAppUtil.updateNotificationUnreadCount(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// Start the analytics session
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * The analytics session is closed and uploaded and the broadcast receiver is removed before
	 * super, so no notification broadcast is routed while the activity is paused.
	 */
	@Override
	protected void onPause() {
		localyticsSession.close(); // close the session
		localyticsSession.upload();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onPause();
	}

	/**
	 * showActionBar undoes any fullscreen, hidden bar or locked drawer left by hideActionBar. Any
	 * exception in this block is only printed, so a failure there also skips the receiver
	 * registration that follows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			showActionBar();
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		              new IntentFilter("notification-event"));
			localyticsSession.open();
			localyticsSession.upload();

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * This method handles the intent handler when some one intents an activity
	 * which resumes existing activity at top of the activity stack
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		handleIntentRecieved(intent);
	}

	@SuppressLint("NewApi")
	private void PrepareSlidingMenuOptions() {
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_action_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.app_name,/* "open drawer" description for accessibility */
		R.string.app_name/* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

			}

			public void onDrawerOpened(View drawerView) {

				super.onDrawerOpened(drawerView);

			}

			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				float moveFactor = (slidingFrame.getWidth() * slideOffset);
				if (Build.VERSION.SDK_INT >= 11) {
					frame.setTranslationX(moveFactor);

				} else {
					TranslateAnimation anim = new TranslateAnimation(
							lastTranslate, moveFactor, 0.0f, 0.0f);
					anim.setDuration(0);
					anim.setFillAfter(true);
					frame.startAnimation(anim);
					lastTranslate = moveFactor;
				}
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	private ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Both matched ids flip filterShowing and the item's icon, then let filterAction tell a
	 * HomeFeedFragment to show its view. These ids return true; any other id returns whatever
	 * super returns.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handleRequest=true;
		switch (item.getItemId()) {
		case 0:
			if (filterShowing) {

				item.setIcon(R.drawable.ic_filter);
				filterShowing = false;
			} else {

				item.setIcon(R.drawable.ic_filter_selected);
				filterShowing = true;
			}
			filterAction();
			break;
		case R.id.action_custom_create:
			if (filterShowing) {
				item.setIcon(R.drawable.ic_filter);
				filterShowing = false;
			} else {
				item.setIcon(R.drawable.ic_filter_selected);
				filterShowing = true;
			}
			filterAction();
			break;
		
		default:
			handleRequest= super.onOptionsItemSelected(item);
			break;
		}
		return handleRequest;
	}

	/**
	 * Starts UploadSplashActivity with "upload_media_type". From onClick the values are 4 for
	 * gallery, 3 for camera and 2 for text. The result comes back in onActivityResult under
	 * request code 662.
	 */
	private void handleUploadRequest(int uploadType) {
		Intent uploadArtActivityIntent = new Intent(this,
				UploadSplashActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("upload_media_type", uploadType);
		uploadArtActivityIntent.putExtras(bundle);
		startActivityForResult(uploadArtActivityIntent, 662);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 662:
				// Only a postId above 0 opens a feed. Request 3 loads that single post's art info
				// (a one-element list) into a fresh HomeFeedFragment, which shows it first.
				long postId=data.getExtras().getLong("postId");
				if(postId>0)
				{
				HomeFeedFragment homeFragment = new HomeFeedFragment();
				homeFragment.doTheNeedfulToShowPost(postId);
				showFragment(homeFragment);
				}
				break;

			// The cropped image path is first shown in a visible EditProfileFragment, then
			// uploaded in the background. A null path skips both steps.
			case REQUEST_CODE_CROP_PROFILE_IMAGE:
				String meProfileImage = data
						.getStringExtra("save-image-path");
				if (meProfileImage != null) {
					if (getCurrentFragment() instanceof EditProfileFragment) {
						((EditProfileFragment) getCurrentFragment())
								.updateProfilePic(meProfileImage);
					}

					Intent mServiceIntent = new Intent(
							getApplicationContext(),
							ImageUploadService.class);
					mServiceIntent.putExtra("uploadImagePath",
							meProfileImage);
					mServiceIntent.putExtra("isDp", true);
					startService(mServiceIntent);
				}
				break;
				
			case 1791:
				mReturningWithResult = true;
				break;
			default:
				break;
			}
		
			}
	}

	@Override
	protected void onResumeFragments() {

		super.onResumeFragments();
		
	}
	/**
	 * Set to true by showIntroHomeFeed and cleared through setIsTutorialShowing(false), which also
	 * re-registers the home feed shake sensor.
	 */
	private boolean isTutorialShowing = false;
	private boolean mReturningWithResult;

	/**
	 * Handles an intent received by the activity (through a push notification
	 * or a deep link) and shows the fragment that the intent asks for
	 * 
	 * @param intent
	 */
	private void handleIntentRecieved(Intent intent) {

		// With no intent, the screen comes from FragmentUtil index 0, the same default used for
		// unknown actions.
		if (intent == null) {
			currFragment = FragmentUtil.getNewFragmentInstance(0);
			showFragment(currFragment);
		}

		else
			{

			Uri data = intent.getData();
			if (data != null) {

				try {
					
					String url = data.toString();
					//from app
					if(url.contains("touchtalent://"))
					{
						FragmentUtil.handleDeepLinkFromApps(data, this);
						return;
					}
					//from the web
					else 
						{
						FragmentUtil.handleDirtyDeepLinking(data,this);
						return;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					int fragmentIndex = intent.getIntExtra("additional_data", 0);
					currFragment = FragmentUtil
							.getNewFragmentInstance(fragmentIndex);
					showFragment(currFragment);
				}

			}
			// The action name is logged before routing, even when it is null.
			String notificationAction = intent.getStringExtra("action");
        AppLog.logSimpleEventWithAction("notification_click", notificationAction);
        // With no action, the screen depends only on login state: index 11 when logged in, 12
        // otherwise.
        if (notificationAction == null) {
            int fragmentIndex = intent.getIntExtra("additional_data", 0);
            AppLog.i("hehehehe   " + fragmentIndex);
            if (TTLSharedPreference.getLoggedInStatus())
                fragmentIndex = 11;
            else
                fragmentIndex = 12;

              currFragment = FragmentUtil.getNewFragmentInstance(fragmentIndex);
              showFragment(currFragment);
          }

          else if (notificationAction.matches("openUser")) {
              long userid = intent.getLongExtra("user_id",0);
              String uname = intent.getStringExtra("user_name");

              // A missing user_id reads as 0, and an id of 0 or less shows nothing.
              if (userid > 0) {
                  Fragment fragment = new MyProfileFragment();
                  Bundle bundle = new Bundle();
                  bundle.putLong("user_id", userid);
                  bundle.putString("user_name", uname);

                  showFragmentWithData(fragment, bundle);
              }
          } else if (notificationAction.matches("openUserAndShowWow")) {
              long userid = intent.getLongExtra("user_id",0);

              if (userid > 0) {
                  Fragment fragment = new MyProfileFragment();
                  Bundle bundle = new Bundle();
                  bundle.putLong("user_id", userid);
                  // extraTask 1 is the only difference from the openUser branch; MyProfileFragment
                  // reads it.
                  bundle.putInt("extraTask", 1);
                  showFragmentWithData(fragment, bundle);
              }
          } else if (notificationAction.matches("webpage")) {
              String pageUrl = intent.getStringExtra("pageUrl");
              String pageTitle = intent.getStringExtra("pageTitle");

              // Only http or https URLs open the web view; null or any other scheme leaves the
              // current screen unchanged.
              if (isWebPageUrl(pageUrl)) {
                  Fragment fragment = new WebViewFragment();
                  Bundle bundle = new Bundle();
                  bundle.putString("pageUrl", pageUrl);
                  bundle.putString("pageTitle", pageTitle);
                  showFragmentWithData(fragment, bundle);
              }
          } else if (notificationAction.contains("openPost")) {
              long pID = intent.getLongExtra("postId", 0);
              if (pID > 0) {
                  Fragment fragment = new PostFragment();
                  Bundle bundle = new Bundle();
                  bundle.putLong("post_id", pID);
                  fragment.setArguments(bundle);
                  showFragment(fragment);
              }
          } else if (notificationAction.matches("startConversation")) {
              // Unlike the other branches, this one has no id check, so a missing user_id is
              // passed on as 0.
              Fragment fragment = new ConversationFragment();
              Bundle bundle = new Bundle();
              long userid = intent.getLongExtra("user_id", 0);
              String uname = intent.getStringExtra("user_name");
              String thumb = intent.getStringExtra("userThumb");

              bundle.putString("userThumb", thumb);
              bundle.putLong("user_id", userid);
              bundle.putString("user_name", uname);
              fragment.setArguments(bundle);
              showFragment(fragment);
          } else if (notificationAction.matches("shareAwesomness_text")) {
              // For both share actions, the post opens only when its id is positive, but the share
              // itself always starts.
              long pID = intent.getLongExtra("postId", 0);

              if (pID > 0) {
                  Fragment fragment = new PostFragment();
                  Bundle bundle = new Bundle();
                  bundle.putLong("post_id", pID);
                  fragment.setArguments(bundle);
                  showFragment(fragment);
              }
              String prefix = intent.getStringExtra("shareThis");
              String callingEvent = intent.getStringExtra("log_event");
              CommonShareHandler.handlePurelyTextShare(this, prefix, callingEvent);
          } else if (notificationAction.matches("shareAwesomness_IMAGE")) {
              long pID = intent.getLongExtra("postId", 0);

              if (pID > 0) {

                  Fragment fragment = new PostFragment();
                  Bundle bundle = new Bundle();
                  bundle.putLong("post_id", pID);
                  fragment.setArguments(bundle);
                  showFragment(fragment);
              }

              String prefix = intent.getStringExtra("shareThis");
              String callingEvent = intent.getStringExtra("log_event");
              String imgUrl = intent.getStringExtra("imgUrl");
              CommonShareHandler.handlePurelyImageShare(context, imgUrl, callingEvent, prefix, null);
          } else if (notificationAction.matches("openMessages")) {
              // Here and in the branches below, a logged-out user is sent to the login page, and
              // the target screen is still shown after it.
              if (!TTLSharedPreference.getLoggedInStatus())
                  MyUtil.showLoginPage(MainActivity.this);
              showFragment(new MessagesNewFragment());
          } else if (notificationAction.matches("openExhibition")) {
              showFragment(new ExhibitionNewFragment());
          } else if (notificationAction.matches("openSettings")) {
              showFragment(new SettingsFragment());
          }else if (notificationAction.matches("openFriends")) {
              if (!TTLSharedPreference.getLoggedInStatus())
                  MyUtil.showLoginPage(MainActivity.this);
              showFragment(new FriendsFragment());
          }else if (notificationAction.matches("openFindFriends")) {
              if (!TTLSharedPreference.getLoggedInStatus())
                  MyUtil.showLoginPage(MainActivity.this);
              showFragment(new FindFriendsFragment());
          }else if (notificationAction.matches("openInviteFriends")) {
              if (!TTLSharedPreference.getLoggedInStatus())
                  MyUtil.showLoginPage(MainActivity.this);
              showFragment(new InviteFriendsFragment());
          }else if (notificationAction.matches("openEditProfile")) {
              if (!TTLSharedPreference.getLoggedInStatus())
                  MyUtil.showLoginPage(MainActivity.this);
              showFragment(new EditProfileFragment());
          }else if (notificationAction.matches("openNotifications")) {
              if (!TTLSharedPreference.getLoggedInStatus())
                  MyUtil.showLoginPage(MainActivity.this);
              showFragment(new NotificationsFragment());
          } else {

              // Any unknown action falls back to the "additional_data" index, which defaults to 0.
              int fragmentIndex = intent.getIntExtra("additional_data", 0);
              currFragment = FragmentUtil.getNewFragmentInstance(fragmentIndex);
              showFragment(currFragment);
          }
			}
		
	}

	private static boolean isWebPageUrl(String url) {
		if (url == null)
			return false;
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	/**
	 * The arguments are set before showFragment commits the transaction, which is when the
	 * fragment gets attached.
	 */
	public void showFragmentWithData(Fragment frag, Bundle data) {
		frag.setArguments(data);
		showFragment(frag);
	}

	public void showFragmentWithData(Fragment frag, String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
	}

	/**
	 * A null fragment only closes the drawer. Otherwise, the old screen may be popped, the new one
	 * replaces the content frame, one back stack entry is added and the drawer closes. Drawer
	 * gravity 3 is Gravity.LEFT.
	 */
	public void showFragment(Fragment tempFragment) {
		if(tempFragment==null)
		{
			try {
				mDrawerLayout.closeDrawer(3);
				return;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String tag = "ttl_fragment";
		// A TTLFragment supplies its own tag through createTag; every other fragment shares
		// "ttl_fragment".
		if(tempFragment instanceof TTLFragment)
		{
			tag= ((TTLFragment)tempFragment).createTag();

		}
		try {
			tempFragment.onDestroyView();
			
			// Showing the same class as the current screen first pops the current entry, so a
			// repeat replaces it instead of stacking; two PostFragments in a row leave one entry.
			// Profiles are compared by tag instead, so a profile with a different tag stacks.
			// popBackStack is asynchronous and runs before the transaction committed below.
			currFragment = getCurrentFragment();
			if (currFragment != null
					&& tempFragment.getClass().equals(currFragment.getClass())
					&& !(currFragment instanceof MyProfileFragment)) {

				fragmentManager.popBackStack();
			} else if (currFragment != null
					&& currFragment instanceof MyProfileFragment
					&& TextUtils.equals(currFragment.getTag(), tag)) {
				fragmentManager.popBackStack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			currFragment = tempFragment;
			// The screen is recorded under its fully qualified class name, and only when the
			// session exists.
			if (localyticsSession != null)
				localyticsSession.tagScreen(currFragment.getClass().getName());
			transaction.replace(R.id.frame_container, currFragment,tag);
			// Every shown screen adds exactly one entry, which is the count onBackPressed relies
			// on.
			transaction.addToBackStack(null);
			transaction.commit();
			mDrawerLayout.closeDrawer(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// A TTLFragment gets first chance at the back press; returning true consumes it before any
		// back stack change.
		Fragment currentFragment = getCurrentFragment();
		AppLog.i(currentFragment+ "----currentFragment--");
		if(currentFragment!=null&&currentFragment instanceof TTLFragment)
		{
			TTLFragment fragment= ((TTLFragment)currentFragment);	
			if(fragment.onBackPressed())
				return;
		}
			
		// Clearing up the full screen flag that some fragments set
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// On the last back stack entry outside the feed, logged in users go
		// to their feed and others are asked whether to exit
		if (!(getCurrentFragment() instanceof MyFeedFragment)
				&& fragmentManager.getBackStackEntryCount() == 1) {
			// For a logged in user the last entry is popped before MyFeedFragment is shown, so the
			// feed becomes the only entry. Back on the feed then goes to the exit dialog. Others
			// keep the screen, which stays shown if they choose not to exit.
			if(TTLSharedPreference.getLoggedInStatus())
			{
				fragmentManager.popBackStack();
				MyFeedFragment frg = new MyFeedFragment();
				showFragment(frg);
			}
			else{
				askExitConfirmation();
			}
			
		} else if (fragmentManager.getBackStackEntryCount() > 1) {
			fragmentManager.popBackStack();
		} else {
			askExitConfirmation();
		}
	}

	/**
	 * Only onExit finishes the activity; onStay does nothing, so the current screen stays.
	 */
	private void askExitConfirmation() {

		DialogUtil.exitDialogConfirmation(this, "Exit Artnook?", "YES",
				"NO", new OnExitListener() {

					@Override
					public void onStay() {

					}

					@Override
					public void onExit() {
						MainActivity.this.finish();

					}
				});
	}

	public void setCurrentFragment() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);

	}

	public SearchView getSearchView() {
		return searchView;
	}

	public void setSearchView(SearchView searchView) {
		this.searchView = searchView;
	}

	/**
	 * The platform's internal text field is found by its resource name and turned white. Then the
	 * private mCursorDrawableRes field is set through reflection to use the custom cursor; if that
	 * fails, the exception is printed and the default cursor stays.
	 */
	private void setUpSearchInActionBar() {
		// Get SearchView text view
		int id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView textView = (TextView) searchView.findViewById(id);
		textView.setTextColor(Color.WHITE);
		try {
			// Accessing the cursor field and changing it to our drawable
			Field mCursorDrawableRes = TextView.class
					.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(textView, R.drawable.ic_blink); /*
																	 * This
																	 * drawable
																	 * is
																	 * the custom
																	 * cursor
																	 */
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each event goes to every registered handler in the order they were added, and their return
	 * values are ignored. Once the list exists the listener returns true even if the list is
	 * empty, which suppresses SearchView's default handling. Submit also clears focus.
	 */
	private void listenToSearchText() {
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				if (searchHandlers != null) {
					for (OnQueryTextListener handlers : searchHandlers) {
						handlers.onQueryTextSubmit(query);
					}
					searchView.clearFocus();
					return true;
				} else {
					return false;
				}

			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (searchHandlers != null) {
					for (OnQueryTextListener handlers : searchHandlers) {
						handlers.onQueryTextChange(newText);
					}
					return true;
				} else {
					return false;
				}

			}
		});
	}

	/**
	 * Duplicates are allowed: a handler added twice receives each event twice.
	 * ArrayList.remove(Object) takes out only its first occurrence.
	 */
	public void addSearchHandler(OnQueryTextListener handler) {
		if (searchHandlers == null)
			searchHandlers = new ArrayList<OnQueryTextListener>();

		searchHandlers.add(handler);
	}

	public void removeSearchHandler(OnQueryTextListener handler) {
		if (searchHandlers != null)
			searchHandlers.remove(handler);
	}

	/**
	 * The search view and the create block swap visibility; hideSearchInActionBar reverses this.
	 */
	public void bringSearchInActionBar() {
		searchView.setVisibility(View.VISIBLE);
		llCreateBlock.setVisibility(View.GONE);
	}
	
	/**
	 * Expands the search view and fills in the text without submitting it (the false argument),
	 * then clears focus so the field is not left focused.
	 */
	public void bringSearchInActionBar(String text) {
		searchView.setVisibility(View.VISIBLE);
		llCreateBlock.setVisibility(View.GONE);
		searchView.setIconified(false);
		searchView.setQuery(text,false);
		searchView.clearFocus();
	}

	public void hideSearchInActionBar() {
		searchView.setIconified(true);
		searchView.setVisibility(View.GONE);
		llCreateBlock.setVisibility(View.VISIBLE);
	}

	public void closeSearchInActionBar() {
		searchView.setIconified(true);
	}

	/**
	 * Only a HomeFeedFragment reacts; on other screens the filter state changes but nothing else
	 * does.
	 */
	private void filterAction() {

		currFragment = getCurrentFragment();
		if (currFragment instanceof HomeFeedFragment) {
			((HomeFeedFragment) currFragment).showView();
		}
	}

	/**
	 * The filter is forced closed, the current entry popped, and a new HomeFeedFragment shown with
	 * feed data built from the given category ids. Any exception is swallowed.
	 */
	public void refreshFragment(ArrayList<Integer> cats) {
		onFilterButtonClick(true);
		try {

			fragmentManager.popBackStack();

			HomeFeedFragment fragment = new HomeFeedFragment();
			fragment.setDataHandler(new CommonVerticalFeedData(cats));
			currFragment = fragment;
			showFragment(currFragment);
		} catch (Exception e) {

		}
	}

	/**
	 * forcefully=true always resets the filter to off. false toggles it: closed becomes selected
	 * with the button background, and open becomes off with a black background. The drawer is
	 * closed first, and any exception is swallowed.
	 */
	public void onFilterButtonClick(boolean forcefully) {
		try {
			// Close the sliding menu if it is open
			if (mDrawerLayout.isDrawerOpen(3))
				mDrawerLayout.closeDrawer(3);
			if (!filterShowing && !forcefully) {
				ivActionFilter
						.setImageResource(R.drawable.ic_filter_selected);
				ivActionFilter.setBackgroundResource(R.color.buttonbg);
				filterShowing = true;
			} else {
				ivActionFilter.setImageResource(R.drawable.ic_filter);
				ivActionFilter.setBackgroundResource(R.color.black);
				filterShowing = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * While the filter is open, a touch outside the filter button that HomeFeedFragment's
	 * decideFilterTouchBound accepts closes the filter and is consumed, so views below never
	 * receive it. Touches on the button itself pass through so its onClick can toggle. Raw screen
	 * coordinates are used.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret;
		if (filterShowing
				&& !MyUtil.isPointInsideView(event.getRawX(),
						event.getRawY(), ivActionFilter)) {
			if (getCurrentFragment() instanceof HomeFeedFragment
					&& ((HomeFeedFragment) getCurrentFragment())
							.decideFilterTouchBound(event)) {
				onFilterButtonClick(true);
				filterAction();
				ret = true;
			} else
				ret = super.dispatchTouchEvent(event);
		} else
			ret = super.dispatchTouchEvent(event);
		return ret;
	}

	/**
	 * Reads the fragment in frame_container from the manager, which reflects committed
	 * transactions; it also refreshes the currFragment cache.
	 */
	public Fragment getCurrentFragment() {
		currFragment = fragmentManager.findFragmentById(R.id.frame_container);
		return currFragment;
	}


	/**
	 * For the action bar's MenuBuilder, setOptionalIconsVisible(true) is called through reflection
	 * so overflow items show their icons. The class is matched by simple name only. A missing
	 * method is logged; any other failure is rethrown as a RuntimeException.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					Log.e("Menu", "onMenuOpened", e);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	/**
	 * Handles both the action bar views and the popup rows, since all of them register this
	 * activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_actionbar_info_holder:
			showSlidingMenu();
			break;
		case R.id.action_custom_filter:
			onFilterButtonClick(false);
			filterAction();
			break;
		case R.id.action_custom_create:
			TTLSharedPreference.setTag("notag");
			showPopUpSideMenu();
			break;
		
		// Each upload row dismisses the popup, then requires login. A logged-out user gets a toast
		// and the login page, and no upload starts.
		case R.id.ll_upload_from_galley:
			uploadPopup.dismiss();
			if (TTLSharedPreference.getLoggedInStatus()) {
				FragmentUtil.logImageUploadStartedEvent();
				handleUploadRequest(4);
			} else {
				Toast.makeText(getApplicationContext(),
						"Please log in to perform this action",
						Toast.LENGTH_SHORT).show();
				MyUtil.showLoginPage(MainActivity.this);
			}

			break;
		case R.id.ll_upload_from_camera:
			uploadPopup.dismiss();
			if (TTLSharedPreference.getLoggedInStatus()) {
				FragmentUtil.logImageUploadStartedEvent();
				handleUploadRequest(3);
			} else {
				Toast.makeText(getApplicationContext(),
						"Please log in to perform this action",
						Toast.LENGTH_SHORT).show();
				MyUtil.showLoginPage(MainActivity.this);
			}

			break;
		case R.id.ll_upload_text:
			uploadPopup.dismiss();
			if (TTLSharedPreference.getLoggedInStatus()) {
				FragmentUtil.logTextUploadStartedEvent();
				handleUploadRequest(2);
			} else {
				Toast.makeText(getApplicationContext(),
						"Please log in to perform this action",
						Toast.LENGTH_SHORT).show();
				MyUtil.showLoginPage(MainActivity.this);
			}

			break;
		// If the named package is installed, a web URL opens in the browser; otherwise its store
		// listing opens with FLAG_ACTIVITY_NEW_TASK.
		case R.id.ll_create_bobble:
			uploadPopup.dismiss();
			if (MyUtil.appInstalledOrNot(getApplicationContext(),
					"com.touchtalent.bobbleapp")) {

				String url = "http://www.sticker-maker.example";
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(url));
				startActivity(browserIntent);
			} else {
				final Uri uri = Uri
						.parse("market://details?id=com.touchtalent.bobbleapp");
				final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(goToMarket);

			}

			break;
		default:
			break;

		}
	}

	/**
	 * Toggles the left drawer. Any exception, such as one before the layout is set, is only
	 * printed.
	 */
	public void showSlidingMenu() {
		try {
			if (mDrawerLayout.isDrawerOpen(3)) {
				mDrawerLayout.closeDrawer(3);
			} else {
				mDrawerLayout.openDrawer(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The first call builds the popup and shows it; later calls toggle it. The create icon
	 * switches to its selected image while the popup shows, and the dismiss listener restores it
	 * however the popup closes. The -16 y offset pulls the popup up toward the button.
	 */
	public void showPopUpSideMenu() {

		if (uploadPopup != null) {
			if (uploadPopup.isShowing()) {
				uploadPopup.dismiss();
			} else {
				uploadPopup.showAsDropDown(ivActionCreate, 0, -16);
				ivActionCreate
						.setImageResource(R.drawable.c_create_sel);

			}
		} else {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup_upload_menu, null);
			uploadPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout llTextUpload = (LinearLayout) layout
					.findViewById(R.id.ll_upload_text);
			LinearLayout llImageUploadFromGallery = (LinearLayout) layout
					.findViewById(R.id.ll_upload_from_galley);
			LinearLayout llImageUploadFromCamera = (LinearLayout) layout
					.findViewById(R.id.ll_upload_from_camera);
			LinearLayout llCreateBobble = (LinearLayout) layout
					.findViewById(R.id.ll_create_bobble);
			
			// Whether the extra row shows is decided once, when the popup is built, from the
			// stored location text containing "India"; later location changes do not affect the
			// existing popup.
			if(TTLSharedPreference.getUserLocation()!=null&&TTLSharedPreference.getUserLocation().contains("India"))
					llCreateBobble.setVisibility(View.VISIBLE);

			llTextUpload.setOnClickListener(this);
			llImageUploadFromGallery.setOnClickListener(this);
			llImageUploadFromCamera.setOnClickListener(this);
			llCreateBobble.setOnClickListener(this);
			// A non-null background is what lets setOutsideTouchable dismiss the popup on outside
			// touches on older platform versions.
			uploadPopup.setBackgroundDrawable(new BitmapDrawable());

			uploadPopup.setOutsideTouchable(true);
			uploadPopup.setFocusable(true);
			uploadPopup
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							ivActionCreate
									.setImageResource(R.drawable.ic_create);

						}
					});
			uploadPopup.showAsDropDown(ivActionCreate, 0, -16);
			
			ivActionCreate.setImageResource(R.drawable.c_create_sel);
		}
	}

	/**
	 * Goes fullscreen, hides the bar and locks the drawer closed. If the filter is open,
	 * performClick routes through onClick to onFilterButtonClick(false), which closes it because
	 * filterShowing is true, and then filterAction runs.
	 */
	public void hideActionBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActionBar().hide();
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		if (filterShowing)
			ivActionFilter.performClick();
	}

	/**
	 * The inverse of hideActionBar; onResume also calls it, so returning to the activity restores
	 * the bar and the drawer.
	 */
	public void showActionBar() {
		getActionBar().show();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void setActionBarTitle(String newTitle) {
		try {
		ttlActionBarTitle.setText(newTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cast fails if the text is not a plain String (for example, styled text); that exception
	 * is swallowed and "" is returned.
	 */
	public String getActionBarTitle() {
		String title = "";
		try {
			title = (String) ttlActionBarTitle.getText();
		} catch (Exception e) {
		}
		return title;
	}

	public void hideFilterButtonFromActionbar() {
		ivActionFilter.setVisibility(View.GONE);
	}

	public void showFilterButtonInActionBar() {
		ivActionFilter.setVisibility(View.VISIBLE);
	}

	/**
	 * Wraps dispatchTouchEvent and returns false instead of propagating any exception.
	 */
	public boolean dispatchTouchesEvent(MotionEvent ev) {
		boolean ret = false;
		try {
			ret = dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * For showing Starter Screen
	 */
	public void showIntroHomeFeed() {
		isTutorialShowing = true;
		 tutorial = new TTLAppTutorial(this);
		tutorial.showActivityOverlay();
	}
	public boolean isTutorialShowing()
	{
		return isTutorialShowing;
	}
	/**
	 * Unlike showIntroHomeFeed, this does not set isTutorialShowing.
	 */
	public void showIntroProfile() {
		 profileTutorial = new TTLProfileTutorial(this);
		profileTutorial.showActivityOverlay();
	}

	/**
	 * Walks the manager's fragment list from its end, queuing one back stack pop per entry that is
	 * not a HomeFeedFragment, and stops at the first one that is. The pops run later, so the list
	 * does not change during the loop. If no HomeFeedFragment is found, a pop is queued for every
	 * entry.
	 */
	public void bringHomeToTop() {
		// Try to bring the Home fragment to the top
		try {
			List<Fragment> fragments = fragmentManager.getFragments();
			for (ListIterator<Fragment> iter = fragments
					.listIterator(fragments.size()); iter.hasPrevious();) {
				Fragment fragment = iter.previous();
				if (fragment instanceof HomeFeedFragment)
					return;
				else
					fragmentManager.popBackStack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the flag while the home feed is visible re-registers its shake sensor. The drawer
	 * is unlocked for either value.
	 */
	public void setIsTutorialShowing(boolean flag) {
		if (!flag && getCurrentFragment() instanceof HomeFeedFragment) {
			((HomeFeedFragment) getCurrentFragment()).registerSensorShake();
		}
		isTutorialShowing = flag;
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void handleFeedXs() {
		DataTrek.loadFeedXFromWeb();
		DataTrek.getFeedX();
	}
	/**
	 * Does nothing while logged out or before the icon exists, so the icon keeps its last state.
	 * Example: 2 messages plus 3 notifications gives 5, which shows the notify icon rocking
	 * between -7 and 7 degrees about its center, 500 ms each way, reversing forever. A total of 0
	 * restores the plain icon and stops the animation. The menu counts are refreshed in either
	 * case.
	 */
	public static void updateTotalUnreadCount() {

		if (ivAppIcon != null
				&& TTLSharedPreference.getLoggedInStatus()) {

			int totalUnread = TTLSharedPreference.getMessagesCount()
					+ TTLSharedPreference.getNotificationCount();
			if (totalUnread > 0) {
				ivAppIcon
						.setImageResource(R.drawable.ic_appicon_notify);
				RotateAnimation rAnim = new RotateAnimation(-7, 7,
						RotateAnimation.RELATIVE_TO_SELF, .5f,
						RotateAnimation.RELATIVE_TO_SELF, .5f);
				rAnim.setRepeatCount(Animation.INFINITE);
				rAnim.setDuration(500);// set duration as 500 msecond
				rAnim.setRepeatMode(Animation.REVERSE);
				ivAppIcon.startAnimation(rAnim);

			} else {
				ivAppIcon.setImageResource(R.drawable.ic_appicon);
				ivAppIcon.clearAnimation();
			}

			SlidingMenuFragment.updateUnreadCounts();
		}
	}
}
