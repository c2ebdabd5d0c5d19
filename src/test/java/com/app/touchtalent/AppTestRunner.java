/*
 * Runner for every AppTest subclass: it starts the local server when it is built and tells
 * Robolectric not to load the localserver and org.apache.http packages in its instrumenting class
 * loader, so those classes come from the ordinary class path.
 */
package com.app.touchtalent;

import localserver.AppServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Runs the app's tests against the local stand-in server: starts it once (ports 80 and 443) and
 * keeps its package out of Robolectric's sandboxes, so one server and its state serve every test,
 * which can call AppServer (e.g. reset) directly.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			// If the server cannot start, that becomes an InitializationError, so the class's
			// tests are reported as not run.
			AppServer.start();
		} catch (IOException e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("localserver.")
				// HttpClient's classes, not android-all's old copies of some of them, for the SDK's calls
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
