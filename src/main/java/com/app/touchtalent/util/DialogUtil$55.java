/*
 * Handles the confirm click of a tag dialog: it turns the entered text into tags and, if a network
 * is reported, posts them for the post id kept in shared preferences. The response goes to a
 * receiver that ignores it, so the success toast only means the request was started.
 */
package com.app.touchtalent.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.HashMap;

import org.json.JSONArray;

class  DialogUtil$55 implements View.OnClickListener{

	private final TextView filledTag;
	private final Context context;
	private final AlertDialog ttlDialog;

	/**
	 * @param pfilledTag
	 */
	DialogUtil$55(final TextView pfilledTag, final Context pcontext, final AlertDialog pttlDialog) {

		this.filledTag = pfilledTag;
		this.context = pcontext;
		this.ttlDialog = pttlDialog;
	}

	/**
	 * @see android.view.View$OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View view) {

		final String tag = filledTag.getText().toString();
		// Whitespace is removed before splitting on '#', so "#art #sketch" becomes "#art#sketch"
		// and splits to "", "art", "sketch"; split drops trailing empty strings but keeps this
		// leading one.
		final String[] tagsList = tag.replaceAll("\\s+", "").split("#");

		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {

			final long postId = TTLSharedPreference.getcurrent_feed_postId();
			final HashMap<String, String> params = new HashMap<String, String>();
			final JSONArray array = new JSONArray();
			for (int i = 0; i < tagsList.length; i++) {
				array.put(tagsList[i]);
			}
			// The tags are sent as one JSON array string under "tags", e.g. ["","art","sketch"].
			final String se =array.toString();
			params.put("tags", se);
			AppLog.i("messi messi " + params.toString());
			OAuthProvider.sendPostData(params, WebConstant.getTagEndPoint(postId),
					String.class, new DialogUtil$55$1(this), 82);
			Toast.makeText(context, "Tag Successful", Toast.LENGTH_LONG)
			.show();

		} else {
			Toast.makeText(context, "Sorry,No Connection", Toast.LENGTH_LONG)
			.show();
		}
		// This runs on both branches, so the dialog closes whether or not anything was sent.
		ttlDialog.cancel();

	}

}
