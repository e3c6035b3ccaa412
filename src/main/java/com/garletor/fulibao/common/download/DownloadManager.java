/*
 * Keeps the game downloads in memory and drives them through its Downloader. start and resume hand
 * a DownloadInfo to the Downloader's pool. pause changes its status under this object's lock,
 * which the transfer also takes while claiming a download. Every change is posted to the main
 * looper before observers hear of it. Ids come from a counter that starts at 1 and lasts as long
 * as this instance.
 */
package com.garletor.fulibao.common.download;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;

import com.garletor.bean.Game;
import com.garletor.fulibao.common.download.core.DownloadQuery;
import com.garletor.fulibao.common.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The games' package downloads: start, pause, resume and query them. Its observers hear of every
 * change on the main thread, with the DownloadInfo that changed.
 */
public class DownloadManager extends Observable {
	private final Context context;
	private final Downloader downloader = new Downloader(this);
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Holds at most one download per game, since start removes a finished one before adding its
	 * replacement; get and find scan it in order.
	 */
	private final List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
	private long lastId;

	public DownloadManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public Downloader getDownloader() {
		return downloader;
	}

	/**
	 * Downloads the game's package and returns the download's id. An unfinished download of the
	 * game goes on; a finished one is replaced by a new one.
	 */
	public long start(Game game) {
		DownloadInfo info = find(game.getId());
		// Example: game 7's download paused at 193 is resumed under its old id, while one at 200
		// falls through and is replaced.
		if (info != null && info.status != DownloadInfo.STATUS_SUCCESS) {
			resume(info.id);
			return info.id;
		}
		downloads.remove(info);
		info = new DownloadInfo();
		info.id = ++lastId;
		info.gameId = game.getId();
		info.url = game.getDownloadUrl();
		info.path = new File(DownloadSettings.getDir(context), game.getId() + ".apk").getPath();
		// A leftover file would count as bytes already received and be asked for by Range, so it
		// is deleted first.
		new File(info.path).delete();
		downloads.add(info);
		downloader.start(info);
		return info.id;
	}

	/** Pauses a pending or running download. */
	public synchronized void pause(long id) {
		DownloadInfo info = get(id);
		// Statuses below 193 are pending (190) and running (192); a running transfer sees the new
		// status before its next read and stops.
		if (info != null && info.status < DownloadInfo.STATUS_PAUSED) {
			info.status = DownloadInfo.STATUS_PAUSED;
			changed(info);
		}
	}

	/** Goes on with a paused, interrupted or failed download. */
	public void resume(long id) {
		DownloadInfo info = get(id);
		if (info != null && (info.status == DownloadInfo.STATUS_PAUSED
				|| info.status == DownloadInfo.STATUS_WAITING_FOR_NETWORK || info.status >= 400)) {
			downloader.start(info);
		}
	}

	public DownloadInfo get(long id) {
		for (DownloadInfo info : downloads) {
			if (info.id == id) {
				return info;
			}
		}
		return null;
	}

	/** The latest download of the game, or null. */
	public DownloadInfo find(int gameId) {
		for (DownloadInfo info : downloads) {
			if (info.gameId == gameId) {
				return info;
			}
		}
		return null;
	}

	/** The chosen downloads as rows of _id, status and _data (the file's path). */
	public Cursor query(DownloadQuery query) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "status", "_data" });
		for (DownloadInfo info : downloads) {
			if (query.matches(info.id)) {
				cursor.addRow(new Object[] { info.id, info.status, info.path });
			}
		}
		return cursor;
	}

	void changed(final DownloadInfo info) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// notifyObservers does nothing unless the object is marked changed, so each post
				// marks it again.
				setChanged();
				notifyObservers(info);
			}
		});
	}
}
