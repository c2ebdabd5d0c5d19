/*
 * Mutable holder for the full post page, filled field by field through setters rather than by a
 * parser, so any field left unset stays null or false. It carries more than MyFeed: the original
 * image, broadcast, friend-tag and view counts, and the author as an Artist together with an
 * OpinionList.
 */
package com.app.touchtalent.postdata;

/**
 * One post as the post page shows it, filled by PostFragment from the post's JSON. Ids, media
 * type (0 image, 1 video, 2 text) and counts are kept as the strings the server sends.
 */
public class PostData {
	private String postId;
	private String postTitle;
	private String postUrl;
	private String postSlug;
	private String postFullImg;
	private String postSmallImg;
	private String postOriginalImg;
	private String postMedia;
	private String youtubeId;
	private String inspiration;
	/**
	 * False until setIfFavourite is called, so a post whose answer lacks this field shows as not
	 * favourite.
	 */
	private boolean ifFavourite;
	/**
	 * Counts stay as text; to show a change, parse the value, adjust it and store the new string
	 * back through the setter.
	 */
	private String numActivities;
	private String numFavourites;
	private String numOpinions;
	private String numBroadcasts;
	private String numFriendTags;
	private String numViews;
	/**
	 * Null until setArtist is called, so code reading the author must wait until the post has been
	 * filled.
	 */
	private Artist artist;
	/**
	 * Unlike in MyFeed, this is not created up front: getOpinionList returns null until
	 * setOpinionList is called, so callers must check for null.
	 */
	private OpinionList opinionList;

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

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getPostSlug() {
		return postSlug;
	}

	public String getPostFullImg() {
		return postFullImg;
	}

	public void setPostFullImg(String postFullImg) {
		this.postFullImg = postFullImg;
	}

	public String getPostSmallImg() {
		return postSmallImg;
	}

	public void setPostSmallImg(String postSmallImg) {
		this.postSmallImg = postSmallImg;
	}

	public void setPostOriginalImg(String postOriginalImg) {
		this.postOriginalImg = postOriginalImg;
	}

	public String getPostMedia() {
		return postMedia;
	}

	public void setPostMedia(String postMedia) {
		this.postMedia = postMedia;
	}

	public String getYoutubeId() {
		return youtubeId;
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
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

	public void setNumBroadcasts(String numBroadcasts) {
		this.numBroadcasts = numBroadcasts;
	}

	public void setNumFriendTags(String numFriendTags) {
		this.numFriendTags = numFriendTags;
	}

	public void setNumViews(String numViews) {
		this.numViews = numViews;
	}

	public Artist getArtist() {
		return artist;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	public OpinionList getOpinionList() {
		return opinionList;
	}

	/**
	 * Stores the given instance rather than a copy, so later changes made to that object show
	 * here.
	 */
	public void setOpinionList(OpinionList opinionList) {
		this.opinionList = opinionList;
	}
}
