package com.app.touchtalent.util;

import com.app.touchtalent.flowdata.CommonProfileData;
import com.app.touchtalent.interfaces.OnShareListener;

/**
 * Share callback for the profile share dialog; reports the chosen share medium for this profile's
 * user with code 4, and swallows any failure so sharing is never interrupted.
 */
class DialogUtil$16$1 implements OnShareListener {

	private final CommonProfileData commonProfileData;

	/**
	 * @param pcommonProfileData
	 */
	DialogUtil$16$1(
			final DialogUtil$16 pdialogutil16,
			final CommonProfileData pcommonProfileData) {
		this.commonProfileData = pcommonProfileData;

	}

	
	/**
	 * @see com.app.touchtalent.interfaces.OnShareListener#onShare(java.lang.String)
	 */
	@Override
	public void onShare(final String mediumName) {

		try{
			// A null mUserProfile or a failing broadcast is caught and ignored silently.
			TTLAppUtil.sendUserBroadCast(TTLAppUtil.getShareMedium(mediumName), commonProfileData.mUserProfile.userId, 4);
		}catch(Exception exception){
		}
	}

}
