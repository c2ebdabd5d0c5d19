/*
 * Collects suggested friends from two sources into one list without repeats. loadFeeds requests
 * social-friend suggestions (66), and loadMoreFeeds requests popular ones (65), guarded by
 * isLoadingMore. Each successful list response goes through addData, which drops users whose
 * userId was already seen and appends the rest on the main thread, recording in lastCount where
 * the new entries begin. Failed responses are passed to receiver unchanged, so receiver must be
 * set before any response arrives.
 */
package com.app.touchtalent.flowdata;

import android.os.AsyncTask;

import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.SuggestedFriend;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;
import java.util.HashSet;

public class CommonInductionFriendData implements DataReceiver {
	public DataReceiver receiver;
	private boolean isLoadingMore = false;
	public ArrayList<SuggestedFriend> friends = new ArrayList<SuggestedFriend>();
	protected HashSet<Long> uniqueId = new HashSet<Long>();
	/**
	 * Size of friends before the latest merge. Example: with 10 friends and 4 new ones, lastCount
	 * is 10 and the size becomes 14, so the new entries are at indices 10 to 13.
	 */
	public int lastCount = 0;

	public void loadFeeds() {
		// This call neither checks nor sets the loading flag.
		WebApiResponseLoader.getInstance().getApiResponseListData(
				WebConstant.getSocialFriendsSuggestionEndPoint(),
				ArrayList.class, SuggestedFriend.class, this,
				66);
	}

	public void loadMoreFeeds() {
		if (!isLoadingMore) {
			isLoadingMore = true;
			WebApiResponseLoader.getInstance().getApiResponseListData(
					WebConstant.getPopularFriendsSuggestionEndPoint(),
					ArrayList.class, SuggestedFriend.class, this,
					65);
		}

	}

	public void addData(final ArrayList<SuggestedFriend> f, final int callCode) {
		new AsyncTask<Void, Void, Void>() {
			ArrayList<SuggestedFriend> newFriends = new ArrayList<SuggestedFriend>();

			@Override
			protected Void doInBackground(Void... params) {
				for (SuggestedFriend temp : f) {
					if (!uniqueId.contains(temp.userId)) {
						uniqueId.add(temp.userId);
						newFriends.add(temp);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					// Updated even when nothing is new; in that case it equals the size and no
					// callback is sent.
					lastCount = friends.size();
					if (friends.addAll(newFriends)) {
						receiver.onDataReceived(friends, callCode, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				setLoadingMore(false);
			}
		}.execute();

	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		// The guard is released as soon as the response arrives, before addData finishes, so
		// another loadMoreFeeds can start while a merge is still pending.
		setLoadingMore(false);
		try {
			if (success) {
				if (object instanceof ArrayList<?>) {
					try {
						ArrayList<SuggestedFriend> newFriends = (ArrayList<SuggestedFriend>) object;
						addData(newFriends, callCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				receiver.onDataReceived(object, callCode, success);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setLoadingMore(boolean b) {
		isLoadingMore = b;

	}
}
