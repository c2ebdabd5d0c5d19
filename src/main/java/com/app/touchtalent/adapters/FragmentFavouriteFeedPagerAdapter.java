/*
 * Supplies one HorizontalFavouriteFragment page per Feed in a ViewPager, and records each fragment
 * it builds by position so the host can later ask that page for its current feed, item position
 * and item count. setData must be called before pages are requested, because getCount is zero
 * while feeds is null. getPageChangeCallBack then forwards the chosen page's state to the
 * OnpageView listener.
 */
package com.app.touchtalent.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.touchtalent.fragments.HorizontalFavouriteFragment;
import com.app.touchtalent.interfaces.TTLAdapter;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentFavouriteFeedPagerAdapter extends
		FragmentPagerAdapter implements TTLAdapter {

	private ArrayList<Feed> feeds;

	private HorizontalFavouriteFragment.OnpageView pv;
	/**
	 * Filled only by getItem, so a position whose fragment the FragmentManager restored instead of
	 * building it here has no entry, and lookups for it return null.
	 */
	private Map<Integer, HorizontalFavouriteFragment> frags;

	public FragmentFavouriteFeedPagerAdapter(FragmentManager fm,
			HorizontalFavouriteFragment.OnpageView v, boolean needDataLoading) {
		super(fm);
		this.pv = v;
		this.frags = new HashMap<Integer, HorizontalFavouriteFragment>();
		// Written to a static field, so the flag applies to every HorizontalFavouriteFragment, not
		// just this adapter's pages.
		HorizontalFavouriteFragment.needDataLoading = needDataLoading;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		HorizontalFavouriteFragment frag = HorizontalFavouriteFragment.newInstance(
				feeds.get(position), pv);

		frags.put(position, frag);
		fragment = frag;
		return fragment;
	}

	@Override
	public int getCount() {
		return feeds == null ? 0 : feeds.size();
	}

	public void setData(ArrayList<Feed> f) {
		feeds = f;
		notifyDataSetChanged();
	}

	public Feed getFragFeed(int pos) {
		Feed feed = null;
		
		HorizontalFavouriteFragment frag = frags.get(pos);
		if (frag != null) {
			feed = frag.getCurrFeed();
		}
		return feed;
	}

	public void getPageChangeCallBack(int pos) {
		HorizontalFavouriteFragment frag = frags.get(pos);
		if (frag != null) {
			pv.onPageChanged(frag.getCurrFeed(),frag.getCurrentPos(),frag
					.getTotalItemCount(), true);
		}
	}
	
	public HorizontalFavouriteFragment getCurrentHorizontalFragment(int currentItem) {
		return frags.get(currentItem);
	}

	@Override
	public void ttlDataChanged() {
		notifyDataSetChanged();
	}
}
