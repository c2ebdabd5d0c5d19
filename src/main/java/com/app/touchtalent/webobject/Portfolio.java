/*
 * One portfolio with its owner; ids and numArtworks are longs while the other counts are Strings.
 */
package com.app.touchtalent.webobject;

public class Portfolio {

	public String numViews;
	public long numArtworks;
	public long portfolioId;
	public String portfolioTitle;
	public String portfolioSlug;
	public String portfolioUrl;
	public String createTime;
	public String numBroadcasts;
	public String icon;
	public String description;
	public String numFavourites;
	public Artist artist;
	public String numOpinions;
}
