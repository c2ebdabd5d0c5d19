/*
 * Shows push-notification toggles as checkboxes and syncs them with a bitmask kept in
 * TTLSharedPreference. On creation the saved mask is loaded, and for a logged-in user the profile
 * is fetched again. When that response (call code 21) arrives, it is saved and the checkboxes are
 * redrawn from the refreshed mask. On stop the checkbox states are folded back into a bitmask.
 * Only when that mask differs from the known one is it stored locally and sent to the server as a
 * JSON map of 1/-1 flags.
 */
package com.app.touchtalent.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.app.touchtalent.R;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.TTLConstants;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.Me;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingsFragment extends Fragment implements
		DataReceiver {
	/**
	 * One box per notification type; each maps to one TTLConstants bit and one server key in
	 * onStop.
	 */
	CheckBox cbComment, cbHire, cbFollow, cbFavourite, cbProfileView, cbBuy,
			cbArtistDay, cbArtistWeek, cbFriendsJoin, cbFriendsPost,
			cbCountryManager, cbBlog, cbMessage;
	/**
	 * Last known bitmask of enabled notifications, used both to draw the checkboxes and to detect
	 * changes in onStop.
	 */
	int notificationPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locally saved mask is used first, so the boxes have a state before the network reply
		// arrives.
		notificationPreference = TTLSharedPreference
				.getNotificationPreferences();
		getMyInfo();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Builds two forms of the same choice at once: newPref ORs in the TTLConstants bit of each
		// checked box, and prefValue maps each server key to 1 (checked) or -1 (unchecked), always
		// holding all 13 keys.
		int newPref = 0;
		Map<String, Integer> prefValue = new HashMap<String, Integer>();

		if (cbComment.isChecked()) {
			newPref |= TTLConstants.COMMENT_NOTIFICATION;
			prefValue.put("notificationPostComment", 1);
		} else
			prefValue.put("notificationPostComment", -1);

		if (cbHire.isChecked()) {
			newPref |= TTLConstants.HIRE_NOTIFICATION;
			prefValue.put("notificationHireYes", 1);
		} else
			prefValue.put("notificationHireYes", -1);
		if (cbFollow.isChecked()) {
			prefValue.put("notificationProfileFollow", 1);
			newPref |= TTLConstants.FOLLOW_NOTIFICATION;
		} else
			prefValue.put("notificationProfileFollow", -1);
		if (cbFavourite.isChecked()) {
			prefValue.put("notificationPostFav", 1);
			newPref |= TTLConstants.FAVOURITE_NOTIFICATION;
		} else
			prefValue.put("notificationPostFav", -1);

		if (cbProfileView.isChecked()) {
			prefValue.put("notificationProfileViewer", 1);
			newPref |= TTLConstants.PROFILE_VIEW_NOTIFICATION;
		} else
			prefValue.put("notificationProfileViewer", -1);

		if (cbBuy.isChecked()) {
			prefValue.put("notificationBuyPostYes", 1);
			newPref |= TTLConstants.BUY_ART_NOTIFICATION;
		} else
			prefValue.put("notificationBuyPostYes", -1);

		if (cbMessage.isChecked()) {
			prefValue.put("notificationPersonalMessage", 1);
			newPref |= TTLConstants.MESSAGE_NOTIFICATION;
		} else
			prefValue.put("notificationPersonalMessage", -1);

		if (cbArtistDay.isChecked()) {
			prefValue.put("notificationArtistOfTheDay", 1);
			newPref |= TTLConstants.ARTIST_OF_DAY_NOTIFICATION;
		} else
			prefValue
					.put(
							"notificationArtistOfTheDay",
							-1);

		if (cbArtistWeek.isChecked()) {
			prefValue.put("notificationArtistOfTheWeek", 1);
			newPref |= TTLConstants.ARTIST_OF_WEEK_NOTIFICATION;
		} else
			prefValue.put(
					"notificationArtistOfTheWeek",
					-1);

		if (cbFriendsJoin.isChecked()) {
			prefValue.put("notificationFriendJoins", 1);
			newPref |= TTLConstants.FRIENDS_JOIN_NOTIFICATION;
		} else
			prefValue.put("notificationFriendJoins", -1);

		if (cbFriendsPost.isChecked()) {
			prefValue.put("notificationConnectionPosts", 1);
			newPref |= TTLConstants.FRIENDS_POST_NOTIFICATION;
		} else
			prefValue.put("notificationConnectionPosts", -1);

		if (cbCountryManager.isChecked()) {
			prefValue.put(
					"notificationCountryManagerUpdate", 1);
			newPref |= TTLConstants.COUNTRY_MANAGER_NOTIFICATION;
		} else
			prefValue
					.put(
							"notificationCountryManagerUpdate",
							-1);

		if (cbBlog.isChecked()) {
			prefValue.put("notificationBlog", 1);
			newPref |= TTLConstants.BLOG_NOTIFICATION;
		} else
			prefValue.put("notificationBlog", -1);

		// Skips storing and sending when nothing changed; for example, if the mask is unchanged
		// after only opening and closing the screen, no request is made.
		if (newPref != notificationPreference) {
			TTLSharedPreference.setNotificationPreferences(newPref);
			// Updating the field here means a later onStop with the same boxes does not send
			// again.
			notificationPreference = newPref;
			// Gives a body such as
			// {"pushNotification":{"notificationPostComment":1,"notificationHireYes":-1,…}}.
			JSONObject pushNotification = new JSONObject(prefValue);
			JSONObject json = new JSONObject();
			try {
				json.put("pushNotification",
						pushNotification);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reports back with call code 50, which onDataReceived has no case for, so the server
			// reply is not acted on.
			OAuthProvider.updateInfo(json, null,
					WebConstant.getNotificationPrefEndPoint(), this,
					50);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_notification,
				container, false);
		cbComment = (CheckBox) rootView.findViewById(R.id.cb_pref_comment);
		cbHire = (CheckBox) rootView.findViewById(R.id.cb_pref_hire);
		cbFollow = (CheckBox) rootView.findViewById(R.id.cb_pref_follow);
		cbFavourite = (CheckBox) rootView.findViewById(R.id.cb_pref_favourite);
		cbProfileView = (CheckBox) rootView
				.findViewById(R.id.cb_pref_profile_view);
		cbBuy = (CheckBox) rootView.findViewById(R.id.cb_pref_buy);
		cbMessage = (CheckBox) rootView.findViewById(R.id.cb_pref_message);
		cbArtistDay = (CheckBox) rootView
				.findViewById(R.id.cb_pref_artist_of_the_day);
		cbArtistWeek = (CheckBox) rootView
				.findViewById(R.id.cb_pref_artist_of_the_week);
		cbFriendsJoin = (CheckBox) rootView
				.findViewById(R.id.cb_pref_friends_arrive);
		cbFriendsPost = (CheckBox) rootView
				.findViewById(R.id.cb_pref_friends_post);
		cbCountryManager = (CheckBox) rootView
				.findViewById(R.id.cb_pref_country_manager);
		cbBlog = (CheckBox) rootView
				.findViewById(R.id.cb_pref_blog_updates);
		// Draws the boxes from the mask that onCreate loaded.
		updateCurrentCheckBoxesStatus();
		return rootView;
	}

	/**
	 * Asks for the current user's profile only when logged in; the result arrives in
	 * onDataReceived with call code 21.
	 */
	private void getMyInfo() {
		if (TTLSharedPreference.getLoggedInStatus())
			WebApiResponseLoader.getInstance().getApiResponse(
					"http://api.example/api/v2/me", Me.class, this,
					21);
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean status) {
		// Failed calls are ignored, so the boxes keep showing the locally saved mask.
		if (status) {
			switch (callCode) {
			case 21:
				if (object instanceof Me) {
					Me meInfo = (Me) object;
					// MyUtil.saveInfo is expected to update the stored notification mask, which is
					// read back in the next step.
					MyUtil.saveInfo(meInfo);
					notificationPreference = TTLSharedPreference
							.getNotificationPreferences();
					// Redraws the boxes so they match the refreshed mask.
					updateCurrentCheckBoxesStatus();
				}
				break;
			}

		}
	}

	/**
	 * Checks each box when its bit is set in notificationPreference; for example, a mask equal to
	 * COMMENT_NOTIFICATION | BLOG_NOTIFICATION checks only cbComment and cbBlog.
	 */
	private void updateCurrentCheckBoxesStatus() {
		cbComment
				.setChecked((notificationPreference & TTLConstants.COMMENT_NOTIFICATION) > 0);
		cbHire.setChecked((notificationPreference & TTLConstants.HIRE_NOTIFICATION) > 0);
		cbFollow.setChecked((notificationPreference & TTLConstants.FOLLOW_NOTIFICATION) > 0);
		cbFavourite.setChecked((notificationPreference & TTLConstants.FAVOURITE_NOTIFICATION) > 0);
		cbProfileView
				.setChecked((notificationPreference & TTLConstants.PROFILE_VIEW_NOTIFICATION) > 0);
		cbBuy.setChecked((notificationPreference & TTLConstants.BUY_ART_NOTIFICATION) > 0);
		cbMessage
				.setChecked((notificationPreference & TTLConstants.MESSAGE_NOTIFICATION) > 0);

		cbArtistDay
				.setChecked((notificationPreference & TTLConstants.ARTIST_OF_DAY_NOTIFICATION) > 0);
		cbArtistWeek
				.setChecked((notificationPreference & TTLConstants.ARTIST_OF_WEEK_NOTIFICATION) > 0);
		cbFriendsJoin
				.setChecked((notificationPreference & TTLConstants.FRIENDS_JOIN_NOTIFICATION) > 0);
		cbFriendsPost
				.setChecked((notificationPreference & TTLConstants.FRIENDS_POST_NOTIFICATION) > 0);
		cbCountryManager
				.setChecked((notificationPreference & TTLConstants.COUNTRY_MANAGER_NOTIFICATION) > 0);

		cbBlog.setChecked((notificationPreference & TTLConstants.BLOG_NOTIFICATION) > 0);
	}
}
