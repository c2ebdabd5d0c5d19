/*
 * Hosts FriendsFragment and passes every query event from the action-bar SearchView on to the
 * registered listeners, in the order they registered.
 */
package com.app.touchtalent.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SearchView;

import com.app.touchtalent.R;
import com.app.touchtalent.fragments.FriendsFragment;

import java.util.ArrayList;

/**
 * The friends screen with a search box in the action bar: what is typed or submitted there goes
 * to every fragment that registered through addSearchHandler.
 */
public class SearchActivity extends FragmentActivity {

	/**
	 * Handlers are only ever added to this list, never removed, for the whole life of the
	 * activity.
	 */
	private final ArrayList<SearchView.OnQueryTextListener> searchHandlers = new ArrayList<SearchView.OnQueryTextListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_search_action_bar);
		actionBar.getCustomView().findViewById(R.id.rl_actionbar_go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SearchView searchView = (SearchView) actionBar.getCustomView().findViewById(R.id.sv_action_bar_search);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				for (SearchView.OnQueryTextListener handler : searchHandlers)
					handler.onQueryTextSubmit(query);
				// The event counts as handled whenever at least one handler exists, whatever the
				// handlers return. With none, false tells the SearchView the event went unhandled.
				return !searchHandlers.isEmpty();
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				for (SearchView.OnQueryTextListener handler : searchHandlers)
					handler.onQueryTextChange(newText);
				return !searchHandlers.isEmpty();
			}
		});
		// The fragment is added only on first creation. After a recreation the fragment manager
		// restores the existing one, and adding another would stack a duplicate.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.frame_search_activity_container, new FriendsFragment()).commit();
	}

	/** Fragments register on every resume, so each is kept once. */
	public void addSearchHandler(SearchView.OnQueryTextListener handler) {
		if (!searchHandlers.contains(handler))
			searchHandlers.add(handler);
	}
}
