/*
 * Pages a post's comments into a CommentAdapter. loadData requests the first page with code 27.
 * loadMoreData requests the comments after the commentId of the adapter's last comment. Each page
 * is appended; a page of fewer than 25 comments, or a failure string containing
 * "commentsNotFound", ends paging through loadedAll. Only the first-load callback also reveals
 * et_comments_not_found inside mainCommentBoxView.
 */
package com.app.touchtalent.flowdata;

import android.view.View;

import com.app.touchtalent.R;
import com.app.touchtalent.adapters.CommentAdapter;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Comment;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public class EndlessCommentLoader extends EndlessDataLoader {

	CommentAdapter adapter;

	long postId;

	/**
	 * Dereferenced on the first load's not-found and exception paths to reveal
	 * et_comments_not_found.
	 */
	public View mainCommentBoxView;

	public EndlessCommentLoader(long postId, CommentAdapter commentAdapter) {
		this.postId = postId;
		this.adapter = commentAdapter;
		
	}

	public void loadData() {
		WebApiResponseLoader.getInstance().getApiResponseListData(
				WebConstant.getArtCommentsApiEndPoint(postId),
				ArrayList.class, Comment.class, new DataReceiver() {

					@Override
					public void onDataReceived(Object object, int callCode,
							boolean success) {
						try {
							if (success) {
								if (object instanceof ArrayList) {
									try {
										adapter.addAll((ArrayList<Comment>) object);
										// 25 acts as the page size: 25 comments keep paging open,
										// while 24 or fewer end it.
										if (((ArrayList<Object>) object).size() < 25) {
											loadedAll();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// Other failure strings and non-String payloads leave paging open,
								// so loadMoreData can still try.
								if (object instanceof String) {
									if (((String) object)
											.contains("commentsNotFound")) {
										loadedAll();
										mainCommentBoxView.findViewById(
												R.id.et_comments_not_found)
												.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (Exception e) {
							loadedAll();
							mainCommentBoxView
									.findViewById(R.id.et_comments_not_found)
									.setVisibility(View.VISIBLE);
						}
					}
				}, 27);
	}

	@Override
	public void loadMoreData(String... param) {
		// An empty adapter sends no request, because the cursor is the last comment's id.
		if (!loadingMore && !loadedAll && adapter.getCount() > 0) {
			loadingMore = true;
			WebApiResponseLoader
					.getInstance()
					.getApiResponseListData(
							WebConstant.getArtEndlessCommentsApiEndPoint(
									postId,
									((Comment)adapter.getItem(adapter
											.getCount() - 1)).commentId),
							ArrayList.class, Comment.class,
							new DataReceiver() {

								@Override
								public void onDataReceived(Object object,
										int callCode, boolean success) {

									try {
										// Clears loadingMore before the outcome is checked, so any
										// handled response frees the loader for the next request.
										loadedMore();
										if (success) {
											if (object instanceof ArrayList) {
												try {
													adapter.addAll((ArrayList<Comment>) object);
													if (((ArrayList<Object>) object)
															.size() < 25) {
														loadedAll();
													}
												} catch (Exception e) {
													e.printStackTrace();

												}
											}
										} else {
											if (object instanceof String) {
												if (((String) object)
														.contains("commentsNotFound")) {
													// On later pages a "commentsNotFound" failure only
													// ends paging; the not-found view is not shown.
													loadedAll();
												}
											}
										}
									} catch (Exception e) {
									}

								}
							}, 27);
		}

	}

}
