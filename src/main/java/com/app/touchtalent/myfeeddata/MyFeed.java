/*
 * Data holder for one listed post. Most fields are filled by parsing and are only read afterwards.
 * Favourite state, counts, title, id, inspiration and opinion flags have setters, so a screen can
 * update a shown post in place after the user acts on it, without reloading the list.
 */
package com.app.touchtalent.myfeeddata;

import com.app.touchtalent.postdata.Artist;
import com.app.touchtalent.postdata.OpinionList;

/**
 * One post of the popular, editors' pick and exhibition lists, parsed with Gson. Ids, media type
 * (0 image, 1 video, 2 text), sizes and counts are the strings the server sends; type/subtype say
 * why the post is listed ("newpost", "interaction" by interactor). opinionList starts empty so
 * a MyFeed built by hand can take opinions.
 */
public class MyFeed {
	private String postId;
	private String postTitle;
	private String postUrl;
	private String postSlug;
	private String postFullImg;
	private String postSmallImg;
	/**
	 * Thumbnail dimensions are kept as text, so callers must parse them before using them as
	 * numbers.
	 */
	private String postSmallWidth;
	private String postSmallHeight;
	private String postMedia;
	private String youtubeId;
	private String inspiration;
	private boolean ifFavourite;
	/**
	 * The count fields are strings, so a change means parsing the value, adjusting it and storing
	 * the new text back through the setter.
	 */
	private String numActivities;
	private String numFavourites;
	private String numOpinions;
	/**
	 * A numeric opinion count separate from numOpinions; this class does not keep the two in step,
	 * so code that changes one must update the other itself.
	 */
	private long opinionCount;
	private String type;
	private String subtype;
	private Artist artist;
	/**
	 * Left null when the answer has no interactor, so read it only for interaction entries.
	 */
	private Artist interactor;
	/**
	 * Starts non-null, and getOpinionList returns this same instance, so callers change the flags
	 * on it in place.
	 */
	private OpinionList opinionList = new OpinionList();

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public String getPostSlug() {
		return postSlug;
	}

	public String getPostFullImg() {
		return postFullImg;
	}

	public String getPostSmallImg() {
		return postSmallImg;
	}

	public String getPostSmallWidth() {
		return postSmallWidth;
	}

	public String getPostSmallHeight() {
		return postSmallHeight;
	}

	public String getPostMedia() {
		return postMedia;
	}

	public String getYoutubeId() {
		return youtubeId;
	}

	public String getInspiration() {
		return inspiration;
	}

	public void setInspiration(String inspiration) {
		this.inspiration = inspiration;
	}

	public boolean getIfFavourite() {
		return ifFavourite;
	}

	public void setIfFavourite(boolean ifFavourite) {
		this.ifFavourite = ifFavourite;
	}

	public String getNumActivities() {
		return numActivities;
	}

	public void setNumActivities(String numActivities) {
		this.numActivities = numActivities;
	}

	public String getNumFavourites() {
		return numFavourites;
	}

	public void setNumFavourites(String numFavourites) {
		this.numFavourites = numFavourites;
	}

	public String getNumOpinions() {
		return numOpinions;
	}

	public void setNumOpinions(String numOpinions) {
		this.numOpinions = numOpinions;
	}

	public long getOpinionCount() {
		return opinionCount;
	}

	public void setOpinionCount(long opinionCount) {
		this.opinionCount = opinionCount;
	}

	public String getType() {
		return type;
	}

	public String getSubtype() {
		return subtype;
	}

	public Artist getArtist() {
		return artist;
	}

	public Artist getInteractor() {
		return interactor;
	}

	public OpinionList getOpinionList() {
		return opinionList;
	}
}
