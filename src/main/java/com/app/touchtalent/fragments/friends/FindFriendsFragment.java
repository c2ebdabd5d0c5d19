/*
 * Shows the logged-in user's friends who are already on the service, in a paged list with a count
 * header, a "follow all" action and live text filtering. onCreate starts two requests through the
 * shared WebApiResponseLoader: a count request and the first page of friends. Both answers come
 * back to onDataReceived and are told apart by their call codes. The friends list is shared with
 * FriendsAdapter, which EndlessFindFriendLoader fills with later pages as the list scrolls near
 * its end. A logged-out user sees a login button instead, and onResume finishes the setup once
 * login has happened.
 */
package com.app.touchtalent.fragments.friends;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.activities.SearchActivity;
import com.app.touchtalent.adapters.FriendsAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.EndlessFindFriendLoader;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.Misc;
import com.app.touchtalent.webobject.UserProfile;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public class FindFriendsFragment extends Fragment implements DataReceiver, SearchView.OnQueryTextListener {

    TextView friendsIntro;
    LinearLayout  llFriendsCountHolder;
    TextView tvFriendsFollowAll;
    Button login;
    ListView frindsListView;
    /**
     * True only when the view was built while logged out; onResume uses it to run the post-login
     * setup once, then clears it.
     */
    boolean canHeLogin = false;
    /**
     * -1 means the count response has not arrived yet; setCountText shows nothing until this is
     * zero or more.
     */
    int socialFriendsCount = -1;
    /**
     * Backing list handed to the adapter; onDataReceived appends to it and then calls syncData so
     * the shown rows follow.
     */
    ArrayList<UserProfile> friends = new ArrayList<UserProfile>();
    private FriendsAdapter friendsAdapter;
    EndlessFindFriendLoader findFriendsLoader;
    boolean responseReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter receives the live list and FriendsAdapter.getCopy of it, taken while the
        // list is still empty.
        friendsAdapter = new FriendsAdapter(getActivity(), friends, FriendsAdapter.getCopy(friends));
        findFriendsLoader = new EndlessFindFriendLoader(friendsAdapter);
        // Requests start before any view exists, so their answers may arrive before or after
        // onCreateView; setCountText and the list wiring cope with either order.
        loadData();
    }

    /**
     * Does nothing when logged out; the answers return to onDataReceived with code 49 for the
     * count and 45 for page 1 of friends.
     */
    private void loadData(){
        if (TTLSharedPreference.getLoggedInStatus()){
            WebApiResponseLoader.getInstance().getApiResponse(WebConstant.getSocialFriendsCountEndPoint(), Misc.class, this, 49);
            WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getFindFriendsApiEndPoint(1), ArrayList.class, UserProfile.class, this, 45);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs after the user returns from the login page opened by the button. It hides the
            // button, fetches the data and repeats the list wiring that onCreateView skipped while
            // logged out. Exceptions are only printed, so the search registration below still
            // runs.
            if (canHeLogin && TTLSharedPreference.getLoggedInStatus()) {
                login.setVisibility(View.GONE);
                loadData();
                findFriendsLoader.endlessListView = frindsListView;
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View footer = inflater.inflate(R.layout.progress_bar_animation, null);
                findFriendsLoader.footerView = footer;
                findFriendsLoader.setFooterView();
                frindsListView.setAdapter(friendsAdapter);
                setCountText();
                canHeLogin = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Registers for search text with whichever activity hosts the fragment; any other host
            // type makes the cast throw, and the exception is ignored.
            if (getActivity() instanceof SearchActivity)
                ((SearchActivity) getActivity()).addSearchHandler(this);
            else
                ((MainActivity) getActivity()).addSearchHandler(this);
        } catch (Exception ignore){

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).removeSearchHandler(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_find_friend, container, false);
        frindsListView = (ListView) rootView.findViewById(R.id.lv_friends_list);
        llFriendsCountHolder = (LinearLayout) rootView.findViewById(R.id.ll_friends_intro_holder);
        friendsIntro = (TextView) rootView.findViewById(R.id.tv_friends_num_info);
        tvFriendsFollowAll = (TextView) rootView.findViewById(R.id.tv_friends_follow_all);
        login = (Button) rootView.findViewById(R.id.btn_login_in_friends);
        // Logged out: only the login button and a toast are shown, and the list has no adapter
        // until onResume.
        if(!TTLSharedPreference.getLoggedInStatus()) {
            canHeLogin = true;
            login.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please login to find friends", Toast.LENGTH_SHORT).show();
        } else {
            // Gives the loader the list view and a progress footer before the adapter is attached.
            findFriendsLoader.endlessListView = frindsListView;
            View footer = inflater.inflate(R.layout.progress_bar_animation, null);
            findFriendsLoader.footerView = footer;
            findFriendsLoader.setFooterView();
            frindsListView.setAdapter(friendsAdapter);
            // Shows the count here if its response already arrived.
            setCountText();
        }
        try{
            String title = ((MainActivity) getActivity()).getActionBarTitle();
            // matches is a whole-string regex match, so only a title of exactly "Friends" is left
            // alone. Any other title, or none, is replaced and the root gets 50 dp of top padding.
            // A host that is not a MainActivity makes the cast throw, and the exception is only
            // printed.
            if (title == null || !title.matches("Friends")) {
                ((MainActivity) getActivity()).setActionBarTitle("Find Friends");
                rootView.setPadding(0, MyUtil.convertDpToPixels(50), 0, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyUtil.showLoginPage(getActivity());
            }
        });

        frindsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks MyUtil whether the visible rows are near enough to the end; if so the
                // loader fetches the next page.
                if (MyUtil.shouldRequestNextPage(firstVisibleItem, visibleItemCount, totalItemCount, false))
                    findFriendsLoader.loadMoreData();
            }
        });

        tvFriendsFollowAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Queues a follow for each friend not yet followed, tagged with this page as the
                // source and carrying a profile URL built from id and slug. It then marks the
                // entry as followed locally, so the redrawn list shows the change at once. Entries
                // already followed are skipped.
                for (UserProfile uf : friends){
                    if (!uf.ifFollowing){
                        String userUrl = "http://www.artvista.example/artist/" + uf.userId + "/" + uf.userSlug;
                        FollowArtistQ.add(uf.userId, true, FollowArtistQ.getInstanceFollowInfo("find_friends_page_follow_all", userUrl));
                        uf.ifFollowing = true;
                    }
                }
                friendsAdapter.notifyDataSetChanged();
                tvFriendsFollowAll.setVisibility(View.GONE);
            }
        });


        return rootView;
    }

    @Override
    public void onDataReceived(Object dataObject, int callCode, boolean isSuccess) {
        try {
            responseReceived = true;
            if (isSuccess) {
                // Code 45 carries a page of friends. After it is added, a list holding fewer than
                // 25 entries in total ends paging; for example, a first page of 10 gives size 10,
                // so loadedAll is called.
                if (callCode == 45 && dataObject instanceof ArrayList<?>){
                    friends.addAll((ArrayList<UserProfile>) dataObject);
                    friendsAdapter.syncData();
                    if (friends.size() < 25)
                        findFriendsLoader.loadedAll();
                } else if (callCode == 49 && dataObject instanceof Misc){
                    Misc response = (Misc) dataObject;
                    socialFriendsCount = response.count;
                    setCountText();
                }
            } else {
                // On failure the payload is cast to a String. A message containing "notFound"
                // stops paging and swaps the progress footer for a centered "No friends found"
                // label, padded 50 pixels from the top. A non-String payload throws on the cast,
                // and the exception is only printed.
                if (((String)dataObject).contains("notFound")){
                    findFriendsLoader.loadedAll();
                    TextView v = new TextView(TTLAppController.getInstance().getApplicationContext());
                    v.setGravity(Gravity.CENTER);
                    v.setText("No friends found");
                    v.setTextColor(TTLAppController.getInstance().getApplicationContext().getResources().getColor(R.color.black));
                    v.setPadding(0,50,0,0);
                    findFriendsLoader.alterFooterView(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both the view (friendsIntro is set in onCreateView) and a count from the 49 response.
     * It is called from both places, so the text appears after whichever comes last. The count
     * picks the wording: 1 gives the singular and 7 the plural. 0 gives an invite prompt, hides
     * follow-all and stops paging. The bold tags are rendered by Html.fromHtml.
     */
    public void setCountText(){

        if (friendsIntro != null && socialFriendsCount >= 0){
            String socialFriendsCountString = "Your <b>" + socialFriendsCount+ " friends</b> are on Artvista";
            if (socialFriendsCount == 1){
                socialFriendsCountString = "Your <b>" + socialFriendsCount + " friend</b> is on Artvista";
            } else if (socialFriendsCount == 0){
                socialFriendsCountString = "None of your friend is on Artvista <br>Invite some";
                tvFriendsFollowAll.setVisibility(View.GONE);
                findFriendsLoader.loadedAll();
            }
            friendsIntro.setText(Html.fromHtml(socialFriendsCountString));
            llFriendsCountHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the shown friends on every change of the query; returning true marks the change
        // as handled.
        friendsAdapter.filter(newText);
        return true;
    }
}
