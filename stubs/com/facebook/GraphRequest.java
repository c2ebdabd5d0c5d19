// Stand-in for the Facebook Android SDK's GraphRequest: a call to the Graph API. Facebook is an
// outside service, so a request is answered on the main thread with what a test set in
// nextAnswer (used once), or else with a response saying Facebook is not reachable.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	/** The body of the next response; null means the service cannot be reached. */
	public static JSONObject nextAnswer;

	private final Callback callback;

	public GraphRequest(Callback callback) {
		this.callback = callback;
	}

	public void executeAsync() {
		final GraphResponse response = nextAnswer != null ? new GraphResponse(nextAnswer, null)
				: new GraphResponse(null, "Facebook is not reachable");
		nextAnswer = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCompleted(response);
			}
		});
	}
}
