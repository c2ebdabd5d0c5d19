package com.app.touchtalent.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.webtrek.WebClosedApiCall;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Manages the GCM registration id stored in shared preferences and makes sure it reaches the
 * server once.
 */
public class MyGcmHelper {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String TAG = "gcmtouchtalent";
    public static final String EXTRA_MESSAGE = "message";
    private GoogleCloudMessaging gcm;
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private String regid;
    private Context context;

    public MyGcmHelper(Context c) {
        this.context = c;
        AppLog.i("gcm id present: " + !TextUtils.isEmpty(TTLSharedPreference.getGcmRegistrationId()));
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The cast requires the context to be an Activity whenever Play Services needs
                // user action.
                GooglePlayServicesUtil.getErrorDialog(resultCode,
                        (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                AppLog.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * With no stored id, or a stale one, it registers in the background. Otherwise it only sends
     * the stored id if it has not been sent yet. The gcmIdSent flag is reset before registering so
     * that the new id is sent.
     */
    public void getGcmRegId() {
        // Check device for Play Services APK. If check succeeds, proceed
        // with GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            regid = getRegistrationId(context);

            if (TextUtils.isEmpty(regid)) {
                TTLSharedPreference.setGcmIdSent(false);
                registerInBackground();
            } else if (!TTLSharedPreference.gcmIdSent()) {
                // A device id is created and saved on first use, so later sends reuse the same
                // value.
                String ttlDeviceId = TTLSharedPreference.getDeviceId();
                if (ttlDeviceId == null) {
                    ttlDeviceId = MyUtil.getTtlDeviceId(context);
                    TTLSharedPreference.setDeviceId(ttlDeviceId);
                }
                WebClosedApiCall.sendGcmId(regid, ttlDeviceId, TTLSharedPreference.getMyUserId());
            }
        } else {
            AppLog.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p/>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        AppLog.i(TAG, "Registering");
        String registrationId = TTLSharedPreference.getGcmRegistrationId();
        if (TextUtils.isEmpty(registrationId)) {
            AppLog.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = TTLSharedPreference.getAppVersion();
        int currentVersion = MyUtil.getAppVersion(context);
        // A stored id from an older app version is treated as absent, which forces registration
        // again.
        if (registeredVersion != currentVersion) {
            AppLog.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p/>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging
                                .getInstance(context);
                    }
                    // A blocking network call, which is why it runs inside doInBackground. On
                    // IOException nothing is stored and the next getGcmRegId call tries again.
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;
                    AppLog.i(TAG, "gcm registered");
                    TTLSharedPreference.setGcmRegistartionId(regid);
                    TTLSharedPreference.setAppVersion(MyUtil.getAppVersion(context));
                    String ttlDeviceId = TTLSharedPreference.getDeviceId();
                    if (ttlDeviceId == null) {
                        ttlDeviceId = MyUtil.getTtlDeviceId(context);
                        TTLSharedPreference.setDeviceId(ttlDeviceId);
                    }
                    WebClosedApiCall.sendGcmId(regid, ttlDeviceId, TTLSharedPreference.getMyUserId());

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    AppLog.i("exception in gcm : " + msg);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object msg) {
            }
        }.execute(null, null, null);
    }
}
