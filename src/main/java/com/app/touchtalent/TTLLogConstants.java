/*
 * Holds the string texts handed to the app's analytics logging: event names, keys for extra event
 * data, label values, and tags for the page or feed an action came from. Nothing here computes
 * anything. Callers pass these values to logging helpers: FullScreenActivity sends
 * PAGE_VIEW_HORIZONTAL and CONSUMED_HORIZONTAL_FEED with FROM_PORTFOLIO_FEED to
 * TTLAppUtil.logFeedMotion and AppLog.logCustomDataEvent. Each field is a static final String set
 * from a literal, so Java inlines its value into the classes that read it when they are compiled.
 * A changed value reaches a caller only after that caller is recompiled.
 */
package com.app.touchtalent;

/**
 * Every member is read as TTLLogConstants.NAME, and the literal on the right is what a log call
 * receives. Java compares strings case-sensitively, so any code or query matching these values
 * must use the exact text, including spaces and suffixes.
 */
public class TTLLogConstants {


    // ------ LABELS ------
    public static final String LOGIN_NEEDED = "login_needed_v2";
    /**
     * LOGIN_NEEDED, LOGIN_NOT_NEEDED and USER_RETURNING hold three distinct texts. If one text
     * changes, earlier log entries keep the old text, so old and new entries no longer match.
     */
    public static final String LOGIN_NOT_NEEDED = "login_not_needed_v2";
    public static final String USER_RETURNING = "returning_user_v2";


    // ------ KEYS FOR CUSTOM EVENT LOGS (TO ANALYZE LATER) -----

    public static final String LABEL = "label";
    /**
     * The seven key texts in this group all differ from one another, so no two keys can be
     * confused when a log entry is read back.
     */
    public static final String SOURCE = "source";
    public static final String USER_ID = "user_id";
    /**
     * Unlike its neighbours, this key's text is in upper case. String equality is case-sensitive,
     * so "POST_ID" and "post_id" count as two different keys.
     */
    public static final String POST_ID = "POST_ID";
    /**
     * The constant name and its text differ here: code refers to SEARCH_DATA, but the key recorded
     * is search_string_v2. EFFECTS and effects_name differ in the same way.
     */
    public static final String SEARCH_DATA = "search_string_v2";
    public static final String VERSION = "version";
    public static final String EFFECTS = "effects_name";



    // ------ EVENTS ------


