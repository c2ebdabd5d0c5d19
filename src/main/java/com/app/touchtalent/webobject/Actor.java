/*
 * Bean for a user, with private fields, a getter/setter pair for each, and no-argument, id-only
 * and all-field constructors.
 */
package com.app.touchtalent.webobject;

public class Actor {
    /**
     * Numeric id, separate from the String userId field below.
     */
    private long id;

    private String userName;

    /**
     * Held as a String, so it cannot be compared with the numeric id without conversion.
     */
    private String userId;

    private String userThumb;

    private String userPic;

    private String userSlug;

    private String profileUrl;

    public Actor(){

    }

    /**
     * The parameter named userId sets the numeric id field, not the String userId field, which
     * stays null.
     */
    public Actor(long userId){
        this.id = userId;
    }

    /**
     * Arguments are assigned in declaration order: id, userName, userId, userThumb, userPic,
     * userSlug, profileUrl.
     */
    public Actor(long id, String userName, String userId, String userThumb, String userPic,
                 String userSlug, String profileUrl) {
        super();
        this.id = id;
        this.userName = userName;
        this.userId = userId;
        this.userThumb = userThumb;
        this.userPic = userPic;
        this.userSlug = userSlug;
        this.profileUrl = profileUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserSlug() {
        return userSlug;
    }

    public void setUserSlug(String userSlug) {
        this.userSlug = userSlug;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    
}
