/*
 * Through one lazily made instance, stopAll empties the waiting queue of ApiClient.POOL, which
 * must be a ThreadPoolExecutor for the cast to succeed.
 */
package com.garletor.fulibao.common;

/**
 * The app's network requests as a whole.
 */
public class TaskManager {
	private static TaskManager instance;

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/** Drops every request still waiting for a free connection; those under way finish. */
	public void stopAll() {
		((java.util.concurrent.ThreadPoolExecutor) ApiClient.POOL).getQueue().clear();
	}
}
