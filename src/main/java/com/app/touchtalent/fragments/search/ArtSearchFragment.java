/*
 * Runs an art search for a query passed in the fragment's arguments, shows the results in a grid
 * and fetches further pages as the grid scrolls. onCreate encodes the query and starts the first
 * request, and onDataReceived later appends each response to artResult, refreshes the adapter
 * built on that list, or shows a message on failure. loadingMore and loadedAll gate the page
 * requests made from the scroll listener. Submitting a different query clears the list and both
 * flags and starts over, while typed text only filters the adapter locally.
 */
package com.app.touchtalent.fragments.search;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.SearchArtAdapter;
import com.app.touchtalent.fragments.PostFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ArtSearchFragment extends Fragment implements DataReceiver, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    private GridView mGridView;
    SearchArtAdapter searchArtAdapter;
    /**
     * Results in arrival order; the last item supplies the paging cursor and grid clicks index
     * into this list.
     */
    private ArrayList<Feed> artResult = new ArrayList<>();
    private ImageView loadingBar;
    private TextView message;
    /**
     * Set only when the first page fails, so onResume can show mText again on a recreated view.
     */
    private boolean loadingFailed = false;
    /**
     * Set by any response; onCreateView uses it to choose between the loading animation and the
     * grid.
     */
    private boolean dataLoaded = false;

    private String searchString;
    /**
     * When set, it receives every further page under id 33; nothing in this fragment assigns it.
     */
    DataReceiver extraReceiver;

    /**
     * Last error text, kept so it can be shown again after the view is rebuilt.
     */
    private String mText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            searchString = args.getString("additional_data");
            // The adapter is built only inside this branch, so the fragment relies on having
            // arguments.
            searchArtAdapter = new SearchArtAdapter(getActivity(), artResult, SearchArtAdapter.getCopy(artResult));
            try {
                // If encoding throws, searchString keeps the raw query.
                searchString = URLEncoder.encode(searchString, "utf-8");
            } catch (Exception e) {
            }
            // The request starts before any view exists, which is why onDataReceived null-checks
            // loadingBar and mGridView.
            loadData();
        }
    }

    private void loadData() {
        if (searchString == null || TextUtils.isEmpty(searchString)) return;
        // The first page is requested with cursor 0 and score 0. Request id 17 marks a fresh
        // result set in onDataReceived, and 68 marks a next page. Responses for a query that is
        // no longer current are dropped.
        final String query = searchString;
        WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getSearchArtEndpoint(searchString, 0, 0),
                ArrayList.class, Feed.class, new DataReceiver() {
                    @Override
                    public void onDataReceived(Object object, int id, boolean status) {
                        // Compared by exact string: once a submit replaces searchString, a late
                        // answer for the old query is ignored.
                        if (query.equals(searchString)) {
                            ArtSearchFragment.this.onDataReceived(object, id, status);
                        }
                    }
                }, 17);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search_art, container, false);

        //to display selective error message on result loading failure
        message = (TextView) rootView.findViewById(R.id.tv_search_art_default);

        mGridView = (GridView) rootView.findViewById(R.id.gv_search_art);
        mGridView.setAdapter(searchArtAdapter);
        mGridView.setOnItemClickListener(this);

        loadingBar = (ImageView) rootView.findViewById(R.id.pb_search_art);
        // dataLoaded covers a view rebuilt after the response already arrived, so the grid is
        // shown at once instead of the animation.
        if (!dataLoaded) {
            //show loading bar
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingBar.getDrawable();
            frameAnimation.start();
        } else {
            mGridView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The helper decides whether the scroll is near the end; loadMoreData then rejects
                // repeats.
                if (MyUtil.shouldRequestNextPage(firstVisibleItem, visibleItemCount, totalItemCount, false)) {
                    loadMoreData();
                }
            }
        });

        return rootView;
    }

    /**
     * Stops overlapping page requests; cleared when a page answer, failure or exception arrives.
     */
    private boolean loadingMore = false;
    /**
     * Ends paging once a short page or a postsNotFound failure shows the server has no more.
     */
    private boolean loadedAll = false;

    private void loadMoreData() {

        try {
            // With an empty list there is no cursor, so no page is asked for before the first page
            // lands.
            if (loadingMore || loadedAll || artResult.size() <= 0)
                return;

            loadingMore = true;
            long postId = 0l;
            double postScore = 0.0;
            try {
                // The cursor is the last item's id and post score; a last feed with id 512 and
                // score 4.5 requests the page after (512, 4.5). If reading fails the cursor stays
                // 0, 0.
                postId = artResult.get(artResult.size() - 1).getId();
                postScore = artResult.get(artResult.size() - 1).getPostScore();
            } catch (Exception e) {
            }
            WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getSearchArtEndpoint(searchString, postId, postScore),
                    ArrayList.class, Feed.class, this, 68);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PostFragment frag = new PostFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("post_id", artResult.get(position).getId());
        frag.setArguments(bundle);
        ((MainActivity) getActivity()).showFragment(frag);
    }

    @Override
    public void onDataReceived(Object object, int id, boolean status) {
        try {
            dataLoaded = true;
            if (loadingBar != null)
                loadingBar.setVisibility(View.GONE);

            if (status) {
                if (id == 17 && (object instanceof ArrayList)) {
                    loadingFailed = false;
                    if (mGridView != null)
                        mGridView.setVisibility(View.VISIBLE);
                    artResult.addAll((ArrayList<Feed>) object);
                    searchArtAdapter.notifyDataSetChanged();
                    searchArtAdapter.syncData();
                    // The first page is checked by total size: 12 results means the server had no
                    // more, so scrolling sends nothing.
                    if (artResult.size() < 30) {
                        loadedAll = true;
                    }
                } else if (id == 68 && (object instanceof ArrayList)) {
                    loadingMore = false;
                    artResult.addAll((ArrayList<Feed>) object);
                    searchArtAdapter.notifyDataSetChanged();
                    searchArtAdapter.syncData();

                    try {
                        if (extraReceiver != null) //for sending data to another receiver for 2 receiver case
                            extraReceiver.onDataReceived(object, 33, status);
                    } catch (Exception e) {
                    }
                    // Later pages are checked by page size: a page of 30 keeps paging, one of 29
                    // stops it.
                    if (((ArrayList<Feed>) object).size() < 30) {
                        loadedAll = true;
                    }
                }
            } else {
                // An empty match arrives as a failure whose text contains postsNotFound, which is
                // told apart from other first-page failures.
                if (id == 17 && object != null && object.toString().contains("postsNotFound")) {
                    loadingFailed = true;
                    loadingBar.setVisibility(View.GONE);
                    mText = "No art found";
                    message.setText(mText);
                    message.setVisibility(View.VISIBLE);
                } else if (id == 17) {
                    loadingFailed = true;
                    mText = "Search results didn't load";
                    message.setText(mText);
                    message.setVisibility(View.VISIBLE);
                } else if (id == 68 && object.toString().contains("postsNotFound")) {
                    loadedAll = true;
                }
                loadingMore = false;
            }
        } catch (Exception e) {
            // Only a page request clears loadingMore here, so scrolling can ask again.
            if (id == 68)
                loadingMore = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).removeSearchHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((MainActivity) getActivity()).addSearchHandler(this);
            // The view may have been recreated, so the saved error text is shown again.
            if (loadingFailed) {
                message.setVisibility(View.VISIBLE);
                message.setText(mText);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Encoded first because searchString holds an encoded query.
        query = MyUtil.getEncodedString(query);
        //sync whenever the query is different from the current one else do nothing
        try {
            // Case is ignored: resubmitting the same words in other case keeps the current
            // results.
            if (query.equalsIgnoreCase(searchString))
                return true;

            // The list and paging flags are reset before searchString changes, so paging restarts
            // from an empty list and in-flight answers for the old query fail loadData's check.
            artResult.clear();
            searchArtAdapter.clearText();
            searchArtAdapter.syncData();
            loadingMore = false;
            loadedAll = false;
            searchString = query;
            loadData();
            message.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingBar.getDrawable();
            frameAnimation.start();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering is local to the adapter; no request is sent.
        searchArtAdapter.filter(newText);
        return true;
    }

}
