/*
 * Stores the app's signed-in user profile, session flags, counters, timestamps and feed-tracking
 * state in one private SharedPreferences file, exposed through static getters and setters. init
 * must run once to bind the shared mPrefs handle from the application controller, since every
 * other method reads or writes through that handle, and each write is committed synchronously.
 * logout removes the account and profile keys and then resets the login and push-sent flags, while
 * cleanUp wipes the whole file. A small range tracker keeps recently shown post ids as a
 * dash-separated string of two or four numbers; setRecentPostShown updates it, and getlastPostId,
 * getlastPostIdToView and notInExistingRange read it back.
 */
package com.app.touchtalent.datatrek;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.flowdata.TTLConstants;

public class TTLSharedPreference {

	/**
	 * The key strings below are the names written to disk, so changing one leaves data saved under
	 * the old name unreachable.
	 */
	public static final String PREFERENCES = "TouchTalent";
	public static final String GCM_ID = "registration_id";
	private static final String USER_GPLUS_ID = "user_gplus_id";
	private static final String FACEBOOK_ACCESS_TOKEN="facebook_access_token";
	private static final String REQUESTED_SIGNUP_EMAIL="requested_signup_email";
	private static final String NEW_MESSAGES = "new_messages";
	private static final String NEW_NOTIFS = "new_notification";	
	private static final String INDUCTION_FOLLOW_NUM = "induction_follow_num";
	public static final String USER_EMAIL = "user_email";
	public static final String USER_FB_ID = "user_fb_id";
	public static final String USER_ID = "u_id";
	public static final String USER_FIRSTNAME = "user_firstName";
	public static final String USER_LASTNAME = "user_lastName";
	public static final String USER_LOCATION = "user_location";
	public static final String USER_PHONE_NUMBER = "user_phone_number";
	public static final String USER_GENDER = "user_gender";
	public static final String USER_PIC = "user_pic";
	public static final String USER_THUMB = "user_thumb";
	public static final String USER_IMAGE_THUMB = "user_thumb";
	public static final String USER_DESCRIPTION = "user_description";
	public static final String USER_ACHIEVEMENTS = "user_achievements";
	public static final String USER_SKILLS = "user_skills";
	public static final String USER_SERVICES = "user_services";
	public static final String USER_LINKEDIN = "user_linkedin";
	public static final String USER_TWITTER = "user_twitter";
	public static final String USER_FACEBOOK = "user_facebook";
	public static final String USER_WEBSITE = "user_website";
	public static final String USER_BLOG = "user_blog";
	public static final String DEVICE_WIDTH = "device_width";
	public static final String DEVICE_HEIGHT = "device_height";
	public static final String USER_ACCESS_TOKEN = "user_access_token";
	public static final String OPEN_ACCESS_TOKEN = "open_access_token";
	public static final String LOGGED_IN_STATUS = "logged_in_status";
	public static final String EXPIRY_DATE = "expiry_date";
	public static final String APP_VERSION = "app_version";
	private static final String REGISTERED_APP_VERSION = "registered_app_version";
	private static final String ME_IMAGE_PATH = "me_image_path";
	public static final String DEFAULT_TAG = "Default_Tag";
	public static final String USER_FB_TOKEN = "user_fb_token";
	public static final String CURRENT_FEED_FIRST_NAME = "Current_feed_first_name";
	public static final String CURRENT_FEED_POST_ID = "Current_feed_postId";
	public static final String CURRENT_FEED_USER_ID = "Current_feed_userId";
	public static final String USER_SLUG = "user_slug";
	public static final String IS_APP_USED = "is_app_used";
	public static final String IS_APP_FIRST_TIME_SETTING = "is_app_first_time_setting";
	public static final String NEED_LOGIN = "need_user_login";

	private static final String FEED_PREFERENCES = "feed_preferences";
	private static final String AB_USER_TYPE = "ab_user_type";

