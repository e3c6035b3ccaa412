/*
 * Hooks the application's lifecycle into each test: onCreate clears the app's singletons before
 * MyApp sets itself up, and afterTest holds the runner until TestSupport's pending requests are
 * done.
 */
package com.garletor.app;

import com.garletor.TestSupport;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The application each test runs with: Robolectric takes Test + the manifest's application class
 * when there is one. Each test has a new application, so, as in a new process, the app's
 * singletons start afresh instead of keeping an earlier test's context and state; and a test ends
 * once its requests have answered, so that no answer lands on a later test's main looper.
 */
public class TestMyApp extends MyApp implements TestLifecycleApplication {

	@Override
	public void onCreate() {
		TestSupport.resetSingletons();
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			TestSupport.awaitRequests();
		} catch (InterruptedException e) {
			// An interrupt ends the wait early; setting the flag again leaves it visible to the
			// runner.
			Thread.currentThread().interrupt();
		}
	}
}
