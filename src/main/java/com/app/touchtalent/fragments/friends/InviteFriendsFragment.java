/*
 * Lists the user's Facebook friends from the invite endpoint one page at a time, with a header
 * giving how many have been loaded and filtering driven by the host's search box. When the user is
 * logged in at creation, onCreate requests page 1 with code 46 and wraps InviteFriendsAdapter in
 * an EndlessInviteFriendsLoader. onCreateView then attaches that loader and the adapter to the
 * list. Every successful list answer is appended to maFriends and the header is recounted.
 * Logged-out users get a login button, and onResume repeats the request and the wiring once they
 * come back logged in.
 */
package com.app.touchtalent.fragments.friends;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.activities.SearchActivity;
import com.app.touchtalent.adapters.InviteFriendsAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.EndlessInviteFriendsLoader;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.Friend;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public class InviteFriendsFragment extends Fragment implements
        DataReceiver, SearchView.OnQueryTextListener {

    private InviteFriendsAdapter inviteFriendsAdapter;
    /**
     * Backing list shared with the adapter; it grows with each page, and its size drives the
     * header text.
     */
    private ArrayList<Friend> maFriends = new ArrayList<Friend>();

    private ListView fbFrindsListView;
    private TextView friendsIntro;
    EndlessInviteFriendsLoader inviteFriendsLoader;
    Button login;
    /**
     * Set when the view was built while logged out; cleared once onResume has done the post-login
     * setup.
     */
    boolean canHeLogin = false;
    private boolean responseReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter receives the live list and InviteFriendsAdapter.getCopy of it, taken while
        // the list is still empty.
        inviteFriendsAdapter = new InviteFriendsAdapter(getActivity(),
                maFriends, InviteFriendsAdapter.getCopy(maFriends));
        if (TTLSharedPreference.getLoggedInStatus()){
            WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getInviteFriendsApiEndPoint("facebook", 1), ArrayList.class, Friend.class, this, 46);
            // The loader exists only if the user was logged in at onCreate. Otherwise it stays
            // null until onResume creates it after login, and scrolling before that requests
            // nothing.
            inviteFriendsLoader = new EndlessInviteFriendsLoader(inviteFriendsAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // After login returns here, this requests page 1 again with code 46, creates a new
            // loader with a fresh progress footer and attaches the adapter. Exceptions are only
            // printed, so the search registration below still runs.
            if (canHeLogin && TTLSharedPreference.getLoggedInStatus()) {
                login.setVisibility(View.GONE);
                WebApiResponseLoader.getInstance().getApiResponseListData(
                        WebConstant.getInviteFriendsApiEndPoint("facebook", 1),
                        ArrayList.class, Friend.class, this,
                        46);
                inviteFriendsLoader = new EndlessInviteFriendsLoader(
                        inviteFriendsAdapter);
                inviteFriendsLoader.endlessListView = fbFrindsListView;
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View footer = inflater.inflate(
                        R.layout.progress_bar_animation, null);
                inviteFriendsLoader.footerView = footer;
                inviteFriendsLoader.setFooterView();
                fbFrindsListView.setAdapter(inviteFriendsAdapter);
                canHeLogin = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // A host of neither activity type makes the cast throw, and the exception is ignored.
            if (getActivity() instanceof SearchActivity)
                ((SearchActivity) getActivity()).addSearchHandler(this);
            else
                ((MainActivity) getActivity()).addSearchHandler(this);

        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invite_friend,
                container, false);
        fbFrindsListView = (ListView) rootView
                .findViewById(R.id.lv_invite_friends_list);
        friendsIntro = (TextView) rootView
                .findViewById(R.id.tv_invite_friends_num_info);
        login = (Button) rootView
                .findViewById(R.id.btn_login_in_friends);
        try{
            // matches compares the whole title as a regex, so only a title of exactly "Friends" is
            // kept. Otherwise the title becomes "Invite Friends" and the root is padded 50 dp at
            // the top. A host that is not a MainActivity throws here, and the exception is only
            // printed.
            String title = ((MainActivity) getActivity()).getActionBarTitle();
            if (title == null || !title.matches("Friends")) {
                ((MainActivity) getActivity())
                        .setActionBarTitle("Invite Friends");
                rootView.setPadding(0, MyUtil.convertDpToPixels(50), 0, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!TTLSharedPreference.getLoggedInStatus()) {
            canHeLogin = true;
            login.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please login to find friends",
                    Toast.LENGTH_SHORT).show();
        } else {
            // This branch relies on onCreate having created the loader, which happens when the
            // user was already logged in at that point.
            inviteFriendsLoader.endlessListView = fbFrindsListView;
            View footer = inflater.inflate(R.layout.progress_bar_animation,
                    null);
            inviteFriendsLoader.footerView = footer;
            inviteFriendsLoader.setFooterView();
            fbFrindsListView.setAdapter(inviteFriendsAdapter);
            // Covers answers that arrived before the view existed; 1 friend reads in the singular
            // and, for example, 12 in the plural.
            if (maFriends.size() > 0) {
                String socialFriendsCountString = " friends</b> are on Artvista";
                if (maFriends.size() == 1)
                    socialFriendsCountString = " friend</b> is on Artvista";
                friendsIntro.setText(Html.fromHtml("Your <b>"
                        + maFriends.size() + socialFriendsCountString));
            }
        }

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyUtil.showLoginPage(getActivity());
            }
        });

        fbFrindsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The null check keeps scrolling harmless while logged out, before any loader
                // exists.
                if (inviteFriendsLoader != null && MyUtil.shouldRequestNextPage(firstVisibleItem,
                        visibleItemCount, totalItemCount, false))
                    inviteFriendsLoader.loadMoreData();
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).removeSearchHandler(this);
        }
    }

    @Override
    public void onDataReceived(Object dataObject, int callCode,
                               boolean isSuccess) {
        try {
            responseReceived = true;
            if (isSuccess) {
                // Any list answer is appended, whatever its call code. The header is updated only
                // if the view exists, and syncData then refreshes the adapter.
                if (dataObject instanceof ArrayList<?>) {
                    maFriends.addAll((ArrayList<Friend>) dataObject);
                    if (maFriends.size() > 0 && friendsIntro != null) {
                        String socialFriendsCountString = " friends</b> are on Artvista";
                        if (maFriends.size() == 1)
                            socialFriendsCountString = " friend</b> is on Artvista";
                        friendsIntro
                                .setText(Html
                                        .fromHtml("Your <b>"
                                                + maFriends.size()
                                                + socialFriendsCountString));
                    }
                    inviteFriendsAdapter.syncData();
                }
            } else {
                // A failed code 46 call whose message contains "peopleNotFound" marks the loader
                // as finished. Every failure then sets continueLoading and calls loadMoreData, so
                // the loader's own flags decide whether another request goes out.
                if (callCode == 46 && dataObject instanceof String && ((String)dataObject).contains("peopleNotFound")){
                    inviteFriendsLoader.loadedAll = true;
                }
                inviteFriendsLoader.continueLoading = true;
                inviteFriendsLoader.loadMoreData();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView handle submit itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on each change of the query; returning true marks it as handled.
        inviteFriendsAdapter.filter(newText);
        return true;
    }
}