	private static final String WHOSE_INTRO="whose_intro";
	private static final String INTRO_SHOWN= "intro_shown";
	private static final String INTRO_WIDGET_SHOWN= "intro_widget_shown";
	private static final String INTRO_PROFILE_SHOWN="intro_profile_shown"; 
	private static final String LAST_POST_SCORE = "last_max_post_score";
	private static final String LAST_POST_SCORE_FEED_PREF="last_max_post_score_feed_pref";
	private static final String STORE_DEVICE_ID = "store_device_id";
	private static final String GCM_SENT = "gcm_id_sent";
	private static final String TIME_LAST_UPDATED = "time_last_updated";
	private static final String LOGIN_MEDIUM = "login_medium";
	private static final String NOTIFICATION_PREFERENCES = "push_notification_preferences";
	private static final String TIME_LAST_CONTACTS_SYNC = "contact_sync_for_growth_hack";
	private static final String TIME_LAST_DOWNLOADED_IMAGES = "time_last_downloaded_images_for_offline";

	private static final String INSTALL_REFERRER = "install_referrer";

	private static final String OTHER_TTL_FLAGS = "other_ttl_flags";
	private static final String TIME_LAST_ARTISTOFD_UPDATED = "artist_of_the_day_update_time";

	private static final String RECENT_POST_TRACK = "recent_post_track";

	/**
	 * Single handle shared by all static methods; it stays null until init runs, and every method
	 * except logout dereferences it without a check, so calling one first throws a
	 * NullPointerException.
	 */
	private static SharedPreferences mPrefs;
	
