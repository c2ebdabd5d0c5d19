// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (no Maven Central
// artifact): builds the intent that plays a video by its id.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

	private YouTubeStandalonePlayer() {
	}

	/**
	 * A VIEW intent for the video's watch page, which the YouTube app or a browser opens. The
	 * developer key is only needed by the embedded player, so it is not used here.
	 */
	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
		// The library's intent targets the YouTube app's own player activity instead.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoId)));
	}
}
