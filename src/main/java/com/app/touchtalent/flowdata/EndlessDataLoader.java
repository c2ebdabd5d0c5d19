/*
 * Base for loaders that page data into a ListView. loadingMore guards against overlapping
 * requests, loadedAll marks that the last page arrived, and a footer view with a frame animation
 * shows progress. Subclasses set loadingMore before a request, call loadedMore when a response
 * arrives and call loadedAll on the last page. endlessListView and footerView must be assigned
 * before the footer methods are used.
 */
package com.app.touchtalent.flowdata;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.touchtalent.R;

public abstract class EndlessDataLoader {

	public boolean loadingMore = false;

	public boolean loadedAll = false;

	public View footerView;

	public ListView endlessListView;

	/**
	 * On Data recieved from server
	 */
	public void loadedMore() {
		loadingMore = false;
	}

	/**
	 * On last data
	 */
	public void loadedAll() {
		try {
			loadedAll = true;
			// loadedAll is set before the footer is removed, so paging stops even if the removal
			// throws and is caught.
			endlessListView.removeFooterView(footerView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Set Footer View
	 */
	public void setFooterView() {
		try {
			if (!loadedAll) {
				// Adds the footer only when the list has no footer at all, so repeated calls do
				// not stack it.
				if (endlessListView.getFooterViewsCount() == 0) {
					endlessListView.addFooterView(footerView);
				}
				// The pb_of_ttl drawable is expected to be an AnimationDrawable; any failure here
				// is swallowed silently.
				AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) footerView
						.findViewById(R.id.pb_of_ttl)).getDrawable();
				frameAnimation.start();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Alter Footer view
	 */
	public void alterFooterView(View v) {
		try {
			// Unlike setFooterView, this checks neither loadedAll nor the current footer count.
			endlessListView.addFooterView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Change footer visibility
	 */
	public void changeFooterVisibility(int v) {
		footerView.setVisibility(v);
	}

	public abstract void loadMoreData(String... params);
}
