/*
 * Static helpers for the Robolectric tests. resetSingletons and freshServer return the app and the
 * server to a starting state, and session and signIn write the preferences a login leaves. await,
 * awaitRequests and next wait for asynchronous work. Only await and next run the main looper;
 * awaitRequests just watches the request pool, so the callbacks those requests post still need a
 * later idle or await.
 */
package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garletor.app.MyApp;
import com.garletor.bean.AppInfo;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.CacheManager;
import com.garletor.game.GameManager;
import com.garletor.share.InfoPrefs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * What the tests share: the app's singletons afresh, the server stand-in afresh, a seed user's
 * session, waiting on the main looper while the server answers, and reading what screens show.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Drops the app's singletons and static lists, as a new process starts without them. */
	public static void resetSingletons() {
		// Each listed class must declare a static field named instance. A missing field becomes an
		// IllegalStateException, so the test fails at once.
		for (Class<?> c : new Class<?>[] { ApiConfig.class, GameManager.class, CacheManager.class,
				com.garletor.fulibao.common.TaskManager.class, com.garletor.fulibao.task.TaskManager.class }) {
			try {
				Field instance = c.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		MyApp.installedApps = new ArrayList<AppInfo>();
	}

	/** Waits, 10 s at most, until the app's requests under way have answered on the main looper. */
	public static void awaitRequests() throws InterruptedException {
		ThreadPoolExecutor pool;
		try {
			// The pool is read by reflection from ApiClient's static POOL field. A missing field,
			// or one that is not a ThreadPoolExecutor, fails the test.
			Field field = ApiClient.class.getDeclaredField("POOL");
			field.setAccessible(true);
			pool = (ThreadPoolExecutor) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// idle on two looks in a row: a request taken off the queue may not count as active yet
		long end = System.currentTimeMillis() + 10000;
		int idle = 0;
		// Stops after two idle looks in a row or after 10 s, whichever comes first. Unlike await,
		// it never fails on a timeout.
		while (idle < 2 && System.currentTimeMillis() < end) {
			idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0;
			Thread.sleep(10);
		}
	}

	/** The server stand-in started anew with the seed's state. */
	public static StubServer freshServer() throws IOException {
		// Stopping first means a server left over from an earlier class or test does not carry its
		// state into this one.
		StubServer.stop();
		return StubServer.start();
	}

	/** The session of the seed user id (its id and the seed's token), as a login stores it. */
	public static void session(Context ctx, int id) {
		InfoPrefs.putInt(ctx, "u", id);
		// The token is built from the id, so each seed user id gets its own token.
		InfoPrefs.putString(ctx, "t", "seed-token-" + id);
	}

	/** Signed in as the seed user id: the session and the app's signed-in flag. */
	public static void signIn(Context ctx, int id) {
		session(ctx, id);
		// session alone stores only the id and the token; signIn also sets the app's signed-in
		// flag.
		InfoPrefs.putBoolean(ctx, "isLoginApp", true);
	}

	/** Runs the main looper, with the server answering meanwhile, until the condition holds (10 s at most). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Idling runs everything posted to the main looper, such as request callbacks. The
			// sleep gives the server and pool threads time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The condition is checked once more after the loop, so one that turns true on the last
		// look still passes, while a timeout fails with this message.
		assertTrue("still not so after 10 s", condition.getAsBoolean());
	}

	/**
	 * The view must be a TextView or a subclass of it; otherwise the cast throws.
	 */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Types the text into the activity's field. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The next screen the activity starts, once it has started one. */
	public static Intent next(Activity a) throws InterruptedException {
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so the next call waits for the screen
		// started after this one.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The next screen the activity starts, once it has started one, which must be expected. */
	public static Intent next(Activity a, Class<?> expected) throws InterruptedException {
		Intent next = next(a);
		// Compares class names, so an intent without a component throws here.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Shows the fragment in an activity of its own, as the home tabs and the detail pagers do. */
	public static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the pending transactions means the fragment's view exists before the caller
		// looks at it.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	/** A content provider that only answers queries, as the device's pictures or messages do. */
	public abstract static class QueryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded. Subclasses supply query, and the write
			// methods change nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
