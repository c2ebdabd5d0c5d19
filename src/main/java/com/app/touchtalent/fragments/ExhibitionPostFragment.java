package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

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
 * Staggered grid of the posts for one exhibition, read from the exhibition id and title passed in
 * the arguments bundle.
 */
public class ExhibitionPostFragment extends TTLFragment {

	private StaggeredGridView listView;
	private PopularAdapter listAdapter;

	private List<MyFeed> feedItems;

	private String URL_POST;

	/**
	 * Set when the works are requested. The endpoint answers with all of the exhibition's works at
	 * once, so it stays set and scrolling asks for no further page.
	 */
	private boolean mHasRequestedMore;

	long eid;
	String title;
	CircularProgressBar progressBarCircular;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			try {
				// Missing keys leave title null and eid 0, and the request URL is then built from
				// 0.
				title = bundle.getString("ex_title");
				eid = bundle.getLong("ex_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.i("hey jordan 1");
		((MainActivity) getActivity()).setActionBarTitle(title);
		URL_POST = WebConstant.getExhibtionPostATEndPoint(eid);
		View v = inflater.inflate(R.layout.fragment_popular, container, false);
		listView = (StaggeredGridView) v.findViewById(R.id.grid_view);

		progressBarCircular = (CircularProgressBar) v.findViewById(R.id.progressBarCircular);
		// The progress bar is shown whenever the adapter is empty, so it spins until the first
		// items arrive.
		listView.setEmptyView(progressBarCircular);

		feedItems = new ArrayList<MyFeed>();
		mHasRequestedMore = false;
		listAdapter = new PopularAdapter((MainActivity) getActivity(),feedItems);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Asks for more once the last visible row is within five items of the end; with 20
				// items loaded, scrolling to item 15 triggers it.
				if ((lastInScreen >= (totalItemCount - 5))
						&& !(mHasRequestedMore)) {
						mHasRequestedMore = true;
						makeJsonArrayRequest();
				}
			}
		});

		Cache cache = TTLAppController.getInstance().getRequestQueue()
				.getCache();
		Cache.Entry entry = cache.get(URL_POST);
		// Cached data is used only when offline; when online a fresh request is always sent, even
		// if a cache entry exists.
		if (entry != null && !(MyUtil.isInternetConnected(getActivity()))) {
			AppLog.i("hey jordan cache");
			try {
				String data = new String(entry.data, "UTF-8");
				try {
					parseJsonFeed(new JSONArray(data));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (!mHasRequestedMore) {
			// Unless the scroll listener, which reports the empty grid when it is set, already
			// asked. The first request is sent before the adapter is attached; the listener only
			// posts back later, so the adapter is set by the time it runs.
			makeJsonArrayRequest();
		}

		listView.setAdapter(listAdapter);
		AppLog.i("hey jordan 2");
		return v;
	}

	private void makeJsonArrayRequest() {
		mHasRequestedMore = true;
		JsonArrayRequest req = new JsonArrayRequest(URL_POST,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						AppLog.i("hey jordan 3");
						AppLog.i("hey jordan 4" + response.toString());
						// The response is appended to the list.
						parseJsonFeed(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the flag is cleared, so a later scroll or view creation asks
						// again.
						mHasRequestedMore = false;
						AppLog.i("hey jordan 5");
					}
				});

		// Adding request to request queue
		TTLAppController.getInstance().addToRequestQueue(req);
	}

	/**
	 * Appends each array element as a MyFeed and refreshes the grid; a non-object element throws
	 * ClassCastException, which is not caught here.
	 */
	private void parseJsonFeed(JSONArray response) {
		try {

			for (int i = 0; i < response.length(); i++) {
				JSONObject feedObj = (JSONObject) response.get(i);
				MyFeed item = new MyFeed();
				GsonBuilder gsonBuilder = new GsonBuilder();

				Gson gson = gsonBuilder.create();
				item = gson.fromJson(feedObj.toString(), MyFeed.class);

				feedItems.add(item);

			}
			listAdapter.notifyDataSetChanged();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
