package com.app.touchtalent;

import android.app.Application;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.app.touchtalent.database.DatabaseManager;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonFeedData;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.flowdata.CommonUploadData;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.volleyhelper.BitmapLruCache;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.WebAuthResponse;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Process-wide state: shared preferences setup, cached screen size, fonts, the Volley queue, the
 * analytics tracker and the feed history sets.
 */
public class TTLAppController extends Application {

	private String TAG = "TTLAppController";
	public HashSet<Long> markHistory, alreadyHistory;
	private static TTLAppController appInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	public ArrayList<Feed> fullScreenFeeds, feedXs;
	private CommonFeedData mCommonFeedData;
	private View fullScreenView;
	public CommonUploadData uploadManager;
    public Typeface[] TYPE_FACE;

    // Share related data
	public ResolveInfo pkgFacebook = null, pkgWhatsapp = null, pkgInstagram = null;
	private Tracker mTracker;
	public boolean isNetworkTypeFree = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance works for anything called later in this method.
		appInstance = this;

		// Initialize TTLSharedPreferences
		TTLSharedPreference.init();
		int newVersion = MyUtil.getAppVersion(getApplicationContext());
		int oldVersion = TTLSharedPreference.getAppVersion();
		AppLog.i(" Appversion "+" old: "+oldVersion+" new: "+newVersion);

		// If Needs clearing call cleanUp
		if(oldVersion < 17 && TTLSharedPreference.needClearing()){
			TTLSharedPreference.cleanUp();
		}

		int width, height;
		// 801 acts as the "not measured yet" height, so the display size is read and stored once.
		if(TTLSharedPreference.getDeviceHeight().intValue() == 801){
			WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();
		    // getSize is Android 3.2 (API level 13) and above
		    if (Build.VERSION.SDK_INT >= 13) {
		        Point size = new Point();
		        display.getSize(size);
		        width = size.x;
		        height = size.y;
		    } else {
		        width = display.getWidth();
		        height = display.getHeight();
		    }
		    AppLog.i("w: "+width+", h: "+height);
			TTLSharedPreference.setDeviceHeight(height);
			TTLSharedPreference.setDeviceWidth(width);
		}


		initTypeFace();
		markHistory = new HashSet<Long>();
		alreadyHistory = new HashSet<Long>();
		// Asks for an open token only when both the open and the user token are null or empty.
		if (noValidAccessToken()) {
            setOpenAccessToken();
        }
		uploadManager = new CommonUploadData(getApplicationContext());
		CommonShareHandler.loadSharePackages(getApplicationContext());

