/*
 * Checks that launching from the launcher intent opens SplashActivity first and that the app then
 * moves on by itself to a visible login screen.
 */
package com.app.touchtalent;

import static org.junit.Assert.assertTrue;

import com.app.touchtalent.activities.LoginActivity;

import org.junit.Test;

/** A fresh install, launched from the launcher intent, gets to the login screen. */
public class StartTest extends AppTest {

	@Test
	public void freshInstallReachesLogin() throws Exception {
		assertTrue(launch() instanceof SplashActivity);
		LoginActivity login = reach(LoginActivity.class);
		assertTrue(login.findViewById(android.R.id.content).isShown());
	}
}
