/*
 * Builds the home feed pager, where most pages are HorizontalFeedFragment lists of one Feed but a
 * few fixed positions from HomeFeedFragment are taken by an exhibition title, the editors' pick or
 * an invite-friends page. getItem chooses the page type for each position, and
 * getFeedPostInLoadedFeeds shifts the remaining positions back into the feeds list. The
 * exhibition-showing flag lives in the OnpageView listener: getItem sets it and the index mapping
 * reads it. Built fragments are kept by position so getPageChangeCallBack can report the selected
 * page's feed, position and count to that listener.
 */
package com.app.touchtalent.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.touchtalent.R;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.fragments.EditorsPickFeedFragment;
import com.app.touchtalent.fragments.ExhibitionTitleFragment;
import com.app.touchtalent.fragments.HomeFeedFragment;
import com.app.touchtalent.fragments.HorizontalFeedFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.fragments.induction.InductionFriendFollow;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.Exhibition;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentFeedPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Feed> feeds;

	private HorizontalFeedFragment.OnpageView pv;
	/**
	 * Holds exhibition, editors' pick and feed fragments; the invite-friends page is never stored
	 * here, which is why getPageChangeCallBack handles that position without a lookup.
	 */
	private Map<Integer, TTLFragment> frags;

	public FragmentFeedPagerAdapter(FragmentManager fm,
									HorizontalFeedFragment.OnpageView v) {
		super(fm);
		this.pv = v;
		this.frags = new HashMap<Integer, TTLFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		// With no latest exhibition the exhibition page is never chosen, so the else branch
		// repeats the same choice without that case.
		Exhibition exhibition = DataTrek.getLatestExhibition();
		if (exhibition != null) {
			long currentDate = System.currentTimeMillis();
			long exhibitionData = MyUtil.getDateInMillis(exhibition.getStartDate());

			// 19800000 ms = 5.5 hours offset added to the current time
			if (!this.pv.skipExhibition() && position == HomeFeedFragment.POSITION_TO_SHOW_EXHIBITION
					&& currentDate + 19800000 < exhibitionData) {
				// Set here, before later feed pages are mapped, because getFeedPostInLoadedFeeds
				// subtracts one more slot once this flag is true.
				this.pv.setExhibitionShowing(true);

				fragment = ExhibitionTitleFragment.newInstance(exhibition);
				((Map) frags).put(position, fragment);
			} else if (position == HomeFeedFragment.POSITION_TO_SHOW_EDITORS_PICK) {
				fragment = EditorsPickFeedFragment.newInstance(this.pv);
				((Map) frags).put(position, fragment);
			} else if (HomeFeedFragment.POSITION_TO_SHOW_INVITE_FRIENDS > 0
					&& position == HomeFeedFragment.POSITION_TO_SHOW_INVITE_FRIENDS) {
				fragment = new InductionFriendFollow();
				Bundle bd = new Bundle();
				bd.putInt("additional_data", R.drawable.find_friends_1);
				fragment.setArguments(bd);
			} else {
				fragment = HorizontalFeedFragment.newInstance(
						feeds.get(getFeedPostInLoadedFeeds(position)),
						this.pv);
				((Map) frags).put(position, fragment);
			}
		} else {
			if (position == HomeFeedFragment.POSITION_TO_SHOW_EDITORS_PICK) {
				fragment = EditorsPickFeedFragment.newInstance(this.pv);
				((Map) frags).put(position, fragment);
			} else if (HomeFeedFragment.POSITION_TO_SHOW_INVITE_FRIENDS > 0
					&& position == HomeFeedFragment.POSITION_TO_SHOW_INVITE_FRIENDS) {
				fragment = new InductionFriendFollow();
				Bundle bd = new Bundle();
				bd.putInt("additional_data", R.drawable.find_friends_1);
				fragment.setArguments(bd);
			} else {
				fragment = HorizontalFeedFragment.newInstance(
						feeds.get(getFeedPostInLoadedFeeds(position)),
						this.pv);
				((Map) frags).put(position, fragment);
			}
		}
		return fragment;
	}

	/**
	 * Maps a pager position to a feeds index by subtracting one for each special page at or before
	 * it. For example, with the exhibition showing, the editors' pick at 2 and invite friends at
	 * 5, position 6 becomes 6 - 1 - 1 - 1 = 3. An invite position of 0 or less disables its
	 * subtraction.
	 */
	private int getFeedPostInLoadedFeeds(int jump) {
		int ret = jump;
		if (this.pv.isExhibitionShowing() && jump > 0) {
			--ret;
		}

		if (jump >= HomeFeedFragment.POSITION_TO_SHOW_EDITORS_PICK) {
			--ret;
		}

		if (jump >= HomeFeedFragment.POSITION_TO_SHOW_INVITE_FRIENDS
				&& HomeFeedFragment.POSITION_TO_SHOW_INVITE_FRIENDS > 0) {
			--ret;
		}

		return ret;
	}

	@Override
	public int getCount() {
		return feeds == null ? 0 : feeds.size();
	}

	public void setData(ArrayList<Feed> f) {
		feeds = f;
		notifyDataSetChanged();
	}

	public void getPageChangeCallBack(int pos) {
		// The invite-friends page carries no feed, so the listener gets an empty page state.
		if (HomeFeedFragment.POSITION_TO_SHOW_INVITE_FRIENDS > 0 && pos == HomeFeedFragment.POSITION_TO_SHOW_INVITE_FRIENDS){
			pv.onPageChanged(null, 0, 0, true);
		} else {
			TTLFragment frag = frags.get(pos);
			if (pos == HomeFeedFragment.POSITION_TO_SHOW_EDITORS_PICK) {
				// frag is null when getItem has not built the editors' pick page in this adapter,
				// and that case reports an empty page state.
				if (frag != null && frag.getTotalItemCount() > 0) {
					pv.onPageChanged(frag.getCurrFeed(), frag.getCurrentPos(), frag
							.getTotalItemCount(), true);
				} else {
					pv.onPageChanged(null,0,0, true);
				}
			} else if (frag != null) {
				pv.onPageChanged(frag.getCurrFeed(),frag.getCurrentPos(),frag
						.getTotalItemCount(), true);
			}
		}
	}

	public TTLFragment getCurrentHorizontalFragment(int currentItem) {
		return frags.get(currentItem);
	}
}
