/*
 * Pages artist search results into a PeopleSearchAdapter, asking for the artists after the user id
 * of the adapter's last item. A page of fewer than 30 artists or an artistsNotFound reply calls
 * loadedAll, so paging stops.
 */
package com.app.touchtalent.flowdata;

import com.app.touchtalent.adapters.PeopleSearchAdapter;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.webobject.Artist;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public class EndlessSearchArtistLoader extends EndlessDataLoader {
	String searchString;
	PeopleSearchAdapter adapter;

	public EndlessSearchArtistLoader(String query, PeopleSearchAdapter adapter) {
		searchString = query;
		this.adapter = adapter;

	}

	@Override
	public void loadMoreData(String... params) {

		try {
			// An adapter holding 1 to 29 items, e.g. 12 results, already got a short first page,
			// so there is nothing more to fetch. An empty adapter requests nothing either.
			if (adapter.getCount() > 0 && adapter.getCount() < 30) {
				loadedAll();
			} else {

				if (!loadingMore && !loadedAll && adapter.getCount() > 0) {
					loadingMore = true;
					AppLog.i("" + adapter.getItem(adapter.getCount() - 1).getUserId() + "userid ");
					// The cursor is the user id of the last artist shown, read again on each call.
					WebApiResponseLoader.getInstance().getApiResponseListData(
							WebConstant.getSearchArtistEndpoint(searchString, adapter
									.getItem(adapter.getCount() - 1).getUserId()),
							ArrayList.class, Artist.class, new DataReceiver() {

								@Override
								public void onDataReceived(Object result, int callCode,
										boolean success) {
									try {
										loadedMore();
										if (success) {
											if (result instanceof ArrayList<?>) {

												try {
													adapter.addAllData((ArrayList<Artist>) result);
													if (((ArrayList<Artist>) result).size() < 30) {
														loadedAll();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} else {
											if (result instanceof String
													&& ((String) result)
															.contains("artistsNotFound")) {
												loadedAll();
											}
										}
									} catch (Exception e) {
									}

								}
							}, 18);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Changes the query used by later page requests and leaves the paging flags as they are.
	 */
	public void setQuery(String query) {
		searchString = query;
	}

}
