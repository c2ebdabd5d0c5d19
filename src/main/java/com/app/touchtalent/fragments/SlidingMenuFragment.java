/*
 * Builds the app's slide-out navigation menu and sends each menu tap to a new fragment shown
 * through MainActivity.showFragment. onCreateView inflates the layout and caches the menu rows and
 * profile widgets. When the user is logged in it fills in the name and picture. It also restyles
 * the search box and registers this fragment as the click listener for every row. onClick maps the
 * tapped view's id to a fragment and an event name, reports that name to analytics, then shows the
 * fragment. The profile widgets, unread badges and profile bitmap are held in static fields, so
 * updateSlidingMenu and updateUnreadCounts can refresh the most recently created menu without an
 * instance.
 */
package com.app.touchtalent.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonVerticalFeedData;
import com.app.touchtalent.flowdata.TTLConstants;
import com.app.touchtalent.fragments.settings.FeedPreferenceSettingsFragment;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SlidingMenuFragment extends Fragment implements View.OnClickListener {
	RelativeLayout myFeed, myProfile, settings, goPro, inviteFriends,discover;
	/**
	 * Static so the static refresh methods can toggle it; reassigned on every onCreateView, so it
	 * always points at the newest menu view.
	 */
	static RelativeLayout logout;
	RelativeLayout messages, notification,popular,editorsPick,exhibition;
	ImageButton searchBtn, feedPreference, editProfile, feedType;
	SearchView searchText;
	static TextView myProfileText, logintv;
	static TextView tvUnreadMessage, tvUnreadNotification;
	static ImageView profilePicture;
	static LinearLayout myProfileHolder, llNotificationBar;
	/**
	 * Profile picture decoded from the path stored in preferences; shared across instances and
	 * read by updateSlidingMenu, so it stays null until a stored image is found.
	 */
	public static Bitmap myImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before the view exists so onCreateView can show it at once; onCreateView repeats
		// the load when this attempt yields null.
		myImage=MyUtil.loadImageFromStorage(TTLSharedPreference.getMeImagePath());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_slide_menu,
				container, false);

		notification = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_notification);
		messages = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_messages);
		discover = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_discover);
		
		exhibition = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_exhibition);
		myFeed = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_my_feed);
		popular = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_popular);
		editorsPick = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_editorsPick);
	
		myProfile = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_profile);
		settings = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_settings);
		logout = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_login);
		goPro = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_pro);
		inviteFriends = (RelativeLayout) rootView.findViewById(R.id.rl_sliding_invite_friends);
		llNotificationBar=(LinearLayout) rootView.findViewById(R.id.notification_bar);
		myProfileText = (TextView) rootView.findViewById(R.id.tv_sliding_profile);
		tvUnreadMessage = (TextView) rootView.findViewById(R.id.tv_slider_message);
		tvUnreadNotification = (TextView) rootView.findViewById(R.id.tv_slider_notification);
		profilePicture=(ImageView)rootView.findViewById(R.id.iv_sliding_profile);
		myProfileHolder=(LinearLayout)rootView.findViewById(R.id.ll_sliding_profile_holder);
		logintv=(TextView)rootView.findViewById(R.id.tv_sliding_login);
		
		// Logged-in branch sets the name, picture, profile block and unread totals; the logged-out
		// branch hides the notification bar and profile block instead.
		if (TTLSharedPreference.getLoggedInStatus()) {
			String uName= getUsername();
			if(uName!=null)
				myProfileText.setText(uName);
			if(myImage!=null)
			{	
				profilePicture.setImageBitmap(getCroppedBitmap(myImage));
				profilePicture.setVisibility(View.VISIBLE);
			}
			else if(TTLSharedPreference.getUserThumb()==null)
			{
				// No image in memory and no stored thumb, so the profile is fetched through
				// MyUtil.loadMeProfile rather than read from storage.
				MyUtil.loadMeProfile();
			}
			else
			{
				// A thumb is recorded, so the image file is read again; if that still gives null,
				// the picture view keeps its layout visibility.
				myImage=MyUtil.loadImageFromStorage(TTLSharedPreference.getMeImagePath());
				if(myImage!=null)
				{
					profilePicture.setImageBitmap(getCroppedBitmap(myImage));
					profilePicture.setVisibility(View.VISIBLE);
				}
			}
			myProfileHolder.setVisibility(View.VISIBLE);
			logintv.setText("Log Out");
			logout.setVisibility(View.GONE);
			
			// Any failure while refreshing the totals is printed and ignored so the menu still
			// builds.
			try{
				MainActivity.updateTotalUnreadCount();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} else {
			llNotificationBar.setVisibility(View.GONE);
			myProfileHolder.setVisibility(View.GONE);
		}

		searchText = (SearchView) rootView.findViewById(R.id.sv_sliding);
		// Looks up the platform id of the SearchView's inner text field by name, so that field can
		// be found and its text drawn white.
		int id = searchText.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		// Getting the 'search_src_text' TextView
		TextView textView = (TextView) searchText.findViewById(id);
		textView.setTextColor(Color.WHITE);

		try {
			// Sets the cursor drawable through a private TextView field using reflection; if the
			// field is absent, the exception is printed and the default cursor stays.
			Field mCursorDrawableRes = TextView.class
					.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(textView, R.drawable.ic_blink);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		feedPreference = (ImageButton) rootView.findViewById(R.id.ibtn_sliding_feed_pref);
		editProfile = (ImageButton) rootView.findViewById(R.id.ibtn_sliding_profile_edit);
		feedType = (ImageButton) rootView.findViewById(R.id.ibtn_my_feed_chooser);
		// Needs feedType assigned just above, since it picks the icon from the stored popular-feed
		// flag.
		setFeedTypeIcon();

		notification.setOnClickListener(this);
		messages.setOnClickListener(this);
		discover.setOnClickListener(this);
		exhibition.setOnClickListener(this);
		myFeed.setOnClickListener(this);
		popular.setOnClickListener(this);
		editorsPick.setOnClickListener(this);
		myProfile.setOnClickListener(this);
		settings.setOnClickListener(this);
		logout.setOnClickListener(this);
		goPro.setOnClickListener(this);
		feedPreference.setOnClickListener(this);
		editProfile.setOnClickListener(this);
		inviteFriends.setOnClickListener(this);
		feedType.setOnClickListener(this);

		searchText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String searchTerm) {
				Fragment fragment = new SearchFragment();
				Bundle args = new Bundle();
				// Hands the typed query to SearchFragment under the key additional_data, then
				// clears the box without resubmitting it.
				args.putString("additional_data", searchText.getQuery()
						.toString());
				fragment.setArguments(args);
				((MainActivity) getActivity()).showFragment(fragment);
				searchText.setQuery("", false);
				// Returning false leaves the SearchView's own submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

	

		return rootView;
	}

	@Override
	public void onClick(View clickedView) {
		// Both stay at their initial values for ids with no case and for the feed chooser, which
		// navigates inside changeFeedType instead.
		Fragment fragment=null;
		String slidingMenuItem="";
		switch (clickedView.getId()) {
		case R.id.rl_sliding_notification:
			fragment = new NotificationsFragment();
			slidingMenuItem="notification_screen_v2";
			break;
		case R.id.rl_sliding_messages:
			fragment = new MessagesNewFragment();
			slidingMenuItem="message_screen_v2";
			break;
		case R.id.rl_sliding_discover:
			fragment = new HomeFeedFragment();
			// Saved category preferences, when present, become the feed's data handler; with none
			// stored, the HomeFeedFragment keeps its own default.
			String cats = TTLSharedPreference.getFeedPreferences();
			if (cats != null) {
				((HomeFeedFragment) fragment)
						.setDataHandler(new CommonVerticalFeedData(MyUtil
								.getCatArrayList(cats)));
			}
			slidingMenuItem="home_screen_v2";
			break;
		case R.id.ibtn_my_feed_chooser:
			changeFeedType();
			break;
		case R.id.ibtn_sliding_feed_pref:
			fragment = new FeedPreferenceSettingsFragment();
			slidingMenuItem="feed_preference_screen_v2";
			break;
		case R.id.rl_sliding_my_feed:
			// Logged-out users get a toast and the login page, and the early return skips both
			// analytics and navigation.
			if (!TTLSharedPreference.getLoggedInStatus()) {
				Toast.makeText(getActivity(), "Please log in to perform this action",Toast.LENGTH_SHORT).show();
				MyUtil.showLoginPage(getActivity());
				return;
			}
			fragment = new MyFeedFragment();
			slidingMenuItem="myfeed_screen_v2";
			break;
		case R.id.rl_sliding_popular:
			fragment = new PopularFragment();
			slidingMenuItem="popular_screen_v2";
			break;
		case R.id.rl_sliding_editorsPick:
			fragment = new EditorsPickNewFragment();
			slidingMenuItem="editorsPick_screen_v2";
			break;
		case R.id.rl_sliding_exhibition:
			fragment = new ExhibitionNewFragment();
			slidingMenuItem="exhibition_screen_v2";
			break;
		case R.id.rl_sliding_profile:
			
			if(!TTLSharedPreference.getLoggedInStatus())
			{
				Toast.makeText(getActivity(),"You must be logged",Toast.LENGTH_SHORT).show();
			}
			
			fragment = new MyProfileFragment();
			Bundle args=new Bundle();
			// The profile screen learns whose profile to show from the user_id and user_name
			// arguments.
			args.putLong("user_id", TTLSharedPreference.getMyUserId());
			args.putString("user_name", TTLAppUtil.getUserName());
			fragment.setArguments(args);
			slidingMenuItem="my_profile_screen_v2";
			break;
		case R.id.ibtn_sliding_profile_edit:
			fragment = new EditProfileFragment();
			slidingMenuItem="edit_profile_screen_v2";
			break;

		case R.id.rl_sliding_settings:
			fragment = new SettingsFragment();
			slidingMenuItem="settings_screen_v2";
			break;
		case R.id.rl_sliding_invite_friends:
			slidingMenuItem="invite_friends_v2";
			fragment=new FriendsFragment();
			break;
		case R.id.rl_sliding_login:
			// One row serves as both login and logout; the logout path returns early, so only the
			// login path is tracked.
			if (!TTLSharedPreference.getLoggedInStatus()) {
				MyUtil.showLoginPage(getActivity());
				slidingMenuItem="login_screen_v2";
			} else {
				MyUtil.logout(getActivity());
				return;
			}
			
			
			break;
		default:
			break;
		}
		// Sends the same event name to three analytics channels; a failure in any of them is
		// printed and swallowed, so the navigation below still happens.
		try {
			Tracker t = TTLAppController.getInstance().getTracker();
			t.send(new HitBuilders.EventBuilder()
					.setCategory("sliding_menu_item_click_v2")
					.setAction(slidingMenuItem).build());
			
			Map<String, String> values = new HashMap<String, String>();
			values.put("screen_v2", slidingMenuItem);
			MainActivity.localyticsSession.tagEvent("sliding_menu_item_click_v2", values);
			

			JSONObject log=new JSONObject();
				log.put("screen_v2", slidingMenuItem);
			AppIterate.track(getActivity(),"sliding_menu_item_click_v2",log);

		} catch (Exception e) {
			e.printStackTrace();
		}
		((MainActivity) getActivity()).showFragment(fragment);
	}

	/**
	 * Shows ic_feed_star while the SHOW_POPULAR_FEED bit of the stored flags is set, and
	 * ic_feed_starred otherwise.
	 */
	private void setFeedTypeIcon() {
		int ttlFlags = TTLSharedPreference.getOtherTtlFlags();
		if ((ttlFlags & TTLConstants.SHOW_POPULAR_FEED) > 0)
			feedType.setImageResource(R.drawable.ic_feed_star);
		else
			feedType.setImageResource(R.drawable.ic_feed_starred);
	}

	/**
	 * Flips the SHOW_POPULAR_FEED bit in the stored flags and sets the icon to match the new
	 * state, as setFeedTypeIcon would. It then opens a fresh HomeFeedFragment so the feed reloads.
	 * For example, with the bit set, the bit is cleared and the starred icon appears.
	 */
	private void changeFeedType() {
		int ttlFlags = TTLSharedPreference.getOtherTtlFlags();
		Fragment fragment = new HomeFeedFragment();
		if ((ttlFlags & TTLConstants.SHOW_POPULAR_FEED) > 0) {
			feedType.setImageResource(R.drawable.ic_feed_starred);
			TTLSharedPreference
					.unsetOtherTtlFlags(TTLConstants.SHOW_POPULAR_FEED);
		} else {
			feedType.setImageResource(R.drawable.ic_feed_star);
			TTLSharedPreference
					.setOtherTtlFlags(TTLConstants.SHOW_POPULAR_FEED);
		}
		((MainActivity) getActivity()).showFragment(fragment);
	}

	/**
	 * Refreshes the static menu widgets to the current login state. Until onCreateView has run,
	 * those fields are null; the resulting exception is printed and swallowed rather than thrown
	 * to the caller.
	 */
	public static void updateSlidingMenu() {

		try {
			if (TTLSharedPreference.getLoggedInStatus()) {
				String uName= getUsername();
				if(uName!=null)
					myProfileText.setText(uName);
				myProfileHolder.setVisibility(View.VISIBLE);
				logintv.setText("Log Out");
				logout.setVisibility(View.GONE);
				if(myImage!=null)
				{
					profilePicture.setImageBitmap(getCroppedBitmap(myImage));
					profilePicture.setVisibility(View.VISIBLE);
				}
				llNotificationBar.setVisibility(View.VISIBLE);
				myProfileHolder.setVisibility(View.VISIBLE);
			}
			else
			{
				llNotificationBar.setVisibility(View.GONE);
				myProfileHolder.setVisibility(View.GONE);
				logintv.setText("Login");
				logout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins first and last names with a space. First Ann and last Lee gives "Ann Lee", only Ann
	 * gives "Ann " with a trailing space, only Lee gives "Lee", and neither gives null. Callers
	 * treat null as "leave the text unchanged".
	 */
	private static String getUsername() {
		String uName=null;
		if(TTLSharedPreference.getUserFirstName()!=null)
			uName=TTLSharedPreference.getUserFirstName()+" ";
		if(TTLSharedPreference.getUserLastName()!=null)
			uName=(uName!=null ? uName : "")+TTLSharedPreference.getUserLastName();
		return uName;
	}
	
	/**
	 * Scales the bitmap to a square twice a 20 dp radius and masks it to a circle. The circle is
	 * drawn opaque first, then SRC_IN keeps image pixels only where the circle lies. If pxls is
	 * 40, the output is 80 by 80, the centre is 40,40 and rect spans 0 to 80 on both axes, so the
	 * whole scaled image is copied. Scaling ignores the aspect ratio and uses no filtering.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		
		int pxls = MyUtil.convertDpToPixels(20);
		Bitmap output = Bitmap.createBitmap(pxls*2, pxls*2,
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, pxls*2, pxls*2, false);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final int xCentre = bitmap1.getWidth() / 2;
		final int yCentre = bitmap1.getHeight() / 2;
		final Rect rect = new Rect(xCentre - pxls, yCentre - pxls, xCentre
				+ pxls, yCentre + pxls);
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent so pixels outside the circle stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawCircle(pxls, pxls, pxls, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap1, rect, rect, paint);
		return output;
	}
	
	/**
	 * Shows each unread badge with its count when the count is above zero, and hides it at zero or
	 * below. Each badge is skipped while its view is still null, so this is callable before the
	 * menu exists.
	 */
	public static void updateUnreadCounts()
	{
		int unreadMessageCount = TTLSharedPreference.getMessagesCount();
		if(tvUnreadMessage!=null){
			if (unreadMessageCount > 0) {
				tvUnreadMessage.setText(unreadMessageCount+"");
				tvUnreadMessage.setVisibility(View.VISIBLE);
			} else {
				tvUnreadMessage.setVisibility(View.GONE);
			}
		}
		
		int unreadNotificationCount = TTLSharedPreference.getNotificationCount();
		if(tvUnreadNotification!=null){
			if(unreadNotificationCount>0)
			{
				tvUnreadNotification.setText(unreadNotificationCount + "");
				tvUnreadNotification.setVisibility(View.VISIBLE);
			}
			else{
				tvUnreadNotification.setVisibility(View.GONE);
			}
		}
	}
}
