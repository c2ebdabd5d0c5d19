/*
 * Holds one exhibition's details as a plain mutable bean. Every field is private and has one
 * public getter and one public setter that read or assign it directly. Nothing validates, parses
 * or copies values, so start and end times, links and image references stay the strings they were
 * set to. Any field that was never set reads as null.
 */
package com.app.touchtalent.exhibitiondata;

import java.util.List;

public class ExhibitionData {
    private String exhibitionBanner;

    private String exhibitionDescription;

    /**
     * This is kept as text, so a caller that compares or orders exhibitions by time must parse it
     * first.
     */
    private String exhibitionEnd;

    /**
     * The list is raw, so its element type is never checked when it is set or read, and each
     * element must be cast by the caller.
     */
    private List exhibitionHashtags;

    /**
     * This is only a string; nothing in this class ties it to the slug or URL fields.
     */
    private String exhibitionId;

    private String exhibitionImg1;

    private String exhibitionImgMedium;

    private String exhibitionSlug;

    private String exhibitionStart;

    private String exhibitionTitle;

    private String exhibitionType;

    private String exhibitionUrl;

    public String getExhibitionBanner ()
    {
        return exhibitionBanner;
    }

    public void setExhibitionBanner (String exhibitionBanner)
    {
        this.exhibitionBanner = exhibitionBanner;
    }

    public String getExhibitionDescription ()
    {
        return exhibitionDescription;
    }

    public void setExhibitionDescription (String exhibitionDescription)
    {
        this.exhibitionDescription = exhibitionDescription;
    }

    public String getExhibitionEnd ()
    {
        return exhibitionEnd;
    }

    public void setExhibitionEnd (String exhibitionEnd)
    {
        this.exhibitionEnd = exhibitionEnd;
    }

    public List getExhibitionHashtags() {
        return exhibitionHashtags;
    }

    public void setExhibitionHashtags(List exhibitionHashtags) {
        // Stores the caller's list reference itself, so later changes to that list are seen
        // through the getter.
        this.exhibitionHashtags = exhibitionHashtags;
    }

    public String getExhibitionId ()
    {
        return exhibitionId;
    }

    public void setExhibitionId (String exhibitionId)
    {
        this.exhibitionId = exhibitionId;
    }

    public String getExhibitionImg1 ()
    {
        return exhibitionImg1;
    }

    public void setExhibitionImg1 (String exhibitionImg1)
    {
        this.exhibitionImg1 = exhibitionImg1;
    }

    public String getExhibitionImgMedium ()
    {
        return exhibitionImgMedium;
    }

    public void setExhibitionImgMedium (String exhibitionImgMedium)
    {
        this.exhibitionImgMedium = exhibitionImgMedium;
    }

    public String getExhibitionSlug ()
    {
        return exhibitionSlug;
    }

    public void setExhibitionSlug (String exhibitionSlug)
    {
        this.exhibitionSlug = exhibitionSlug;
    }

    public String getExhibitionStart ()
    {
        return exhibitionStart;
    }

    public void setExhibitionStart (String exhibitionStart)
    {
        this.exhibitionStart = exhibitionStart;
    }

    public String getExhibitionTitle ()
    {
        return exhibitionTitle;
    }

    public void setExhibitionTitle (String exhibitionTitle)
    {
        this.exhibitionTitle = exhibitionTitle;
    }

    public String getExhibitionType ()
    {
        return exhibitionType;
    }

    public void setExhibitionType (String exhibitionType)
    {
        this.exhibitionType = exhibitionType;
    }

    public String getExhibitionUrl ()
    {
        return exhibitionUrl;
    }

    public void setExhibitionUrl (String exhibitionUrl)
    {
        this.exhibitionUrl = exhibitionUrl;
    }
}
