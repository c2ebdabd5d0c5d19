/*
 * Lets shared feed code ask any adapter to refresh without knowing its concrete type.
 */
package com.app.touchtalent.interfaces;

/** An adapter that redraws when the feed data it shows has changed. */
public interface TTLAdapter {
	void ttlDataChanged();
}
