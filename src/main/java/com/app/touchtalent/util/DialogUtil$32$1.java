package com.app.touchtalent.util;

import com.app.touchtalent.flowdata.CommonProfileData;
import com.app.touchtalent.interfaces.OnShareListener;

/**
 * Share callback for the editor's pick badge share; reports the chosen medium for this profile's
 * user with code 4 and ignores any failure.
 */
class DialogUtil$32$1 implements OnShareListener {

	private final CommonProfileData commonProfileData;

	/**
	 * @param pcommonProfileData
	 */
	DialogUtil$32$1(
			final DialogUtil$32 pdialogutil32,
			final CommonProfileData pcommonProfileData) {
		this.commonProfileData = pcommonProfileData;

	}

	
	/**
	 * @see com.app.touchtalent.interfaces.OnShareListener#onShare(java.lang.String)
	 */
	@Override
	public void onShare(final String mediumName) {

		try{
			// A null mUserProfile or a failing broadcast is caught and dropped.
			TTLAppUtil.sendUserBroadCast(TTLAppUtil.getShareMedium(mediumName), commonProfileData.mUserProfile.userId, 4);
		}catch(final Exception exception){
		}
	}

}
