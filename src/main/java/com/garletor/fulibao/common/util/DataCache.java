/*
 * One eagerly made instance wraps a map; clear is synchronized on that instance, so it cannot
 * overlap other synchronized access to the map.
 */
package com.garletor.fulibao.common.util;

import java.util.HashMap;
import java.util.Map;

/** Data kept in memory for the running app; cleared on exit and when the user clears the cache. */
public final class DataCache {
	private static final DataCache INSTANCE = new DataCache();
	private final Map<String, Object> data = new HashMap<String, Object>();

	private DataCache() {
	}

	public static DataCache getInstance() {
		return INSTANCE;
	}

	public synchronized void clear() {
		data.clear();
	}
}
