/*
 * Callback with one method per choice, so the caller handles each choice separately.
 */
package com.app.touchtalent.interfaces;

/** The two answers of a leave-or-stay dialog. */
public interface OnExitListener {
	void onStay();

	void onExit();
}