	/**
	 * Safe to call repeatedly: after the first call the existing handle is kept, and the file is
	 * opened in private mode from the application context.
	 */
	public static void init(){
		if(mPrefs==null)
			mPrefs = TTLAppController.getInstance().getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Does nothing when init has not run yet; otherwise it removes the listed account, profile,
	 * login and counter keys in one commit, leaving keys such as the GCM registration id, device
	 * id and feed tracking in place.
	 */
	public static void logout(){
		if(mPrefs != null){
			mPrefs.edit()
			.remove(USER_ACCESS_TOKEN)
			.remove(USER_EMAIL)
			.remove(USER_FB_ID)
			.remove(USER_GPLUS_ID)
			
			
			.remove(USER_ID)
			.remove(USER_FIRSTNAME)
			.remove(USER_LASTNAME)
			.remove(USER_LOCATION)
			.remove(USER_GENDER)
			.remove(USER_PIC)
			.remove(USER_THUMB)
			.remove(USER_DESCRIPTION)
			.remove(USER_ACHIEVEMENTS)
			.remove(USER_SKILLS)
			.remove(USER_SERVICES)
			.remove(USER_LINKEDIN)
			.remove(USER_TWITTER)
			.remove(USER_FACEBOOK)
			.remove(USER_WEBSITE)
			.remove(USER_BLOG)
			
			.remove(ME_IMAGE_PATH)
			.remove(FACEBOOK_ACCESS_TOKEN)
			.remove(LOGIN_MEDIUM)			
			.remove(NOTIFICATION_PREFERENCES)
			
			.remove(NEW_MESSAGES)
			.remove(NEW_NOTIFS)
			.remove(INDUCTION_FOLLOW_NUM)
			
			.commit();
			
			// These two flags are written in separate commits after the removal, so
			// getLoggedInStatus and gcmIdSent both report false once logout returns.
			setLoggedInStatus(false);
			mPrefs.edit().putBoolean(GCM_SENT, false).commit();
		}
	}

	public static void setTag(String tag) {
		mPrefs.edit().putString(DEFAULT_TAG,tag).commit();
	}

	public static String getTag() {
		return mPrefs.getString(DEFAULT_TAG, null);
	}
	
	public static void setcurrent_feed_first_name(String tag) {
		mPrefs.edit().putString(CURRENT_FEED_FIRST_NAME,tag).commit();
	}

	public static String getcurrent_feed_first_name() {
		return mPrefs.getString(CURRENT_FEED_FIRST_NAME, null);
	}
	
	public static void setcurrent_feed_postId(long postId) {
		mPrefs.edit().putLong(CURRENT_FEED_POST_ID,postId).commit();
	}

	public static long getcurrent_feed_postId() {
		return mPrefs.getLong(CURRENT_FEED_POST_ID, 0);
	}
	
	public static void setcurrent_feed_userId(long userId) {
		mPrefs.edit().putLong(CURRENT_FEED_USER_ID,userId).commit();
	}

	public static long getcurrent_feed_userId() {
		return mPrefs.getLong(CURRENT_FEED_USER_ID, 0);
	}

	public static void setGcmRegistartionId(String regid) {
		mPrefs.edit().putString(GCM_ID, regid).commit();
	}

	public static String getGcmRegistrationId() {
		// Unlike most string getters here, this returns an empty string rather than null when
		// nothing is stored.
		return mPrefs.getString(GCM_ID, "");
	}

	public static void setUserEmail(String email) {
		mPrefs.edit().putString(USER_EMAIL, email).commit();
	}

	public static String getUserEmail() {
		return mPrefs.getString(USER_EMAIL, null);
	}

	public static void setUserFbId(String fb_id) {
		mPrefs.edit().putString(USER_FB_ID, fb_id).commit();
	}

	public static String getUserFbId() {
		return mPrefs.getString(USER_FB_ID, null);
	}

	public static String getUserGplusId() {
		return mPrefs.getString(USER_GPLUS_ID, null);
	}

	public static void setUserGplusId(String gplusId) {
		mPrefs.edit().putString(USER_GPLUS_ID, gplusId).commit();
	}
	public static boolean getIfLoginNeeded() {
		return mPrefs.getBoolean(NEED_LOGIN, false);
	}

	public static void setIfLoginNeeded(boolean b) {
		mPrefs.edit().putBoolean(NEED_LOGIN, b).commit();
	}
	/**
	 * Counts calls to setIsUsed, starting from 0 when the key is absent.
	 */
	public static int getIsUsed() {
		return mPrefs.getInt(IS_APP_USED, 0);
	}

	/**
	 * Read-then-write increment: 0 becomes 1, and a second call writes 2.
	 */
	public static void setIsUsed() {
		mPrefs.edit().putInt(IS_APP_USED, getIsUsed()+1).commit();
	}
	public static int getIsFirstTimeSetting() {
		return mPrefs.getInt(IS_APP_FIRST_TIME_SETTING, 0);
	}

	/**
	 * Same read-then-increment pattern as setIsUsed, on its own key.
	 */
	public static void setIsFirstTimeSetting() {
		mPrefs.edit().putInt(IS_APP_FIRST_TIME_SETTING, getIsFirstTimeSetting()+1).commit();
	}

	public static void setUserAccessToken(String access_token) {
		mPrefs.edit().putString(USER_ACCESS_TOKEN, access_token).commit();
	}

	public static String getUserAccessToken() {
		return mPrefs.getString(USER_ACCESS_TOKEN, null);
	}	
	
	public static void setOpenAccessToken(String access_token) {
		mPrefs.edit().putString(USER_ACCESS_TOKEN, access_token).commit();
	}

	public static String getOpenAccessToken() {
		return mPrefs.getString(USER_ACCESS_TOKEN, null);
	}
	
	/**
	 * Tolerates a user id stored either as a long or as a string, returning 0 when neither can be
	 * read.
	 */
	public static long getMyUserId() {
		long userId = 0;

		try {
			// SharedPreferences.getLong throws ClassCastException when the key holds a value of
			// another type, such as a String, which sends control to the fallback.
			userId = mPrefs.getLong(USER_ID, 0);
		} catch (Exception e) {
			try {
				// Parses a string-stored id, for example "42" gives 42; if that also fails, the
				// caught exception leaves the result at 0.
				userId = Long.parseLong(mPrefs.getString(USER_ID, "0"));
			} catch (Exception e1) {}
		}
		return userId;
	}

	public static void setMyUserid(long user_id) {
		mPrefs.edit().putLong(USER_ID, user_id).commit();
	}
	
	/**
	 * putBoolean takes a primitive, so a null status throws a NullPointerException while unboxing.
	 */
	public static void setLoggedInStatus(Boolean status) {
		mPrefs.edit().putBoolean(LOGGED_IN_STATUS, status).commit();
	}
	public static Boolean getLoggedInStatus() {
		return mPrefs.getBoolean(LOGGED_IN_STATUS,false);
	}

	/**
	 * The boxed argument is unboxed for putLong, so null throws a NullPointerException here as
	 * well.
	 */
	public static void setTokenExpiryDate(Long date) {
		mPrefs.edit().putLong(EXPIRY_DATE, date).commit();
	}
	public static Long getTokenExpiryDate() {
		return mPrefs.getLong(EXPIRY_DATE,0);
	}
	
	public static void setUserThumb(String thumbURL) {
		mPrefs.edit().putString(USER_THUMB, thumbURL).commit();
	}
	
	public static String getUserThumb() {
		return mPrefs.getString(USER_THUMB, null);
	}
	
	public static void setUserPhoneNumber(String phoneNumber) {
		mPrefs.edit().putString(USER_PHONE_NUMBER, phoneNumber).commit();
	}
	
	public static String getUserPhoneNumber() {
		return mPrefs.getString(USER_PHONE_NUMBER, null);
	}

	public static void setUserSlug(String userSlug) {
		mPrefs.edit().putString(USER_SLUG, userSlug).commit();
	}

	public static String getUserSlug() {
		return mPrefs.getString(USER_SLUG, null);
	}
	
	public static void setUserFirstName(String firstName) {
		mPrefs.edit().putString(USER_FIRSTNAME, firstName).commit();
	}

	public static String getUserFirstName() {
		return mPrefs.getString(USER_FIRSTNAME, null);
	}

	public static void setUserLastName(String lastName) {
		mPrefs.edit().putString(USER_LASTNAME, lastName).commit();
	}

	public static String getUserLastName() {
		return mPrefs.getString(USER_LASTNAME, null);
	}

	public static void setUserPic(String userpic) {
		mPrefs.edit().putString(USER_PIC, userpic).commit();
	}

	public static String getUserPic() {
		return mPrefs.getString(USER_PIC, null);
	}

	public static void setUserGender(String usergender) {
		mPrefs.edit().putString(USER_GENDER, usergender).commit();
	}

	public static String getUserGender() {
		return mPrefs.getString(USER_GENDER, null);
	}

	public static void setUserLocation(String location) {
		mPrefs.edit().putString(USER_LOCATION, location).commit();
	}

	public static String getUserLocation() {
		return mPrefs.getString(USER_LOCATION, null);
	}

	public static void setUserDescription(String description) {
		mPrefs.edit().putString(USER_DESCRIPTION, description).commit();
	}

	public static String getUserDescription() {
		return mPrefs.getString(USER_DESCRIPTION, null);
	}

	public static void setUserAchievements(String achievements) {
		mPrefs.edit().putString(USER_ACHIEVEMENTS, achievements).commit();
	}

	public static String getUserAchievements() { 
		return mPrefs.getString(USER_ACHIEVEMENTS, null);
	}

	public static void setUserSkills(String skills) {
		mPrefs.edit().putString(USER_SKILLS, skills).commit();
	}

	public static String getUserSkills() {
		return mPrefs.getString(USER_SKILLS, null);
	}

	public static void setUserServices(String services) {
		mPrefs.edit().putString(USER_SERVICES, services).commit();
	}

	public static String getUserServices() {
		return mPrefs.getString(USER_SERVICES, null);
	}

	public static void setUserLinkedInURL(String site) {
		mPrefs.edit().putString(USER_LINKEDIN, site).commit();
	}

	public static String getUserLinkedInURL() {
		return mPrefs.getString(USER_LINKEDIN, null);
	}

	public static void setUserTwitterURL(String site) {
		mPrefs.edit().putString(USER_TWITTER, site).commit();
	}

	public static String getUserTwitterURL() {
		return mPrefs.getString(USER_TWITTER, null);
	}

	public static void setUserFbURL(String site) {
		mPrefs.edit().putString(USER_FACEBOOK, site).commit();
	}

	public static String getUserFbURL() {
		return mPrefs.getString(USER_FACEBOOK, null);
	}

	public static void setUserWebsiteURL(String site) {
		mPrefs.edit().putString(USER_WEBSITE, site).commit();
	}

	public static String getUserWebsiteURL() {
		return mPrefs.getString(USER_WEBSITE, null);
	}

	public static void setUserBlogURL(String blog) {
		mPrefs.edit().putString(USER_BLOG, blog).commit();
	}

	public static String getUserBlogURL() {
		return mPrefs.getString(USER_BLOG, null);
	}

	public static void setDeviceWidth(int width){
		mPrefs.edit().putInt(DEVICE_WIDTH, width).commit();
	}

	/**
	 * Returns 401 when no width has been stored.
	 */
	public static Integer getDeviceWidth(){
		return mPrefs.getInt(DEVICE_WIDTH, 401);
	}

	public static void setDeviceHeight(int height){
		mPrefs.edit().putInt(DEVICE_HEIGHT, height).commit();
	}

	/**
	 * Returns 801 when no height has been stored.
	 */
	public static Integer getDeviceHeight(){
		return mPrefs.getInt(DEVICE_HEIGHT, 801);
	}

	public static void setAppVersion(int app_version){
		mPrefs.edit().putInt(APP_VERSION, app_version).commit();
	}

	public static int getAppVersion(){
		return mPrefs.getInt(APP_VERSION, 0);
	}

	public static void setRegisteredAppVersion(int app_version){
		mPrefs.edit().putInt(REGISTERED_APP_VERSION, app_version).commit();
	}

	public static int getRegisteredAppVersion(){
		return mPrefs.getInt(REGISTERED_APP_VERSION, 0);
	}

	public static void setMeImagePath(String path){
		mPrefs.edit().putString(ME_IMAGE_PATH, path).commit();
	}

	public static String getMeImagePath(){
		return mPrefs.getString(ME_IMAGE_PATH, null);
	}
	
	//whose profile intro badge on feed
	public static void setWhoseProfileBadgeIntro(int intro){
		mPrefs.edit().putInt(WHOSE_INTRO, intro).commit();
	}
	public static int getWhoseProfileBadgeIntro(){
		return mPrefs.getInt(WHOSE_INTRO, 0);
	}

	public static int getMessagesCount(){
		return mPrefs.getInt(NEW_MESSAGES, 0);        
	}
	
	/**
	 * Adds a signed amount and clamps at zero: with 3 stored and amount -5, the sum -2 is written
	 * as 0.
	 */
	public static void incrementMessagesCount(int amount){
		     int count = getMessagesCount()+amount;
		     if(count < 0) count = 0;
             mPrefs.edit().putInt(NEW_MESSAGES,count).commit();
	}
	public static void setMessagesCount(int count){
		mPrefs.edit().putInt(NEW_MESSAGES,count).commit();
}
	
	public static int getNotificationCount(){
		return mPrefs.getInt(NEW_NOTIFS, 0);
	}

	public static void incrementNotificationCount(int amount){
		// Plain addition with no clamp, so a negative amount can leave a negative count stored.
		mPrefs.edit().putInt(NEW_NOTIFS,getNotificationCount() + amount).commit();
	}

	public static void setNotificationCount(int count){
		mPrefs.edit().putInt(NEW_NOTIFS,count).commit();
	}
	
	public static void setFeedPreferences(String cat)
	{
		mPrefs.edit().putString(FEED_PREFERENCES,cat).commit();
	}

	public static String getFeedPreferences()
	{
		return mPrefs.getString(FEED_PREFERENCES, null);
	}

	public static String getRequestedSignupEmail() {
		return mPrefs.getString(REQUESTED_SIGNUP_EMAIL,null);
	}

	public static void setRequestedSignupEmail(String email)
	{
		mPrefs.edit().putString(REQUESTED_SIGNUP_EMAIL,email).commit();
	}

	public static void setUserType(String userLoginType) {
		mPrefs.edit().putString(AB_USER_TYPE, userLoginType).commit();
	}
	public static  String getUserType() {
		// Returns "unknown" until a type is stored.
		return mPrefs.getString(AB_USER_TYPE,"unknown");
	}

	public static void setFeedXEndPoint(String customEndPoint) {
		// Stored under a literal key rather than a constant, and the getter's default is that same
		// text, so an unset value reads back as "GoWithTheFlow".
		mPrefs.edit().putString("GoWithTheFlow", customEndPoint).commit();
	}
	public static  String getFeedXEndPoint() {
		return mPrefs.getString("GoWithTheFlow","GoWithTheFlow");
	}

	/**
	 * Removes every key, including IS_APP_USED, so needClearing returns true again afterwards.
	 */
	public static void cleanUp() {
		mPrefs.edit().clear().commit();
	}
	
	public static int getIfIntroShown(){
		// The -1 default lets callers tell "never stored" apart from any stored value, including
		// 0.
		return mPrefs.getInt(INTRO_SHOWN, -1);
	}
	
	public static void setIfIntroShown(int shown){
		mPrefs.edit().putInt(INTRO_SHOWN, shown).commit();
	}
	
	public static int getIfWidgetIntroShown(){
		return mPrefs.getInt(INTRO_WIDGET_SHOWN, -1);
	}
	
	public static void setIfWidgetIntroShown(int shown){
		mPrefs.edit().putInt(INTRO_WIDGET_SHOWN, shown).commit();
	}
	
	public static int getIfIntroProfileShown(){
		return mPrefs.getInt(INTRO_PROFILE_SHOWN, -1);
	}
	
	public static void setIfIntroProfileShown(int shown){
		mPrefs.edit().putInt(INTRO_PROFILE_SHOWN, shown).commit();
	}
	
	public static float getLastMPostScore(){
		// Returns this fixed float until a score has been stored.
		return mPrefs.getFloat(LAST_POST_SCORE, (float)2349515.8);
	}
	
	public static void setLastMPostScore(float score){
		mPrefs.edit().putFloat(LAST_POST_SCORE, score).commit();
	}
	
	public static float getLastFeedPrefPostScore(){
		// Separate score key with its own fixed default.
		return mPrefs.getFloat(LAST_POST_SCORE_FEED_PREF, (float)49515.7);
	}
	
	public static void setLastFeedPrefPostScore(float score){
		mPrefs.edit().putFloat(LAST_POST_SCORE_FEED_PREF, score).commit();
	}
	
	public static String getDeviceId(){
		return mPrefs.getString(STORE_DEVICE_ID, null);
	}
	
	public static void setDeviceId(String deviceId){
		mPrefs.edit().putString(STORE_DEVICE_ID, deviceId).commit();
	}
	
	public static boolean gcmIdSent() {
		return mPrefs.getBoolean(GCM_SENT, false);
	}
	
	/**
	 * Returns the boolean result of commit, which is false when the write to disk failed.
	 */
	public static boolean setGcmIdSent(boolean sent) {
		return mPrefs.edit().putBoolean(GCM_SENT, sent).commit();
	}
	
	public static void setFacebookAccessToken(String accessToken) {
		mPrefs.edit().putString(FACEBOOK_ACCESS_TOKEN, accessToken).commit();
	}
	
	public static String getFacebookAccessToken() {
		return mPrefs.getString(FACEBOOK_ACCESS_TOKEN, null);
	}
	
	public static long getTimeLastUpdated() {
		return mPrefs.getLong(TIME_LAST_UPDATED, 0);
	}
	public static void setTimeLastUpdated(long time) {
		mPrefs.edit().putLong(TIME_LAST_UPDATED, time).commit();
	}

	/**
	 * True until setIsUsed has written IS_APP_USED at least once, and true again after cleanUp.
	 */
	public static boolean needClearing() {
		return !mPrefs.contains(IS_APP_USED);
	}
	
	public static void setUserLoginMedium(String loginMedium) {
		mPrefs.edit().putString(LOGIN_MEDIUM, loginMedium).commit();
	}
	
	public static String getUserLoginMedium() {
		return mPrefs.getString(LOGIN_MEDIUM, "unknown");
	}
	
	public static int getNotificationPreferences() {
		// When nothing is stored, the default comes from TTLConstants.TOTAL_COUNT.
		return mPrefs.getInt(NOTIFICATION_PREFERENCES, TTLConstants.TOTAL_COUNT);
	}
	
	public static void setNotificationPreferences(int value) {
		mPrefs.edit().putInt(NOTIFICATION_PREFERENCES, value).commit();
	}
	
	public static long getTimeLastSentContacts() {
		return mPrefs.getLong(TIME_LAST_CONTACTS_SYNC, 0);
	}
	public static void setTimeLastSentContacts(long time) {
		mPrefs.edit().putLong(TIME_LAST_CONTACTS_SYNC, time).commit();
	}
	
	public static long getTimeLastDownloadedImages() {
		return mPrefs.getLong(TIME_LAST_DOWNLOADED_IMAGES, 0);
	}
	public static void setTimeLastDownloadedImages(long time) {
		mPrefs.edit().putLong(TIME_LAST_DOWNLOADED_IMAGES, time).commit();
	}
	
	/**
	 * Bit set built up by setOtherTtlFlags and unsetOtherTtlFlags, starting at 0.
	 */
	public static int getOtherTtlFlags(){
		return mPrefs.getInt(OTHER_TTL_FLAGS,0);
	}
	
	/**
	 * The argument is a bit mask, not a bit index: with flags 5 (0101) and position 2 (0010), the
	 * stored value becomes 7 (0111).
	 */
	public static void setOtherTtlFlags(int position) {
		mPrefs.edit().putInt(OTHER_TTL_FLAGS,  getOtherTtlFlags()|position).commit();
	}
	
	/**
	 * Clears the bits of the mask: with flags 7 (0111) and position 4 (0100), the stored value
	 * becomes 3 (0011).
	 */
	public static void unsetOtherTtlFlags(int position) {
		mPrefs.edit().putInt(OTHER_TTL_FLAGS,  getOtherTtlFlags()& (~position)).commit();
	}

	/**
	 * Merges a newly shown range, from first id postidB down to last id postidE, into the stored
	 * track; the ids must parse as ints.
	 */
	public static void setRecentPostShown(String postidB, String postidE) {
		String track = postidB+"-"+postidE;
		try{
		// A non-numeric id makes the helper throw; the exception is printed and the plain "B-E"
		// fallback built above replaces the whole stored track.
		track = getRecentPostShownTrackingString(postidB,postidE);
		}catch(Exception e){
			e.printStackTrace();
		}
		mPrefs.edit().putString(RECENT_POST_TRACK, track).commit();
	}
	
	/**
	 * Computes the new track from the stored one; the ranges are descending (first id at least the
	 * last id), and the result is "first-last" or "first-last-oldFirst-oldLast".
	 */
	private static String getRecentPostShownTrackingString(String postidB,
			String postidE) {
		String currentTrack = getRecentPostShown();
		// The default "unknown" splits into one token, and an empty string into none, so both take
		// the reset branch below.
		String[] tokens = TextUtils.split(currentTrack, "-");
		if(tokens.length == 0 || tokens.length == 1){ //no previous track or it is replace type
			currentTrack = postidB+"-"+postidE;
			return currentTrack; 
		}
		
		// All four values are parsed before the length is checked, so lengths 3 and 5 and up also
		// need numeric tokens.
		int recent = Integer.parseInt(tokens[0]);
		int recentto = Integer.parseInt(tokens[1]);
		int newRecent = Integer.parseInt(postidB);
		int newRecentto = Integer.parseInt(postidE);
		//track selections....
		if(tokens.length==2){ //basic operations only
			// Overlapping or adjacent to the stored range: stored "500-450" with new "440-400"
			// extends the bottom, giving "500-400".
			if(recentto >= newRecent){//ie selections are not normal
				currentTrack = tokens[0]+"-"+postidE; 
			}else{//selections are now normal
				// New range entirely above the stored one: stored "500-450" with new "700-600"
				// keeps both, giving "700-600-500-450".
				if(newRecentto > recent){
					currentTrack = postidB+"-"+postidE+"-"+currentTrack;
				}else if(newRecentto > recentto){ // between
					currentTrack = postidB+"-"+recentto;
				}else{ // less than equal to recentto
					currentTrack = postidB+"-"+newRecentto;
				}
			}
		}else if (tokens.length == 4){
			int recentOld = Integer.parseInt(tokens[2]);
			int recenttoOld = Integer.parseInt(tokens[3]);

			// New range starts at or below the older range's top: "700-600-500-450" with new
			// "480-430" extends the older range, giving "700-600-500-430".
			if(recentOld >= newRecent){//start tracked again from old track
				currentTrack = tokens[0]+"-"+tokens[1]+"-"+tokens[2]+"-"+newRecentto;
			}else{//selections are now normal
				if(newRecentto > recentOld){
					currentTrack = tokens[0]+"-"+postidE+"-"+tokens[2]+"-"+newRecentto;
				}else if(newRecentto > recenttoOld){ // between
					currentTrack = tokens[0]+"-"+recenttoOld; 
				}else{ // less than equal to recentto
					currentTrack = tokens[0]+"-"+newRecentto;
				}
			}
		}

		// Track lengths other than 1, 2 or 4 fall through here and are stored back unchanged.
		return currentTrack;
	}

	public static String getRecentPostShown() {
		// Returns "unknown" when no track exists, which the parsers here treat as a single token.
		return mPrefs.getString(RECENT_POST_TRACK, "unknown");
	}

	/**
	 * Chooses the post id to load from: the bottom of the tracked range, the caller's lastid, or 0
	 * when no case applies.
	 */
	public static long getlastPostId(long firstid, long lastid) {
		String id = "";
		long postId;
		String[] tokens = TextUtils.split(getRecentPostShown(), "-");
		if(tokens.length>1){
			if(tokens.length==2){ //basic operations only
				int recent = Integer.parseInt(tokens[0]);
				int recentto = Integer.parseInt(tokens[1]); 

				// Range span under 50: "500-470" has span 30, so loading resumes from 470.
				if((recent-recentto) < 50){ // if loaded less than default as no posts are available
					id = tokens[1];
				}
				else if((lastid - recent)>0){ //if this position has no list and older post required first
					return lastid;
				}
				else if((firstid - recent)>=0){ //if using with latpid as default which is wrong in case if this position is yet not loaded
					id = tokens[1];
				}
			}else if (tokens.length == 4){ //older tracking exists. We have started afresh
				// With two tracked ranges, resumes from the bottom of the newest range, for
				// example 600 in "700-600-500-450".
				id = tokens[1]; 
			}
		}
		try{
			// An empty id or the one-token "unknown" track fails to parse here, and 0 is returned.
			postId = Long.parseLong(id);
		}catch(Exception e){
			postId = 0; //use default
		} 
		return postId;
	}
	
	/**
	 * Returns the last number in the track, the bottom of the oldest tracked range, or 0.
	 */
	public static int getlastPostIdToView() {
		int postId = 0; 
		try {
			String[] tokens = TextUtils.split(getRecentPostShown(), "-");
			if(tokens.length == 0 || tokens.length == 1){ //no previous track or it is replace type
				return postId; 
			}
			// "700-600-500-450" gives 450 and "500-470" gives 470; a failed parse is printed and 0
			// is returned.
			postId = Integer.parseInt(tokens[tokens.length-1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postId;
	}

	/**
	 * True when the descending range newfirstpid..newlastpid is not contained in any tracked
	 * range; a non-numeric token in the first two places throws NumberFormatException to the
	 * caller.
	 */
	public static boolean notInExistingRange(long newfirstpid, long newlastpid) {
		boolean notInRange = false;
		String[] tokens = TextUtils.split(getRecentPostShown(), "-");
		if(tokens.length == 0 || tokens.length == 1){ //no previous track or it is replace type
			notInRange = true;
			return notInRange; 
		}

		int recent = Integer.parseInt(tokens[0]);
		int recentto = Integer.parseInt(tokens[1]);

		if(tokens.length==2){ //basic operations only
			// For "500-400": range 520..480 starts above the top and is not in range, while
			// 480..420 lies inside and gives false.
			if((newlastpid < recentto) || (newfirstpid > recent))
			{
				notInRange = true;
			}
		}else if (tokens.length == 4){
			int recentold = Integer.parseInt(tokens[2]); //if range is of more then 1
			int recenttoold = Integer.parseInt(tokens[3]);
			// With two tracked ranges, the new range counts as outside only when it falls outside
			// both of them.
			if(((newlastpid < recentto) || (newfirstpid > recent)) && ((newlastpid < recenttoold) || (newfirstpid > recentold))) {
				notInRange = true;
			}
		}else{
			notInRange = true;
		}
		return notInRange;
	}
	
	public static void setNumFollowInduction(int num) {
		mPrefs.edit().putInt(INDUCTION_FOLLOW_NUM, num).commit();
	}
	
	public static int getNumFollowInduction() {
		// Returns -1 when no number is stored, so it can be told apart from a stored 0; logout
		// removes this key as well.
		return mPrefs.getInt(INDUCTION_FOLLOW_NUM, -1);
	}
	
	public static void setInstallReferrer(String installReferrer) {
		mPrefs.edit().putString(INSTALL_REFERRER, installReferrer).commit();
	}
	
	public static String getInstallReferrer() {
		// Returns "unknown" until a referrer string is stored.
		return mPrefs.getString(INSTALL_REFERRER, "unknown");
	}
	
	public static long getTimeLastArtistOfDUpdated() {
		return mPrefs.getLong(TIME_LAST_ARTISTOFD_UPDATED, 0);
	}
	public static void setTimeLastArtistOfDUpdated(long time) {
		mPrefs.edit().putLong(TIME_LAST_ARTISTOFD_UPDATED, time).commit();
	}
}
