/*
 * Bean for a user profile that also carries messaging and follow data: name, images, location,
 * slug, profile URL, follow flag, unread count, ordering, last message with its timestamp, and
 * follower count. Each field has a getter/setter pair, and copy builds a new instance through the
 * full constructor.
 */
package com.app.touchtalent.webobject;

public class Artist{

    /**
     * Primitive, so it is 0 when left unset, unlike the boxed fields below that are null.
     */
    private long userId;

    private String firstName;

    private String lastName;

    private String userThumb;

    private String userPic;

    private String userLocation;

    private String userSlug;

    private String profileUrl;

    /**
     * Boxed, so null (unknown) is distinct from false; unboxing a null value into a boolean throws
     * NullPointerException.
     */
    private Boolean ifFollowing;

    /**
     * unreadCount and mailOrder are Integer, so null when unset stays distinct from 0.
     */
    private Integer unreadCount;

    private Integer mailOrder;

    private String lastMessage;

    private String msgTimestamp;

    /**
     * Long rather than long, so it stays null until set.
     */
    private Long numFollowers;

    public Artist(){

    }

    public Artist(long userId){
        this.userId = userId;
    }

    /**
     * The last four parameter names differ from the fields: order fills mailOrder, msgTime fills
     * msgTimestamp and followers fills numFollowers.
     */
    public Artist(long userId, String firstName, String lastName, String userThumb, String userPic, String userLocation,
                  String userSlug, String profileUrl, Boolean ifFollowing, Integer unreadCount, Integer order, String lastMessage,
                  String msgTime, Long followers) {
        super();
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userThumb = userThumb;
        this.userPic = userPic;
        this.userLocation = userLocation;
        this.userSlug = userSlug;
        this.profileUrl = profileUrl;
        this.ifFollowing = ifFollowing;
        this.unreadCount = unreadCount;
        this.mailOrder = order;
        this.lastMessage = lastMessage;
        this.msgTimestamp = msgTime;
        this.numFollowers = followers;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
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

    public Boolean getIfFollowing() {
        return ifFollowing;
    }

    public void setIfFollowing(Boolean ifFollowing) {
        this.ifFollowing = ifFollowing;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Integer getMailOrder() {
        return mailOrder;
    }

    public void setMailOrder(Integer mailOrder) {
        this.mailOrder = mailOrder;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }


    public String getMsgTimestamp() {
        return msgTimestamp;
    }

    public void setMsgTimestamp(String msgTimestamp) {
        this.msgTimestamp = msgTimestamp;
    }

    public Long getNumFollowers() {
        return numFollowers;
    }

    public void setNumFollowers(Long numFollowers) {
        this.numFollowers = numFollowers;
    }

    /**
     * Field-by-field copy: strings and boxed values are shared, but they are immutable, so setters
     * on the copy do not change this instance.
     */
    public Artist copy(){
        // Arguments must follow the constructor's parameter order; adjacent Strings swapped here
        // would still compile but fill the wrong fields.
        Artist a = new Artist(this.userId,this.firstName,this.lastName,this.userThumb,this.userPic,this.userLocation,
                this.userSlug,this.profileUrl,this.ifFollowing,this.unreadCount,this.mailOrder,
                this.lastMessage,this.msgTimestamp,numFollowers);
        return a;
    }
}
