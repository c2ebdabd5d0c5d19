/*
 * Static, so every screen reads and changes the same list until the process ends.
 */
package com.app.touchtalent.util;

import com.app.touchtalent.webobject.Portfolio;

import java.util.ArrayList;

/** The portfolios the signed-in user has created in this session, shared between screens. */
public class PortfolioUtil {
	public static ArrayList<Portfolio> portfolios = new ArrayList<Portfolio>();
}
