/*
 * Serializable so the counters survive between pushes as a file; the fixed serialVersionUID keeps
 * earlier files loadable after compatible changes.
 */
package com.app.touchtalent.tasks;

import java.io.Serializable;

/**
 * Small counters kept on the device between pushes, stored by AppTwikHandler.
 */
public class AppTwikData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Profile views received since the last profile-view notification was shown. */
	public int numberOfProfileView;
}
