package com.app.touchtalent.util;

import android.content.Context;
import android.view.View;

import com.app.touchtalent.flowdata.CommonProfileData;
import com.app.touchtalent.flowdata.CommonShareHandler;

/**
 * Click handler that shares the user's wow image together with the link built in linkUrl.
 */
class DialogUtil$16 implements View.OnClickListener {

	private final CommonProfileData commonProfileData;
	private final Context context;
	private final StringBuilder linkUrl;

	/**
	 * @param pcommonProfileData
	 */
	DialogUtil$16(final CommonProfileData pcommonProfileData,
			final Context pcontext,
			final StringBuilder plinkUrl) {
		this.commonProfileData = pcommonProfileData;
		this.context = pcontext;
		this.linkUrl = plinkUrl;

	}

	
	/**
	 * @see android.view.View$OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {

		// Both mUserWow and its wowUrl must be non-null, otherwise the click does nothing; wowUrl
		// itself is only checked, never sent.
		if(this.commonProfileData.mUserWow!= null && this.commonProfileData.mUserWow.wowUrl != null){
			try {
				// linkUrl is read at click time, so text appended to the builder after
				// construction is included.
				CommonShareHandler.handlePurelyImageShare(context,	this.commonProfileData.mUserWow.wowImage, "share_pro", linkUrl.toString(), new  DialogUtil$16$1(this, commonProfileData));

			} catch (final Exception e) {

			}

		}

	}

	
}
