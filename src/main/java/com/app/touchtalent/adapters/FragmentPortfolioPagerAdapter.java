/*
 * Supplies one HorizontalPortfoliFeedFragment per Portfolio, passing the user id and the page
 * position to each, and records built fragments by position. setUserId should be called before
 * pages are built, since getItem reads userId only when it creates a fragment.
 * getPageChangeCallBack reports the stored fragment's feed, position and count to the onPageView
 * listener.
 */
package com.app.touchtalent.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.touchtalent.fragments.profile.HorizontalPortfoliFeedFragment;
import com.app.touchtalent.webobject.Portfolio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentPortfolioPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Portfolio> portfolios;
	private HorizontalPortfoliFeedFragment.onPageView pv;
	private Map<Integer, HorizontalPortfoliFeedFragment> frags;
	/**
	 * Zero until setUserId is called.
	 */
	private long userId;

	public FragmentPortfolioPagerAdapter(FragmentManager fm,
			HorizontalPortfoliFeedFragment.onPageView v) {
		super(fm);
		this.pv = v;
		this.frags = new HashMap<Integer, HorizontalPortfoliFeedFragment>();
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment fragment = null;

		HorizontalPortfoliFeedFragment frag = HorizontalPortfoliFeedFragment
				.newInstance(portfolios.get(pos),userId, pv,pos);

		frags.put(pos, frag);
		fragment = frag;

		return fragment;
	}

	@Override
	public int getCount() {
		return portfolios == null ? 0 : portfolios.size();
	}

	public void setData(ArrayList<Portfolio> portfolioList) {
		portfolios = portfolioList;
		notifyDataSetChanged();
	}

	/**
	 * Does nothing when this adapter has not built a fragment for the position.
	 */
	public void getPageChangeCallBack(int pos) {
		HorizontalPortfoliFeedFragment frag = frags.get(pos);
		if (frag != null) {
			pv.onPageChanged(frag.getCurrFeed(),frag.getCurrentPos(),frag
					.getTotalItemCount());
		}
	}

	public void setUserId(long id) {
		this.userId = id;
	}
	
	public HorizontalPortfoliFeedFragment getCurrentHorizontalFragment(int currentItem) {
		return frags.get(currentItem);
	}
}
