/*
 * Reads the query once in onCreate, logs it as a search event, and passes it to each tab page as
 * that page's own "additional_data" argument. A FragmentPagerAdapter on the child fragment manager
 * creates the two pages when they are needed: position 0 is art and 1 is artists. onResume and
 * onPause put the query into the activity's search box and take the box away again.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLLogConstants;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.fragments.search.ArtSearchFragment;
import com.app.touchtalent.fragments.search.ArtistSearchFragment;
import com.app.touchtalent.util.AppLog;

/**
 * Search results for the query in the "additional_data" argument, in two tabs: art and artists.
 * The query stays in the action-bar search box, whose later queries reach both tabs.
 */
public class SearchFragment extends Fragment {

	private String query;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the query stays null, and null is logged and passed on to both tabs.
		if (getArguments() != null)
			query = getArguments().getString("additional_data");
		AppLog.logSimpleEventWithAction(TTLLogConstants.SEARCH, query);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.vp_search);
		// The child fragment manager makes the tab pages belong to this fragment.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// getItem runs only when the pager has no page for the position, and it uses the
				// query held at that time.
				Fragment fragment = position == 0 ? new ArtSearchFragment() : new ArtistSearchFragment();
				Bundle args = new Bundle();
				args.putString("additional_data", query);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "ART" : "ARTISTS";
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setActionBarTitle("Search");
		((MainActivity) getActivity()).bringSearchInActionBar(query);
	}

	@Override
	public void onPause() {
		super.onPause();
		((MainActivity) getActivity()).hideSearchInActionBar();
	}
}
