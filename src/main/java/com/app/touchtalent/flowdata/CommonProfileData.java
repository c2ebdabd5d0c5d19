/*
 * Holds one user's profile, follower and following lists and wow data, and loads each from the web
 * API under its own call code (7 profile, 15 and 16 first pages, 43 and 44 later pages, 34 wow).
 * Every response comes back through onDataReceived, which updates the matching field or paging
 * loader and then forwards the same response to listener. Follower and following paging share a
 * rule: a page of fewer than 30 entries marks the list as fully loaded. A later page is asked for
 * only after the first page has filled the list, because the cursor is the last entry's
 * followingId.
 */
package com.app.touchtalent.flowdata;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.UserProfile;
import com.app.touchtalent.webobject.UserWow;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

/**
 * Object to contain mUserProfile data, followers, followings and wow factor of a user.
 * Every response is forwarded to the DataReceiver listener for populating views.
 */
public class CommonProfileData implements DataReceiver {
    /**
     * Id placed in every user-scoped endpoint; set it before calling any load method.
     */
    public long mUserId;
    public String mUserName = "";
    public UserProfile mUserProfile;
    public UserWow mUserWow;
    /**
     * Receives every response after this object has updated its own state, so it must be assigned
     * before any request completes.
     */
    public DataReceiver listener;

    /**
     * Both lists only grow: first and later pages are appended and never cleared here, so
     * duplicates from a repeated request would stay.
     */
    public ArrayList<UserProfile> mFollowers = new ArrayList<UserProfile>();
    public ArrayList<UserProfile> mFollowings = new ArrayList<UserProfile>();

    /**
     * Paging driver for followers; its loadingMore and loadedAll flags keep a second request from
     * starting while one is in flight or after the end.
     */
    public EndlessDataLoader endlessFollowerLoader = new EndlessDataLoader() {

        @Override
        public void loadMoreData(String... options) {
            // With an empty list there is no cursor, so nothing is requested and loadingMore stays
            // false.
            if (loadingMore == false && !loadedAll) {
                if (mFollowers.size() > 0) {
                    // The cursor is the followingId of the last follower already held; for
                    // example, if 30 followers are held and the last has followingId 812, the next
                    // page is asked for with 812.
                    loadMoreFollowers(mFollowers.get(mFollowers.size() - 1).followingId);
                    loadingMore = true;
                }
            }
        }
    };

    public EndlessDataLoader endlessFollowingLoader = new EndlessDataLoader() {

        @Override
        public void loadMoreData(String... options) {
            if (loadingMore == false && !loadedAll) {
                if (mFollowings.size() > 0) {
                    loadMoreFollowings(mFollowings.get(mFollowings.size() - 1).followingId);
                    loadingMore = true;
                }
            }
        }
    };

