/*
 * Shows the items of a shared CommonFeedData in a GridView and hands control back to the previous
 * screen when an item is tapped or the device is shaken. setDataHandler must run before onCreate:
 * it saves the feed's current receiver and installs this grid instead, so data callbacks arrive in
 * onDataReceived. On a tap the grid restores that receiver, passes the tapped position to the feed
 * and pops itself from the back stack. Scrolling near the end asks the feed for more items, and
 * the grid's adapter is registered with the feed so loads refresh it.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.SimpleArtAdapter;
import com.app.touchtalent.flowdata.CommonFeedData;
import com.app.touchtalent.flowdata.CommonVerticalFeedData;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.views.MyLinearLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GridViewFragment extends TTLFragment implements
		AdapterView.OnItemClickListener, DataReceiver, MyLinearLayout.BottomPage {

	private GridView mGridView;
	CommonFeedData feedData;
	SimpleArtAdapter gridAdapter;
	/**
	 * A position to scroll to once when the view is built; -1 or 0 means no scroll.
	 */
	private int jump = -1;
	public int calledFrom = -1;

	DataReceiver originalReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// feedData is set through setDataHandler before onCreate. A grid recreated by the system
		// has none, and takes the home feed's.
		if (feedData == null)
			feedData = new CommonVerticalFeedData();
		// The adapter wraps the feed's own item list and is registered with the feed, so items
		// loaded later show up in this grid.
		gridAdapter = new SimpleArtAdapter(getActivity(), feedData.getFeeds());

		feedData.addAdapter(gridAdapter);
		Tracker t = TTLAppController.getInstance().getTracker();
		t.setScreenName("grid_view_v2");
		t.send(new HitBuilders.AppViewBuilder().build());

		// Shake detection is set up here, registered in onResume and deregistered in onPause, so
		// shakes are handled only while the grid is resumed.
		initializeShakeSensor();

	}

	@Override
	public void onPause() {
		super.onPause();
		deregisterSensorShake();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_grid_view,
				container, false);
		mGridView = (GridView) rootView.findViewById(R.id.gv_feeds);
		mGridView.setAdapter(gridAdapter);
		mGridView.setOnItemClickListener(this);

		if (jump > 0) {
			// Large jumps land 6 items early, so rows before the target stay on screen: jump 20
			// selects 14, and jump 4 selects 4. The value is then reset so a rebuilt view does not
			// scroll again.
			if (jump > 6) {
				mGridView.setSelection(jump - 6);
			} else {
				mGridView.setSelection(jump);
			}
			jump = -1;
		}

		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if(MyUtil.shouldRequestNextPage(firstVisibleItem,
						visibleItemCount, totalItemCount, false)){
					feedData.loadMoreFeeds();
				}
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(calledFrom == 4){
			mGridView.setPadding(0, 0, 0, 0);
		}
		registerSensorShake();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The filter accepts every request, so all pending requests on the shared queue are
			// cancelled before the grid is left.
			RequestQueue.RequestFilter filter = new RequestQueue.RequestFilter() {

				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			};
			try{
				TTLAppController.getInstance().getRequestQueue()
						.cancelAll(filter);
				}catch(Exception e){
					e.printStackTrace();
				}

			try {
				// The receiver is restored before the jump is passed on, so later feed callbacks
				// go to the screen being returned to instead of this grid.
				feedData.notifyAdapters();
				feedData.setReceiver(originalReceiver);
				
				
				
				
				feedData.setJump(position);
				// With calledFrom 4 the grid leaves through the activity's back handling and keeps
				// its adapter registered; otherwise it pops the back stack and unregisters the
				// adapter.
				if (calledFrom == 4) {
					((MainActivity) getActivity()).onBackPressed();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
					feedData.removeAdapter(gridAdapter);					
					
				}
				
			} catch (Exception e) {
			}

		
		} catch (Exception e) {

		}
	}

	/**
	 * Call this only once per grid: a second call would save this grid itself as the receiver to
	 * restore.
	 */
	public void setDataHandler(CommonFeedData feedData) {
		feedData.notifyAdapters();
		this.feedData = feedData;
		this.originalReceiver = feedData.getReceiver();
		feedData.setReceiver(this);
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		// Only successful calls with these codes refresh the grid; failures and any other codes
		// are ignored.
		if (success) {
			switch (callCode) {
			case 9:
			case 33:
			case 41:
			case 42:
			case 67:
				try {
					gridAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	}

	// to be called when launched
	public void updateLaunchData() {
		try {
			feedData.notifyAdapters();
			feedData.setReceiver(originalReceiver);
		} catch (Exception e) {
		}
	}

	public int getJump() {
		return jump;
	}

	public void setJump(int jump) {
		this.jump = jump;
	}

	@Override
	public boolean canMoveDown() {
		try{
			int index=mGridView.getFirstVisiblePosition();
			View v=mGridView.getChildAt(0);
			if(index>2)return true;
			if(v!=null && v.getTop()!=0)return true;		
		}catch(Exception e){
			return false;
		}
		return false;
	}

	@Override
	public void onShake() {
		if(calledFrom==4)return;
		long now=System.currentTimeMillis();
		// Shakes within 2000 ms of resumeTime are ignored. A later shake leaves the grid like a
		// tap does, but passes on no jump and cancels no requests.
		if(now-resumeTime>2000){
			feedData.notifyAdapters();
			feedData.setReceiver(originalReceiver);
			getActivity().getSupportFragmentManager()
									.popBackStack();
			feedData.removeAdapter(gridAdapter);
		}
	}

}
