// Stand-in for the Facebook Android SDK's GraphRequest: a call to the Graph API. Facebook is an
// outside service; the one request the app makes, a photo upload, is kept here: the photo is added
// to the static list photos, and the answer, on the main thread, holds the id it got (its place
// in that list, from 1). Without a token holding publish_actions the upload is refused.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	/** The photos uploaded so far; a photo's id is its index plus one. */
	public static final List<Bitmap> photos = new ArrayList<Bitmap>();

	private final AccessToken accessToken;
	private final Bitmap photo;
	private final Callback callback;

	/** An upload of the photo to the token's user. */
	public GraphRequest(AccessToken accessToken, Bitmap photo, Callback callback) {
		this.accessToken = accessToken;
		this.photo = photo;
		this.callback = callback;
	}

	public void executeAsync() {
		// The upload runs at once on the calling thread; the SDK sends it over the network in the
		// background, and only the callback arrives later.
		final GraphResponse response = upload();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCompleted(response);
			}
		});
	}

	private GraphResponse upload() {
		if (accessToken == null || !accessToken.getPermissions().contains("publish_actions"))
			return new GraphResponse(null, "publish_actions permission is needed");
		if (photo == null)
			return new GraphResponse(null, "no photo");
		synchronized (photos) {
			photos.add(photo);
			try {
				return new GraphResponse(new JSONObject().put("id", String.valueOf(photos.size())), null);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
