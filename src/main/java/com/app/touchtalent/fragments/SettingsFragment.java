/*
 * Shows the settings menu and routes each tapped row to its action. onCreateView wires one click
 * handler to every row and hides the account-only rows when no user is logged in. onClick then
 * either opens a sub-settings or friends fragment through MainActivity, or runs the action itself:
 * the invite dialog, the tour, the store page, feedback or logout. A screen view is sent to the
 * analytics tracker each time the fragment is created.
 */
package com.app.touchtalent.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.LandingActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.settings.AboutSettingsFragment;
import com.app.touchtalent.fragments.settings.AccountSettingsFragment;
import com.app.touchtalent.fragments.settings.ConnectedAccountsSettingsFragment;
import com.app.touchtalent.fragments.settings.FeedPreferenceSettingsFragment;
import com.app.touchtalent.fragments.settings.NotificationSettingsFragment;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SettingsFragment extends Fragment implements View.OnClickListener{

	LinearLayout account,notifications,connectedAccounts,feedPreferences,logout,ttlTour,inviteFriends,feedback,rateUs,about;
	/**
	 * Built on the first invite tap and reused afterwards, so repeated taps never stack several
	 * dialogs.
	 */
	private AlertDialog inviteDialog;
	LinearLayout newInviteFriends;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, so the screen view is recorded once per fragment instance, not on each
		// view rebuild.
		Tracker t = TTLAppController.getInstance().getTracker();
		t.setScreenName("settings_screen_v2");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		((MainActivity)getActivity()).setActionBarTitle("Settings");

		account = (LinearLayout) rootView.findViewById(R.id.ll_settings_account);
		notifications = (LinearLayout) rootView.findViewById(R.id.ll_settings_notifications);
		connectedAccounts = (LinearLayout) rootView.findViewById(R.id.ll_settings_connect_accounts);
		feedPreferences = (LinearLayout) rootView.findViewById(R.id.ll_settings_feed);
		logout = (LinearLayout) rootView.findViewById(R.id.ll_settings_logout);
		ttlTour = (LinearLayout) rootView.findViewById(R.id.ll_settings_tour);
		newInviteFriends = (LinearLayout) rootView.findViewById(R.id.ll_invite_friend);
		inviteFriends = (LinearLayout) rootView.findViewById(R.id.ll_settings_invite_friend);
		feedback = (LinearLayout) rootView.findViewById(R.id.ll_settings_give_us_feedback);
		rateUs = (LinearLayout) rootView.findViewById(R.id.ll_settings_rate_us);
		about = (LinearLayout) rootView.findViewById(R.id.ll_settings_about);

		account.setOnClickListener(this);
		notifications.setOnClickListener(this);
		connectedAccounts.setOnClickListener(this);
		feedPreferences.setOnClickListener(this);
		feedback.setOnClickListener(this);
		rateUs.setOnClickListener(this);
		about.setOnClickListener(this);
		inviteFriends.setOnClickListener(this);
		newInviteFriends.setOnClickListener(this);
		logout.setOnClickListener(this);
		ttlTour.setOnClickListener(this);

		// Logged-out users keep only the feed preferences, tour, both invite rows, feedback, rate
		// and about rows.
		if(!TTLSharedPreference.getLoggedInStatus()){
			account.setVisibility(View.GONE);
			notifications.setVisibility(View.GONE);
			connectedAccounts.setVisibility(View.GONE);
			logout.setVisibility(View.GONE);
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Stays null for rows handled in place; only a non-null fragment is shown at the end.
		Fragment fragment = null;
		switch(v.getId()){
		case R.id.ll_settings_account:
			fragment = new AccountSettingsFragment();
			break;
		case R.id.ll_settings_notifications:
			fragment = new NotificationSettingsFragment();
			break;
		case R.id.ll_settings_connect_accounts:
			fragment = new ConnectedAccountsSettingsFragment();
			break;
		case R.id.ll_settings_feed:
			fragment = new FeedPreferenceSettingsFragment();
			break;
		case R.id.ll_invite_friend:
			// An existing dialog is shown again only if it is not already on screen.
			if(inviteDialog != null){
				if(!inviteDialog.isShowing()){
					inviteDialog.show();
				}
			}
			else{
				inviteDialog = DialogUtil.getInviteDialog(getActivity());
				inviteDialog.show();
			}
			return;
		case R.id.ll_settings_invite_friend:
			fragment = new FriendsFragment();
			break;
		case R.id.ll_settings_tour:
			// Opens the landing screen with an extra asking it to run as a tour; fragment stays
			// null, so no fragment is shown afterwards.
			Intent intent = new Intent(getActivity(),LandingActivity.class);
			intent.putExtra("additional_data","taking_a_tour");
			startActivity(intent);
			break;
		case R.id.ll_settings_rate_us:
			// Tries the store app's market scheme first; if no app handles it, the
			// ActivityNotFoundException branch opens the web store page for the same package.
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
			}
			return;
		case R.id.ll_settings_give_us_feedback:
			showFeedBackDialog();
			break;
		case R.id.ll_settings_logout:
			askLogoutConfirmation();
			break;
		case R.id.ll_settings_about:
			fragment = new AboutSettingsFragment();
			break;
		}
		if(fragment!=null){
			((MainActivity)getActivity()).showFragment(fragment);
		}

	}

	private void askLogoutConfirmation() {

		// Logout runs only after the user confirms with LOGOUT; choosing NO calls onStay, which
		// does nothing.
		DialogUtil.exitDialogConfirmation(getActivity(), "Really want to logout?","LOGOUT","NO", new OnExitListener() {
			@Override
			public void onExit() {
				// Any exception thrown during logout is caught and ignored.
				try{
					MyUtil.logout(getActivity());
				}catch(Exception e){

				}
			}

			@Override
			public void onStay() {

			}
		});
	}

	private void showFeedBackDialog() {
		DialogUtil.showFeedBackDialog(getActivity());
	}
}
