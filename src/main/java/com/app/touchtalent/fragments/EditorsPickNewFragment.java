/*
 * Lists earlier editors' picks in a pull-to-refresh list, loading them page by page from a paged
 * endpoint through Volley. The page counter picks the URL and goes up by one after each response
 * taken from the network or the cache; parsed items are added to the end of feedItems, the list
 * the adapter shows. mHasRequestedMore lets only one request run at a time: it is set before each
 * request started by scrolling or pulling and cleared when a response is parsed or fails. On
 * opening, the first page comes from the network unless the device is offline and Volley's cache
 * holds that page.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.EditorsPickAdapter;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webtrek.WebConstant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorsPickNewFragment extends TTLFragment {

    private PullToRefreshListView listView;

    /**
     * Created once in onCreate, so a rebuilt view keeps the items already loaded and adds new
     * pages after them.
     */
    private List<MyFeed> feedItems;
    private EditorsPickAdapter listAdapter;
    private boolean mHasRequestedMore;
    /**
     * Next page to fetch, starting at 1; it rises only after a response arrives, so a failed
     * request asks for the same page again.
     */
    int page = 1;
    CircularProgressBar progressBarCircular;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        feedItems = new ArrayList<MyFeed>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        AppLog.i("hey alex 1");
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.editorpick));
        View rootView = inflater.inflate(R.layout.fragment_my_feed, container,
                false);

        inflater.inflate(R.layout.footer_view, container,
                false);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        progressBarCircular=(CircularProgressBar)rootView.findViewById(R.id.progressBarCircular);
        // The progress bar stands in for the list while it has no items.
        listView.setEmptyView(progressBarCircular);
        listAdapter = new EditorsPickAdapter((MainActivity) getActivity(), feedItems);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Not before the first page is in, which the view's own request is fetching.
                if (!mHasRequestedMore && !feedItems.isEmpty()) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // Requests more when the last visible row is within three rows of the end:
                    // first 0 plus 8 visible gives 8, and with 10 rows 8 >= 7 triggers it.
                    if (lastInScreen >= totalItemCount - 3) {

                        mHasRequestedMore = true;
                        makeJsonArrayRequest();
                    }
                }
            }

        });


        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling in either direction fetches the next page and adds it to the end without
                // clearing the list; a pull while a request is running starts nothing.
                if (!mHasRequestedMore) {
                    mHasRequestedMore = true;
                    makeJsonArrayRequest();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (!mHasRequestedMore) {
                    mHasRequestedMore = true;
                    makeJsonArrayRequest();
                }
            }
        });
        // check whether we have the data in the cache or not
        TTLAppController appController = TTLAppController.getInstance();
        Cache cache = appController.getRequestQueue().getCache();
        // The cache lookup uses the URL of the current page, the same key the network request
        // uses.
        Cache.Entry entry = cache.get(WebConstant.getPreviousEditorsPickATEndPoint(page));

        if (entry == null || MyUtil.isInternetConnected(getActivity())) {
            // No cached response, or online: make network call here
            makeJsonArrayRequest();
        } else {
            // Cached response exists
            try {
                // The cached bytes are read as UTF-8 JSON, and the page counter is raised before
                // parsing, just as after a network response, so the next request asks for the
                // following page.
                JSONArray cached = new JSONArray(new String(entry.data, "UTF-8"));
                page++;
                parseJsonFeed(cached);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        listView.setAdapter(listAdapter);


        AppLog.i("hey alex 2");
        return rootView;
    }


    private void makeJsonArrayRequest() {

        // The URL is taken from the page counter at the moment the request is built.
        JsonArrayRequest req = new JsonArrayRequest(WebConstant.getPreviousEditorsPickATEndPoint(page),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        AppLog.i("hey alex 3");
                        AppLog.i("hey alex 4" + response.toString());
                        // Raising the counter before parsing means the next scroll or pull asks
                        // for the following page.
                        page++;
                        parseJsonFeed(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.i("hey alex 5");
                // Clearing the flag and ending the refresh indicator lets a later scroll or pull
                // retry the same page.
                mHasRequestedMore = false;
                listView.onRefreshComplete();
            }
        });

        // Adding request to request queue
        TTLAppController.getInstance().addToRequestQueue(req);
    }

    private void parseJsonFeed(JSONArray response) {
        try {

            for (int i = 0; i < response.length(); i++) {
                // Each array element is read as a JSON object and mapped field by field onto
                // MyFeed by Gson through its JSON text.
                JSONObject feedObj = (JSONObject) response.get(i);

                MyFeed item = new MyFeed();

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();

                item = gson.fromJson(feedObj.toString(), MyFeed.class);


                feedItems.add(item);
            }


            // notify data changes to list adapter
            listAdapter.notifyDataSetChanged();
            // Cleared here and on a request error; after an unparsable response, scrolling no
            // longer asks for more.
            mHasRequestedMore = false;
            // Ends any pull indicator started by onPullDownToRefresh or onPullUpToRefresh.
            listView.onRefreshComplete();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
