package com.app.touchtalent;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.touchtalent.activities.InductionActivity;
import com.app.touchtalent.activities.LandingActivity;
import com.app.touchtalent.activities.LoginActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.tasks.AppSetupBee;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.localytics.android.LocalyticsSession;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry screen that tags launch analytics, registers the app version and routes to induction,
 * main, login or landing, passing on the launch URI, or else its extras, to the next screen.
 */
public class SplashActivity extends FragmentActivity {

	private boolean abShowLoginFirst = false, abShowLoginLater = false,
			abShowIntro = true, justGetMyLogin=false;
	private LocalyticsSession localyticsSession;
	private String[] loginTypes;
	ImageView bg;
	FrameLayout frmL;
	RelativeLayout rlvL;
    private Uri mIntentUri;
    private Bundle mExtras;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

        // Initialize the Localytics SDK before any of its other methods are called
        localyticsSession = new LocalyticsSession(getApplicationContext(),
                "YOUR_LOCALYTICS_APP_KEY");

        // Register for push and open a session as soon as the activity starts
        localyticsSession.registerPush("YOUR_GCM_SENDER_ID");
        localyticsSession.open();
        localyticsSession.handlePushReceived(getIntent());

        localyticsSession.upload();

		bg = (ImageView) findViewById(R.id.iv_splash);
		frmL = (FrameLayout) findViewById(R.id.splash_frame);
		rlvL = (RelativeLayout) findViewById(R.id.splash_relative_to_hide);
		
     	Intent intent = getIntent();
    	mIntentUri = intent.getData();
    	mExtras = intent.getExtras();
    	if (mIntentUri != null) {
    	  String fbInvite = mIntentUri.getQueryParameter("fb_source");
    	  if (fbInvite != null) {
    	    try{
              Tracker t = TTLAppController.getInstance().getTracker();
              t.send(new HitBuilders.EventBuilder()
              .setCategory("invite_friends_v2")
              .setAction("fb_invite_friends_returning_user_v2")
              .build());
              MainActivity.localyticsSession.tagEvent("fb_invite_friends_returning_user_v2");
              AppIterate.track(this, "fb_invite_friends_returning_user_v2");
    	    }catch(Exception e){
    	      e.printStackTrace();
    	    }
    	  }
    	}


		// Set by the screen that relaunches this one after the intro; it skips the background
		// setup and the one second delay.
		Boolean comingBackFromIntro = intent
				.getBooleanExtra("additional_data", false);

		// Value in 0..4; nothing below reads it.
		int randomNum = (int) Math.floor(Math.random() * 5);
		if(!comingBackFromIntro)
		TTLAppUtil.setupBackground(getApplicationContext(), bg);

		// Start a background Thread that sets up the environment
		new Thread(new AppSetupBee(this)).start();

