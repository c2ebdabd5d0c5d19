/*
 * Shows the invite-friends page and reports page views and taps on the Facebook-invite button to
 * three analytics trackers. onCreate sends the page-view events each time the fragment is created.
 * onCreateView inflates the layout and registers the fragment itself as the button's click
 * listener, so onClick receives the taps and picks them out by view id.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class FragmentInviteFriends extends Fragment implements View.OnClickListener {

	LinearLayout inviteFacebookFriends;

	/**
	 * An empty public constructor lets the framework recreate the fragment on its own.
	 */
	public FragmentInviteFriends() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All page-view reporting sits in one try, so a failure in any tracker, such as an unset
		// static session, is only printed and the fragment still gets created. A tracker that
		// throws also stops the trackers after it for that view.
		try {
			Tracker t = TTLAppController.getInstance().getTracker();
			// Build and send an Event.
			t.send(new HitBuilders.EventBuilder().setCategory("invite_friends_v2")
					.setAction("invite_friends_page_view_v2").build());
			
			Map <String,String> values=new HashMap<String, String>();
			// The user type is sent as an event attribute so page views can be split by login
			// type.
			values.put("ablogin_type_v3", TTLSharedPreference.getUserType());
			MainActivity.localyticsSession.tagEvent("invite_friends_v2", values);
			
			JSONObject data = new JSONObject();
			data.put("ablogin_type_v3", TTLSharedPreference.getUserType());
			AppIterate.track(getActivity(), "invite_friends_v2");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_invite_friends,
				container, false);
		inviteFacebookFriends = (LinearLayout) rootView
				.findViewById(R.id.ll_btn_invite_fb_friends);
		inviteFacebookFriends.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This id is the only case handled; a tap records the invite-begin event with the same
		// three trackers used for the page view.
		case R.id.ll_btn_invite_fb_friends:
			try {
				Tracker t = TTLAppController.getInstance().getTracker();
				// Build and send an Event.
				t.send(new HitBuilders.EventBuilder().setCategory("invite_friends_v2")
						.setAction("fb_invite_friends_begin_v2").build());
				MainActivity.localyticsSession.tagEvent("fb_invite_friends_begin_v2");
				AppIterate.track(getActivity(), "fb_invite_friends_begin_v2");

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

}
