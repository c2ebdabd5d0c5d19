/*
 * Downloads an image named by the launching intent, uploads it as a photo to the current Facebook
 * account through the Graph API, then opens a mobile Facebook page in the embedded WebView for
 * that photo. onCreate reads the extras and either starts the download at once or first requests
 * the publish_actions permission, whose login callback resumes the same imageDownloader call.
 * imageDownloader opens a progress dialog and queues a Volley request; the bitmap goes to
 * uploadPictureAndShowWebView, whose Graph callback closes the dialog and builds the page URL from
 * the returned photo id and workType. The login callback only fires because onActivityResult
 * forwards results to callbackManager.
 */
package com.app.touchtalent.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.views.TtlTextView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.internal.ShareInternalUtility;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherAuthActivity extends FragmentActivity {

    WebView webView;
    ImageView loadingBar;
    public static final String ARTIST_NAME = "artist_name";
    public static final String WORK_TYPE = "work_type";
    public static final String IMAGE_URL = "image_url";
    /**
     * onCreate acts only on these two workType values; any other value leaves the title unset and
     * the WebView unloaded.
     */
    public static final int SET_FACEBOOK_COVER_PIC = 4, SET_FACEBOOK_PROFILE_PIC = 5;
    /**
     * Read from WORK_TYPE in onCreate and read again in the Graph upload callback to choose the
     * page URL: 5 gives the profile-picture page, 4 the cover-preview page.
     */
    public int workType = 0;
    public static final String POST_URL = "post_url";
    public static final String POST_ID = "post_id";
    public static final String LOCATION_CLICK = "location_click";
    CallbackManager callbackManager;


    /**
     * network holds the IMAGE_URL extra, the address that imageDownloader fetches.
     */
    String network, artistName, postUrl;
    ProgressDialog progress;
    private long postId;
    /**
     * Set by showProgress and cleared by hideProgress, so onResume can show the dialog again if it
     * was open when the activity was paused.
     */
    private Boolean wasProgressShowing = false;
    public String location = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the CallbackManager is created and before any AccessToken
        // lookup in this activity.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.dialog_webview);

        TtlTextView ttlTitle = (TtlTextView) findViewById(R.id.dialog_web_title);
        ttlTitle.setTextColor(getResources().getColor(R.color.white));
        ttlTitle.setBackgroundColor(getResources().getColor(R.color.black));
        ImageButton close = (ImageButton) findViewById(R.id.dialog_web_close);
        webView = (WebView) findViewById(R.id.dialog_web_url);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingBar = (ImageView) findViewById(R.id.iv_progress_web);
        Intent i = this.getIntent();
        // A missing extra gives 0, which matches neither picture mode.
        workType = i.getIntExtra(WORK_TYPE, 0);
        if (workType == 4 || workType == 5) {
            ttlTitle.setText("Facebook Pic Change ...");
            network = i.getStringExtra(IMAGE_URL);
            artistName = i.getStringExtra(ARTIST_NAME);
            postUrl = i.getStringExtra(POST_URL);
            postId = i.getLongExtra(POST_ID, 0);
            location = i.getStringExtra(LOCATION_CLICK);

            // A missing LOCATION_CLICK extra gives null, so it is replaced by an empty string.
            if (location == null)
                location = "";

            // Without publish_actions the login flow is started, and the upload is retried by the
            // login callback once permission is granted.
            if (hasPublishPermission()) {
                imageDownloader(network);
            } else {
                askForPublishPermission();
            }
        }

    }

    /**
     * Registers the login callback and then starts the publish-permission login. onSuccess checks
     * the permission again because a login can succeed while publish_actions is still declined;
     * cancel and error do nothing, so no upload happens and the screen stays open.
     */
    void askForPublishPermission() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (hasPublishPermission())
                    imageDownloader(network);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    /**
     * Returns false when no one is logged in (null token), and true only when the token's granted
     * permissions include publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }


    /**
     * With no current token no request is built and the method returns. Otherwise the photo is
     * uploaded with the current token, and all later work happens in onCompleted.
     */
    void uploadPictureAndShowWebView(Bitmap img) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            GraphRequest request = ShareInternalUtility.newUploadPhotoRequest(accessToken, img, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    AppLog.e("", "facebook upload response : " + graphResponse.toString());
                    JSONObject jsonObj = graphResponse.getJSONObject();
                    String url = null;
                    String fId = null;
                    try {
                        // If the response has no JSON body, jsonObj is null and fId stays null.
                        if (jsonObj != null)
                            fId = jsonObj.getString("id");
                        Log.d("", "facebook Id " + fId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, an id of 123 with workType 5 gives the photo.php URL ending
                    // fbid=123; if fId is still null, string concatenation appends the text
                    // "null".
                    if (workType == 5)
                        url = "https://m.facebook.com/photo.php?prof&fbid=" + fId;
                    else if (workType == 4)
                        url = "http://m.facebook.com/profile.php?preview_cover=" + fId;
                    // The dialog opened by imageDownloader is closed here, after the Graph
                    // response, or on a download error.
                    hideProgress();
                    initWebView(url);

                }
            });
            // executeAsync returns at once; the progress dialog stays up until onCompleted runs.
            request.executeAsync();
        }
    }

    /**
     * Opens the "Uploading photo" dialog and queues a Volley ImageRequest on the app controller's
     * shared queue. Max width and height of 0 ask Volley not to scale the image down, and it is
     * decoded as ARGB_8888. On success the bitmap goes straight to uploadPictureAndShowWebView.
     */
    public void imageDownloader(String Url) {
        showProgress("Uploading photo");
        ImageRequest imgRequest = new ImageRequest(Url, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap response) {
                uploadPictureAndShowWebView(response);

            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

            // Download errors close the "Uploading photo" dialog and tell the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Toast.makeText(OtherAuthActivity.this, "Could not load the photo", Toast.LENGTH_SHORT).show();
            }
        }

        );
        TTLAppController.getInstance().addToRequestQueue(imgRequest);
    }

    /**
     * Wide viewport plus overview mode makes the mobile page fit the screen width, and JavaScript
     * is enabled for it. Returning true after view.loadUrl in shouldOverrideUrlLoading keeps
     * followed links inside this WebView instead of handing them to an external browser.
     */
    public void initWebView(String url) {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.setWebViewClient(new TtlWebViewClient());
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }


    /**
     * Keeps link navigation inside the WebView and drives loadingBar: it is shown and animated
     * when a page starts and hidden when it finishes.
     */
    private class TtlWebViewClient extends WebViewClient {


        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The cast assumes loadingBar's drawable is an AnimationDrawable; the catch stops
            // another or missing drawable from throwing out of the page-start callback.
            try {
                loadingBar.setVisibility(View.VISIBLE);
                AnimationDrawable frameAnimation = (AnimationDrawable) loadingBar
                        .getDrawable();
                frameAnimation.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            loadingBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each onStart opens an analytics session that the matching onStop closes.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Brings the dialog back after a pause when showProgress had opened it and hideProgress
        // had not yet closed it.
        if (wasProgressShowing && progress != null) {
            progress.show();
        }
    }


    /**
     * Builds the dialog once, not cancellable by touching outside, and reuses it afterwards. A
     * hidden dialog is shown with the new message and flagged for onResume; a dialog already
     * showing only gets its message replaced.
     */
    public void showProgress(String message) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setTitle("Please Wait ...");
            progress.setMessage(message);
            progress.setCanceledOnTouchOutside(false);
        }
        if (!progress.isShowing()) {

            wasProgressShowing = true;
            progress.setMessage(message);
            progress.show();
        } else {
            progress.setMessage(message);
        }

    }

    /**
     * Dismisses only a dialog that is showing, and clears the flag so onResume will not reopen it.
     */
    public void hideProgress() {
        if (progress != null && progress.isShowing()) {

            wasProgressShowing = false;
            progress.dismiss();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login result reaches the FacebookCallback registered in
        // askForPublishPermission only through this forwarding.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
