/*
 * Pages friend lists for the invite screen straight into an InviteFriendsAdapter. Facebook pages
 * are requested first under code 46, and Google pages follow under code 47 once Facebook is
 * exhausted. Each successful page advances its own page counter. A page under 25 entries or a
 * peopleNotFound reply marks that source done.
 */
package com.app.touchtalent.flowdata;

import android.view.Gravity;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.adapters.InviteFriendsAdapter;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.webobject.Friend;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public class EndlessInviteFriendsLoader extends EndlessDataLoader implements DataReceiver {
	/**
	 * Facebook paging starts at page 2, while Google starts at page 1.
	 */
	int fbPage = 2;
	int gpPage = 1;
	boolean loadedAllGp = false;
	InviteFriendsAdapter adapter;
	/**
	 * Lets loading start while the adapter is still empty; otherwise a request goes out only once
	 * the adapter holds items.
	 */
	public boolean continueLoading = false;

	public EndlessInviteFriendsLoader(InviteFriendsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void loadMoreData(String... params) {

		// Facebook is tried first, and the Google branch is reached only after loadedAll is set.
		// Neither branch runs while a request is in flight.
		if (!loadingMore && !loadedAll && (adapter.getCount() > 0 || continueLoading)) {
			loadingMore = true;
			WebApiResponseLoader.getInstance().getApiResponseListData(
					WebConstant.getInviteFriendsApiEndPoint("facebook", fbPage),
					ArrayList.class, Friend.class, this, 46);
		} else if (!loadingMore && !loadedAllGp && (adapter.getCount() > 0 || continueLoading)) {
			loadingMore = true;
			WebApiResponseLoader.getInstance().getApiResponseListData(
					WebConstant.getInviteFriendsApiEndPoint("google", gpPage), ArrayList.class, Friend.class, this,
					47);
		}
	}

	@Override
	public void onDataReceived(Object result, int callCode, boolean success) {
		loadedMore();
		if (success) {
			if (result instanceof ArrayList<?>) {

				try {
					adapter.addAllData((ArrayList<Friend>) result);
					if (callCode == 46) {
						fbPage++;
						// A short page, e.g. 10 of 25 friends, means this source has no more
						// pages.
						if (((ArrayList<Friend>) result).size() < 25) {
							loadedAll = true;
						}
					} else {
						gpPage++;
						if (((ArrayList<Friend>) result).size() < 25) {
							loadedAllGp = true;
							loadedAll();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			loadedMore();
			// With no Facebook friends and an empty adapter, loading moves straight on to Google.
			if (callCode == 46) {
				if (result instanceof String && ((String) result).contains("peopleNotFound")) {
					loadedAll = true;
					if (adapter.getCount() == 0) {
						loadMoreData();
					}
				}
			} else {
				if (result instanceof String && ((String) result).contains("peopleNotFound")) {
					loadedAllGp = true;
					loadedAll();
					try {
						// When neither source yielded any friend, a centred message replaces the
						// footer.
						if (adapter.getCount() == 0) {
							TextView tv = new TextView(TTLAppController.getInstance()
									.getApplicationContext());
							tv.setGravity(Gravity.CENTER);
							tv.setText("Sorry!! No friends to invite");
							tv.setTextColor(TTLAppController.getInstance().getApplicationContext()
									.getResources().getColor(R.color.black));
							tv.setPadding(0, 50, 0, 0);
							alterFooterView(tv);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

	}
}
