/*
 * Sets the action-bar title from the "about" string resource and inflates a fixed layout; it keeps
 * no state and loads nothing.
 */
package com.app.touchtalent.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;

/**
 * The About page of the settings: the app's name, version and what it is for.
 */
public class AboutSettingsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainActivity) getActivity()).setActionBarTitle(getString(R.string.about));
		return inflater.inflate(R.layout.fragment_settings_about, container, false);
	}
}
