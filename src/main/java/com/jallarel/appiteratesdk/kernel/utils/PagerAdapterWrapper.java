/*
 * instantiateItem records each item the wrapped adapter creates, with its position, in mPending.
 * finishUpdate then pairs each pending item with a child view of the container through
 * isViewFromObject and applies that position's diff to it. destroyItem drops items that never got
 * a view, so mPending holds only live items. mPages is read only in finishUpdate, so a second
 * installWrapper changes the diffs of pages created afterwards, not of pages already shown.
 */
package com.jallarel.appiteratesdk.kernel.utils;

import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jallarel.appiteratesdk.kernel.debug.Log;
import com.jallarel.json.JSONArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands between a ViewPager and its adapter so that each page the adapter creates gets the diff at
 * its position in the variation's "pages" array once its view is in the pager. Every other call
 * goes to the wrapped adapter unchanged.
 */
public class PagerAdapterWrapper extends PagerAdapter {

	private final PagerAdapter mAdapter;
	private final Resources mResources;
	private JSONArray mPages;
	/** Items created but whose page view has not had its diff yet, with their positions. */
	private final Map<Object, Integer> mPending = new HashMap<Object, Integer>();

	/**
	 * Wraps the pager's adapter (a pager that is already wrapped only takes the new pages); the
	 * pager then recreates its pages through the wrapper and stays on its current item. Does
	 * nothing to a pager without an adapter.
	 */
	public static void installWrapper(ViewPager pager, JSONArray pages, Resources resources) {
		PagerAdapter adapter = pager.getAdapter();
		if (adapter instanceof PagerAdapterWrapper) {
			((PagerAdapterWrapper) adapter).mPages = pages;
		} else if (adapter != null) {
			// The current item is read before setAdapter and restored without animation, so the
			// swap leaves the user on the same page.
			int item = pager.getCurrentItem();
			pager.setAdapter(new PagerAdapterWrapper(adapter, pages, resources));
			pager.setCurrentItem(item, false);
		}
	}

	private PagerAdapterWrapper(PagerAdapter adapter, JSONArray pages, Resources resources) {
		mAdapter = adapter;
		mPages = pages;
		mResources = resources;
		// The pager now observes the wrapper, so changes announced by the wrapped adapter are
		// passed on.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The change is announced through the wrapper's own observers, which include the
				// pager after setAdapter.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = mAdapter.instantiateItem(container, position);
		mPending.put(item, position);
		return item;
	}

	/**
	 * Fragment adapters add their page views only here, so the diffs are applied after the wrapped
	 * adapter finished.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		mAdapter.finishUpdate(container);
		// Each matched entry is removed, so an item gets its diff once even though finishUpdate
		// runs after every pager update.
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			for (Iterator<Map.Entry<Object, Integer>> it = mPending.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Object, Integer> e = it.next();
				if (!mAdapter.isViewFromObject(child, e.getKey())) continue;
				it.remove();
				// Positions past the array keep their look: five pages with three diffs leave
				// pages 3 and 4 unchanged.
				if (e.getValue() < mPages.length()) {
					try {
						Layout.applyDiffToView(child, mPages.getJSONObject(e.getValue()), mResources);
					} catch (RuntimeException x) {
						// A diff that is not an object, or that fails to apply, is logged, and the
						// remaining pages still get theirs.
						Log.e(x);
					}
				}
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mPending.remove(object);
		mAdapter.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		mAdapter.startUpdate(container);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mAdapter.setPrimaryItem(container, position, object);
	}

	@Override
	public int getItemPosition(Object object) {
		return mAdapter.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mAdapter.getPageTitle(position);
	}

	@Override
	public float getPageWidth(int position) {
		return mAdapter.getPageWidth(position);
	}

	@Override
	public Parcelable saveState() {
		return mAdapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		mAdapter.restoreState(state, loader);
	}
}
