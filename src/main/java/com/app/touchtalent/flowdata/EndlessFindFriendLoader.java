/*
 * Pages friend suggestions into a FriendsAdapter. loadMoreData requests the page numbered by page,
 * starting at 2, with code 45. It appends the result and advances the page. A page of fewer than
 * 25 users, or a failure containing "friendsNotFound", ends paging.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.adapters.FriendsAdapter;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.UserProfile;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

/**
 * Endless loader for friends on scroll
 */
public class EndlessFindFriendLoader extends EndlessDataLoader{


	FriendsAdapter adapter;
	  /**
	   * Starts at 2, so page 1 is never requested by this class.
	   */
	  int page=2;
	public EndlessFindFriendLoader( FriendsAdapter friendsAdapter) {
		this.adapter = friendsAdapter;
	}

	@Override
	public void loadMoreData(String... params) {
		// The adapter must hold items, even though the page number, not an adapter item, is the
		// cursor.
		if(!loadingMore && !loadedAll && adapter.getCount() > 0){
			loadingMore = true;
		 	
		 	WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getFindFriendsApiEndPoint(page), 
		 			ArrayList.class, UserProfile.class, 
		 			 new DataReceiver() {
						
						@Override
						public void onDataReceived(Object object, int callCode,
								boolean success) {
							
							try {
								loadedMore();
								if(success){
									if(object instanceof ArrayList<?>){
										try {
											// Advanced only for a list payload, before it is
											// added.
											page++;
											adapter.addAllData((ArrayList<UserProfile>)object);
											if(((ArrayList<Object>)object).size() < 25){
												loadedAll();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
								}else{
									// Other failure strings and non-String payloads leave paging
									// open for another attempt.
									if(object instanceof String){
										if(((String)object).contains("friendsNotFound")){
												loadedAll();
										}else{
											loadedMore();
										}
									}
								}
							} catch (Exception e) {
							}
							
						}
					}, 45);
		}
		
	}

}