    public static final String ACCOUNT_MERGE = "account_merge";
    /**
     * Most event texts end in _v2. A text without that suffix, such as account_merge or deep_link,
     * is a separate string and never equals a suffixed one.
     */
    public static final String DEEP_LINK = "deep_link";
    /**
     * Event texts may contain spaces and capital letters, as this one does. They are recorded
     * exactly as written, so matching code must keep the same spacing and case.
     */
    public static final String LOGIN_EVENT = "Successful Login_v2";
    public static final String SIGNUP = "Signup_v2";
    public static final String SIGNUP_SUCCESS = "Signup Success_v2";
    public static final String SCREEN = "screen_v2";
    public static final String SCREEN_HOME = "home_screen_v2";
    public static final String SCREEN_EXHIBITION = "exhibition_screen_v2";
    public static final String SCREEN_FEED_PREFERENCE = "feed_preference_screen_v2";
    public static final String SCREEN_INVITE_FRIENDS = "invite_friends_v2";
    public static final String SCREEN_MYFEED = "myfeed_screen_v2";
    public static final String SCREEN_POPULAR = "popular_screen_v2";
    public static final String SCREEN_LOGIN = "login_screen_v2";
    public static final String SCREEN_SEARCH = "search_screen_v2";
    public static final String SIGNUP_RECEIVED_CODE = "received_signup_code";
    public static final String MESSAGE = "messages_send_v2";
    public static final String COMMENT = "comment_v2";
    public static final String SEARCH = "search_v2";
    public static final String SCREEN_EDITORSPICK = "editorsPick_screen_v2";
    public static final String OPEN_APP = "coming_to_app";
    public static final String SLIDING_MENU_ITEM_CLICK = "sliding_menu_item_click_v2";
    public static final String REPORT_ABUSE = "report_abuse_v2";
    public static final String UPLOAD_IMAGE = "upload_image_v2";
    public static final String FEED_PREFERENCE_REMOVE = "feed_preference_remove_v2";
    public static final String UPLOAD_TEXT = "upload_text_v2";
    public static final String LOGOUT = "logout_v2";
    public static final String SHARE = "share_v2";
    public static final String SCREEN_MY_PROFILE = "my_profile_screen_v2";
    public static final String SHARE_PROFILE = "share_profile_v2";
    public static final String SCREEN_EDIT_MY_PROFILE = "edit_profile_screen_v2";
    public static final String UPLOAD_IMAGE_START = "upload_image_process_started_v2";
    /**
     * USER_TYPE and USER_TYPE_IMG differ only in their _v2 and _v3 endings, so they are logged as
     * two unrelated events.
     */
    public static final String USER_TYPE = "ablogin_type_v2";
    public static final String USER_TYPE_IMG = "ablogin_type_v3";
    /**
     * This holds the same text as SCREEN_INVITE_FRIENDS. An entry logged under either constant
     * carries the identical name, so the two cannot be told apart from the text alone.
     */
    public static final String FRIENDS_INVITE = "invite_friends_v2";
    public static final String FRIENDS_INVITE_T2 = "invite_friends_new_v2";
    public static final String COMMENT_CLICKED = "comment_clicked_v2";
    public static final String COMMENT_FROM_CARD_BOTTOM = "comment_from_card_bottom_v2";
    public static final String FILTER_APPLY = "filter_apply_v2";
    public static final String WENT_TO_FEED = "entered_feed";
    public static final String FAVOURITE = "favourite_v2";
    public static final String UNFAVOURITE = "un_favourite_v2";
    public static final String FOLLOW = "follow_v2";
    public static final String UNFOLLOW = "un_follow_v2";
    public static final String FILTER_REMOVE = "filter_remove_v2";
    public static final String FILTER = "filter_v2";
    public static final String FEED_PREFERENCE = "feed_preference_v2";
    public static final String FEED_PREFERENCE_APPLY = "feed_preference_apply_v2";
    public static final String POST_VIEW = "post_view";
    public static final String SOCIAL_CONNECT = "social_connect";
    /**
     * FullScreenActivity passes PAGE_VIEW_HORIZONTAL to TTLAppUtil.logFeedMotion each time its
     * pager comes to rest on a page, with FROM_PORTFOLIO_FEED as the second argument.
     */
    public static final String PAGE_VIEW = "page_view_v2";
    public static final String PAGE_VIEW_VERTICAL = "page_view_vertical_v2";
    public static final String PAGE_VIEW_HORIZONTAL = "page_view_horizontal_v2";
	public static final String PROCESS_START = "process_start_v2";
    public static final String REGISTER_USER = "user_in_version";
    public static final String MOVED_TO_STEP2 = "moved_to_step_2";
    /**
     * FullScreenActivity sends this through AppLog.logCustomDataEvent at most once per page
     * listener, with a feedCount value. Three conditions must hold: the pager is on the last page,
     * the feed handler reports its end, and the index is above 3. For example, 12 feeds resting at
     * index 11 logs feedCount 12.
     */
    public static final String CONSUMED_HORIZONTAL_FEED = "consumed_horizontal_feed";
    public static final String PUBLISHED_UPLOAD_REQUEST = "published_upload_request";


