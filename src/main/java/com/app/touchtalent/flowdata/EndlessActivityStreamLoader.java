/*
 * Fetches a post's activity stream into an ActivityStreamAdapter one page at a time. loadData
 * requests the first page. loadMoreData requests the next page, keyed by the last item in the
 * adapter: its action id, its action and its timestamp in seconds. Both callbacks fold runs of
 * consecutive "hashtag" entries by the same actor into the first entry of the run, append the list
 * to the adapter and end paging when fewer than 30 entries arrived. The inherited loadingMore and
 * loadedAll flags decide whether loadMoreData may send a request.
 */
package com.app.touchtalent.flowdata;

import android.view.View;

import com.app.touchtalent.R;
import com.app.touchtalent.adapters.ActivityStreamAdapter;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.webobject.ActivityStream;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public class EndlessActivityStreamLoader extends EndlessDataLoader {

	/**
	 * Target of every merged page; its last item also serves as the cursor for loadMoreData.
	 */
	ActivityStreamAdapter adapter;

	long postId;

	/**
	 * Holds the et_comments_not_found view that is made visible when the first load reports no
	 * activities or its handling throws; it is dereferenced on those paths.
	 */
	public View mainCommentBoxView;

	public EndlessActivityStreamLoader(long postId,
			ActivityStreamAdapter activityStreamAdapter) {
		this.postId = postId;
		this.adapter = activityStreamAdapter;

	}

	public void loadData() {
		// Request code 80 is passed along, but this anonymous receiver handles the response
		// without checking it.
		WebApiResponseLoader.getInstance().getApiResponseListData(
				WebConstant.getArtActivityStreamApiEndPoint(postId),
				ArrayList.class, ActivityStream.class, new DataReceiver() {

					@Override
					public void onDataReceived(Object object, int callCode,
							boolean success) {
						try {
							if (success) {
								if (object instanceof ArrayList) {
									try {
										
										// The size is captured before merging, because merging
										// removes entries from the same list.
										int receivedCount = ((ArrayList) object).size();
										for (int i = 0; i < ((ArrayList) object).size(); i++) {
											String hashTag="";
											AppLog.i("amit here1");
											
											// Merge consecutive hashtag entries by the same user into one entry
											if(((ActivityStream)((ArrayList)object).get(i)).getAction().compareTo("hashtag")==0){
												int temp = i;
												hashTag = ((ActivityStream)((ArrayList)object).get(i)).actor.userSlug;
												AppLog.i("amit here2");
												// temp never advances: each merged neighbour is
												// removed, so the next entry slides into temp+1.
												// Example: [hashtag by a "art", hashtag by a "ink",
												// like by b] makes the first entry "art #ink",
												// removes the second, then stops at the like.
												while(((temp+1)<((ArrayList)object).size()) && ((ActivityStream)((ArrayList)object).get(temp+1)).getAction().compareTo("hashtag")==0 && ((ActivityStream)((ArrayList)object).get(temp+1)).actor.userSlug.compareTo(hashTag)==0){
													((ActivityStream)((ArrayList)object).get(i)).actionDetail.hashtag= ((ActivityStream)((ArrayList)object).get(i)).actionDetail.hashtag.concat(" #"+((ActivityStream)((ArrayList)object).get(temp+1)).actionDetail.hashtag);
													((ArrayList)object).remove(temp+1);
													AppLog.i("while loop");
												}
											}
											
										}
										
										// Appends to the adapter's existing entries; the merged
										// list is handed over as it is.
										adapter.addAll((ArrayList<ActivityStream>) object);
										// The size received before merging is tested, so only a
										// short page ends paging.
										if (receivedCount < 30) {
											loadedAll();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// A failure payload is a String; only one containing
								// "activitiesNotFound" ends paging and shows the not-found view,
								// while other failures leave paging open.
								if (object instanceof String) {
									if (((String) object)
											.contains("activitiesNotFound")) {
										loadedAll();
										mainCommentBoxView.findViewById(
												R.id.et_comments_not_found)
												.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (Exception e) {
							// Any exception while handling the first page ends paging and reveals
							// the not-found view.
							loadedAll();
							mainCommentBoxView
									.findViewById(R.id.et_comments_not_found)
									.setVisibility(View.VISIBLE);
						}
					}
				}, 80);
	}

	@Override
	public void loadMoreData(String... param) {
		// A request is sent only when none is in flight, the last page has not been seen and the
		// adapter has an item from which to take the cursor.
		if (!loadingMore && !loadedAll && adapter.getCount() > 0) {
			loadingMore = true;
			// The cursor comes from the adapter's last item: actionDetail.actionId, action, and
			// actionTimestamp converted by MyUtil.getTimeInSeconds.
			WebApiResponseLoader
					.getInstance()
					.getApiResponseListData(
							WebConstant.getArtEndlessActivityStreamApiEndPoint(
									postId,
									((ActivityStream) adapter.getItem(adapter
											.getCount() - 1)).actionDetail.actionId,
									((ActivityStream) adapter.getItem(adapter
											.getCount() - 1)).action,
									MyUtil.getTimeInSeconds(((ActivityStream) adapter
											.getItem(adapter.getCount() - 1)).actionDetail.actionTimestamp)),
							ArrayList.class, ActivityStream.class,
							new DataReceiver() {

								@Override
								public void onDataReceived(Object object,
										int callCode, boolean success) {

									try {
										AppLog.i("object "
												+ object.getClass());
										// loadingMore is cleared before the result is inspected,
										// so success and failure alike let a later scroll send
										// another request.
										loadedMore();
										if (success) {
											if (object instanceof ArrayList) {
												try {
													// Same merging as in loadData; hashTag is reassigned
													// from the current entry's actor before each use.
													String hashTag="";
													int receivedCount = ((ArrayList) object).size();
													for (int i = 0; i < ((ArrayList) object).size(); i++) {
														AppLog.i("amit here1");

														if (((ActivityStream) ((ArrayList) object)
																.get(i))
																.getAction()
																.compareTo(
																		"hashtag") == 0) {
															int temp = i;
															hashTag = ((ActivityStream) ((ArrayList) object)
																	.get(i)).actor.userSlug;
															AppLog.i("amit here2");
															while (((temp + 1) < ((ArrayList) object)
																	.size())
																	&& ((ActivityStream) ((ArrayList) object)
																			.get(temp + 1))
																			.getAction()
																			.compareTo(
																					"hashtag") == 0
																	&& ((ActivityStream) ((ArrayList) object)
																			.get(temp + 1)).actor.userSlug
																			.compareTo(hashTag) == 0) {
																((ActivityStream) ((ArrayList) object)
																		.get(i)).actionDetail.hashtag = ((ActivityStream) ((ArrayList) object)
																		.get(i)).actionDetail.hashtag
																		.concat(" #"
																				+ ((ActivityStream) ((ArrayList) object)
																						.get(temp + 1)).actionDetail.hashtag);
																((ArrayList) object)
																		.remove(temp + 1);
																AppLog.i("while loop");
															}
														}

													}
													
													adapter.addAll((ArrayList<ActivityStream>) object);
													AppLog.i("sizeof= "
															+ ((ArrayList<Object>) object)
																	.size());
													// Fewer than 30 received, counted before merging, is
													// taken as the last page.
													if (receivedCount < 30) {
														loadedAll();
													}
												} catch (Exception e) {
													e.printStackTrace();

												}
											}
										} else {
											// Unlike the first load, this path only ends paging;
											// the not-found view is left untouched.
											if (object instanceof String) {
												if (((String) object)
														.contains("activitiesNotFound")) {
													loadedAll();
												}
											}
										}
									} catch (Exception e) {
									}

								}
							}, 80);
		}

	}

}
