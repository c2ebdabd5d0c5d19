/*
 * Single-method callback a share chooser uses to report where the content was sent.
 */
package com.app.touchtalent.interfaces;

/** Told which app a share went to (its package name or label). */
public interface OnShareListener {
	void onShare(String medium);
}
