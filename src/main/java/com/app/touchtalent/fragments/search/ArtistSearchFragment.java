/*
 * Searches artists for a query passed in the fragment's arguments and lists them, loading the
 * first page here and later pages through an EndlessSearchArtistLoader bound to the same list view
 * and adapter. onDataReceived handles only the first-page answer, request id 18, filling
 * resultList or showing an error message. A submitted new query resets both the fragment and the
 * loader and requests again. Text changes only filter the adapter and hide the loader's footer.
 * While resumed the fragment is registered as the activity's search handler.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.PeopleSearchAdapter;
import com.app.touchtalent.flowdata.EndlessSearchArtistLoader;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.Artist;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;
import com.app.touchtalent.webtrek.WebResponseConstant;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ArtistSearchFragment extends Fragment implements DataReceiver, SearchView.OnQueryTextListener {

    private EndlessSearchArtistLoader searchArtistLoader;
    private ListView resultsListView;
    private PeopleSearchAdapter resultsAdapter;
    private ArrayList<Artist> resultList = new ArrayList<>();
    private ImageView loadingBar;
    private TextView defaultMessage;
    private boolean loadingFailed = false;
    private boolean dataLoaded = false;

    private String searchString;

    private String mText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the arguments are checked, so onCreateView always has an adapter to attach.
        resultsAdapter = new PeopleSearchAdapter(getActivity(), resultList, PeopleSearchAdapter.getCopy(resultList));
        Bundle args = getArguments();
        if (args != null) {
            searchString = args.getString("additional_data");
            try {
                searchString = URLEncoder.encode(searchString, "utf-8");
            } catch (Exception e) {
            }
            // Runs before the views exist; onDataReceived null-checks only loadingBar, and other
            // view calls fall into its catch.
            loadData();
        }
    }

    private void loadData() {
        if (searchString == null || TextUtils.isEmpty(searchString)) return;
        // First page at offset 0 under request id 18. Any later page goes through the endless
        // loader. Responses for a query that is no longer current are dropped.
        final String query = searchString;
        WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getSearchArtistEndpoint(searchString, 0),
                ArrayList.class, Artist.class, new DataReceiver() {
                    @Override
                    public void onDataReceived(Object object, int id, boolean status) {
                        if (query.equals(searchString)) {
                            ArtistSearchFragment.this.onDataReceived(object, id, status);
                        }
                    }
                }, 18);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search_artist, container, false);
        defaultMessage = (TextView) rootView.findViewById(R.id.tv_search_artist_default);
        resultsListView = (ListView) rootView.findViewById(R.id.lv_search_people);
        resultsListView.setAdapter(resultsAdapter);
        //to display loading bar
        loadingBar = (ImageView) rootView.findViewById(R.id.pb_search_artist);
        // The animation runs until any response sets dataLoaded.
        if (!dataLoaded) {
            loadingBar.setVisibility(View.VISIBLE);
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingBar.getDrawable();
            frameAnimation.start();
        } else {
            resultsListView.setVisibility(View.VISIBLE);
        }

        // A new loader is made for each view with the current query and the shared adapter; it
        // keeps its own copy of the query, which is why a submit calls setQuery.
        searchArtistLoader = new EndlessSearchArtistLoader(searchString, resultsAdapter);
        searchArtistLoader.endlessListView = resultsListView;
        searchArtistLoader.footerView = (View) inflater.inflate(R.layout.progress_bar_animation, null);
        searchArtistLoader.setFooterView();
        resultsListView.setAdapter(resultsAdapter);
        resultsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging is skipped while the adapter is in local search mode, since the visible
                // end then reflects the filter, not the loaded results.
                if (MyUtil.shouldRequestNextPage(firstVisibleItem, visibleItemCount, totalItemCount, false) && !resultsAdapter.isInLocalSearchMode()) {
                    searchArtistLoader.loadMoreData();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        FollowArtistQ.beginWork();
        ((MainActivity) getActivity()).removeSearchHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((MainActivity) getActivity()).addSearchHandler(this);
            if (loadingFailed) {
                defaultMessage.setVisibility(View.VISIBLE);
                defaultMessage.setText(mText);
                resultsListView.setVisibility(View.GONE);
            }
            // A recreated view gets a fresh loader, so a first page already known to be short
            // marks it finished again.
            if (resultList.size() > 0 && resultList.size() < WebResponseConstant.MAX_SEARCH_RESULT) {
                searchArtistLoader.loadedAll();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDataReceived(Object object, int id, boolean status) {

        dataLoaded = true;
        // Exceptions here are swallowed, so a failure with a null object simply leaves the views
        // as they are.
        try {
            //hide Loading Bar
            if (loadingBar != null)
                loadingBar.setVisibility(View.GONE);

            if (status) {
                if (id == 18 && object instanceof ArrayList) {
                    loadingFailed = false;
                    resultList.addAll((ArrayList<Artist>) object);
                    // A first page shorter than MAX_SEARCH_RESULT means the server has no more, so
                    // the loader stops paging.
                    if (resultList.size() < WebResponseConstant.MAX_SEARCH_RESULT)
                        searchArtistLoader.loadedAll();
                    resultsAdapter.notifyDataSetChanged();
                    resultsAdapter.syncData();
                    resultsListView.setVisibility(View.VISIBLE);
                }
            } else {
                // artistsNotFound marks an empty match, shown with a different message from other
                // failures.
                if (id == 18 && object.toString().contains("artistsNotFound")) {
                    loadingFailed = true;
                    defaultMessage.setVisibility(View.VISIBLE);
                    mText = "No artist found";
                    defaultMessage.setText(mText);
                    defaultMessage.setVisibility(View.VISIBLE);
                } else if (id == 18) {
                    loadingFailed = true;
                    mText = "Search results didn't load";
                    defaultMessage.setText(mText);
                    defaultMessage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        query = MyUtil.getEncodedString(query);
        //sync whenever the query is different from the current one
        if (!query.equalsIgnoreCase(searchString)) {
            resultList.clear();
            resultsAdapter.clearText();
            resultsAdapter.syncData();
            // The loader's flags and query are reset before loadData so paging restarts from the
            // new first page.
            searchArtistLoader.loadedAll = false;
            searchArtistLoader.loadingMore = false;
            searchArtistLoader.setQuery(query);
            searchString = query;
            loadData();
            defaultMessage.setVisibility(View.GONE);
            resultsListView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingBar.getDrawable();
            frameAnimation.start();
            // Shown again because a text change may have hidden it.
            searchArtistLoader.changeFooterVisibility(View.VISIBLE);
            searchArtistLoader.setFooterView();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        resultsAdapter.filter(newText);
        // Hidden while filtering locally, matching the scroll listener, which stops paging in
        // local search mode.
        searchArtistLoader.changeFooterVisibility(View.GONE);
        return true;
    }

}