    public static final String DEEP_LINK_TWITTER = "twitter_link";
    public static final String DEEP_LINK_FACEBOOK = "facebook_link";
    public static final String DEEP_LINK_WEBLINK = "web_link";
    public static final String DEEP_LINK_MANDRILL = "mandrill_link";
    public static final String DEEP_LINK_CUSTOM = "custome_deep_link";
    public static final String REFERRAL = "install_referer";
    public static final String USER_SPLASH = "user_splash_v2";
    public static final String SCREEN_GRID_VIEW = "grid_view_v2";
    public static final String SCREEN_CONVERSATION = "conversation_screen_v2";
    public static final String SCREEN_UPLOAD_EFFECTS = "upload_effects_screen_v2";
    public static final String EFFECTS_PAGE_LANDED = "effects_page_landed_v2";
    public static final String EFFECTS_PAGE_APPLIED = "effects_applied_v2";
    public static final String UPLOAD_IMAGE_FROM_OUTSIDE = "upload_image_directly_from_outside";


    /**
     * Tracking for login success for various user type
     */
    public static final String LOGIN_STATE = "state_state";

    /**
     * Signup form completed TT
     */
    public static final String SIGNUP_FILLED_CLICKED = "Signup Form Completed_v2";
    /**
     * Callers refer to these by constant name as spelled, UPLOAD_SUCESSFUL included. Renaming a
     * constant means updating every caller, while changing only its text does not.
     */
    public static final String SCREEN_UPLOAD_FILL_DETAILS = "upload_fill_details_Screen_v2";
    public static final String CLICKED_UPLOAD = "clicked_final_upload_v2";
    public static final String UPLOAD_SUCESSFUL = "upload_successful_v2";




	/**
	 * These page texts carry no _v2 suffix and stay separate from the SCREEN_ events above. For
	 * example, PAGE_HOME's home_feed_page never equals SCREEN_HOME's home_screen_v2.
	 */
	public static final String PAGE_FIND_FRIENDS_HOME = "find_friends_home_feed_page";
	public static final String PAGE_NOTIFICATION = "notification_page";
	public static final String PAGE_HOME = "home_feed_page";
	public static final String PAGE_USER_PROFILE = "user_profile_page";



    public static final String FRIENDS_INVITE_VIEW = "invite_friends_page_view_v2";
    public static final String FB_FRIENDS_INVITE_CANCEL = "fb_invite_friends_cancelled_v2";
    public static final String FB_FRIENDS_INVITE_SEND = "fb_invite_friends_send_v2";
    public static final String FB_FRIENDS_INVITE_BEGIN = "fb_invite_friends_begin_v2";
    public static final String FB_FRIENDS_INVITE_RETURNING_USER = "fb_invite_friends_returning_user_v2";
    /**
     * java.lang.String is the same type as the plain String used elsewhere, so these fields behave
     * exactly like the other constants.
     */
    public static final java.lang.String BACK_PRESS = "back_pressed";
    public static final java.lang.String NOTIFICATION_CLICK = "notification_click";
    public static final java.lang.String SCREEN_NOTIFICATION = "notification_screen_v2";
    public static final java.lang.String SCREEN_SETTINGS = "settings_screen_v2";
    public static final java.lang.String SCREEN_MESSAGE = "message_screen_v2";
    public static final java.lang.String FACEBOOK_PIC = "change_facebook_pic_v2";


    /**
     * Source tags for the feed an action came from. Each _BOTTOM variant is a different string
     * from its plain counterpart, so the two positions are counted apart.
     */
    public static final String FROM_HOME_FEED = "from_home_feed";
    public static final String FROM_EXHIBITION_FEED = "from_exhibition_feed";
    public static final String FROM_FAVOURITE_FEED = "from_favourite_feed";
    public static final String FROM_PORTFOLIO_FEED = "from_portfolio_feed";
    public static final String FROM_MY_FEED = "from_my_feed_block";
    public static final String FROM_EDITORS_PICK = "from_editors_pick";
    public static final String FROM_HOME_FEED_BOTTOM = "from_home_feed_bottom_block";
    public static final String FROM_EXHIBITION_FEED_BOTTOM = "from_exhibition_feed_bottom_block";
    public static final String FROM_FAVOURITE_FEED_BOTTOM = "from_favourite_feed_bottom_block";
    public static final String FROM_PORTFOLIO_FEED_BOTTOM = "from_portfolio_feed_bottom_block";



