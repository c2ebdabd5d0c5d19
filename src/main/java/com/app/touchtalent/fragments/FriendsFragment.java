/*
 * Hosts two tabs in a SingleTabWidget and puts the matching child fragment into one content
 * container each time a tab is picked. currentTab is the shared state: showTab writes it, and
 * onCreateView reads it to reselect the same tab when the view is rebuilt. onResume and onPause
 * show and hide the activity's search box, but only when the host is a MainActivity.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.fragments.friends.FindFriendsFragment;
import com.app.touchtalent.fragments.friends.InviteFriendsFragment;
import com.app.touchtalent.views.SingleTabWidget;

/**
 * Friends screen with two tabs, FIND (friends already here) and INVITE. Titled "Friends", so the
 * tab fragments keep that title; the action-bar search filters the tab shown.
 */
public class FriendsFragment extends Fragment {

	/**
	 * Index 0 is FIND and 1 is INVITE; the field outlives the view, so coming back from the back
	 * stack reopens the last tab.
	 */
	private int currentTab = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_widget, container, false);
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).setActionBarTitle("Friends");
		SingleTabWidget tabs = (SingleTabWidget) rootView.findViewById(R.id.st_invite_friends);
		tabs.setLayout(R.layout.single_tab_indicator);
		tabs.addTab("FIND");
		tabs.addTab("INVITE");
		tabs.setCurrentTab(currentTab);
		tabs.setOnTabChangedListener(new SingleTabWidget.OnTabChangedListener() {
			@Override
			public void onTabChanged(int index) {
				showTab(index);
			}
		});
		// The child manager keeps its fragment across view rebuilds, so a tab fragment is added
		// only when the container is empty and a restored one is not replaced.
		if (getChildFragmentManager().findFragmentById(R.id.fm_invite_friends_tabcontent) == null)
			showTab(currentTab);
		return rootView;
	}

	private void showTab(int index) {
		currentTab = index;
		// Any index other than 0 shows the invite tab, and a new fragment instance is made on
		// every switch.
		getChildFragmentManager().beginTransaction().replace(R.id.fm_invite_friends_tabcontent,
				index == 0 ? new FindFriendsFragment() : new InviteFriendsFragment()).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The search box is hidden again in onPause, so it shows only while this screen is in
		// front.
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).bringSearchInActionBar();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).hideSearchInActionBar();
	}
}
