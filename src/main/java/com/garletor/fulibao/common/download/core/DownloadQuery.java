/*
 * Filters ids for DownloadManager.query: with no filter set every id matches, and an empty id list
 * matches none.
 */
package com.garletor.fulibao.common.download.core;

/**
 * Which downloads DownloadManager.query returns: those with the given ids, or all of them.
 */
public class DownloadQuery {
	long[] ids;

	public DownloadQuery setFilterById(long... ids) {
		this.ids = ids;
		return this;
	}

	public boolean matches(long id) {
		if (ids == null) {
			return true;
		}
		for (long each : ids) {
			if (each == id) {
				return true;
			}
		}
		return false;
	}
}
