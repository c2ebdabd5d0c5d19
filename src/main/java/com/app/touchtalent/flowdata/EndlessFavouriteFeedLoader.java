/*
 * Pages a user's favourite posts from the web API into CommonFeedData. loadFeeds requests from id
 * 0 with code 9, and loadMoreFeeds requests after the id of the last loaded feed with code 67.
 * Both responses return to onDataReceived, which adds lists and marks the end when fewer than 30
 * posts arrive or the failure contains "postsNotFound". Failures are also forwarded to
 * dataReceiver.receiver. No request is made when userId is not positive.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public class EndlessFavouriteFeedLoader extends EndlessFeedLoader {
	long userId;
	/**
	 * Expected full page size; a smaller page is taken as the last one.
	 */
	private static int MAX_POST_RESULT = 30;
	public EndlessFavouriteFeedLoader(long userId) {
		this.userId=userId;
	}

	@Override
	public void loadFeeds() {
		if(userId>0){
			WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getArtisrtFavouritePostEndPoint(userId, 0), ArrayList.class, Feed.class, this, 9);
		}
	}

	@Override
	public void loadMoreFeeds() {

		try {
			if(!isLoadingMore() && !endofEndlessFeed){
				setLoadingMore(true);
				if(userId>0){
					// Throws when no feeds are loaded yet; the catch then clears loadingMore
					// so a later page can still be requested.
					WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getArtisrtFavouritePostEndPoint(userId,dataReceiver.getFeeds().get(dataReceiver.getFeeds().size()-1).getId()), ArrayList.class, Feed.class, this, 67);
				}
			}
			
		} catch (Exception e) {
			setLoadingMore(false);
		}
	
	}

	@Override
	public void dataLoadingFailed() {
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		try {
			  // Set on every response, success or failure, before it is handled.
			  loadedData=true;
			    if(success){
					switch (callCode) {
					case 9:
						if(object instanceof ArrayList){
							dataReceiver.addData((ArrayList)object, callCode);
							if(((ArrayList)object).size() < MAX_POST_RESULT){
								endofEndlessFeed=true;
							}
						}
						break;
					case 67:
						this.setLoadingMore(false);
						dataReceiver.addData((ArrayList<Feed>)object, callCode);
						// A short page, for example 12 of 30, sets endofEndlessFeed, and
						// loadMoreFeeds then stops requesting.
						if(((ArrayList<Feed>)object).size() < MAX_POST_RESULT){
							endofEndlessFeed=true;
					  }
						break;
					default:
						break;
					}
			    }else{
			    	// The failure is forwarded to CommonFeedData's receiver before this loader's
			    	// own handling.
			    	dataReceiver.receiver.onDataReceived(object, callCode, success);
			    	switch (callCode) {
					case 9:
						if(object instanceof String){
							if(((String)object).contains("postsNotFound")){
								endofEndlessFeed=true;
							}
						}
						break;
					case 67:
						if(object instanceof String){
							// For code 67, "postsNotFound" ends the feed and leaves loadingMore
							// set; other failures clear it so paging can retry.
							if ((((String)object).contains("postsNotFound"))){
									endofEndlessFeed=true;
							}else{
								setLoadingMore(false);
							}
						}else{
							setLoadingMore(false);
						}
						break;
					
			    	}
			    }
			} catch (Exception e) {
			}
	}

}
