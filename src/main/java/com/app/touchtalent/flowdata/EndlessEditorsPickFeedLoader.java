/*
 * Feeds editors' picks into the shared CommonFeedData. loadFeeds adds the artist of the day, and
 * loadMoreFeeds requests numbered pages starting at 1. Both pass this class as the receiver.
 * Responses with code 75 (a FeedDetail) or 76 (a list) are added under code 76, and a successful
 * 76 response advances the page. A failure containing "postsNotFound" sets endofEndlessFeed, which
 * stops further pages.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.FeedDetail;

import java.util.ArrayList;
import java.util.List;

public class EndlessEditorsPickFeedLoader extends EndlessFeedLoader {
	/**
	 * Next page number; advanced only by a successful code-76 response.
	 */
	int page=1;
	@Override
	public void loadFeeds() {
		try {
			Feed feed = DataTrek.getArtistOfTheDay(this);
			if(feed!=null){
				ArrayList<Feed> fs = new ArrayList<Feed>();
				fs.add(feed);
				dataReceiver.addData(fs, 76);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadMoreFeeds() {
		try {
			if (!isLoadingMore() && !endofEndlessFeed) {
				
					setLoadingMore(true);
					@SuppressWarnings("unchecked")
					List<Feed> feeds = (List<Feed>) DataTrek.getEditorsPicks(this, page);
					// A synchronous result is passed on under code 76; loadingMore stays set until
					// onDataReceived clears it.
					dataReceiver.addData((ArrayList)feeds, 76);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			setLoadingMore(false);
		}
	}

	/**
	 * Failures are handled in the else branch of onDataReceived, which clears loadingMore.
	 */
	@Override
	public void dataLoadingFailed() {
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		if(success){
			switch (callCode) {
			case 75:
				try {
					if(object instanceof FeedDetail){
						FeedDetail feedDetail = (FeedDetail)object;
						ArrayList<Feed> fs = new ArrayList<Feed>();
						// The detail is wrapped in a one-element list and reported under code 76,
						// like a page.
						fs.add(feedDetail);
						dataReceiver.addData(fs, 76);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					setLoadingMore(false);
				}
				break;
			case 76:
				try {
					// The page advances before the payload is checked, so a success with a
					// non-list payload still moves on to the next page number.
					page++;
					setLoadingMore(false);
					if(success){
						if(object!=null && object instanceof ArrayList<?>){
							dataReceiver.addData((ArrayList)object, callCode);
						}
					}
					} catch (Exception e) {
						e.printStackTrace();
						setLoadingMore(false);
					}
				break;

			default:
				break;
			}
		}else{
			try {
			setLoadingMore(false);
			if(object instanceof String){
				if(((String)object).contains("postsNotFound")){
					endofEndlessFeed=true;
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
				setLoadingMore(false);
			}
		}
			
	}


}
