/*
 * Shared by server calls and local loads; callCode lets one receiver tell several of its calls
 * apart.
 */
package com.app.touchtalent.interfaces;

/**
 * Receives the answer of a server call or a local load: the parsed object (or, on a failure,
 * the server's answer text), the call code the caller gave, and whether the call succeeded.
 */
public interface DataReceiver {
	void onDataReceived(Object object, int callCode, boolean success);
}
