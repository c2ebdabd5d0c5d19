/*
 * Lists the signed-in user's followers so one can be picked for a chat, with the action bar's
 * search text filtering the list. The follower list is a static field, so it outlives any one
 * instance of this fragment, and a new instance fetches the first page only when that list is
 * empty. Later pages are fetched by cursor, using the last follower's followingId. A fetch starts
 * when scrolling nears the end, or when a data change leaves fewer than five rows. The
 * EndlessDataLoader's loadingMore and loadedAll flags drop overlapping or pointless requests.
 * Results arrive in onDataReceived: code 15 is the first page and 43 is each later page.
 */
package com.app.touchtalent.fragments;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.app.touchtalent.adapters.MessageFollowerAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.EndlessDataLoader;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.UserProfile;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;
import java.util.List;

public class MessageFollowerFragment extends Fragment implements DataReceiver, SearchView.OnQueryTextListener {


    private ListView lvMessageFollower;
    private MessageFollowerAdapter messageFollowerAdapter;
    /**
     * The list is static and is not cleared anywhere here, so followers loaded once are reused by
     * later instances.
     */
    private static List<UserProfile> followers;
    private long mUserId;
    private ImageView loadingBar;
    private EndlessDataLoader followerLoader;
    /**
     * This stays false until the first page arrives or cached followers exist. It keeps the data
     * observer from paging before the first load.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = TTLSharedPreference.getMyUserId();

        if (followers == null || followers.isEmpty()) {
            followers = new ArrayList<>();
            loadFollowers();
        } else {
            // Cached followers count as loaded, so the observer may page onward from the last
            // cached follower.
            dataLoaded = true;
        }

        messageFollowerAdapter = new MessageFollowerAdapter(getActivity(), followers, MessageFollowerAdapter.getCopy(followers));


        followerLoader = new EndlessDataLoader() {
            @Override
            public void loadMoreData(String... param) {
                // The cursor is the last follower's followingId, so nothing is requested while the
                // list is empty. loadingMore is set after the request is sent, and later scroll or
                // observer calls are ignored until a result path in onDataReceived releases the
                // loader.
                if (!loadingMore && !loadedAll && followers.size() > 0) {
                    loadMoreFollowers(followers.get(followers.size() - 1).followingId);
                    loadingMore = true;
                }
            }
        };


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_message_follower, container, false);
        lvMessageFollower = (ListView) rootView.findViewById(R.id.lv_message_follower_sender);
        loadingBar = (ImageView) rootView.findViewById(R.id.pb_messages);

        followerLoader.endlessListView = lvMessageFollower;
        followerLoader.footerView = inflater.inflate(R.layout.progress_bar_animation, null);
        followerLoader.setFooterView();
        // The header is added before setAdapter, which older ListView versions require.
        lvMessageFollower.addHeaderView(getHeaderView());
        lvMessageFollower.setAdapter(messageFollowerAdapter);
        lvMessageFollower.setHeaderDividersEnabled(true);
        lvMessageFollower.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Every scroll callback that passes this check calls loadMoreData, whose flags
                // filter out repeats.
                if (MyUtil.shouldRequestNextPage(firstVisibleItem, visibleItemCount, totalItemCount, false)) {
                    followerLoader.loadMoreData();
                }
            }
        });

        messageFollowerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // A short filtered result or a small page, under five rows, pulls in the next
                // page, so the list can fill up without scrolling.
                if (messageFollowerAdapter.getCount() < 5 && dataLoaded) {
                    followerLoader.loadMoreData();
                    AppLog.i("loading more data afdiajj ====>");
                }
            }
        });
        return rootView;
    }

    private View getHeaderView() {
        TextView tv = new TextView(getActivity());
        tv.setText("Chat with users in your network");
        int padding = MyUtil.convertDpToPixels(16);
        tv.setPadding(padding, padding, padding, padding);

        return tv;
    }

    @Override
    public void onPause() {
        // The search handler is removed on pause and added again on resume, so only the visible
        // fragment receives query changes.
        super.onPause();
        ((MainActivity) getActivity()).hideSearchInActionBar();
        ((MainActivity) getActivity()).removeSearchHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).bringSearchInActionBar();
        ((MainActivity) getActivity()).addSearchHandler(this);

    }

    @Override
    public void onDestroy() {
        ((MainActivity) getActivity()).closeSearchInActionBar();
        super.onDestroy();
    }

    private void loadFollowers() {

        // This is the first page with no cursor; its result comes back as call code 15.
        WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getFollowersListEndPoint(mUserId), ArrayList.class, UserProfile.class, this, 15);
    }

    public void loadMoreFollowers(long lastid) {
        // This is the next page after lastid; its result comes back as call code 43.
        WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getFollowersListEndPoint(mUserId, lastid), ArrayList.class, UserProfile.class, this, 43);
    }

    @Override
    public void onDataReceived(Object object, int callCode, boolean success) {

        if (success) {
            switch (callCode) {

                case 15:
                    try {
                        if (object instanceof ArrayList) {
                            try {
                                followers.addAll((ArrayList<UserProfile>) object);
                                messageFollowerAdapter.notifyDataSetChanged();
                                messageFollowerAdapter.syncData();
                                // This checks the whole list, not the page. For example, a first
                                // load of 12 followers marks everything as loaded, and no further
                                // page is requested.
                                if (followers.size() < 30)
                                    followerLoader.loadedAll();
                                dataLoaded = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception e) {
                        followerLoader.loadedMore();
                    }
                    break;
                case 43:
                    try {

                        if (object instanceof ArrayList) {

                            try {
                                followers.addAll(((ArrayList<UserProfile>) object));
                                messageFollowerAdapter.notifyDataSetChanged();
                                messageFollowerAdapter.syncData();
                                // This checks the received page. A page of 30 allows another
                                // fetch, while 29 or fewer marks the end.
                                if (((ArrayList<UserProfile>) object).size() < 30)
                                    followerLoader.loadedAll();
                                else
                                    followerLoader.loadedMore();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception e) {
                        followerLoader.loadedMore();
                    }
                    break;

            }
        } else {
            // Only next-page failures are handled. A message containing "followersNotFound" means
            // there is nothing more to fetch. Any other failure releases the loader so a later
            // scroll can retry.
            switch (callCode) {

                case 43:
                    try {
                        if (object instanceof String && ((String) object).contains("followersNotFound"))
                            followerLoader.loadedAll();
                        else
                            followerLoader.loadedMore();
                    } catch (Exception e) {
                        followerLoader.loadedMore();
                    }
                    break;

            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The filter runs on every text change, and true marks the change as handled. Submit
        // returns false, leaving the search view's own handling in place.
        messageFollowerAdapter.filter(newText);

        return true;
    }
}