    public static final String PAGE_EXHIBITION = "exhibition_page";
    public static final String PAGE_FAVOURITE = "favourite_page";
    public static final String PAGE_PEOPLE_SEARCH = "people_search_page";
    public static final String PAGE_INDUCTION_NEW_USER = "new_user_induction_page";
    public static final String PAGE_FIND_FRIENDS = "find_friends_page";
    public static final String PAGE_FIND_FRIENDS_FOLLOW_ALL = "find_friends_page_follow_all";
    public static final String PAGE_PORTFOLIO_FEED = "portfolio_feed_page";

    public static final String COMMENT_POSTED = "comment_posted_v2";
    public static final String COMMENT_POSTED_SUCCESSFULLY = "comment_posted_successfully_v2";

    public static final String CROP_IMAGE = "crop_image_merge";

 public static final String WIDGET_TTL = "widget_ttl";
    public static final String WIDGET_DISABLED = "widget_disabled";
    public static final String WIDGET_ENABLED = "widget_enabled";

    // ------ INDUCTION / FIRST SESSION ------
    public static final String USER_CLOSING_LURING_DIALOG_FIRST_SEESION = "user_closing_lure_in_dialog_on_first_session";
    /**
     * The constant names in this group are shorter than their texts and do not always match them;
     * USER_LEFT_ON_FIRST_SESSION, for example, holds a "leaving" text. Search by text, not by
     * name, when tracing a recorded event back to code.
     */
    public static final String USER_ENTERING_APP_FIRST_SESSION_WITHOUT_LOGIN = "user_entering_app_in_first_session_without_login";
    public static final String USER_LEFT_ON_FIRST_SESSION = "user_leaving_on_first_session_without_login";
    public static final String CLOSED_LURE_IN = "closed_lure_dialog";
    public static final String INDUCTION_PROCESS = "user_induction";
    /**
     * The user gave a feedback
     */
    public static final String FEEDBACK = "feedback_sent";


    public static final String FROM_OVERFLOW = " overflow";
    public static final String EDITORS_PICK_NOTIF = "editore_pick_notif";
    public static final String LEFT_APP = "closed_app";


    public static final String NETWORK = "network";
    /**
     * This text has a capital letter and a space, so "Splash Screen" and "splash_screen" are
     * different values to any string comparison.
     */
    public static final String         SPLASH_SCREEN = "Splash Screen";
    public static final String ORIENTATION = "orientation";
    public static final String TAKING_TOUR = "taking_tour";
    public static final String SHARE_PRO = "share_pro";
    public static final String SHARE_PORTFOLIO = "share_portfolio";
    public static final String SHARE_EXHIBITION = "share_exhibition";
    public static final String SHARE_EDITORS = "share_editors";
    public static final String LOGIN_MEDIUM = "login_medium";
    public static final String SET_WALLPAPER = "set_as_wallpaper_v2";
    public static final String OPINION_OPEN = "opinion_open_v2";
    public static final String OPINION_CLICKED = "opinion_clicked_v2";
    public static final String EXHIBITION_SELECTION_NOTIF = "exhibition_selection_pick_notif";
    public static final String PARTICIPATE_EXHIBHITION = "participate_exhibition";
    public static final String VIEW_EXHIBHITION = "view_exhibition";
    public static final String SHARE_WOW = "share_wow";
    public static final String FIRST_TIME_LEAVING_USER = "first_time_leaving_user";
    public static final String USER_CLOSING_INDUCTION = "user_leaving_induction_flow";
    public static final String ENTERED_APP = "entered_app_without_login";
    public static final String SHARE_ON = "share_on_v2";


}
