/*
 * Holds user-facing message strings and one server reply code as public compile-time constants, so
 * screens and network handlers share the same text. Nothing here is computed: every member is a
 * static final literal.
 */
package com.app.touchtalent.webtrek;

/**
 *  Response message from server to be consumed by the app
 */
public class WebResponseMsg {

    public static final String USER_NOT_LOGGED_IN_MSG = "Please log in to perform this action";

    // msg from server
    public static final String INVALID_TOKEN = "accessTokenInvalid";

    /**
     * Typed CharSequence rather than String, so code that needs a String must call toString(); the
     * two literals are joined at compile time into one constant.
     */
    public final static CharSequence REQUEST_SIGNUP_CODE_SEND = "Signup code sent, Please check your "+ "email";

    // Network error
    public final static String NO_INTERNET_CONNECTION = "Connection Error";
    public final static String NO_PROFILE = "Profile data not found !!";
    public static final String GETTING_ME_FAILED = "Getting your inforamtion failed";
    public static final String ERROR_FETCHING_ARTIST_FEED = "Error fetching user post";


    /**
     * Success and failure outcomes of comment, follow and favourite actions each have their own
     * constant, so each outcome can be reworded without touching the others.
     */
    public static final String COMMENT_FAILED = "Comment Failed";
    public static final String COMMENT_FETCH_FAILED = "Comment fetching failed";
    public static final String FOLLOW_SUCCESS = "Follow successful";
    public static final String UNFOLLOW_SUCCESS = "Unfollow successful";
    public static final String CAN_NOT_FOLLOW_YOURSELF = "You can not follow yourself";
    public static final String FOLLOW_FAILED = "Follow artist failed";
    public static final String UNFOLLOW_FAILED = "unfollowing artist failed";
    public static final String FAVOURITE_SUCCESS = "Favourite success";
    public static final String FAVOURITE_FAILED = "Making favourite Failed";
    public static final String UNFAVOURITE_SUCCESS = "UnFavourite success";
    public static final String UNFAVOURITE_FAILED = "Making unfavourite Failed";
    public static final String NO_FAVOURITES = "No favourites !!";
    public static final String NO_WORK_IN_THIS_PORTFOLIO = "No work in this portfolio";

    // ToastMessages
    public static final CharSequence CAN_NOT_FAVOURITE_OWN_POST = "You can not favourite your own artwork";
}
