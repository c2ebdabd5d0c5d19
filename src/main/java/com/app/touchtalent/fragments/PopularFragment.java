package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.PopularAdapter;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webtrek.WebConstant;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the popular feed in a staggered grid. The endpoint has no pages, so the feed is requested
 * once, and its answer fills the grid.
 */
public class PopularFragment extends TTLFragment{

	private PopularAdapter listAdapter;
	private StaggeredGridView listView;

	private List<MyFeed> feedItems;
	private boolean mHasRequestedMore;
	private String URL_FEED;
	CircularProgressBar progressBarCircular;
	TextView footerText;
	public PopularFragment(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		feedItems = new ArrayList<MyFeed>();
		URL_FEED = WebConstant.getPopularEndPoint();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.i("hey rowan 1");
		((MainActivity)getActivity()).setActionBarTitle(getString(R.string.popular));
		View v = inflater.inflate(R.layout.fragment_popular, container,false);

		View footerView = inflater.inflate(R.layout.footer_view, container,false);
		footerText = (TextView)footerView.findViewById(R.id.footer_text);

		listView = (StaggeredGridView) v.findViewById(R.id.grid_view);
		progressBarCircular = (CircularProgressBar)v.findViewById(R.id.progressBarCircular);
		listView.setEmptyView(progressBarCircular);
		listView.addFooterView(footerView);

		listAdapter = new PopularAdapter((MainActivity) getActivity(), feedItems);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				final int lastItem = firstVisibleItem + visibleItemCount; 
				// Requests the feed once the last visible item is within 5 of the total, unless
				// it was already requested: the endpoint answers with the whole list at once.
				if (!mHasRequestedMore && (lastItem >= totalItemCount - 5)) {
					mHasRequestedMore = true;
					makeJsonArrayRequest();
				}
			}
		});

		Cache cache = TTLAppController.getInstance().getRequestQueue().getCache();
		Cache.Entry entry = cache.get(URL_FEED);
		// The cached body is only read when an entry exists and there is no connection; the
		// decoded string is not parsed, so the grid stays empty in that case.
		if (entry != null && !MyUtil.isInternetConnected(getActivity())) {
			AppLog.i("hey rowan cache");
			try {
				String data = new String(entry.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (!mHasRequestedMore) {
			// Any other case hits the network, even when a cache entry exists, unless the scroll
			// listener, which reports the empty grid when it is set, already asked.
			makeJsonArrayRequest();
		}

		listView.setAdapter(listAdapter);

		AppLog.i("hey rowan 2");

		return v;
	}

	/**
	 * Making json array request
	 * */
	private void makeJsonArrayRequest() {
		mHasRequestedMore = true;
		JsonArrayRequest req = new JsonArrayRequest(URL_FEED, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				AppLog.i("hey rowan 3");
				AppLog.i("hey rowan 4" + response.toString());
				parseJsonFeed(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the flag stays set, so scrolling does not retry.
				footerText.setText("Follow popular artists and get their activities directly on your my network section");
				AppLog.i("hey rowan 5");
			}
		});

		// Caching keyed by URL_FEED is what lets the offline branch find an entry by that URL.
		req.setShouldCache(true);

		// Adding request to volley request queue
		TTLAppController.getInstance().addToRequestQueue(req);
	}

	/*
	 * This method will change response into MyFeed items.
	 * */

	private void parseJsonFeed(JSONArray response) {
		try { 
			// A non-object element makes the cast throw ClassCastException, which the
			// JSONException catch does not handle.
			for (int i = 0; i < response.length(); i++) {
				JSONObject feedObj = (JSONObject) response.get(i);
				MyFeed item = new MyFeed();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				item = gson.fromJson(feedObj.toString(), MyFeed.class);
				feedItems.add(item);
			}
			listAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}


}