		// A use count above zero marks a returning user; otherwise this is the first launch and
		// the first-run branch records the login type.
		if (TTLSharedPreference.getIsUsed() > 0) {
			try{
			  Tracker t = TTLAppController.getInstance().getTracker();
			  t.send(new HitBuilders.EventBuilder()
			  .setCategory("returning_user_v2")
			  .setAction(TTLSharedPreference.getUserType())
			  .build());
			  
			  
			  Map<String, String> values = new HashMap<String, String>();
			  values.put("ablogin_type_v2", TTLSharedPreference.getUserType());
			  values.put("ablogin_type_v3", TTLSharedPreference.getUserType());
			  if(TTLSharedPreference.getMyUserId() > 0){
			    values.put("user_id", TTLSharedPreference.getMyUserId()+"");
			  }
            
				localyticsSession.tagEvent("returning_user_v2",values);
				JSONObject log = new JSONObject();
				log.put("ablogin_type_v2", TTLSharedPreference.getUserType());
				AppIterate.track(this,"returning_user_v2", log);
		}catch(Exception e){
		    e.printStackTrace();
		}
		registerThisVersion();
		
			// Goes straight on when login is not required or the user is already logged in;
			// otherwise only the login screen is reached below.
			if (!Boolean.valueOf(TTLSharedPreference.getIfLoginNeeded())
					|| TTLSharedPreference.getLoggedInStatus()) {
				// Counts 0, 1 and 2 send the user to induction first; negative values or 3 and up
				// skip it.
				int followInducted = TTLSharedPreference.getNumFollowInduction();
				
				if(followInducted >= 0 && followInducted < 3){
				  Intent iF = new Intent(this, InductionActivity.class);
		            iF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		            if (mIntentUri != null) {
		                iF.setData(mIntentUri);
		            }else if (mExtras != null){
		            	iF.putExtras(mExtras);
		            }
		            // This branch starts induction without calling finish, so the splash stays in
		            // the task until the cleared task replaces it.
		            startActivity(iF);
				}else if(comingBackFromIntro) startSomeActivity(MainActivity.class);
				else {
					// Start intended activity after 1000 ms
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() { 
					    public void run() 
					    {
					    	startSomeActivity(MainActivity.class);
					    }
					}, 1000);
				}
				// Updated before the early return so later launches count as returning.
				TTLSharedPreference.setIsUsed();
				// Returning here keeps the login/landing routing below from also firing.
				return;
				
			} else
				justGetMyLogin = true;
		} else {

			try {
				// The type is fixed, so only the login-before-intro flag is ever set on this path.
				String userLoginType = "login_before_intro";
				if (userLoginType.matches("login_after_intro"))
					abShowLoginLater = true;
				else if (userLoginType.matches("login_before_intro"))
					abShowLoginFirst = true;
				else if (userLoginType.matches("no_intro_after_login")) {
					abShowLoginFirst = true;
					abShowIntro = false;
				}

				// Saved before registerThisVersion so the version event carries the new user type.
				TTLSharedPreference.setIsUsed();
				TTLSharedPreference.setUserType(userLoginType);
				TTLSharedPreference
						.setIfLoginNeeded(abShowLoginFirst || abShowLoginLater);
				registerThisVersion();
				
			  
				// Track this User on First time
				Tracker t = TTLAppController.getInstance().getTracker();
				t.send(new HitBuilders.EventBuilder()
				.setCategory("user_splash_v2")
				.setAction(userLoginType)
				.build());
				Map<String, String> values = new HashMap<String, String>();
				values.put("ablogin_type_v2", userLoginType);
				localyticsSession.tagEvent("user_splash_v2",values);
				AppIterate.setProfileData(this, "ablogin_type_v3",userLoginType);
				JSONObject user_object = new JSONObject();
				user_object.put("ablogin_type_v2", userLoginType);
				AppIterate.track(this,"user_splash_v2", user_object);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Login wins over landing; the URI is passed in preference to the extras, never both.
		if (justGetMyLogin || abShowLoginFirst) {
			Intent i = new Intent(this, LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if (mIntentUri != null) {
                i.setData(mIntentUri);
            }else if (mExtras != null){
            	i.putExtras(mExtras);
            }
		    startActivity(i);
			finish();
		} else if (abShowLoginFirst||(abShowLoginLater || abShowIntro)) {
			// Start intended activity after 1000 ms
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					startSomeActivity(LandingActivity.class);
				}
			}, 1000);
		}

		
	}
	
	/**
	 * Sends a user_in_version event once per installed version code, storing it first so a failed
	 * send is not retried.
	 */
	private void 
	registerThisVersion() {
    	int oldVersion = TTLSharedPreference.getRegisteredAppVersion();
      	int newVersion = MyUtil.getAppVersion(this);
      	if(oldVersion != newVersion) {
          	TTLSharedPreference.setRegisteredAppVersion(newVersion);
          	try{
              	Tracker t = TTLAppController.getInstance().getTracker();
                t.send(new HitBuilders.EventBuilder()
                .setCategory("user_in_version")
                .setAction(TTLSharedPreference.getUserType())
                .setValue(newVersion)
                .build());
                Map<String, String> values = new HashMap<String, String>();
                values.put("ablogin_type_v2", TTLSharedPreference.getUserType());
                values.put("version", newVersion+"");
				localyticsSession.tagEvent("user_in_version",values);
				JSONObject log = new JSONObject();
				log.put("ablogin_type_v2", TTLSharedPreference.getUserType());
				log.put("version", newVersion+"");
				AppIterate.track(this,"user_in_version", log);
          	}catch(Exception e){
          		e.printStackTrace();
          	}
        }
    }

	void deleteLocalFiles() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				File folder = new File(getFilesDir() + "/upload");
				deleteRecursive(folder);
				// delete local file if any
				File mFileTemp = new File(Environment
						.getExternalStorageDirectory(), "ttl_upload.jpg");
				deleteRecursive(mFileTemp);
				mFileTemp = new File(Environment.getExternalStorageDirectory(),
						"ttl_upload_dp.jpg");
				deleteRecursive(mFileTemp);

				return null;
			}

		}.execute();
	}

	/**
	 * Deletes children before their folder, since a non-empty directory cannot be deleted; a
	 * missing path is ignored because isDirectory is false and delete simply fails.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

	@Override
	public void onResume() {
		super.onResume();

        // Open the session and tag the screen whenever the activity comes to the foreground
		localyticsSession.open();
        localyticsSession.tagScreen("Splash Screen");
        localyticsSession.upload();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Close the session when the Activity is no longer in the foreground
        localyticsSession.close();
        localyticsSession.upload();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Initialization of flurry Agent
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// Google Analytics complete
    	GoogleAnalytics.getInstance(this).reportActivityStart(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		// stop Flurry
		FlurryAgent.onEndSession(this);
		// Google Analytics complete
    	GoogleAnalytics.getInstance(this).reportActivityStop(this); 
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses a running instance of the target; the splash always
	 * finishes so Back does not return to it.
	 */
	public <T> void startSomeActivity(Class<T> activity) {
	    Intent i = new Intent(this, activity);
	    i
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    if (mIntentUri != null) {
            i.setData(mIntentUri);
        }else if (mExtras != null){
        	i.putExtras(mExtras);
        }
	    startActivity(i);
	    finish();
	}

}