    /**
     * Draws the wow countries into the loader's footer view; it loads nothing over the network and
     * runs only from the code 34 response.
     */
    public EndlessDataLoader loadWowInUi = new EndlessDataLoader() {

        @Override
        public void loadMoreData(String... options) {
            // With no footer attached yet, nothing is drawn and the call is a no-op.
            if (footerView != null) {

                NetworkImageView country1 = (NetworkImageView) footerView.findViewById(R.id.niv_country_one);
                NetworkImageView country2 = (NetworkImageView) footerView.findViewById(R.id.niv_country_two);
                NetworkImageView country3 = (NetworkImageView) footerView.findViewById(R.id.niv_country_three);
                NetworkImageView country4 = (NetworkImageView) footerView.findViewById(R.id.niv_country_four);
                ImageView loader = (ImageView) footerView.findViewById(R.id.iv_wow_loader);
                try {
                    // Only the first four countries get a flag view; for six countries, indexes 4
                    // and 5 match no branch and are skipped.
                    for (int i = 0; i < mUserWow.countries.size(); i++) {
                        if (i == 0) {
                            country1.setVisibility(View.VISIBLE);
                            country1.setImageUrl(mUserWow.countries.get(i).circularFlag, TTLAppController.getInstance().getImageLoader());
                        }
                        if (i == 1) {
                            country2.setVisibility(View.VISIBLE);
                            country2.setImageUrl(mUserWow.countries.get(i).circularFlag, TTLAppController.getInstance().getImageLoader());
                        }
                        if (i == 2) {
                            country3.setVisibility(View.VISIBLE);
                            country3.setImageUrl(mUserWow.countries.get(i).circularFlag, TTLAppController.getInstance().getImageLoader());
                        }
                        if (i == 3) {
                            country4.setVisibility(View.VISIBLE);
                            country4.setImageUrl(mUserWow.countries.get(i).circularFlag, TTLAppController.getInstance().getImageLoader());
                        }
                    }
                    // The spinner is hidden only after every flag is set; an exception earlier
                    // (for example a null mUserWow or countries list) jumps to the catch and
                    // leaves it showing.
                    loader.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };


    /**
     * Shares call code 7 with loadMyInfo, so both results land in mUserProfile and whichever
     * arrives last wins.
     */
    public void loadArtistData() {
        WebApiResponseLoader.getInstance().getApiResponse(WebConstant.getUserDataEndPoint(mUserId),
                UserProfile.class, CommonProfileData.this, 7);
    }

    public void loadMyInfo() {
        WebApiResponseLoader.getInstance().getApiResponse(WebConstant.getMyInfoEndPoint(),
                UserProfile.class, this, 7);
    }

    /**
     * Runs only while the list is empty, so calling it again after the first page does nothing.
     */
    public void loadUserFollowers() {
        if (mFollowers.size() == 0) {
            // matches needs the whole string to be "0", so "00" or "0 " still sends a request;
            // with no profile loaded yet, the request is always sent.
            if (mUserProfile != null && mUserProfile.numFollowers.matches("0")) {
                // no data
                endlessFollowerLoader.loadedAll();
                TextView t = new TextView(TTLAppController.getInstance().getApplicationContext());
                t.setGravity(Gravity.CENTER);
                t.setText("No followers " + "\n" + "Be the first one to follow ");
                t.setTextColor(TTLAppController.getInstance().getApplicationContext().getResources().getColor(R.color.black));
                // Top padding of 50 pixels pushes the message down inside the footer.
                t.setPadding(0, 50, 0, 0);
                endlessFollowerLoader.alterFooterView(t);


            } else {
                // The first page comes back under code 15; later pages use loadMoreFollowers and
                // code 43.
                WebApiResponseLoader.getInstance()
                        .getApiResponseListData(WebConstant.getFollowersListEndPoint(mUserId),
                                ArrayList.class, UserProfile.class,
                                CommonProfileData.this,
                                15);
            }
        }
    }

    public void loadUserFollowing() {
        if (mFollowings.size() == 0) {
            if (mUserProfile != null && mUserProfile.numFollowings.matches("0")) {
                // no data
                endlessFollowingLoader.loadedAll();
                TextView t = new TextView(TTLAppController.getInstance().getApplicationContext());
                t.setGravity(Gravity.CENTER);
                t.setText("No followings");
                t.setPadding(0, 50, 0, 0);
                t.setTextColor(TTLAppController.getInstance().getApplicationContext().getResources().getColor(R.color.black));
                endlessFollowingLoader.alterFooterView(t);


            } else {
                WebApiResponseLoader.getInstance()
                        .getApiResponseListData(WebConstant.getFollowingListEndPoint(mUserId),
                                ArrayList.class, UserProfile.class,
                                CommonProfileData.this,
                                16);
            }
        }
    }

    /**
     * Reached only through endlessFollowingLoader; the response arrives under code 44.
     */
    private void loadMoreFollowings(long id) {
        WebApiResponseLoader.getInstance()
                .getApiResponseListData(WebConstant.getFollowingListEndPoint(mUserId, id),
                        ArrayList.class, UserProfile.class,
                        this,
                        44);
    }

    public void loadUserWowFactor() {
        WebApiResponseLoader.getInstance().getApiResponse(WebConstant.getUserWowEndPoint(mUserId),
                UserWow.class, CommonProfileData.this, 34);
    }


    /**
     * Passes the last follower's followingId as the page cursor; the response arrives under code
     * 43.
     */
    public void loadMoreFollowers(long id) {
        WebApiResponseLoader.getInstance()
                .getApiResponseListData(WebConstant.getFollowersListEndPoint(mUserId, id),
                        ArrayList.class, UserProfile.class,
                        this,
                        43);
    }


    /**
     * Updates state only for positive responses and a few known failure codes; whatever happens
     * here, the response is still forwarded to listener at the end.
     */
    @Override

    public void onDataReceived(Object object, int callCode, boolean receivedPositiveResponse) {
        if (receivedPositiveResponse) {
            switch (callCode) {
                case 7:
                    if (object instanceof UserProfile) {
                        mUserProfile = (UserProfile) object;
                    }
                    break;

                case 15:

                    if (object instanceof ArrayList) {
                        try {
                            mFollowers.addAll((ArrayList<UserProfile>) object);
                            // This checks the whole list, not the page, which is the same thing
                            // only because this is the first page; 12 followers means no further
                            // paging.
                            if (mFollowers.size() < 30) {
                                endlessFollowerLoader.loadedAll();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 43:

                    if (object instanceof ArrayList) {
                        try {
                            mFollowers.addAll((ArrayList<UserProfile>) object);
                            // Later pages judge the batch itself: a batch of 30 keeps paging open
                            // through loadedMore, while 29 ends it.
                            if (((ArrayList<UserProfile>) object).size() < 30) {
                                endlessFollowerLoader.loadedAll();
                            } else {
                                endlessFollowerLoader.loadedMore();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 16:

                    if (object instanceof ArrayList) {
                        try {
                            mFollowings.addAll((ArrayList<UserProfile>) object);
                            if (mFollowings.size() < 30) {
                                endlessFollowingLoader.loadedAll();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 44:

                    if (object instanceof ArrayList) {
                        try {
                            mFollowings.addAll((ArrayList<UserProfile>) object);
                            if (((ArrayList<UserProfile>) object).size() < 30) {
                                endlessFollowingLoader.loadedAll();
                            } else {
                                endlessFollowingLoader.loadedMore();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 34:
                    // Set before the type check, so even a positive reply that is not a UserWow
                    // stops any further wow loading.
                    loadWowInUi.loadedAll = true;
                    if (object instanceof UserWow) {
                        mUserWow = (UserWow) object;
                        loadWowInUi.loadMoreData();
                    }
                    break;
            }
        } else {
            // A failure string that names the missing list ends paging; other failures leave the
            // loader as it was, so a later scroll may try again.
            switch (callCode) {
                case 43:
                    if (object instanceof String) {
                        if (((String) object).contains("followersNotFound"))
                            endlessFollowerLoader.loadedAll();
                    }
                    break;

                case 44:
                    if (object instanceof String) {
                        if (((String) object).contains("followingsNotFound"))
                            endlessFollowingLoader.loadedAll();
                    }
                    break;

                case 34:
                    loadWowInUi.loadedAll = true;
                    break;
            }
        }
        // Forwarded for every call code and result, including codes not handled above.
        listener.onDataReceived(object, callCode, receivedPositiveResponse);
    }
}
