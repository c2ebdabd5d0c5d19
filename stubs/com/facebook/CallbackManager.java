// Stand-in for the Facebook Android SDK's CallbackManager: activity results are passed to it for
// the SDK's own requests. No Facebook screen is ever started here, so none is ever its result.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Always false; the SDK dispatches results to registered callbacks.
					return false;
				}
			};
		}
	}
}
