/*
 * Holds shared constant values: bit flags for notification kinds and sharing targets, string keys
 * for bundles, extras and action names, and small integer codes for upload modes, alarms,
 * orientation and tasks. Within each flag group every value is a distinct power of two, so several
 * can be combined in one int with | and tested with &.
 */
package com.app.touchtalent.flowdata;

public class TTLConstants {

    /**
     * Each notification kind is its own power of two, so a set of kinds fits in one int; for
     * example FOLLOW, COMMENT and MESSAGE together give 1 + 2 + 64 = 67. These fields are not
     * final, so they are not compile-time constants: they cannot serve as switch case labels and
     * can be reassigned at runtime.
     */
    public static int FOLLOW_NOTIFICATION = 1 ;
    public static int COMMENT_NOTIFICATION = 2 ;
    public static int FAVOURITE_NOTIFICATION = 4;
    public static int PROFILE_VIEW_NOTIFICATION = 8;
    public static int HIRE_NOTIFICATION = 16;
    public static int BUY_ART_NOTIFICATION = 32;
    public static int MESSAGE_NOTIFICATION = 64;
    public static int ARTIST_OF_DAY_NOTIFICATION = 128;
    public static int FRIENDS_JOIN_NOTIFICATION = 256;
    public static int FRIENDS_POST_NOTIFICATION = 512;
    public static int ARTIST_OF_WEEK_NOTIFICATION = 1024;
    public static int COUNTRY_MANAGER_NOTIFICATION = 2048;
    public static int BLOG_NOTIFICATION = 4096;
    /**
     * Equals the sum of all thirteen notification flags, 1 + 2 + ... + 4096 = 8191, which is 2^13
     * - 1, a mask with every kind set.
     */
    public static int TOTAL_COUNT = 8191;
    public static final String GENERAL_BUNDLE_KEY = "additional_data";
    public static final String GENERAL_FRAGMENT_TAG = "ttl_fragment";

    public static final String USER_NAME = "user_name";
    public static final String IMG_URL = "img_url";
    public static final String POST_ID = "post_id";

    public static final String EX_TITLE = "ex_title";

    public static final String USER_ID = "user_id";
    public static final String EX_ID = "ex_id";
    public static final String SET_WALLPAPER = "set_wallpaper";

    public static final String PAGE_TITLE = "pageTitle";
    public static final String PAGE_URL = "pageUrl";
    public static final String USER_THUMB = "userThumb";
    public static final String OPEN_POST_WITH_COMMENT = "openPostWithComment";
    public static final String OPEN_USER_PROFILE = "openUser";
    public static final String OPEN_POST = "openPost";
    public static final String OPEN_NOTIFICATIONS = "openNotifications";
    public static final String START_CONVERSATION = "startConversation";
    public static final String OPEN_WEB_PAGE = "webpage";
    public static final String PROMOTIONAL = "promotional";
    public static final String OPEN_USER_WOW = "openUserAndShowWow";
    public static final String FOLLOW_USER = "follow_user";
    public static final String SHARE_CONTENT = "shareThis";
    public static final String LOG_EVENT = "log_event";
    public static final String SHARE_IMAGE = "shareAwesomness_IMAGE";
    public static final String SHARE_TEXT = "shareAwesomness_text";
    public static final String SHARE_WITH = "share_with";
    public static final String WORK_TYPE = "work_type";

    public static final String NOTIFICATION_TYPE = "notificationType";
    public static final String UPLOAD_MEDIA_TYPE = "upload_media_type";
    public static final String START_ACTIVITY_MAIN_AFTERWARDS = "start_activity_main";
    public static final int OPEN_USER_WOW_CODE = 1;
    /**
     * Ends with a slash, so plain concatenation with an entry of SPLASH_IMAGES such as "1.jpg"
     * gives a path with no separator missing.
     */
    public static final String OFFLINE_IMAGE_BASE_URL = "http://app-host.example/images/appSplash/";
    public static final String[] SPLASH_IMAGES = {"1.jpg", "3.jpg", "2.jpg", "4.jpg"};
    /**
     * Sharing targets are also powers of two (1, 2, 4), so they combine; for example Facebook plus
     * Twitter is 5.
     */
    public static final int SHARE_WITH_FACEBOOK = 1;
    public static final int SHARE_WITH_GOOGLE_PLUS = 2;
    public static final int SHARE_WITH_TWITTER = 4;
    /**
     * Unlike the notification flags, 3 is not a power of two: tested with & against a notification
     * mask, it would match both FOLLOW (1) and COMMENT (2).
     */
    public static final int PROMOTIONAL_NOTIFICATION = 3;
    public static final int UPLOAD_IMAGE = 1;
    public static final int UPLOAD_TEXT = 2;
    public static final int UPLOAD_FROM_CAMERA = 3;
    public static final int UPLOAD_FROM_GALLERY = 4;

    public static final int ALARM_DATA_SYNC = 2;

    public static final int ARTIST_OF_THE_WEEK_HOUR_OF_THE_DAY = 15;
    /**
     * Orientation markers are typed long, so they compare with long values without a cast; 1 and 0
     * are the only two values.
     */
    public static final long IS_HORIZONTAL = 1;
    public static final long IS_VERTICAL = 0;
    public static final int LOGIN_PROCESS = 1791;
    public static final int PROMOTIONAL_NOTIFICATION_HOUR_OF_THE_DAY = 11;
    public static final int SHOW_ARTIST_OF_THE_WEEK = 1;
    public static final String EXTRA_TASK = "extraTask";
    /**
     * Another flag group of powers of two (1, 2, 4) that combine in one int. Like the notification
     * flags they are not final, so they can change at runtime.
     */
    public static int CONTACTS_SEND_ON_LOGIN = 1;
    public static int SHOW_UPLOAD_PROGRESS = 2;
    public static int SHOW_POPULAR_FEED = 4;
}
