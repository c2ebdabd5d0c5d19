// Stand-in for the Facebook Android SDK's FacebookCallback: told how a Facebook request, such as a
// login, ended.
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
