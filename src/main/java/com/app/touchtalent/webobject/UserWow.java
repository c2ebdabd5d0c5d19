/*
 * A featured user with image, link, handle and a list of countries; userId is a String here.
 */
package com.app.touchtalent.webobject;

import java.util.List;

public class UserWow {

    public String twitterHandle;
    public String userSlug;
    public String lastName;
    public String firstName;
    public String interactions;
    public String wowImage;
    public String userId;
    public String wowUrl;
    public List<Country> countries;
}
