/*
 * Shows suggested friends one per page in a ViewPager during induction and loads the list in
 * batches. CommonInductionFriendData owns the friend list and reports each load back through
 * onDataReceived. The adapter holds one page more than the list, and that extra last page is a
 * loading placeholder. When scrolling settles near the end, more friends are requested. When they
 * arrive, the adapter is refreshed and the placeholder fragment is filled in place. A failed first
 * load, or an exception while handling a load, sends the user to MainActivity when the host is
 * InductionActivity.
 */
package com.app.touchtalent.fragments.induction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.InductionActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.flowdata.CommonInductionFriendData;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.interfaces.DataReceiver;

import java.util.HashMap;
import java.util.Map;

public class InductionFriendFollow extends TTLFragment implements DataReceiver {

	private InductionPagerAdapter inductionPagerAdapter;

	private CommonInductionFriendData cifd;

	private ViewPager inductionViewPager;

	/**
	 * Read from the "additional_data" argument. When it is above zero, every page gets clicks
	 * enabled and the placeholder page gets a background.
	 */
	private int mBackgroundResourceId = 0;
	
	/**
	 * Maps each position to the fragment that getItem most recently created for it. onDataReceived
	 * uses it to find the page at cifd.lastCount.
	 */
	private Map<Integer, InductionFriendFragment> frags = new HashMap<Integer, InductionFriendFragment>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inductionPagerAdapter = new InductionPagerAdapter(
				getChildFragmentManager());
		cifd = new CommonInductionFriendData();
		// The receiver is set before loadFeeds so that the load result reaches onDataReceived.
		cifd.receiver = this;
		cifd.loadFeeds();
		
		Bundle bd = this.getArguments();
		if (bd != null) {
			mBackgroundResourceId = bd.getInt("additional_data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.induction_friend_follow,
				container, false);

		inductionViewPager = (ViewPager) rootView
				.findViewById(R.id.vp_user_induction_follow);

		inductionViewPager.setAdapter(inductionPagerAdapter);

		inductionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {

					// Example: with 20 friends, settling on position 16 (16 > 15) requests more,
					// but position 15 does not. Any exception here is printed and ignored.
					try {
						int pos = inductionViewPager
								.getCurrentItem();
						// fetch the next batch when nearing the end of the list
						if (pos > (cifd.friends.size() - 5)) {
							cifd.loadMoreFeeds();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		return rootView;
	}

	private class InductionPagerAdapter extends FragmentPagerAdapter {

		public InductionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			InductionFriendFragment fragment;
			// the extra last page is a loading placeholder
			if (position == cifd.friends.size()) {
				fragment = InductionFriendFragment.newInstance(null,InductionFriendFollow.this);
				// The placeholder is given find_friends_1 as its background rather than
				// mBackgroundResourceId itself. Without this bundle the placeholder shows no
				// background.
				if (mBackgroundResourceId > 0) {
					Bundle bd = new Bundle();
					bd.putInt("additional_data",
							R.drawable.find_friends_1);
					fragment.setArguments(bd);
				}
			} else {
				fragment = InductionFriendFragment.newInstance(
						cifd.friends.get(position),InductionFriendFollow.this);
			}
			if(mBackgroundResourceId > 0){
				fragment.setEnableClicks(true);
			}
			frags.put(position, fragment);
			return fragment;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, so the pager refreshes all positions
			// after notifyDataSetChanged instead of only updating the count.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Adds one page for the loading placeholder, so an empty list still shows that single
			// page.
			return cifd.friends.size() + 1;
		}

	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		try {
			// Example: if lastCount is 10 and the list now holds 20 friends, the empty fragment at
			// page 10 receives friends.get(10). Otherwise that fragment's spinner is stopped.
			InductionFriendFragment fragment = frags.get(cifd.lastCount);
			if (success) {
				inductionPagerAdapter.notifyDataSetChanged();
				if (fragment!=null && fragment.friend == null && cifd.friends.size() > cifd.lastCount) {
					fragment.setSuggestedFriend(cifd.friends.get(cifd.lastCount));
				}
				else if(fragment!=null) {
					fragment.stopLoading();
				}
				if(getActivity() instanceof InductionActivity){
					((InductionActivity)getActivity()).changeVisibilityonDataLoad();
				}
			}
			else {
				if(fragment!=null)
					fragment.stopLoading();
				// Only a failure while lastCount is zero leaves induction. Later failures just
				// stop the spinner and keep the pages already shown.
				if(cifd.lastCount==0)
					startActivityMain();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while updating the pages also sends the user on to MainActivity.
			startActivityMain();
		}
	}
	
	private void startActivityMain(){
		// Does nothing when the host is not InductionActivity. NEW_TASK combined with CLEAR_TASK
		// drops the induction screens from the back stack.
		if(getActivity() instanceof InductionActivity){
			Intent intent = new Intent(getActivity(),MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			getActivity().finish();
		}
	}
	
	public void moveToNext(){
		try{
			// Smooth-scrolls one page forward. An exception, such as one from a pager that has not
			// been created yet, is printed and ignored.
			inductionViewPager.setCurrentItem(inductionViewPager.getCurrentItem() + 1, true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
