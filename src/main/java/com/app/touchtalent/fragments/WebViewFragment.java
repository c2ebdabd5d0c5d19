/*
 * Sets the activity title from the arguments and then loads the given address into a WebView. Both
 * arguments are read without a null check, so the fragment must be created with them.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.flowdata.TTLConstants;

/**
 * Shows the web page of the "pageUrl" argument under the "pageTitle" title; links open in place.
 */
public class WebViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_web_layout, container, false);
		((MainActivity) getActivity()).setActionBarTitle(getArguments().getString(TTLConstants.PAGE_TITLE));
		WebView webView = (WebView) rootView.findViewById(R.id.webPage);
		// With a WebViewClient set, links load inside this WebView instead of going to another
		// app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString(TTLConstants.PAGE_URL));
		return rootView;
	}
}
