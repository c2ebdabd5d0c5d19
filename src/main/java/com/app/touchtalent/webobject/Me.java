/*
 * Holds one user's full profile as parsed from the server: identity, contact, social and bank
 * details, push preferences, statistics and a display config. Nearly every value is kept as a
 * String, including ones that look numeric or boolean such as isProfessional and numProfileViews.
 */
package com.app.touchtalent.webobject;

public class Me {
	
	public PushNotification pushNotification;
	public UserStatistics stats;
	public String userId;
	public String userEmail;
	public String userPhoneNumber;
	public String userStatus;
	public String userLocation;
	public String domainName;
	public String userGender;
	public String userAchievements;
	public String firstName;
	public String lastName;
	public String userBio;
	public String twitterHandle;
	public String customUrl;
	public String facebookUserName;
	public String fbEmail;
	public String gplusId;
	public String googleEmail;
	public String fbId;
	public String userPic;
	public String userThumb;
	public String userSlug;
	public String countryName;	
	public String countryCode;
	public String countryPhoneCode;
	public String isProfessional;
	public String bankAddress;
	public String accountHolderName;
	public String bankCode;
	public String accountNumber;
	public String blogUrl;
	public String linkedinUrl;
	public String numProfileViews;
	public String userServices;
	public String userSkills;
	public Config config;
	
	/**
	 * Per-event email notification flags as ints; being a non-static inner class, each instance
	 * needs an enclosing Me.
	 */
	public class EmailNotification {
		int mailConnectionPosts;
		int mailProfileFollow;
		int mailPersonalMessage;
		int mailHireYes;
		int mailBuyPostYes;
		int mailPostComment;
		int mailFriendJoins;
		int mailCountryManagerUpdate;
		int mailProfileViewer;
		int mailArtistOfTheDay;
		int mailBlog;
		int mailArtistOfTheWeek;
		int mailPostFav;
		
	}
	
	/**
	 * Carries only the displayFlow setting and, like the class above, needs an enclosing Me
	 * instance.
	 */
	public class Config {
		public String displayFlow;
	}
	
}
