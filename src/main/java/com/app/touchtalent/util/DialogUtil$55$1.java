/*
 * Receives the result of the tag post and does nothing with it; the outer listener passed to the
 * constructor is not stored.
 */
package com.app.touchtalent.util;

import com.app.touchtalent.interfaces.DataReceiver;

class DialogUtil$55$1 implements DataReceiver {

	DialogUtil$55$1(final DialogUtil$55 pdialogutil55) {
	}

	/**
	 * @see com.app.touchtalent.interfaces.DataReceiver#onDataReceived(java.lang.Object, int, boolean)
	 */
	@Override
	public void onDataReceived(final Object object, final int callCode,
			final boolean success) {
		/* no impl */

	}

}
