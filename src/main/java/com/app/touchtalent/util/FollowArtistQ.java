/*
 * Batches follow and unfollow requests for artist ids in static sets and sends them to the server
 * one id at a time on background tasks. add records the wanted state, cancels an opposite pending
 * request where it can, and starts work unless another add came within 1.5 seconds. Each confirmed
 * request updates the local database and the newlyChanged map, then calls beginWork again, so each
 * queue drains as a chain of single-id tasks. Failed ids wait in error sets and are requeued only
 * once the live queue is empty, within a shared retry budget. All state is static and shared by
 * every caller.
 */
package com.app.touchtalent.util;

import android.os.AsyncTask;

import com.app.touchtalent.database.DatabaseManager;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.UserProfile;
import com.app.touchtalent.webobject.response.post.FollowResponse;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebClosedApiCall;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class FollowArtistQ {

    /**
     * Cap on retryCountF and retryCountU; each counter grows by the number of ids requeued, so
     * this limits the total of retried ids per direction, not the number of rounds.
     */
    private static final int MAX_RETRY = 5;
    static int retryCountU = 0;
    static int retryCountF = 0;
    /**
     * Latest confirmed state per artist id (true followed, false unfollowed), laid over loaded
     * feeds and profiles by updateIfFollowing and updateIfFollowingArtist.
     */
    static HashMap<Long, Boolean> newlyChanged = new HashMap<Long, Boolean>();
    static HashSet<Long> followQ = new HashSet<Long>();
    static HashSet<Long> unfollowQ = new HashSet<Long>();

    static HashSet<Long> errorFollowQ = new HashSet<Long>();
    static HashSet<Long> errorUnfollowQ = new HashSet<Long>();
    /**
     * Location and profile URL stored by add for each id; postFollow and postUnFollow read it
     * after the server replies, so an entry must exist for every queued id.
     */
    static HashMap<Long, ExtraFollowInfo> profileUrls = new HashMap<Long, ExtraFollowInfo>();

    /**
     * Time of the latest add in milliseconds; 0 means idle, so the next add starts work at once.
     */
    static long lastAddedTime = 0;
    static long firstHit = 0;

    /**
     * The arguments go to the constructor in the same order, so s becomes the location and
     * profileUrl the URL.
     */
    public static ExtraFollowInfo getInstanceFollowInfo(String s, String profileUrl) {
        ExtraFollowInfo extraFollowInfo = new ExtraFollowInfo(s, profileUrl);
        return extraFollowInfo;
    }

    public static void add(long authorId, boolean isToBeFollowed, ExtraFollowInfo extraFollowInfo) {
        // Ids of zero or less are dropped without touching any set.
        if (authorId > 0) {
            profileUrls.put(authorId, extraFollowInfo);
            if (isToBeFollowed) {
                // The || short-circuits, so the error set is searched only when the id was pending
                // as an unfollow, and the id goes into followQ unless it was in both sets; for id
                // 42 pending only in unfollowQ the first remove returns true, the second false,
                // and 42 still lands in followQ.
                if (!unfollowQ.remove(authorId) || !errorUnfollowQ.remove(authorId)) {
                    followQ.add(authorId);
                }
            } else {
                // Mirror of the follow branch with the follow and unfollow sets swapped.
                if (!followQ.remove(authorId) || !errorFollowQ.remove(authorId)) {
                    unfollowQ.add(authorId);
                }
            }


            long currentTime = System.currentTimeMillis();
            // Calls closer than 1.5 seconds apart only refresh the timestamp: with lastAddedTime
            // 10000, an add at 10800 sends nothing while one at 11600 calls beginWork, so ids
            // added in a burst go out when a later add or a finished request calls beginWork.
            if (currentTime > lastAddedTime + 1500) { // 1.5 seconds
                beginWork();
            } else {
                lastAddedTime = currentTime;
            }
            lastAddedTime = System.currentTimeMillis();
        }
    }

    /**
     * Requeues error ids, then starts at most one background task per direction; each task sends
     * one id and its callback calls beginWork again to continue.
     */
    public static void beginWork() {
        // Error ids return only after the live queue is empty; three failed ids raise retryCountF
        // to 3, and if two of them fail again it reaches 5, after which later failures stay in
        // errorFollowQ.
        if (followQ.size() == 0 && errorFollowQ.size() > 0 && retryCountF < MAX_RETRY) {

            followQ.addAll(errorFollowQ);
            retryCountF += errorFollowQ.size();
            errorFollowQ.clear();
        }
        if (unfollowQ.size() == 0 && errorUnfollowQ.size() > 0 && retryCountU < MAX_RETRY) {

            unfollowQ.addAll(errorUnfollowQ);
            retryCountU += errorUnfollowQ.size();
            errorUnfollowQ.clear();
        }
        if (followQ.size() > 0) {
            new DoFollowing().execute(true);
        }
        if (unfollowQ.size() > 0) {
            new DoFollowing().execute(false);
        }
        // Reset so the next add is not throttled once both queues are empty.
        if (followQ.size() == 0 && unfollowQ.size() == 0) {
            lastAddedTime = 0;
        }
    }

    /**
     * Runs from the request callback after a confirmed follow: marks the feed row as followed,
     * records the state for later feed loads, then continues the queue before logging.
     */
    static void postFollow(long artistId) {
        try {
            Feed feed = new Feed();
            feed.setUserId(artistId);
            // If profileUrls has no entry for the id this throws, the catch swallows it, and the
            // database update and beginWork call below are skipped.
            feed.setProfileUrl(profileUrls.get(artistId).profileUrl);
            DatabaseManager.getInstance().updateFeedIfFollowing(artistId, true);
            newlyChanged.put(artistId, true);
            beginWork();
            AppLog.logSimpleEventWithAction("follow_v2", profileUrls.get(artistId).location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unfollow counterpart of postFollow, without building a Feed.
     */
    static void postUnFollow(long artistId) {
        try {
            DatabaseManager.getInstance().updateFeedIfFollowing(artistId, false);
            newlyChanged.put(artistId, false);

            beginWork();

            AppLog.logSimpleEventWithAction("un_follow_v2", profileUrls.get(artistId).location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateIfFollowing(Feed feed) {
        // Only ids changed while this class is loaded are overridden; other feeds keep the value
        // they already hold.
        if (newlyChanged.containsKey(feed.getUserId())) {
            feed.setIfFollowing(newlyChanged.get(feed.getUserId()));
        }
    }

    public static void updateIfFollowingArtist(UserProfile artist) {
        if (newlyChanged.containsKey(artist.userId)) {
            artist.ifFollowing = newlyChanged.get(artist.userId);
        }
    }

    public static class ExtraFollowInfo {
        String profileUrl, location;

        public ExtraFollowInfo(String loc, String url) {
            location = loc;
            profileUrl = url;
        }
    }

    /**
     * Argument true sends the first id of followQ, false the first of unfollowQ; the id is only
     * read here and is removed later in the callback.
     */
    static class DoFollowing extends AsyncTask<Boolean, Void, Void> {
        private DoFollowing() {
        }

        @Override
        protected Void doInBackground(Boolean... isFollow) {
            boolean doFollow = isFollow[0];
            if (doFollow) {

                Iterator<Long> i = followQ.iterator();
                if (i.hasNext()) {
                    // HashSet iteration order is unspecified, so which pending id goes first is
                    // arbitrary.
                    final long artistId = (long) i.next();
                    String pUrl = null;
                    if (doFollow) {
                        pUrl = WebConstant.getFollowArtistEndPoint(artistId);
                    } else {
                        pUrl = WebConstant.getUnFollowArtistEndPoint(artistId);
                    }
                    // When no user is logged in nothing is sent and the id stays in followQ for a
                    // later beginWork.
                    if (WebClosedApiCall.isUserLoggedIn()) {
                        WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getFollowArtistEndPoint(artistId), FollowResponse.class, new DataReceiver() {
                            @Override
                            public void onDataReceived(Object object, int callCode, boolean success) {
                                if (success) {

                                    followQ.remove(artistId);
                                    FollowResponse follow = (FollowResponse) object;
                                    AppLog.i(follow.getFollowingId());
                                    // matches compares the whole string as a regex, so postFollow
                                    // is skipped only when error is exactly accessTokenInvalid;
                                    // the id then leaves followQ with no database update and no
                                    // further beginWork call.
                                    if ((follow.error == null) || ((follow.error != null) && (!follow.error.matches("accessTokenInvalid") || follow.error.matches("alreadyFollowing")))) {
                                        postFollow(artistId);
                                    }
                                } else {

                                    // A String response containing alreadyFollowing is treated as
                                    // success; any other failure moves the id to the error set,
                                    // retried once the live queue has drained.
                                    if (object instanceof String && ((String) object).contains("alreadyFollowing")) {
                                        followQ.remove(artistId);
                                        postFollow(artistId);
                                    } else {
                                        followQ.remove(artistId);
                                        errorFollowQ.add(artistId);
                                        beginWork();
                                    }
                                }
                            }
                        }, 13, null);
                    }
                }
            } else {

                // Same one-id step for unfollows, using the unfollow endpoint.
                Iterator<Long> i = unfollowQ.iterator();
                if (i.hasNext()) {

                    final long artistId = (long) i.next();

                    if (WebClosedApiCall.isUserLoggedIn()) {
                        WebApiResponseLoader.getInstance().getPostApiResponse(WebConstant.getUnFollowArtistEndPoint(artistId), FollowResponse.class, new DataReceiver() {
                            @Override
                            public void onDataReceived(Object object, int callCode, boolean success) {
                                if (success) {
                                    FollowResponse unfollow = (FollowResponse) object;
                                    AppLog.i(unfollow.status);
                                    unfollowQ.remove(artistId);
                                    // As with follow, only an error of exactly accessTokenInvalid
                                    // skips postUnFollow and leaves the queue idle until the next
                                    // add.
                                    if ((unfollow.error == null) || ((unfollow.error != null) && (!unfollow.error.matches("accessTokenInvalid") || unfollow.error.matches("notFollowing")))) {
                                        postUnFollow(artistId);
                                    }
                                } else {

                                    // Same rule as follow: notFollowing counts as done, any other
                                    // failure goes to the error set for a retry.
                                    if (object instanceof String && ((String) object).contains("notFollowing")) {
                                        unfollowQ.remove(artistId);
                                        postUnFollow(artistId);
                                    } else {
                                        unfollowQ.remove(artistId);
                                        errorUnfollowQ.add(artistId);
                                        beginWork();
                                    }
                                }
                            }
                        }, 13, null);
                    }
                }
            }
            // The outcome is handled in the callbacks; the task itself returns nothing.
            return null;
        }


    }
}
