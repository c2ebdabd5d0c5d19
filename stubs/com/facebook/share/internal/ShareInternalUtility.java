// Stand-in for the Facebook Android SDK's ShareInternalUtility, for the photo upload the app asks
// for (no SDK version on Maven Central has this three-argument form). The upload goes to the
// stand-in GraphRequest, which keeps the photo and answers with its id.
package com.facebook.share.internal;

import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

public final class ShareInternalUtility {

	private ShareInternalUtility() {
	}

	public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, Bitmap image, GraphRequest.Callback callback) {
		return new GraphRequest(accessToken, image, callback);
	}
}
