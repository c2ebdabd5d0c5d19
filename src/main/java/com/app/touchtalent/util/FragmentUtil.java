/*
 * Turns incoming deep links into screens of the app. Custom-scheme links go through
 * handleDeepLinkFromApps, and web links go through handleDirtyDeepLinking and handleWebdeepLinks.
 * Both paths end in showFragmentFromDeepLink, which shows the chosen fragment in a MainActivity or
 * sends a logged-out user to login. Parsing maps each path pattern to a fragment class and stores
 * the numeric id taken from the path in its arguments under "user_id" or "post_id". A returned
 * ImageApplyEffectFragment is a marker that the link was already acted on, for example by starting
 * the upload activity or an async portfolio lookup.
 */
package com.app.touchtalent.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;

import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.LandingActivity;
import com.app.touchtalent.activities.LoginActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.activities.UploadSplashActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.ConversationFragment;
import com.app.touchtalent.fragments.EditProfileFragment;
import com.app.touchtalent.fragments.EditorsPickNewFragment;
import com.app.touchtalent.fragments.ExhibitionNewFragment;
import com.app.touchtalent.fragments.FriendsFragment;
import com.app.touchtalent.fragments.MessagesNewFragment;
import com.app.touchtalent.fragments.MyFeedFragment;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.NotificationsFragment;
import com.app.touchtalent.fragments.PopularFragment;
import com.app.touchtalent.fragments.PostFragment;
import com.app.touchtalent.fragments.SearchFragment;
import com.app.touchtalent.fragments.SettingsFragment;
import com.app.touchtalent.fragments.settings.NotificationSettingsFragment;
import com.app.touchtalent.fragments.upload.ImageApplyEffectFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;
import com.jallarel.appiteratesdk.AppIterate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUtil {

    /**
     * Indexes accepted by getNewFragmentInstance; only 0 to 3 and 11 to 13 have a case there, so 4
     * to 10 give null.
     */
    private static final int CONVERSATION_FRAGMENT = 3;
    public static final int MESSAGES_FRAGMENT = 2;
    public static final int HOME_FRAGMENT = 0;
    public static final int EXHIBITION_FRAGMENT = 1;
    public static final int MY_PROFILE = 4;
    public static final int PROFILE_PORTFOLIO_LIST = 5;
    public static final int PROFILE_PORTFOLIO_FEED_BINARY = 6;
    public static final int PROFILE_PORTFOLIO_FEED_GRID = 7;
    public static final int PROFILE_FAVOURITE_BINARY = 8;
    public static final int PROFILE_FAVOURITE_GRID = 9;
    public static final int PROFILE_ABOUT = 10;
    public static final int MY_FEED = 11;
    public static final int POPULAR = 12;
    public static final int EDITORSPICK = 13;

    /**
     * Created when the class loads; the no-argument Handler constructor binds to the Looper of
     * that thread and throws if it has none.
     */
    static Handler handler = new Handler();

    /**
     * Read once from preferences when the class loads; bringIdfromportfolio later overwrites it
     * with the resolved artist's id.
     */
    public static long id = TTLSharedPreference.getMyUserId();

    /**
     * Returns a new fragment each call; HOME_FRAGMENT and MY_FEED both give a MyFeedFragment, and
     * any index without a case, such as MY_PROFILE or -1, returns null.
     */
    public static Fragment getNewFragmentInstance(int fragmentIndex) {
        Fragment fragment = null;
        switch (fragmentIndex) {
            case HOME_FRAGMENT:
                fragment = new MyFeedFragment();
                break;
            case EXHIBITION_FRAGMENT:
                fragment = new ExhibitionNewFragment();
                break;
            case MESSAGES_FRAGMENT:
                fragment = new MessagesNewFragment();
                break;
            case CONVERSATION_FRAGMENT:
                fragment = new ConversationFragment();
                break;
            case MY_FEED:
                fragment = new MyFeedFragment();
                break;
            case POPULAR:
                fragment = new PopularFragment();
                break;
            case EDITORSPICK:
                fragment = new EditorsPickNewFragment();
                break;
        }
        return fragment;
    }

    /**
     * Every link path ends here. A null fragment falls back to the feed, and an
     * ImageApplyEffectFragment means the link was already acted on, so nothing is shown. The
     * activity must be a MainActivity, because both show branches cast it.
     */
    public static void showFragmentFromDeepLink(final FragmentActivity activity, final Fragment tempFragment, Uri uri) {
        Fragment fragment2;
        if (tempFragment == null) {
            fragment2 = new MyFeedFragment();
        } else if (tempFragment instanceof ImageApplyEffectFragment) {
            return;
        } else {
            fragment2 = tempFragment;
        }

        // Logged-in users can open any screen; logged-out users are stopped only for the five
        // account screens tested below.
        if (TTLSharedPreference.getLoggedInStatus()) {
            ((MainActivity) activity).showFragment(fragment2);
        } else {
            // these screens need a logged-in user
            if (fragment2 instanceof MessagesNewFragment
                    || fragment2 instanceof NotificationSettingsFragment
                    || fragment2 instanceof FriendsFragment
                    || fragment2 instanceof NotificationsFragment
                    || fragment2 instanceof EditProfileFragment) {
                // The login screen replaces the whole task, and the incoming link is attached as
                // its data when it is non-null.
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (uri != null) {
                    intent.setData(uri);
                }
                activity.startActivity(intent);
                activity.finish();
            } else {
                ((MainActivity) activity).showFragment(fragment2);
            }
        }
    }

    /**
     * Handles http links. Links through the click-tracking host carry the real page address
     * encoded inside them, links that contain the site's host are parsed as they are, and any
     * other link is ignored.
     */
    public static void handleDirtyDeepLinking(Uri data, FragmentActivity activity) {
        String dataStr = data.toString();
        if (dataStr != null) {
            if (dataStr.contains("mandrillapp.com")) {
                logDeepLinkingEvent("mandrill_link");
                // Removing the fixed tracking prefix should leave only the encoded value of its p
                // parameter, which is handed to the decoder below.
                String newDataUriP64 = dataStr.replace("http://mandrillapp.com/track/click/MANDRILL_ACCOUNT_ID/www.artshare.example?p=", "");
                // Base64.decode throws IllegalArgumentException on bad input, and it is caught
                // together with JSONException below.
                try {
                    // The decoded text must be a JSON object whose "p" field is itself a JSON
                    // string holding an object with a "url" field. A missing field ends handling
                    // with nothing shown, and malformed JSON is printed by the catch.
                    String newDataUri = new String(Base64.decode(newDataUriP64, Base64.URL_SAFE));
                    JSONObject jsonObject = new JSONObject(newDataUri);
                    if (jsonObject.has("p")) {
                        String p = jsonObject.getString("p");
                        JSONObject jPass = new JSONObject(p);
                        if (jPass.has("url")) {
                            String url = jPass.getString("url");
                            // The embedded url goes through the same parser as direct links, while
                            // the original tracking Uri is kept for a possible login redirect.
                            Fragment frag = handleWebdeepLinks(url, activity, data);
                            showFragmentFromDeepLink(activity, frag, data);
                        }
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

            } else {
                if (dataStr.contains("artshare.example")) {
                    logDeepLinkingEvent("web_link");
                    Fragment frag = handleWebdeepLinks(dataStr, activity, data);
                    showFragmentFromDeepLink(activity, frag, data);
                }
            }
        }
    }

    /**
     * Handles app-scheme links. The query text is used only to pick the analytics label; routing
     * ignores the query.
     */
    public static void handleDeepLinkFromApps(Uri data, FragmentActivity activity) {
        String uri = data.toString();
        try {
            // target_url_ttl is tested first because it also contains target_url, so the reverse
            // order would count custom links under the second label. Links with neither marker get
            // the third label.
            if (uri.contains("target_url_ttl")) {
                logDeepLinkingEvent("custome_deep_link");
            } else if (uri.contains("target_url")) {
                logDeepLinkingEvent("facebook_link");
            } else {
                logDeepLinkingEvent("twitter_link");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String uriAll = uri.replaceFirst("\\?.*", "");
        Fragment frag;
        frag = new MyFeedFragment();
        // Prefixes are tested with contains, and the first match wins. An artist link never
        // matches this test because "i", not "/", follows "art", and an artist-popularity link
        // never contains "artist/".
        if (uriAll.contains("touchtalent://art/")) {
            String postId = uriAll.replace("touchtalent://art/", "");
            frag = new PostFragment();
            Bundle bundle = new Bundle();
            // With the example above, postId is "sunset-77" and the stored post id is 77; a link
            // with no digits stores 0.
            bundle.putLong("post_id", getLastEndingNumbers(postId));
            frag.setArguments(bundle);
        } else if (uriAll.contains("touchtalent://artist/")) {
            // getLastEndingNumbers reads the last run of digits, so a trailing slash or extra
            // path still gives an id, and no digits give 0.
            long uId = getLastEndingNumbers(uriAll.replace("touchtalent://artist/", ""));
            frag = new MyProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", uId);
            frag.setArguments(bundle);
            AppLog.i(uId + " ---   ");
        } else if (uriAll.contains("touchtalent://artist-popularity/")) {
            long uId = getLastEndingNumbers(uriAll.replace("touchtalent://artist-popularity/", ""));
            frag = new MyProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", uId);
            frag.setArguments(bundle);
        } else if (uriAll.contains("touchtalent://exhibition/")) {
            String postId = uriAll.replace("touchtalent://exhibition/", "");
            frag = new ExhibitionNewFragment();
        } else if (uriAll.contains("touchtalent://favourites/")) {
            long uId = getLastEndingNumbers(uriAll.replace("touchtalent://favourites/", ""));
            frag = new MyProfileFragment();

            Bundle bundle = new Bundle();
            bundle.putLong("user_id", uId);
            frag.setArguments(bundle);
        } else if (uriAll.contains("touchtalent://about/")) {
            long uId = getLastEndingNumbers(uriAll.replace("touchtalent://about/", ""));
            frag = new MyProfileFragment();

            Bundle bundle = new Bundle();
            bundle.putLong("user_id", uId);
            frag.setArguments(bundle);
        } else if (uriAll.contains("touchtalent://upload/image")) {
            // Upload links leave the current screen through startUploadActivity and return early,
            // so showFragmentFromDeepLink is never reached for them.
            logImageUploadStartedEvent();
            startUploadActivity(activity, 1, data);
            return;
        } else if (uriAll.contains("touchtalent://upload/text")) {
            startUploadActivity(activity, 2, data);
            return;
        } else if (uriAll.contains("touchtalent://notifications")) {
            frag = new NotificationsFragment();
        } else if (uriAll.contains("touchtalent://mailbox")) {
            frag = new MessagesNewFragment();
        } else if (uriAll.contains("touchtalent://portfolio/")) {
            String uId = uriAll.replace("touchtalent://portfolio/", "");
        } else if (uriAll.contains("touchtalent://settings")) {
            // Push links open the notification settings screen; email and all other settings links
            // open the general settings screen.
            if (uriAll.contains("touchtalent://settings/push-notifications")) {
                frag = new NotificationSettingsFragment();
            } else if (uriAll.contains("touchtalent://settings/email-notifications")) {
                frag = new SettingsFragment();
            } else {
                frag = new SettingsFragment();
            }
        } else if (uriAll.contains("touchtalent://edit-profile")) {
            frag = new EditProfileFragment();
        } else if (uriAll.contains("touchtalent://app-tour")) {
            // The app tour replaces the whole task with the landing screen and returns before any
            // fragment is shown, whatever the login state.
            Intent intent = new Intent(activity, LandingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            return;
        } else if (uriAll.contains("touchtalent://find-friends")) {
            frag = new FriendsFragment();
        } else if (uriAll.contains("touchtalent://invite-friends")) {
            frag = new FriendsFragment();
        } else if (uriAll.contains("touchtalent://search/")) {
            String searchText = uriAll.replace("touchtalent://search/", "");
            frag = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("additional_data", searchText);
            frag.setArguments(bundle);
        } else {
            // Unknown or bare app links open the feed.
            frag = new MyFeedFragment();
        }

        showFragmentFromDeepLink(activity, frag, data);
    }

    /**
     * Parses a web address into a fragment without showing it. A null return, for an unknown or
     * incomplete path, makes the caller open the feed.
     */
    public static Fragment handleWebdeepLinks(String uri, FragmentActivity activity, Uri data) {
        AppLog.i("hahahhahhahahaha web");
        Fragment frag;
        frag=null;
        logDeepLinkingEvent("web_link");
        long uId = 0;
        String uriAll = uri;
        String regex = ".*?artshare.example";
        String regex2 = "\\?.*";
        AppLog.i(uri + "     url deep link ");
        uriAll = uriAll.replaceFirst(regex, "");
        uriAll = uriAll.replaceFirst(regex2, "");
        // Splitting on runs of slashes keeps one leading empty element, giving ["", "artist",
        // "about", "jane-42"] for the example; a bare "/" splits into an empty array.
        String[] params = uriAll.split("(/)+");
        String pageType = null;
        String pageSubtype = null;
        String pageAdditionalData = null;
        int i;
        // skip leading empty path segments
        for (i = 0; i < params.length; i++) {
            pageType = params[i];
            if (pageType.length() != 0) {
                break;
            }
        }
        // Subtype and extra data are the two elements after the first non-empty one, here "about"
        // and "jane-42"; they stay null when the path is shorter.
        if (params.length > i + 1) {
            pageSubtype = params[i + 1];
        }
        if (params.length > i + 2) {
            pageAdditionalData = params[i + 2];
        }

        AppLog.i(uriAll + " pagetype => " + pageType + "  pagesubtype = " + pageSubtype);
        // pageType is null only when the array is empty, as for the site root. A lone empty
        // element leaves pageType as "", which matches no branch and yields null.
        if (pageType == null) {
            frag = new MyFeedFragment();
        } else if (TextUtils.equals(pageType, "artist")) {
            // A null subtype, for example "/artist" with nothing after it, skips the digit check.
            if (!TextUtils.isEmpty(pageSubtype) && TextUtils.isDigitsOnly(pageSubtype)) {
                uId = Long.parseLong(pageSubtype);
            }
            // A named subtype takes the id from the last digits of the third segment, so the
            // example gives 42, while a numeric subtype such as "/artist/42" was already parsed
            // above.
            if (TextUtils.equals(pageSubtype, "about")) {
                uId = getLastEndingNumbers(pageAdditionalData);
            } else if (TextUtils.equals(pageSubtype, "badges")) {
                uId = getLastEndingNumbers(pageAdditionalData);
            } else if (TextUtils.equals(pageSubtype, "favourites")) {
                uId = getLastEndingNumbers(pageAdditionalData);
            } else if (TextUtils.equals(pageSubtype, "dashboard")) {
                uId = getLastEndingNumbers(pageAdditionalData);
            }

            // When no id above zero was found, frag stays null and the caller falls back to the
            // feed.
            if (uId > 0) {
                AppLog.i(" ----UID>" + uId);
                frag = new MyProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", uId);
                frag.setArguments(bundle);
            }
        } else if (TextUtils.equals(pageSubtype, "art")) {
            frag = new PostFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("post_id", getLastEndingNumbers(pageAdditionalData));
            frag.setArguments(bundle);
        } else if (TextUtils.equals(pageType, "exhibitions")) {
            // Both subtypes open the same exhibitions screen.
            if (TextUtils.equals(pageSubtype, "page")) {
                frag = new ExhibitionNewFragment();
            } else {
                frag = new ExhibitionNewFragment();
            }
        } else if (TextUtils.equals(pageType, "notifications")) {
            frag = new NotificationsFragment();
        } else if (TextUtils.equals(pageType, "mailbox")) {
            frag = new MessagesNewFragment();
        } else if (TextUtils.equals(pageType, "settings")) {
            // basic-info opens profile editing, email-notification opens the notification settings
            // screen, and any other settings path opens general settings.
            if (TextUtils.equals(pageSubtype, "basic-info")) {
                frag = new EditProfileFragment();
            } else if (TextUtils.equals(pageSubtype, "email-notification")) {
                frag = new NotificationSettingsFragment();
            } else {
                frag = new SettingsFragment();
            }
        } else if (TextUtils.equals(pageType, "portfolio")) {
            new MyProfileFragment();
            // resolves the portfolio owner asynchronously, then shows the owner's profile; the
            // marker below tells showFragmentFromDeepLink to show nothing now
            bringIdfromportfolio(getLastEndingNumbers(pageAdditionalData), activity);

            frag = new ImageApplyEffectFragment();

        } else if (TextUtils.equals(pageType, "art")) {
            // Upload paths start the upload or login activity and return the marker. A third
            // segment that is neither text nor image leaves frag null, so the feed is shown.
            if (TextUtils.equals(pageSubtype, "upload")) {
                if (TextUtils.equals(pageAdditionalData, "text")) {//art/upload/text
                    startUploadActivity(activity, 2, data);
                    frag = new ImageApplyEffectFragment();
                } else if (TextUtils.equals(pageAdditionalData, "image")) {//art/upload/image
                    startUploadActivity(activity, 1, data);
                    frag = new ImageApplyEffectFragment();
                }
            } else if (TextUtils.equals(pageSubtype, "create")) {//art/create
                // frag is still null here, so this shows the feed at once; the marker returned
                // next keeps the caller from showing anything more.
                showFragmentFromDeepLink(activity, frag, data);
                frag = new ImageApplyEffectFragment();
            }
        } else if (TextUtils.equals(pageType, "find-friends")) {
            frag = new FriendsFragment();
        }
        return frag;
 
    }

    /**
     * Logged-in users go to the upload screen with the media type under upload_media_type and
     * start_activity_main set to true; others go to login with the link attached. Both branches
     * replace the task and finish the current activity.
     */
    private static void startUploadActivity(FragmentActivity activity, int imageType, Uri uri) {
        if (TTLSharedPreference.getLoggedInStatus()) {
            Intent i = new Intent(activity, UploadSplashActivity.class);
            Bundle bd = new Bundle();
            bd.putBoolean("start_activity_main", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            bd.putInt("upload_media_type", imageType);
            // Any type other than 2 is logged as an image upload.
            if (imageType == 2) {
                logTextUploadStartedEvent();
            } else {
                logImageUploadStartedEvent();
            }
            i.putExtras(bd);
            activity.startActivity(i);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (uri != null)
                intent.setData(uri);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Collects the digits at the end of the string. Example: "a-2015-77" gives 77. It returns 0
     * when there are no digits or the value overflows a long. Null and empty input give 0.
     */
    private static long getLastEndingNumbers(String uId) {
        long id2 = 0;
        // Input made only of digits, such as "42", is parsed whole.
        if (!TextUtils.isEmpty(uId) && TextUtils.isDigitsOnly(uId)) {
            id2 = Long.parseLong(uId);
        } else {
            String temp = "";
            if (uId == null || uId.length() == 0)
                return 0;
            // Scanning from the end skips trailing non-digits and stops at the first non-digit
            // after some digits were found, so "art-5x" gives 5 and "jane-42/" gives 42.
            for (int i = uId.length() - 1; i >= 0; i--) {
                if (Character.isDigit(uId.charAt(i))) {
                    temp = uId.charAt(i) + temp;
                } else if (temp.length() > 0) {
                    break;
                }
            }

            // With no digits, temp is empty, so parseLong throws and the catch leaves 0.
            try {
                id2 = Long.parseLong(temp);
            } catch (Exception ignored) {
            }
        }
        return id2;
    }

    /**
     * Sends one upload-start event to three analytics services in turn. An exception in any of
     * them, such as from a null session field in MainActivity, is printed and skips the services
     * after it.
     */
    public static void logImageUploadStartedEvent() {
        try {
            Tracker t = TTLAppController.getInstance().getTracker();
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("upload_image_v2")
                    .setAction("process_start_v2")
                    .build());

            Map<String, String> values = new HashMap<>();
            values.put("user_id", TTLSharedPreference.getMyUserId() + "");
            MainActivity.localyticsSession.tagEvent("upload_image_process_started_v2", values);

            AppIterate.track(MainActivity.context, "upload_image_process_started_v2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for text uploads, sent to two services; the user id goes under the key
     * process_start_v2.
     */
    public static void logTextUploadStartedEvent() {
        try {
            Tracker t = TTLAppController.getInstance().getTracker();
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("upload_text_v2")
                    .setAction("process_start_v2")
                    .build());

            Map<String, String> values = new HashMap<>();
            values.put("process_start_v2", TTLSharedPreference.getMyUserId() + "");
            MainActivity.localyticsSession.tagEvent("upload_text_v2", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback code 85 identifies this request. On success it stores the artist's userId in the
     * static id and shows that artist's profile. Parse errors are ignored, which leaves id
     * unchanged.
     */
    private static void bringIdfromportfolio(long id2, final FragmentActivity activity) {

        WebApiResponseLoader.getInstance().getApiResponse(WebConstant.getUserIdFromPortfolio(id2),
                String.class, new DataReceiver() {
                    @Override
                    public void onDataReceived(Object object, int callCode, boolean success) {
                        // A failed request does nothing, so the portfolio link ends with no screen
                        // shown.
                        if (success) {


                            long userId = 0;
                            try {
                                String result = (String) object;
                                JSONObject json = new JSONObject(result);
                                String ar = json.getString("artist");
                                JSONObject jar = new JSONObject(ar);
                                userId = jar.getLong("userId");
                                // Updates the shared static id, so later readers of
                                // FragmentUtil.id see this artist's id.
                                id = userId;
                                Fragment frag = new MyProfileFragment();
                                Bundle bundle = new Bundle();
                                bundle.putLong("user_id", id);
                                frag.setArguments(bundle);
                                // No Uri is passed on, but a profile screen is not in the
                                // login-only list, so it is shown directly.
                                showFragmentFromDeepLink(activity, frag, null);

                            } catch (Exception e) {


                            }
                        }


                    }
                }, 85);

    }

    /**
     * Reports one deep-link event with the given label to three analytics services, using the
     * tracking library's own JSON class for the last one. Unlike the upload loggers, it swallows
     * failures without printing them.
     */
    public static void logDeepLinkingEvent(String scheme) {
        try {
            Tracker t = TTLAppController.getInstance().getTracker();
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("deep_link")
                    .setAction(scheme)
                    .build());

            Map<String, String> values = new HashMap<>();
            values.put("label", scheme);

            MainActivity.localyticsSession.tagEvent("deep_link", values);

            com.jallarel.json.JSONObject log = new com.jallarel.json.JSONObject();
            log.put("label", scheme);
            AppIterate.track(MainActivity.context, "deep_link", log);
        } catch (Exception e) {
        }
    }
}
