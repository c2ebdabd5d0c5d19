/*
 * Static helpers shared across the app: network and device checks, feed paging, number and date
 * formatting, storage of the signed-in user's profile fields and picture, Volley image downloads,
 * popup menus for feed posts, wallpaper setting, logout, and small file and keyboard utilities.
 * Most helpers get their Context from the caller or from TTLAppController's application instance,
 * and they write user state through TTLSharedPreference. The profile picture path comes from
 * saveToInternalSorage and is stored in preferences. loadImageFromStorage and deleteMyProfilePic
 * expect that directory path and append the file name themselves. Network results come back
 * through callbacks (ImageLoadReceiver, DataReceiver, AsyncTask.onPostExecute) that update
 * preferences, SlidingMenuFragment's static image and the menu. The popup builders inflate one
 * shared side-menu layout and choose which actions show from the media type, the login state and
 * the post's owner.
 */
package com.app.touchtalent.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageRequest;
import com.app.touchtalent.R;
import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.LoginActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.activities.OtherAuthActivity;
import com.app.touchtalent.database.DatabaseManager;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.SlidingMenuFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.postdata.PostData;
import com.app.touchtalent.services.NotificationServices;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.Me;
import com.app.touchtalent.webobject.WebAuthResponse;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebClosedApiCall;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class MyUtil {
	public static final String APPITERATE_CUSTOM_END_POINT = "GoWithTheFlow";
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String FLURRY_KEY ="YOUR_FLURRY_KEY";
	public static final String PACKAGE_NAME = "com.app.touchtalent";
	public static final float MAX_POST_SCORE = 2349514;
	/**
	 * Shared counter read by showNetworkToast. A toast is shown only while it is zero or below,
	 * and each shown toast adds one, so after the first toast later calls do nothing while it
	 * stays positive. It is not synchronized; the increment happens on the main thread.
	 */
	public static int NETWORK_TOAST_COUNT = 0;
	/**
	 * Number of rows left below the visible window at which shouldRequestNextPage starts asking
	 * for the next page.
	 */
	private static final int LOAD_DATA_BUFFER = 15;
	/**
	 * Fixed id for the wallpaper-changed notification. Posting again with the same id replaces the
	 * earlier notification instead of adding a second one.
	 */
	public static final int NOTIFICATION_ID = 345327;
	public static final String TEMP_ORIGINAL_PHOTO_FILE_NAME = "ttl_upload_original.jpg";
	public static final String TEMP_PHOTO_FILE_NAME = "ttl_upload.jpg";
	public static final String TEMP_PROFILE_PHOTO_FILE_NAME = "ttl_upload_dp.jpg";
	public static final int UPLOAD_ACTIVITY = 662;
	public static final int UPLOAD_ACTIVITY_LOGIN = 12321;

	/**
	 * Compared against the lowercased ANDROID_ID in getAndroidDeviceId; a match is treated as
	 * having no id at all.
	 */
	private static final String INVALID_ANDROID_ID = "9774d56d682e549c";
	public static void showNetworkToast(Context context) {
		// The check runs before the posted increment, so two calls made before the main looper
		// runs the first Runnable can both show a toast.
		if (NETWORK_TOAST_COUNT <= 0) {
			try {
				final Toast toast = new Toast(context);
				final View toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_toast, null);
				
				toast.setDuration(Toast.LENGTH_SHORT);
			    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			    toast.setView(toastView);
			    try {
			    	// Posting to the main looper lets this be called from any thread, because the
			    	// toast is shown and the counter is bumped on the main thread after show().
			    	Handler	mHandler = new Handler(context.getMainLooper());
			    	mHandler.post(new Runnable() {
			    		
			    	    @Override
			    	    public void run() {
			    	    	toast.show();
				        	NETWORK_TOAST_COUNT ++;
			    	    }
			    	});
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
				
			    
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when there is an active network and it reports connected; with no active network
	 * it returns false.
	 */
	public static boolean isInternetConnected(Context context) {
		ConnectivityManager conMgr =
		        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
		    return true;
		} 
		return false;
	}
	
	/**
	 * Treats only a connected Wi-Fi network as fast; any mobile connection returns false however
	 * quick it is.
	 */
	public static boolean isInternetFast(Context context) {
		ConnectivityManager conMgr =
		        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi != null && mWifi.isConnected()) {
		    return true;
		} 
		return false;
	}

	/**
	 * Collects the ids of the feed items into a set, so duplicate posts collapse into one entry; a
	 * null list throws NullPointerException.
	 */
	public static Set<Long> getPostIdList(ArrayList<Feed> feedList) {
		Set<Long> ids = new HashSet<Long>();
		for (Feed feed : feedList) {
			ids.add(feed.getId());
		}
		return ids;
	}

	/**
	 * Cuts the text from index 3 up to three characters before the first colon. For 'Mon Jan 5
	 * 2015 10:20:30 +0000' the first colon is at 17, so the end is 14 and it returns ' Jan 5
	 * 2015', with a leading space. Null input, text with no colon or text that is too short makes
	 * substring throw, and the method returns an empty string.
	 */
	public static String getProperDateString(String createdAt) {
		String properDate = "";
		try {
			properDate = createdAt.substring(3,
					createdAt.indexOf(':') - 3);
		} catch (Exception e) {
		}
		return properDate;
	}

	@SuppressLint("NewApi")
	public static int getStatusBarHeight(FragmentActivity context) { 
	      int result = 0;
	      Rect r = new Rect();
	      Window w = context.getWindow();  
	      w.getDecorView().getWindowVisibleDisplayFrame(r);
	      result = r.top; 
	      return result;
	}

	/**
	 * Returns true only when mCheckData is false and fewer than LOAD_DATA_BUFFER rows remain past
	 * the visible ones. Example: total 40, visible 10 and first 20 leave 10 rows, which is under
	 * 15, so it returns true unless mCheckData is set. With first at 10, 20 rows remain and it
	 * returns false. An empty list (total 0) never triggers a request.
	 */
	public static boolean shouldRequestNextPage(int firstVisibleItem,
			int visibleItemCount, int totalItemCount, boolean mCheckData) {
		boolean lastItem = totalItemCount > 0 && (totalItemCount - visibleItemCount - firstVisibleItem < LOAD_DATA_BUFFER);
		// The result is inverted twice, so in effect it returns lastItem && !mCheckData.
		boolean requestNow = mCheckData || !lastItem;
		return !requestNow;
	}
	
	/**
	 * Copies each non-null field of myInfo into shared preferences. A null field leaves the
	 * previously stored value untouched, so a partial response doesn't blank out saved data. Push
	 * notification settings are stored as the number that getNotificationPrefAsNumber returns.
	 */
	public static void saveInfo(Me myInfo) {
		if (myInfo.firstName != null) {
			TTLSharedPreference.setUserFirstName(myInfo.firstName);
		}
		if (myInfo.userSlug != null) {
			TTLSharedPreference.setUserSlug(myInfo.userSlug);
		}
		if (myInfo.lastName != null) {
			TTLSharedPreference.setUserLastName(myInfo.lastName);
		}
		if (myInfo.userPic != null) {
			TTLSharedPreference.setUserPic(myInfo.userPic);
		}
		if (myInfo.userThumb != null) {
			TTLSharedPreference.setUserThumb(myInfo.userThumb);
		}
		if (myInfo.userGender != null) {
			TTLSharedPreference.setUserGender(myInfo.userGender);
		}
		if (myInfo.userPhoneNumber != null) {
			TTLSharedPreference.setUserPhoneNumber(myInfo.userPhoneNumber);
		}
		if (myInfo.userLocation != null) {
			TTLSharedPreference.setUserLocation(myInfo.userLocation);
		}
		if (myInfo.userBio != null) {
			TTLSharedPreference.setUserDescription(myInfo.userBio);
		}
		if (myInfo.userAchievements != null) {
			TTLSharedPreference.setUserAchievements(myInfo.userAchievements);
		}
		if (myInfo.userSkills != null) {
			TTLSharedPreference.setUserSkills(myInfo.userSkills);
		}
		if (myInfo.userServices != null) {
			TTLSharedPreference.setUserServices(myInfo.userServices);
		}
		if (myInfo.facebookUserName != null) {
			TTLSharedPreference.setUserFbURL(myInfo.facebookUserName);
		}
		if (myInfo.linkedinUrl != null) {
			TTLSharedPreference.setUserLinkedInURL(myInfo.linkedinUrl);
		}
		if (myInfo.twitterHandle != null) {
			TTLSharedPreference.setUserTwitterURL(myInfo.twitterHandle);
		}
		if (myInfo.customUrl != null) {
			TTLSharedPreference.setUserWebsiteURL(myInfo.customUrl);
		}
		if (myInfo.blogUrl != null) {
			TTLSharedPreference.setUserBlogURL(myInfo.blogUrl);
		}
		if (myInfo.fbId != null) {
			TTLSharedPreference.setUserFbId(myInfo.fbId);
		}
		if (myInfo.gplusId != null) {
			TTLSharedPreference.setUserGplusId(myInfo.gplusId);
		}
		
		if (myInfo.pushNotification != null) {
			TTLSharedPreference
			.setNotificationPreferences(myInfo.pushNotification
					.getNotificationPrefAsNumber());
		}
		if (myInfo.userEmail != null) {
			TTLSharedPreference.setUserEmail(myInfo.userEmail);
		}
	}
	
	/**
	 * Writes the bitmap as 'me.jpg' in the app-private 'imageDir' directory, replacing any earlier
	 * file. It returns the directory path, not the file path, and loadImageFromStorage and
	 * deleteMyProfilePic append 'me.jpg' to it. Write failures are only logged, and the directory
	 * path is still returned.
	 */
	public static String saveToInternalSorage(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(TTLAppController.getInstance().getApplicationContext());

	     File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File mypath = new File(directory, "me.jpg");

	    FileOutputStream fos = null;
	    try {           
	        // The data is written as PNG despite the .jpg name. PNG is lossless, so the quality
	        // argument of 100 has no effect.
	        fos = new FileOutputStream(mypath);
	   // Use the compress method on the BitMap object to write image to the OutputStream
	        bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } 
	    return directory.getAbsolutePath();
	}
	
	/**
	 * Decodes path/me.jpg. It returns null when the path is null, when the file is missing, or
	 * when BitmapFactory can't decode the contents.
	 */
	public static Bitmap loadImageFromStorage(String path)
	{
		Bitmap b = null;
		if (path != null) {
			try {
				File f = new File(path, "me.jpg"); 
				b = BitmapFactory.decodeStream(new FileInputStream(f));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	    return b;

	}
	
	/**
	 * Deletes path/me.jpg and logs whether File.delete succeeded; a null path does nothing.
	 */
	public static void deleteMyProfilePic(String path) {
		if (path != null) {
			try {
				File f = new File(path, "me.jpg"); 
				if (f.delete()) {
					AppLog.i("Profile pic deleted successfully");
				} else {
					AppLog.i("Profile pic deletion failed");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches the image through the app's shared Volley ImageLoader with a maximum size of 0 by 0,
	 * which means no downscaling. When the image isn't cached, ImageLoader first calls onResponse
	 * at once with a null bitmap and calls it again when the image arrives. The null check passes
	 * only the real bitmap on to the listener.
	 */
	public static void loadImage(String url, final ImageLoadReceiver listener) {
		ImageListener imageListener = new ImageListener() {
			
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				 if (response.getBitmap() != null) {
					 listener.imageLoaded(response.getBitmap());
				 }
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				String errorString = "";
				NetworkResponse networkResponse = error.networkResponse;
				// Only HTTP errors carry a networkResponse, so timeouts and no-connection errors
				// report an empty string. The body is decoded with the platform's default charset.
				if (networkResponse != null) {
					errorString = new String(networkResponse.data);
				}
				listener.errorImageLoading(errorString);
			}
		};
		TTLAppController.getInstance().getImageLoader().get(url, imageListener, 0, 0);
	}
	

	/**
	 * Unlike loadImage, this issues a plain ImageRequest on the shared RequestQueue, so it skips
	 * ImageLoader's bitmap cache. It decodes at full size as RGB_565: 2 bytes per pixel and no
	 * alpha, half the memory of ARGB_8888. The setWallPaper overloads use it.
	 */
	public static void loadImage2(String url, final ImageLoadReceiver listener) {
		RequestQueue queue = TTLAppController.getInstance().getRequestQueue();
		ImageRequest request = new ImageRequest(url,
		    new Response.Listener<Bitmap>() {
		        @Override
		        public void onResponse(Bitmap bitmap) {
		        	 listener.imageLoaded(bitmap);
		        }
		    }, 0, 0, Config.RGB_565, new Response.ErrorListener() {
		            public void onErrorResponse(VolleyError error) {
		        	String errorString = "";
		        	NetworkResponse networkResponse = error.networkResponse;
					if (networkResponse != null) {
						errorString = new String(networkResponse.data);
					}
					listener.errorImageLoading(errorString);
		            }
		    });
		queue.add(request);
	}
	
	/**
	 * Downloads the image, then stores it the same way changeMyProfileImage does: it saves the
	 * file, records the directory in preferences and refreshes the sliding menu's static image.
	 * Download errors are ignored, so the old picture stays.
	 */
	public static void saveMyProfileImage(String imageurl)  {
		loadImage(imageurl, new ImageLoadReceiver() {
			
			@Override
			public void imageLoaded(Bitmap bmp) {
				String meProfilePath = MyUtil.saveToInternalSorage(bmp);
				TTLSharedPreference.setMeImagePath(meProfilePath);
				SlidingMenuFragment.myImage = bmp;
				SlidingMenuFragment.updateSlidingMenu();
			}
			
			@Override
			public void errorImageLoading(String error) {
			}
		});
	}
	
	/**
	 * Requests the signed-in user's profile with API call id 21. On success it stores the fields,
	 * starts a thumbnail download if a thumbnail is given, and refreshes the menu now and again
	 * when the picture arrives. A failure or a result that isn't a Me changes nothing.
	 */
	public static void loadMeProfile() {
		WebApiResponseLoader.getInstance().getApiResponse("http://app.example/api/v2/me", Me.class, new DataReceiver() {
			
			@Override
			public void onDataReceived(Object object, int apiCallId, boolean success) {
				if (success && object instanceof Me) {
					Me meInfo = (Me)object;
					saveInfo(meInfo);
					
					if (meInfo.userThumb != null) {
						saveMyProfileImage(meInfo.userThumb);
					} 
					
					SlidingMenuFragment.updateSlidingMenu();
				}
			}
		}, 21);
	}
	
	/**
	 * Shortens a count for HTML display, with the unit in bold. 2500000 gives '2<b>Mn</b>', 25000
	 * gives '25<b>K</b>', 1500 gives '1.5<b>K</b>' and 999 gives '999'. The boundaries are strict:
	 * exactly 1000000 falls to the K branch as '1000<b>K</b>', and exactly 10000 gives
	 * '10.0<b>K</b>'. Null, empty or non-integer input returns an empty string.
	 */
	public static String formatNumber(String strCurrentNumber) {
		String returnString = "";
		try {
		if (strCurrentNumber != null && strCurrentNumber.length() > 0) {
			int i = Integer.parseInt(strCurrentNumber);

			if (i > 1000000) {
				i = i / (1000000);
				returnString = i + "<b>Mn</b>";
			}
			else if (i > 10000) {
				i = i / (1000);
				returnString = i + "<b>K</b>";
			}
			else if (i > 1000) {
				// Keeps one decimal by truncating, not rounding: 1999 gives 9 here, so the result
				// is '1.9K'.
				int secondPlace = (i % 1000 / 100);
				i = i / (1000);
				returnString = i + "." + secondPlace + "<b>K</b>";
			}
			else {
				returnString = "" + i;
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnString;
	}
	/**
	 * Builds the same menu as showPopUpSideMenu with the portfolios action also shown. Its click
	 * handler casts context to MainActivity, so context must be one, and it acts only when the
	 * current fragment is a MyProfileFragment.
	 */
	public static PopupWindow showPopUpSideMenuForPortFolio(final Context context, final Feed currFeed, final String label) {
		final PopupWindow popup = showPopUpSideMenu(context, currFeed, label);
		TtlTextView viewPortfolios = (TtlTextView)popup.getContentView().findViewById(R.id.btn_see_portfolios);
		viewPortfolios.setVisibility(View.VISIBLE);
		viewPortfolios.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				final Fragment myFr = ((MainActivity)context).getCurrentFragment();
				if (myFr != null && myFr instanceof MyProfileFragment) {
					((MyProfileFragment)myFr).showPortfolios();
				} 
			}
		});
		return popup;
	}
	
	/**
	 * Builds a focusable popup of post actions for a Feed but doesn't show it; the caller anchors
	 * and shows it. Media type 2 hides the inspiration action, and type 0 reveals the two Facebook
	 * picture actions. When a user is logged in, the post's owner gets delete, anyone else gets
	 * report abuse, and both get add tag.
	 */
	public static PopupWindow showPopUpSideMenu(final Context context, final Feed currFeed, final String label) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View layout = layoutInflater.inflate(R.layout.popup_feed_side_menu, null);
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TtlTextView showInspiration = (TtlTextView)layout.findViewById(R.id.btn_show_inspiration);
		TtlTextView shareWithFriends = (TtlTextView)layout.findViewById(R.id.btn_share_with_friends);
		TtlTextView reportAbuse = (TtlTextView)layout.findViewById(R.id.btn_report_abuse);
		TtlTextView setFbProfilePic = (TtlTextView)layout.findViewById(R.id.btn_set_as_fb_profile_pic);
		TtlTextView setFbCoverPic = (TtlTextView)layout.findViewById(R.id.btn_set_as_fb_cover_pic);
		TtlTextView addTag = (TtlTextView)layout.findViewById(R.id.btn_addtag);
		
		// Media values other than 0 and 2 leave these actions at the visibility set in the layout.
		if (currFeed.getMedia() == 2) {
			showInspiration.setVisibility(View.GONE);
		} 
		if(currFeed.getMedia() == 0){
			setFbProfilePic.setVisibility(View.VISIBLE);
			setFbCoverPic.setVisibility(View.VISIBLE);
		}

		TtlTextView deletePost = (TtlTextView)layout.findViewById(R.id.btn_delete_post);
		
		if (TTLSharedPreference.getLoggedInStatus()) {
			// The ids are compared as primitive values; a match marks the current user as the
			// author of the post.
			if (TTLSharedPreference.getMyUserId() == currFeed.getUserId()) {
				deletePost.setVisibility(View.VISIBLE);
			} else {
				reportAbuse.setVisibility(View.VISIBLE);
			}
			addTag.setVisibility(View.VISIBLE);
		}
		
		// The cover and profile picture actions start OtherAuthActivity with the same extras
		// except work_type, which is 4 here and 5 for the profile picture. label is passed as
		// location_click.
		setFbCoverPic.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				popup.dismiss();
				Intent setfbCoverPic = new Intent(context,OtherAuthActivity.class);
				setfbCoverPic.putExtra("image_url", currFeed.getPostFullImg());
				setfbCoverPic.putExtra("post_url", currFeed.getPostUrl());
				setfbCoverPic.putExtra("work_type", 4);
				setfbCoverPic.putExtra("artist_name", TTLAppUtil.getUserName(currFeed.getFirstName(), currFeed.getLastName()));
				setfbCoverPic.putExtra("post_id", currFeed.getId());
				setfbCoverPic.putExtra("location_click", label);
				context.startActivity(setfbCoverPic);
				
			}
		});
		setFbProfilePic.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				popup.dismiss();
				Intent setfbProfilePic = new Intent(context,OtherAuthActivity.class);
				setfbProfilePic.putExtra("image_url", currFeed.getPostFullImg());
				setfbProfilePic.putExtra("post_url", currFeed.getPostUrl());
				setfbProfilePic.putExtra("work_type", 5);
				setfbProfilePic.putExtra("artist_name", TTLAppUtil.getUserName(currFeed.getFirstName(), currFeed.getLastName()));
				setfbProfilePic.putExtra("post_id", currFeed.getId());
				setfbProfilePic.putExtra("location_click", label);
				context.startActivity(setfbProfilePic);
			}
		});
		
		deletePost.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				askDeletePostConfirmation(context, currFeed.getId());
			}
		});
		
		// Sharing leaves the popup open, while the other actions dismiss it first.
		shareWithFriends.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			    CommonShareHandler.onShareClick(context, currFeed, label);
			}
		});
		
		reportAbuse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				DialogUtil.showReportAbusePopup(context, currFeed.getId());
			}
		});
		
		addTag.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popup.dismiss();
				// The post id is stored in preferences before the tag dialog opens.
				TTLSharedPreference.setcurrent_feed_postId(currFeed.getId());
				DialogUtil.showAddTagPopup(context, currFeed.getId());
			}  
		});
		
		showInspiration.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				new AskInspirationFeedClickListener(popup, context, currFeed).onClick(v);
			}
		});
		
	    // On older Android versions a PopupWindow needs a background drawable before an outside
	    // touch or the back key can dismiss it. The empty BitmapDrawable supplies one without
	    // drawing anything.
	    popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		return popup;
	}
	
	
	/**
	 * Builds the same menu as showPopUpSideMenu for a MyFeed, whose media type, post id and author
	 * id are strings parsed with Long.parseLong. A non-numeric value throws NumberFormatException,
	 * either here or inside a click handler. The Facebook intents carry no location_click extra,
	 * and share passes a null label.
	 */
	public static PopupWindow showNewPopUpSideMenu(final Context context, final MyFeed currFeed) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View layout = layoutInflater.inflate(R.layout.popup_feed_side_menu, null);
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TtlTextView showInspiration = (TtlTextView)layout.findViewById(R.id.btn_show_inspiration);
		TtlTextView shareWithFriends = (TtlTextView)layout.findViewById(R.id.btn_share_with_friends);
		TtlTextView reportAbuse = (TtlTextView)layout.findViewById(R.id.btn_report_abuse);
		TtlTextView setFbProfilePic = (TtlTextView)layout.findViewById(R.id.btn_set_as_fb_profile_pic);
		TtlTextView setFbCoverPic = (TtlTextView)layout.findViewById(R.id.btn_set_as_fb_cover_pic);
		TtlTextView addTag = (TtlTextView)layout.findViewById(R.id.btn_addtag);
		
		if (Long.parseLong(currFeed.getPostMedia()) == 2) {
			showInspiration.setVisibility(View.GONE);
		} 
		if(Long.parseLong(currFeed.getPostMedia()) == 0){
			setFbProfilePic.setVisibility(View.VISIBLE);
			setFbCoverPic.setVisibility(View.VISIBLE);
		}

		TtlTextView deletePost = (TtlTextView)layout.findViewById(R.id.btn_delete_post);
		
		if (TTLSharedPreference.getLoggedInStatus()) {
			if (TTLSharedPreference.getMyUserId() == Long.parseLong(currFeed.getArtist().getUserId())) {
				deletePost.setVisibility(View.VISIBLE);
			} else {
				reportAbuse.setVisibility(View.VISIBLE);
			}
			addTag.setVisibility(View.VISIBLE);
		}
		
		setFbCoverPic.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				popup.dismiss();
				Intent setfbCoverPic = new Intent(context,OtherAuthActivity.class);
				setfbCoverPic.putExtra("image_url", currFeed.getPostFullImg());
				setfbCoverPic.putExtra("post_url", currFeed.getPostUrl());
				setfbCoverPic.putExtra("work_type", 4);
				setfbCoverPic.putExtra("artist_name", TTLAppUtil.getUserName(currFeed.getArtist().getFirstName(), currFeed.getArtist().getLastName()));
				setfbCoverPic.putExtra("post_id", Long.parseLong( currFeed.getPostId()));
				context.startActivity(setfbCoverPic);
				
			}
		});
		setFbProfilePic.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				popup.dismiss();
				Intent setfbProfilePic = new Intent(context,OtherAuthActivity.class);
				setfbProfilePic.putExtra("image_url", currFeed.getPostFullImg());
				setfbProfilePic.putExtra("post_url", currFeed.getPostUrl());
				setfbProfilePic.putExtra("work_type", 5);
				setfbProfilePic.putExtra("artist_name", TTLAppUtil.getUserName(currFeed.getArtist().getFirstName(), currFeed.getArtist().getLastName()));
				setfbProfilePic.putExtra("post_id", Long.parseLong( currFeed.getPostId()));
				context.startActivity(setfbProfilePic);
			}
		});
		
		deletePost.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				askDeletePostConfirmation(context, Long.parseLong( currFeed.getPostId()));
			}
		});
		
		shareWithFriends.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			    CommonShareHandler.onNewShareClick(context, currFeed,null);
			}
		});
		
		reportAbuse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				DialogUtil.showReportAbusePopup(context, Long.parseLong(currFeed.getPostId()));
			}
		});
		
		addTag.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popup.dismiss();
				TTLSharedPreference.setcurrent_feed_postId(Long.parseLong(currFeed.getPostId()));
				DialogUtil.showAddTagPopup(context, Long.parseLong(currFeed.getPostId()));
			}  
		});
		
		showInspiration.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				new AskInspirationMyFeedClickListener(popup, context, currFeed).onClick(v);
			}
		});
		
	    popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		return popup;
	}


	/**
	 * Variant for PostData that follows the same string parsing and visibility rules as
	 * showNewPopUpSideMenu.
	 */
	public static PopupWindow showNewPopUpPostPageSideMenu(final Context context, final PostData currFeed) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View layout = layoutInflater.inflate(R.layout.popup_feed_side_menu, null);
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TtlTextView showInspiration = (TtlTextView)layout.findViewById(R.id.btn_show_inspiration);
		TtlTextView shareWithFriends = (TtlTextView)layout.findViewById(R.id.btn_share_with_friends);
		TtlTextView reportAbuse = (TtlTextView)layout.findViewById(R.id.btn_report_abuse);
		TtlTextView setFbProfilePic = (TtlTextView)layout.findViewById(R.id.btn_set_as_fb_profile_pic);
		TtlTextView setFbCoverPic = (TtlTextView)layout.findViewById(R.id.btn_set_as_fb_cover_pic);
		TtlTextView addTag = (TtlTextView)layout.findViewById(R.id.btn_addtag);
		
		if (Long.parseLong(currFeed.getPostMedia()) == 2) {
			showInspiration.setVisibility(View.GONE);
		} 
		if(Long.parseLong(currFeed.getPostMedia()) == 0){
			setFbProfilePic.setVisibility(View.VISIBLE);
			setFbCoverPic.setVisibility(View.VISIBLE);
		}

		TtlTextView deletePost = (TtlTextView)layout.findViewById(R.id.btn_delete_post);
		
		if (TTLSharedPreference.getLoggedInStatus()) {
			if (TTLSharedPreference.getMyUserId() == Long.parseLong(currFeed.getArtist().getUserId())) {
				deletePost.setVisibility(View.VISIBLE);
			} else {
				reportAbuse.setVisibility(View.VISIBLE);
			}
			addTag.setVisibility(View.VISIBLE);
		}
		
		setFbCoverPic.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				popup.dismiss();
				Intent setfbCoverPic = new Intent(context,OtherAuthActivity.class);
				setfbCoverPic.putExtra("image_url", currFeed.getPostFullImg());
				setfbCoverPic.putExtra("post_url", currFeed.getPostUrl());
				setfbCoverPic.putExtra("work_type", 4);
				setfbCoverPic.putExtra("artist_name", TTLAppUtil.getUserName(currFeed.getArtist().getFirstName(), currFeed.getArtist().getLastName()));
				setfbCoverPic.putExtra("post_id", Long.parseLong( currFeed.getPostId()));
				context.startActivity(setfbCoverPic);
				
			}
		});
		setFbProfilePic.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				popup.dismiss();
				Intent setfbProfilePic = new Intent(context,OtherAuthActivity.class);
				setfbProfilePic.putExtra("image_url", currFeed.getPostFullImg());
				setfbProfilePic.putExtra("post_url", currFeed.getPostUrl());
				setfbProfilePic.putExtra("work_type", 5);
				setfbProfilePic.putExtra("artist_name", TTLAppUtil.getUserName(currFeed.getArtist().getFirstName(), currFeed.getArtist().getLastName()));
				setfbProfilePic.putExtra("post_id", Long.parseLong( currFeed.getPostId()));
				context.startActivity(setfbProfilePic);
			}
		});
		
		deletePost.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				askDeletePostConfirmation(context, Long.parseLong( currFeed.getPostId()));
			}
		});
		
		shareWithFriends.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			}
		});
		
		reportAbuse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				DialogUtil.showReportAbusePopup(context, Long.parseLong(currFeed.getPostId()));
			}
		});
		
		addTag.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popup.dismiss();
				TTLSharedPreference.setcurrent_feed_postId(Long.parseLong(currFeed.getPostId()));
				DialogUtil.showAddTagPopup(context, Long.parseLong(currFeed.getPostId()));
			}  
		});
		
		showInspiration.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.dismiss();
				new AskInspirationPostDataClickListener(popup, context, currFeed).onClick(v);
			}
		});
		
	    popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		return popup;
	}
	
	/**
	 * Builds a popup of five opinion toggles for a MyFeed post, with each icon set from the post's
	 * current opinion flags. A tap flips that flag and moves both the post's opinion count and the
	 * displayed interaction count by one. It then rewrites interactorNumber and calls
	 * WebClosedApiCall.getOpinion. The codes are 1 to 5 in the order awesome, rock, loved, salute,
	 * hats off, and the same call with the same code is made for both adding and removing. Local
	 * state changes before the request is sent, and the code here doesn't roll it back if the
	 * request fails.
	 */
	public static PopupWindow showOpinionPopUp(final Context context, final MyFeed currFeed, final TextView interactorNumber) {
		// Sent as the location with every opinion call from this popup.
		final String location = "post_page_option_new";
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View layout = layoutInflater.inflate(R.layout.popup_opinion, null);
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		final ImageView awesome = (ImageView)layout.findViewById(R.id.iv_awesome);
		final ImageView rock = (ImageView)layout.findViewById(R.id.iv_rock);
		final ImageView loved = (ImageView)layout.findViewById(R.id.iv_loved);
		final ImageView salute = (ImageView)layout.findViewById(R.id.iv_salute);
		final ImageView hatsoff = (ImageView)layout.findViewById(R.id.iv_hatsoff);
		LinearLayout llawesome = (LinearLayout)layout.findViewById(R.id.ll_awesome);
		LinearLayout llrock = (LinearLayout)layout.findViewById(R.id.ll_rock);
		LinearLayout llloved = (LinearLayout)layout.findViewById(R.id.ll_loved);
		LinearLayout llsalute = (LinearLayout)layout.findViewById(R.id.ll_salute);
		LinearLayout llhatsoff = (LinearLayout)layout.findViewById(R.id.ll_hatsoff);
		
		// Icons start in the _done state for opinions the user has already given.
		if(currFeed.getOpinionList().getAwesome()){
			awesome.setBackgroundResource(R.drawable.ic_new_feed_opinion_awesome_done);
		}
		else{
			awesome.setBackgroundResource(R.drawable.ic_new_feed_opinion_awesome);
		}
		
		if(currFeed.getOpinionList().getRock()){
			rock.setBackgroundResource(R.drawable.ic_new_feed_opinion_rock_done);
		}
		else{
			rock.setBackgroundResource(R.drawable.ic_new_feed_opinion_rock);
		}
		if(currFeed.getOpinionList().getLove()){
			loved.setBackgroundResource(R.drawable.ic_new_feed_opinion_loved_done);
		}
		else{
			loved.setBackgroundResource(R.drawable.ic_new_feed_opinion_loved);
		}
		if(currFeed.getOpinionList().getSalute()){
			salute.setBackgroundResource(R.drawable.ic_new_feed_opinion_salute_done);
		}	
		else{
			salute.setBackgroundResource(R.drawable.ic_new_feed_opinion_salute);
		}
		if(currFeed.getOpinionList().getHatsoff()){
			hatsoff.setBackgroundResource(R.drawable.ic_new_feed_opinion_hatsoff_done);
		}	
		else{
			hatsoff.setBackgroundResource(R.drawable.ic_new_feed_opinion_hatsoff);
		}
		
		llawesome.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!currFeed.getOpinionList().getAwesome()){
					long count = currFeed.getOpinionCount();
					currFeed.setOpinionCount(count +1);
					currFeed.getOpinionList().setAwesome(true);
					// changeInteractionInFeed is called with no delta when adding and with -1 when
					// removing. Its return value is the number that gets displayed.
					int countInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber);
					interactorNumber.setText(MyUtil.formatNumber("" + countInteractor) + " Opinions");
					WebClosedApiCall.getOpinion(1, Long.parseLong(currFeed.getPostId()), location);
					awesome.setBackgroundResource(R.drawable.ic_new_feed_opinion_awesome_done);
				}else{
					long count = currFeed.getOpinionCount();
					currFeed.setOpinionCount(count -1);
					currFeed.getOpinionList().setAwesome(false);
					int countInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber, -1);
					interactorNumber.setText(MyUtil.formatNumber("" + countInteractor) + " Opinions");
					WebClosedApiCall.getOpinion(1, Long.parseLong(currFeed.getPostId()), location);
					awesome.setBackgroundResource(R.drawable.ic_new_feed_opinion_awesome);
				}
			}  
		});
		
		llrock.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!currFeed.getOpinionList().getRock()){
					long rcount = currFeed.getOpinionCount();
					currFeed.setOpinionCount(rcount +1);
					currFeed.getOpinionList().setRock(true);
					int rcountInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber);
					interactorNumber.setText(MyUtil.formatNumber("" + rcountInteractor) + " Opinions");
					WebClosedApiCall.getOpinion(2, Long.parseLong(currFeed.getPostId()), location);
					rock.setBackgroundResource(R.drawable.ic_new_feed_opinion_rock_done);
				}else{
					long count = currFeed.getOpinionCount();
					currFeed.setOpinionCount(count -1);
					currFeed.getOpinionList().setRock(false);
					int countInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber, -1);
					interactorNumber.setText(MyUtil.formatNumber("" + countInteractor) + " Opinions");
					WebClosedApiCall.getOpinion(2, Long.parseLong(currFeed.getPostId()), location);
					rock.setBackgroundResource(R.drawable.ic_new_feed_opinion_rock);
				}
			}  
		});
		
		llloved.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!currFeed.getOpinionList().getLove()){
					long rcount = currFeed.getOpinionCount();
					currFeed.setOpinionCount(rcount +1);
					currFeed.getOpinionList().setLove(true);
					int rcountInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber);
					interactorNumber.setText(MyUtil.formatNumber("" + rcountInteractor) + " Opinions");
					WebClosedApiCall.getOpinion(3, Long.parseLong(currFeed.getPostId()), location);
					loved.setBackgroundResource(R.drawable.ic_new_feed_opinion_loved_done);
				}else{
					long count = currFeed.getOpinionCount();
					currFeed.setOpinionCount(count -1);
					currFeed.getOpinionList().setLove(false);
					int countInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber, -1);
					interactorNumber.setText(MyUtil.formatNumber("" + countInteractor) + " Opinions");
					WebClosedApiCall.getOpinion(3, Long.parseLong(currFeed.getPostId()), location);
					loved.setBackgroundResource(R.drawable.ic_new_feed_opinion_loved);
				}
			}  
		});
		llsalute.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!currFeed.getOpinionList().getSalute()){
				long rcount = currFeed.getOpinionCount();
				currFeed.setOpinionCount(rcount +1);
				currFeed.getOpinionList().setSalute(true);
				int rcountInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber);
				interactorNumber.setText(MyUtil.formatNumber("" + rcountInteractor) + " Opinions");
				WebClosedApiCall.getOpinion(4, Long.parseLong(currFeed.getPostId()), location);
				salute.setBackgroundResource(R.drawable.ic_new_feed_opinion_salute_done);
				}else{
				long count = currFeed.getOpinionCount();
				currFeed.setOpinionCount(count -1);
				currFeed.getOpinionList().setSalute(false);
				int countInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber, -1);
				interactorNumber.setText(MyUtil.formatNumber("" + countInteractor) + " Opinions");
				WebClosedApiCall.getOpinion(4, Long.parseLong(currFeed.getPostId()), location);
				salute.setBackgroundResource(R.drawable.ic_new_feed_opinion_salute);
				}
			}  
		});
		
		llhatsoff.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!currFeed.getOpinionList().getHatsoff()){
				long rcount = currFeed.getOpinionCount();
				currFeed.setOpinionCount(rcount +1);
				currFeed.getOpinionList().setHatsoff(true);
				int rcountInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber);
				interactorNumber.setText(MyUtil.formatNumber("" + rcountInteractor) + " Opinions");
				WebClosedApiCall.getOpinion(5, Long.parseLong(currFeed.getPostId()), location);
				hatsoff.setBackgroundResource(R.drawable.ic_new_feed_opinion_hatsoff_done);
				}else{
				long count = currFeed.getOpinionCount();
				currFeed.setOpinionCount(count -1);
				currFeed.getOpinionList().setHatsoff(false);
				int countInteractor = TTLAppUtil.changeInteractionInFeed(interactorNumber, -1);
				interactorNumber.setText(MyUtil.formatNumber("" + countInteractor) + " Opinions");
				WebClosedApiCall.getOpinion(5, Long.parseLong(currFeed.getPostId()), location);
				hatsoff.setBackgroundResource(R.drawable.ic_new_feed_opinion_hatsoff);
				}
			}  
		});
	    popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		return popup;
	}

	/**
	 * Asks for confirmation, and NO does nothing. On YES it requests deletion and then, if the
	 * current fragment is the profile, calls showPortfolios right after deletePost returns.
	 * context must be a MainActivity.
	 */
	protected static void askDeletePostConfirmation(final Context context, final long id) {
		DialogUtil.exitDialogConfirmation(context, "Really want to delete this post?",
				"YES", "NO", new OnExitListener() {

					@Override
					public void onStay() {
					}

					@Override
					public void onExit() {
						WebClosedApiCall.deletePost(id);
						final Fragment myFr = ((MainActivity)context).getCurrentFragment();
						if (myFr != null && myFr instanceof MyProfileFragment) {
							((MyProfileFragment)myFr).showPortfolios();
						}
					}
				});
	}
	
    /**
     * Rounds to the nearest pixel. At density 2.0, 10 dp gives 20.5, which truncates to 20; at
     * density 1.5, 3 dp gives 4.5 + 0.5 = 5.
     */
    public static int convertDpToPixels(int dps)
    {
            final float scale = TTLAppController.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
            int pixels = (int) (dps * scale + 0.5f);
            return pixels;
    }
    
	/**
	 * Appends a centered TextView to v. color is a color resource id, not a color value, and
	 * errors such as a bad resource id are only logged.
	 */
	public static void showError(ViewGroup v, String errortext, int color){
		try {
			TextView tv=new TextView(v.getContext());
			tv.setText(errortext);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(v.getResources().getColor(color));
			v.addView(tv);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Appends a full-size WebView that plays the bundled loading_icon.gif, because an ImageView
	 * doesn't animate GIFs.
	 */
	public static void showGifLoader(ViewGroup v){
		try {
			WebView wv=new WebView(v.getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
			wv.setLayoutParams(lp);
			wv.loadUrl("file:///android_asset/loading_icon.gif");
			
			v.addView(wv);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Joins the values with ', ': [3, 7, 9] gives '3, 7, 9', and an empty list gives an empty
	 * string.
	 */
	public static String getStringFromArray(ArrayList<Integer> cats) {
		StringBuilder sb = new StringBuilder();

		String prefix = "";
		for (int i = 0; i < cats.size(); i++) {
			sb = sb.append(prefix).append(cats.get(i));
			prefix = ", ";
		}
		return sb.toString();
	}
	
	/**
	 * Splits on commas and keeps only the pieces that Integer.parseInt accepts, silently skipping
	 * the rest; '4,x,9' gives [4, 9]. A null string throws NullPointerException.
	 */
	public static ArrayList<Integer> getCatArrayList(String cats) {
		String[] stringCats = cats.split(",");
		ArrayList<Integer> intCats = new ArrayList<Integer>();
		for (int i = 0; i < stringCats.length; i++) {
			try {
				intCats.add(Integer.parseInt(stringCats[i]));
			} catch (Exception e) {

			}
		}
		return intCats;
	}
	
	/**
	 * Returns the installed versionCode. If the package lookup fails, it falls back to the version
	 * stored in preferences.
	 */
	public static int getAppVersion(Context context) {
		int version = 0;
		try {
		     // Flags of 0 ask for the basic PackageInfo only.
		     PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		     version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		          e.printStackTrace();
		          version = TTLSharedPreference.getAppVersion();
		}
		return version;
	}
	/**
	 * Saves the bitmap as the profile picture file, stores its directory in preferences and pushes
	 * the image to the sliding menu. getBitmap calls it from onPostExecute, which runs on the UI
	 * thread.
	 */
	public static void changeMyProfileImage(Bitmap bmp) {
		String meProfilePath = saveToInternalSorage(bmp);
		TTLSharedPreference.setMeImagePath(meProfilePath);
		SlidingMenuFragment.myImage = bmp;
		SlidingMenuFragment.updateSlidingMenu();
	}
	private static Uri getImageUri(String path) {
		Uri uri = Uri.fromFile(new File(path));
		return uri;

	}
	/**
	 * Decodes the image file at path on a background thread and, if it decodes, makes it the
	 * profile picture in onPostExecute. Missing or unreadable files are logged and leave the
	 * picture unchanged. The bitmap is decoded at full resolution with default options.
	 */
	public static void getBitmap(final String path, 
			final Context ctx, final int IMAGE_MAX_SIZE) {
		
		new AsyncTask<Void, Void, Void>() {
			// Written in doInBackground and read in onPostExecute; AsyncTask orders the two steps,
			// so no extra synchronization is needed.
			Bitmap bm;
			@Override
			protected Void doInBackground(Void... params) {
				Uri uri = getImageUri(path);
				try {
					// Throws early if the file can't be opened
					ctx.getContentResolver().openInputStream(uri);

					BitmapFactory.Options o = new BitmapFactory.Options();
					InputStream in = ctx.getContentResolver().openInputStream(uri);
					bm = BitmapFactory.decodeStream(in, null, o);

					in.close();
				} catch (FileNotFoundException e) {
					Log.e("Error", "file " + path + " not found");
				} catch (IOException e) {
					Log.e("Error", "file " + path + " not found");
				}

				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (bm != null) {
					changeMyProfileImage(bm);
				}
			}
		}.execute();
	}
	
	/**
	 * Builds an id from ANDROID_ID, or from a fresh random UUID when ANDROID_ID is unusable,
	 * followed by the manufacturer. A new UUID is made on each call, so without a usable
	 * ANDROID_ID two calls return different ids.
	 */
	public static String getTtlDeviceId(Context context) {
		
		String id = getAndroidDeviceId(context);
		AppLog.i("Sure to be android id " + id);
		if(id == null) {
			id = UUID.randomUUID().toString();
		}
		String mfg = getManufacturer();
		AppLog.i(id + "========" + mfg);
		// The manufacturer is appended with no separator: id 'abc' and manufacturer 'maker' give
		// 'abcmaker'. 'unknown' is left off.
		if (!mfg.equals("unknown")) {
			id += mfg;
		}
		return id;

	}
	
	/**
	 * Reads Settings.Secure.ANDROID_ID and returns null when it is null or equals
	 * INVALID_ANDROID_ID. The id is lowercased before the comparison, so case doesn't matter.
	 */
	public static String getAndroidDeviceId(Context context) {

	    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    if (id != null && id.toLowerCase().equals(INVALID_ANDROID_ID)) {
	        id = null;
	    }

	    return id;

	}
	
	/**
	 * Reads Build.MANUFACTURER by reflection. Any failure leaves 'unknown', which getTtlDeviceId
	 * then leaves out of the id.
	 */
	public static String getManufacturer() {

	    String mfg = "unknown";

	    try {
	        mfg = (String) android.os.Build.class.getField("MANUFACTURER").get(null);
	    } catch (Exception e) {
	        // swallow
	    }
	    return mfg;
	}
	
	/**
	 * Opens LoginActivity with the action 'popbackstack'. ctx must be a FragmentActivity, or the
	 * cast throws ClassCastException.
	 */
	public static void showLoginPage(Context ctx) {
		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.putExtra("action","popbackstack");
		((FragmentActivity)ctx).startActivity(intent);
	}
	
	/**
	 * Reports an invite to three analytics sinks in turn: the Google Analytics tracker,
	 * MainActivity's localytics session and AppIterate. The last two also get the network and the
	 * stored user type. Any exception is swallowed, and one thrown by an earlier sink skips the
	 * later ones.
	 */
	public static void logInviteFriend(String network) {
		try {
			Tracker t = TTLAppController.getInstance().getTracker();
			t.send(new HitBuilders.EventBuilder()
		    .setCategory("invite_friends_new_v2")
		    .setAction(network)
		    .build());
			Map<String, String> values = new HashMap<String, String>();
			values.put("network", network);
			values.put("ablogin_type_v3", TTLSharedPreference.getUserType());
			MainActivity.localyticsSession.tagEvent("invite_friends_new_v2", values);
			
			JSONObject log = new JSONObject();
			log.put("network", network);
			log.put("ablogin_type_v3", TTLSharedPreference.getUserType());
			AppIterate.track(MainActivity.context, "invite_friends_new_v2", log);
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * When nothing has focus, a throwaway View stands in, so getWindowToken isn't called on null.
	 */
	public static void hideKeyboard(FragmentActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
}
	
	/**
	 * Hides the soft keyboard for view's window; any exception, including one from a null view, is
	 * only logged.
	 */
	public static void hideKeyboard(Context context, View view) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * A loose check that is true when the text contains '@' and '.' anywhere, in any order.
	 * 'a.b@c' passes, 'ab@c' fails and null returns false.
	 */
	public static boolean checkEmail(String email) {
		if (email != null && email.contains("@") && email.contains(".")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sets btm as the system wallpaper off the main thread, then reports the change on the main
	 * thread. The report appears even if setBitmap failed, because that error is only logged. src
	 * must not be null.
	 */
	public static void setWallPaper(final Bitmap btm, 
			final String src, final long pid) {
		new AsyncTask<Bitmap, Void, Void>() {
			long postId;
			String source;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Copied on the UI thread before doInBackground starts; onPostExecute reads these
				// fields.
				source = src;
				postId = pid;
			}		
			@Override
			protected Void doInBackground(Bitmap... params) {
				WallpaperManager myWallpaperManager = WallpaperManager.getInstance(TTLAppController.getInstance().getApplicationContext());
				try {
					// A blocking call that decodes and applies the wallpaper, which is why it runs
					// in doInBackground.
					myWallpaperManager.setBitmap(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// A source containing 'bottom_block' gets a toast, exactly 'fromWeb' gets a
				// notification that opens post pid, and anything else gets a toast.
				if (source.contains("bottom_block")) {
					Toast.makeText(TTLAppController.getInstance().getApplicationContext(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
				} else if (source.matches("fromWeb")) {
					showWallPaperChangedNotification(postId);
				} else {
					Toast.makeText(TTLAppController.getInstance().getApplicationContext(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(btm);
	}

	/**
	 * Downloads the post's full image with loadImage2 and hands it to the Bitmap overload. The
	 * logging and the broadcast with code 11 run right after the wallpaper task starts, before the
	 * wallpaper is actually set. Download errors are ignored.
	 */
	public static void setWallPaper(Feed currFeed, final String src, final long pid) {
		loadImage2(currFeed.getPostFullImg(), new ImageLoadReceiver() {
			long postId;
			String source;
			
			@Override
			public void imageLoaded(Bitmap bmp) {
				try{
					setWallPaper(bmp, source, postId);
					if (TTLSharedPreference.getUserLoginMedium().contains("facebook")) {

					}
					TTLAppUtil.logWallpaperChanged(source);
					TTLAppUtil.sendArtBroadCast(11, pid);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void errorImageLoading(String error) {
			}
			
			{
				// This instance initializer of the anonymous class copies the parameters into its
				// fields when the listener is created.
				this.source = src;
				this.postId = pid;
			}
		});
	}


	/**
	 * Same as the Feed overload, but takes the image URL directly.
	 */
	public static void setWallPaper(String postFullImg,
			final String src, final long pid) {
loadImage2(postFullImg, new ImageLoadReceiver() {
			
			long postId;
			String source;
			{
				this.source = src;
				this.postId = pid;
			}
			@Override
			public void imageLoaded(Bitmap bmp) {
				try{
					setWallPaper(bmp, source, postId);
					TTLAppUtil.logWallpaperChanged(source);
					TTLAppUtil.sendArtBroadCast(11, pid);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void errorImageLoading(String error) {
			}
		});
	}

	/**
	 * Posts an auto-cancelling notification whose tap starts NotificationServices with the action
	 * 'openPost' and the post id. The PendingIntent uses request code 1 with FLAG_UPDATE_CURRENT,
	 * so a newer notification rewrites the extras of the earlier pending intent. The fixed
	 * NOTIFICATION_ID makes it replace the earlier notification.
	 */
	public static void showWallPaperChangedNotification(long postId) {
		NotificationCompat.Builder builder =  new NotificationCompat.Builder(
			TTLAppController.getInstance().getApplicationContext());
		builder.setSmallIcon(R.drawable.ic_notification);
		builder.setContentTitle("Touchtalent");
		builder.setContentText("Your wallpaper has been changed.");
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);

		Intent intent = new Intent(TTLAppController.getInstance().getApplicationContext(),
				NotificationServices.class);
		intent.putExtra("action", "openPost");
		intent.putExtra("postId", postId);
		PendingIntent pIntent = PendingIntent.getService(
				TTLAppController.getInstance().getApplicationContext(),
				1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pIntent);

		NotificationManager mNotificationManager =
				(NotificationManager) (TTLAppController.getInstance().getApplicationContext()).getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(MyUtil.NOTIFICATION_ID, builder.build());
	}

	/**
	 * Does nothing when no view in the dialog has focus.
	 */
	public static void hideKeyboard(AlertDialog alertDialog) {
		View view = alertDialog.getCurrentFocus();
		if (view != null) {
			InputMethodManager manager = (InputMethodManager)alertDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * Runs the local logout steps at once under a non-cancelable progress dialog: database, OAuth
	 * provider and preferences logout, profile picture deletion and a menu refresh. It then
	 * requests an open access token with call id 1. On success it stores the token and expiry,
	 * sets the auth header, restarts the app at SplashActivity and finishes the current activity,
	 * which must be a FragmentActivity. On failure the dialog closes, a message is logged and the
	 * user stays on the current screen.
	 */
	public static void logout(final Context context) {
		// show logging out
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setTitle("Please Wait");
		pd.setMessage("Logging Out...");
		pd.setCancelable(false);
		pd.show();
		// Read before the local logout steps run, for the analytics event below.
		final long userId = TTLSharedPreference
				.getMyUserId();
		DatabaseManager.getInstance().logout();
		OAuthProvider.logMeOut();
		// change preference
		TTLSharedPreference.logout();
		// change sliding menu
		deleteMyProfilePic(TTLSharedPreference.getMeImagePath());
		SlidingMenuFragment.updateSlidingMenu();
		OAuthProvider.getOpenAccessToken(WebAuthResponse.class, new DataReceiver() {
			
			@Override
			public void onDataReceived(Object object, int apiCallId, boolean success) {
				// The dialog is closed on every result, whether it succeeded or not.
				if (pd.isShowing()) {
					pd.dismiss();
				}
				 // Only call id 1, the id passed to getOpenAccessToken, counts as a success.
				 if (success && apiCallId == 1) {
						if (object instanceof WebAuthResponse) {
							
							WebAuthResponse mWebAuthResponse = (WebAuthResponse) object;
							TTLSharedPreference.setOpenAccessToken(mWebAuthResponse.access_token);
							TTLSharedPreference.setTokenExpiryDate(mWebAuthResponse.expires);
							// The header is refreshed after the new token is stored, so later
							// requests send that token.
							WebApiResponseLoader.setHeaderAuth();
							Intent intent = new Intent(
									context,
									SplashActivity.class);
							context.startActivity(intent);
							((FragmentActivity) context).finish();
						}
					}else {
						Log.i("Sliding Menu", "We dont have any access token, might suffocate later");
					}
			}
		}, 1);
		
		// Analytics are sent as soon as the token request has started, not after it finishes;
		// failures are only logged.
		try {
			Tracker t = TTLAppController.getInstance().getTracker();
			t.send(new HitBuilders.EventBuilder()
		    .setCategory("logout_v2")
		    .build());
			Map<String, String> values = new HashMap<String, String>();
			values.put("user_id", "" + userId);
			MainActivity.localyticsSession.tagEvent("logout_v2", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the Runnable directly on the caller's thread instead of posting it, so the keyboard
	 * request is made immediately.
	 */
	@SuppressWarnings("deprecation")
	public static void showKeyboard(final Context context, final EditText title) {
		try {
			Runnable mShowImeRunnable = new Runnable() {
				   public void run() {
				       InputMethodManager imm = (InputMethodManager)
				    		   context.getSystemService(
				       Context.INPUT_METHOD_SERVICE);
				       if(imm != null) {
				           imm.showSoftInput(title, 0);    
				       }
				   }
				};
				mShowImeRunnable.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses dates like 'Mon Jan 5 2015 10:20:30 +0000' into epoch milliseconds; the offset
	 * written in the text decides the instant. Any parse error returns 0.
	 */
	public static long getDateInMillis(String ttldate) {
		long time = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d yyyy HH:mm:ss Z");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
			Date d = sdf.parse(ttldate);
			time = d.getTime();
		} catch (Exception e) {

		}
		return time;
	}
	
	/**
	 * Turns a date in the same format into a relative phrase by integer division of the elapsed
	 * milliseconds. 90 minutes gives '1 hour ago', 3 h 10 min gives '3 hours ago', 2 days gives '2
	 * days ago', and 30 seconds or a future date gives '0 minute ago'. If parsing fails, it falls
	 * back to getProperDateString's short date, or '' for text that method can't cut.
	 */
	public static String getTimePassedSince(String ttldate) {
		SimpleDateFormat sdf;
		String returnTime = "";
		try {
			sdf = new SimpleDateFormat("EEE MMM d yyyy HH:mm:ss Z");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
			Date d = sdf.parse(ttldate);
			long currTime = System.currentTimeMillis();
			long creationTime = d.getTime();
			long diff = currTime - creationTime;
			
			// 86,400,000 ms per day. 24 * 60 * 60 * 1000 fits in an int before it is widened to
			// long.
			long diffDays = diff / (24 * 60 * 60 * 1000);
		    if (diffDays > 0) {
		    	if (diffDays > 0) {
		    		returnTime =  diffDays + " days ago";
		    	} else {
		    		returnTime = "1 day ago";
		    	}
		    } else {
		    	long diffHours = diff / (60 * 60 * 1000);
		    	if (diffHours > 0) {
			    	if (diffHours > 1) {
			    		returnTime =  diffHours + " hours ago";
			    	} else {
			    		returnTime = "1 hour ago";
			    	}
			    } else {
			    	long diffMinutes = diff / (60 * 1000);
			    	if (diffMinutes > 0) {
				    	if (diffMinutes > 1) {
				    		returnTime =  diffMinutes + " minutes ago";
				    	} else {
				    		returnTime = "1 minute ago";
				    	}
				    } else {
				    	returnTime = "0 minute ago";
				    }
			    	
			    }
		    	
		    }
		} catch (Exception e) {
			e.printStackTrace();
			returnTime = MyUtil.getProperDateString(ttldate);
		}
		return returnTime;
	}

	/**
	 * Parses the date into whole seconds since the epoch, dropping the milliseconds. On a parse
	 * error it tries Long.parseLong on getProperDateString's result, and a NumberFormatException
	 * from that goes to the caller.
	 */
	public static long getTimeInSeconds(String ttldate) {
		SimpleDateFormat sdf;
		long creationTime = 0;
		try {
			sdf = new SimpleDateFormat("EEE MMM d yyyy HH:mm:ss Z");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
			Date d = sdf.parse(ttldate);
			creationTime = d.getTime() / (1000);
		} catch (Exception e) {
			e.printStackTrace();
			creationTime = Long.parseLong(MyUtil.getProperDateString(ttldate));
		}
		return creationTime;
	}
	
	/**
	 * Reports whether the top activity of the most recent task belongs to PACKAGE_NAME, compared
	 * ignoring case.
	 */
	public static boolean isApplicationRunning(Context context)
	{
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks for only the single most recent task; get(0) assumes at least one task comes back.
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    ComponentName componentInfo = taskInfo.get(0).topActivity;
	    if(componentInfo.getPackageName().equalsIgnoreCase(PACKAGE_NAME)) return true;

	    return false;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed; that
	 * stays with the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output)
	        throws IOException    {
	    byte[] buffer = new byte[1024]; // Adjust if you want
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1)
	    {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	/**
	 * Reads one Java-serialized object from the file at filename. A missing file throws
	 * FileNotFoundException to the caller, and any other failure is logged and returns null. The
	 * cast is unchecked, so an object of another type fails only later, where the caller uses it
	 * as T.
	 */
	public static <T> T deserializeObject(Context context, String filename, Class<T> type) throws FileNotFoundException {
		T object = null;
		try	{
			
			FileInputStream fis = new FileInputStream(new File(filename));
		    ObjectInputStream in = new ObjectInputStream(fis);
		    object = (T) in.readObject();
		    in.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Writes obj with Java serialization to filename, replacing the file. obj must be
	 * Serializable, or the write fails and is only logged.
	 */
	public static void serializeObject(Context context, String filename, Object obj) {
		try	{
			FileOutputStream fos = new FileOutputStream(new File(filename));
		    ObjectOutputStream out = new ObjectOutputStream(fos);
		    out.writeObject(obj);
		    out.close();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	

	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory, creates any missing parent
	 * directories, then writes the bytes over file. IO failures are only logged.
	 */
	public static void writeToPath(File file, Bitmap bmp) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f;
		try {
			f = new File(file.getParent());
			f.mkdirs();
			
			f = file;
			
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback for loadImage and loadImage2. loadImage calls imageLoaded only with a non-null
	 * bitmap, and errorImageLoading receives the HTTP error body or an empty string.
	 */
	public interface ImageLoadReceiver {
		public void imageLoaded(Bitmap bmp);
		public void errorImageLoading(String error);
	}
	
	/**
	 * Checks a point in screen coordinates against the view's on-screen bounds using strict
	 * comparisons, so points on the edges count as outside. For a view at (100, 200) sized 50 by
	 * 30, x = 100 fails and x = 101 passes.
	 */
	public static boolean isPointInsideView(float x, float y, View view){
	    int location[] = new int[2];
	    view.getLocationOnScreen(location);
	    int viewX = location[0];
	    int viewY = location[1];

	    //point is inside view bounds
	    if(( x > viewX && x < (viewX + view.getWidth())) && 
	            ( y > viewY && y < (viewY + view.getHeight()))){
	        return true;
	    } else {
	        return false;
	    }
	}
	
	  /**
	   * Form-encodes the text as UTF-8, so a space becomes '+' and '&' becomes '%26': 'a b&c'
	   * gives 'a+b%26c'. On any error, such as null input, the text comes back unchanged.
	   */
	  public static String getEncodedString(String queryText) {
	        String query;
	        try {
	            query =  URLEncoder.encode(queryText,"utf-8");
	        } catch(Exception e) {
	           query = queryText;
	        }
	        return query;
	    }
	  
		/**
		 * Treats uri as a package name. It returns true when PackageManager finds the package and
		 * false on NameNotFoundException.
		 */
		public static boolean appInstalledOrNot(Context context, String uri) {
			PackageManager packageManager = context.getPackageManager();
			boolean app_installed = false;
			try {
				packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
				app_installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
			return app_installed;
		}
}
