/*
 * Bridges Volley callbacks to the app's DataReceiver and tags each result with the call code given
 * at construction, so one receiver can tell requests apart. On success the receiver gets the
 * parsed object with true; on failure it gets the raw error body text, or an empty string when
 * there is no network response, with false. An error body containing accessTokenInvalid first logs
 * the user out, resets the access token, opens SplashActivity in a fresh task and shows a
 * session-expired toast.
 */
package com.app.touchtalent.volleyhelper;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.webtrek.WebApiResponseLoader;

public class MyApiResponseListener<T> implements
		com.android.volley.Response.Listener<T>,
		com.android.volley.Response.ErrorListener {
	private DataReceiver listener;
	int callCode;

	public MyApiResponseListener(DataReceiver receiver, int code) {
		this.listener = receiver;
		this.callCode = code;
	}

	@Override
	public void onResponse(T response) {
		if (null != listener) {
			listener.onDataReceived(response, this.callCode, true);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		String json = "";
		/* on timeout, use a longer retry timeout */
		if (error instanceof TimeoutError) {
			// Writes a static field, so the longer timeout applies globally rather than to this
			// request alone.
			WebApiResponseLoader.RETRY_TIMEOUT = 10000;
		}

		NetworkResponse response = error.networkResponse;
		if (response != null) {
			// Decoded with the platform default charset, not the charset declared in the response
			// headers.
			json = new String(response.data);
		}

		if (json != null) {
			try {
				if (json != null && json.contains("accessTokenInvalid")) {
					TTLSharedPreference.logout();
					TTLAppController.getInstance().setOpenAccessToken();
					Intent loginIntent = new Intent(
							TTLAppController.getInstance()
									.getApplicationContext(),
							SplashActivity.class);
					loginIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NEW_TASK);
					TTLAppController.getInstance().getApplicationContext()
							.startActivity(loginIntent);
					Toast.makeText(TTLAppController.getInstance()
							.getApplicationContext(),
							"Your session has expired, Please login ...",
							Toast.LENGTH_LONG).show();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		AppLog.i(json);
		if (null != listener) {
			listener.onDataReceived(json, this.callCode, false);
		}
	}
}
