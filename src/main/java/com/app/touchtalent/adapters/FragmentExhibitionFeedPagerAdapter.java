/*
 * Supplies one HorizontalExhibitionFragment per exhibition to a FragmentPagerAdapter. Each
 * fragment getItem builds is recorded in frags by position, so the page-change and position
 * queries can reach that exhibition's sideways state. A position has an entry only once getItem
 * has run for it here.
 */
package com.app.touchtalent.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.touchtalent.fragments.ExhibitionFragment;
import com.app.touchtalent.fragments.HorizontalExhibitionFragment;
import com.app.touchtalent.webobject.Exhibition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Vertical pager over exhibitions; each page is a HorizontalExhibitionFragment that swipes
 * sideways from the exhibition's cover through its works.
 */
public class FragmentExhibitionFeedPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Exhibition> exhibitions;
	private ExhibitionFragment pv;
	/**
	 * Filled only by getItem; a missing key means no fragment was built for that position through
	 * this adapter.
	 */
	private Map<Integer, HorizontalExhibitionFragment> frags = new HashMap<Integer, HorizontalExhibitionFragment>();

	public FragmentExhibitionFeedPagerAdapter(FragmentManager fm, ExhibitionFragment v) {
		super(fm);
		this.pv = v;
	}

	@Override
	public Fragment getItem(int position) {
		HorizontalExhibitionFragment frag = HorizontalExhibitionFragment.newInstance(exhibitions.get(position), pv);
		frags.put(position, frag);
		return frag;
	}

	@Override
	public int getCount() {
		// No pages until setData gives a list.
		return exhibitions == null ? 0 : exhibitions.size();
	}

	public void setData(ArrayList<Exhibition> list) {
		exhibitions = list;
		notifyDataSetChanged();
	}

	/**
	 * Does nothing until getItem has built the fragment for this position.
	 */
	public void getPageChangeCallBack(int pos) {
		HorizontalExhibitionFragment frag = frags.get(pos);
		if (frag != null) {
			// Reports the built fragment's current work, sideways position and item count to the
			// ExhibitionFragment.
			pv.onPageChanged(frag.getCurrFeed(), frag.getCurrentPos(), frag.getTotalItemCount(), true);
		}
	}

	/**
	 * The sideways page the exhibition at pos shows: 0 is its cover, which is also what a page not
	 * built yet will show first.
	 */
	public int getPageHorizontalPosition(int pos) {
		HorizontalExhibitionFragment frag = frags.get(pos);
		// getView is null before the fragment creates its view, when its position cannot be read
		// yet.
		return frag == null || frag.getView() == null ? 0 : frag.getCurrentPos();
	}

	public HorizontalExhibitionFragment getCurrentHorizontalFragment(int currentItem) {
		return frags.get(currentItem);
	}
}