		if(MyUtil.isInternetConnected(getApplicationContext()) ) {
			// Hours since the epoch; 24 or more hours after the stored hour triggers a database
			// update, e.g. stored 400000 and now 400024 updates.
			long timeNow = System.currentTimeMillis()/(1000*60*60);
			long timeStored = TTLSharedPreference.getTimeLastUpdated();
			if( timeStored == 0 || (timeNow - timeStored >= 24) ) {
				TTLSharedPreference.setTimeLastUpdated(timeNow);
				DatabaseManager.getInstance().update();
			}
			// Update ArtistOfDay once the last update is older than 6 am today
			long timeLastUpdated = TTLSharedPreference.getTimeLastArtistOfDUpdated();
			Calendar then = Calendar.getInstance();
			then.setTimeInMillis(timeLastUpdated);
			// Today at 06 with the current minutes and seconds kept; any update before that
			// instant, or none, reloads the artist of the day.
			Calendar sixFromNow = Calendar.getInstance();
			sixFromNow.set(Calendar.HOUR_OF_DAY, 6);
			if (timeLastUpdated == 0 || sixFromNow.getTimeInMillis() > timeLastUpdated) {
				TTLSharedPreference.setTimeLastArtistOfDUpdated(System.currentTimeMillis());
				DataTrek.loadArtistOfTheDay();
			}
		}
	}

    /**
     * Index order is fixed: 0 Black, 1 Bold, 2 Light, 3 Medium, 4 Regular, 5 Thin, 6 Slab Bold, 7
     * Slab Regular.
     */
    private void initTypeFace() {
        TYPE_FACE = new Typeface[] {
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Black.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Bold.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Light.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Medium.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Thin.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/RobotoSlab-Bold.ttf"),
            Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/RobotoSlab-Regular.ttf")
        };
    }

    /**
     * Index must be 0..7, or ArrayIndexOutOfBoundsException is thrown.
     */
    public Typeface getTypeFace(int i) {
        return TYPE_FACE[i];
    }

	/**
	 * Only ever clears the flag to false, never back to true; with no active network it stays as
	 * it was.
	 */
	public void getNetworkConnectionType() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if(activeNetwork != null
			&& activeNetwork.getType() != ConnectivityManager.TYPE_WIFI
			&& activeNetwork.getType() != ConnectivityManager.TYPE_ETHERNET)
			isNetworkTypeFree = false;
	}

	private boolean noValidAccessToken() {
		// True when neither an open nor a user access token is stored
		String openAccessToken = TTLSharedPreference.getOpenAccessToken();
		String closedAccessToken = TTLSharedPreference.getUserAccessToken();
		if((openAccessToken == null || TextUtils.isEmpty(openAccessToken))
			&& (closedAccessToken == null || TextUtils.isEmpty(closedAccessToken)) )
			return true;
		else return false;
	}

	public static synchronized TTLAppController getInstance() {
		return appInstance;
	}

	/* ---------------------------------------------
	 * | -- ---       Volley Image Loader      ----|
	 * --------------------------------------------
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		return mRequestQueue;
	}

	/**
	 * The queue must exist before the loader is built on it.
	 */
	public ImageLoader getImageLoader() {
		getRequestQueue();
		if (mImageLoader == null)
			mImageLoader = new ImageLoader(this.mRequestQueue, new BitmapLruCache());
		return this.mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Every request shares one tag, so they can all be cancelled together by it.
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	/**
	 * Set new OpenAccess Token
	 */
	public void setOpenAccessToken() {
		OAuthProvider.getOpenAccessToken(
				WebAuthResponse.class,
				new DataReceiver() {
					@Override
					public void onDataReceived(Object obj, int code, boolean response) {
						// Stores the token and expiry only on success with code 1 and a
						// WebAuthResponse, then refreshes the request auth header.
						if(response && code == 1) {
							if(obj instanceof WebAuthResponse) {
								WebAuthResponse mWebAuthResponse = (WebAuthResponse) obj;
								TTLSharedPreference.setOpenAccessToken(mWebAuthResponse.access_token);
								TTLSharedPreference.setTokenExpiryDate(mWebAuthResponse.expires);
								WebApiResponseLoader.setHeaderAuth();

								AppLog.i("Expires : "+mWebAuthResponse.expires+", System: "+(System.currentTimeMillis()/1000L));
								AppLog.i("Recieved new Open Access Token");
							}
						} else {
							AppLog.i("We dont have any access token, might suffocate later");
						}
					}
				},
				1
		);
	}

	public void addToHistory(final FragmentActivity act, final long postId,
			boolean isVertical, final String location, final boolean inFullscreen) {

		// 0 means vertical and 1 horizontal, matching the event name chosen in the background
		// task.
		final long l = isVertical ? 0 : 1;

		new AsyncTask<Object, Void, Void> () {
			@Override
			protected Void doInBackground(Object... params) {
				long id = (Long) params[0];
				long direction = (Long) params[1];
				String loc = (String) params[2];
				boolean fullscreen = (Boolean) params[3];

				String dir = direction == 0 ? "page_view_vertical_v2" : "page_view_horizontal_v2";
				// A post is logged and queued only once per process, whether still pending or
				// already written.
				if (!markHistory.contains(id) && !alreadyHistory.contains(id)) {

					TTLAppUtil.logFeedMotion(dir, loc, fullscreen);
					try{
						markHistory.add(id);
						makeHistory();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return null;
			}

		}.execute(postId, l, location, inFullscreen);
	}

	/**
	 * Writes pending ids to the database, moves them to the written set and empties the pending
	 * set; no-op when nothing is pending.
	 */
	public void makeHistory() {

		if (markHistory == null || markHistory.isEmpty())
			return;

		DatabaseManager.getInstance().setFeedIsHistory(markHistory);
		alreadyHistory.addAll(markHistory);
		markHistory.clear();
	}

	public View getFullScreenView() {
		return fullScreenView;
	}

	public void setFullScreenView(View fullScreenView) {
		this.fullScreenView = fullScreenView;
	}

	
    public Tracker getTracker() {
      if (mTracker == null) {
          GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
          mTracker = analytics.newTracker(R.xml.analytics);
      }
      return mTracker;
    }
	
	public ArrayList<Feed> getFullScreenFeeds() {
		return fullScreenFeeds;
	}

	public void setFullScreenFeeds(ArrayList<Feed> fullScreenFeeds) {
		this.fullScreenFeeds = fullScreenFeeds;
	}

	public CommonFeedData getDataHandler() {
		return this.mCommonFeedData;
	}

	public void setDataHandler(CommonFeedData mCommonFeedData) {
		this.mCommonFeedData = mCommonFeedData;
	}
}
