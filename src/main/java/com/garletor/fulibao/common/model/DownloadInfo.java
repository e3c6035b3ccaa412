/*
 * Holds one download's state, written by the transfer thread and read on others, hence the
 * volatile fields.
 */
package com.garletor.fulibao.common.model;

/**
 * One download of a game's package. status uses the system download codes: 190 waiting for a free
 * transfer, 192 running, 193 paused, 195 stopped by the network (both go on with resume), 200 done,
 * 400 and above failed with that HTTP code.
 */
public class DownloadInfo {
	public static final int STATUS_PENDING = 190;
	public static final int STATUS_RUNNING = 192;
	public static final int STATUS_PAUSED = 193;
	public static final int STATUS_WAITING_FOR_NETWORK = 195;
	public static final int STATUS_SUCCESS = 200;

	/**
	 * Given by DownloadManager's counter, starting at 1.
	 */
	public long id;
	public int gameId;
	public String url;
	/** The package file. */
	public String path;
	public volatile int status;
	/** Per cent of totalSize received. */
	public volatile int progress;
	/**
	 * Bytes in the file so far, those of earlier runs included.
	 */
	public volatile long currentSize;
	/** Bytes of the whole package, -1 while unknown. */
	public volatile long totalSize = -1;
}
