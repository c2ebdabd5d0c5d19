/*
 * Single-method callback that takes the answer as a plain Object.
 */
package com.app.touchtalent.webtrek;

/** Receives the parsed answer of a server call. */
public interface ICallbacks {
	void callBack(Object object);
}
