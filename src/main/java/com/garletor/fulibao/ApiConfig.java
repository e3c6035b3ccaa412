/*
 * Holds one process-wide instance, made on the first getInstance with the application context. Its
 * constructor wires two sources to the observers: DownloadManager changes, which first update the
 * matching game in GameManager, and package add and remove broadcasts, which first refresh every
 * game. unreadChanged is a third source, called from outside. Every notice goes through changed;
 * the rest is storage of slide ads, games and flags, a lazily made ImageLoader, and an unread
 * count read from the database.
 */
package com.garletor.fulibao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.garletor.app.MyApp;
import com.garletor.bean.Game;
import com.garletor.bean.MessageSqlite;
import com.garletor.bean.SlideAdData;
import com.garletor.fulibao.common.download.DownloadManager;
import com.garletor.fulibao.common.download.Downloader;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.image.loader.ImageLoader;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The app's shared state: slide ads, the games the lists showed, the download manager, the unread
 * count and the session's flags. Its observers hear, on the main thread, of each download change
 * (with the DownloadInfo), of each app installed or removed (with null) and of each change of the
 * unread messages (with Integer 0).
 */
public class ApiConfig extends Observable {
	private static ApiConfig instance;

	private final Context context;
	private final DownloadManager downloadManager;
	private ImageLoader imageLoader;
	private SlideAdData slideAdData;
	private List<Game> games;
	private long downloadId;
	private long launchTime;
	private boolean hasNewVersion;
	private boolean clearOnExit;

	private ApiConfig(Context context) {
		this.context = context;
		// GameManager is set up before the download observer exists, since each download change
		// looks a game up in it.
		GameManager.getInstance().init(context);
		downloadManager = new DownloadManager(context);
		downloadManager.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				DownloadInfo download = (DownloadInfo) data;
				GameInfo info = GameManager.getInstance().getGameInfo(download.gameId);
				// A download for a game that GameManager does not hold is still passed on to the
				// observers.
				if (info != null) {
					GameManager.getInstance().setDownload(info, download);
				}
				changed(download);
			}
		});
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// The package scheme is needed because these broadcasts carry a package: URI; a filter
		// without a scheme would not match them.
		filter.addDataScheme("package");
		// Registered on the application context, for as long as the singleton lives.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				GameManager.getInstance().refreshAll();
				changed(null);
			}
		}, filter);
	}

	public static synchronized ApiConfig getInstance(Context context) {
		if (instance == null) {
			instance = new ApiConfig(context.getApplicationContext());
		}
		return instance;
	}

	/** How the login screen signs in: with the mobile number and its SMS code. */
	public static String getLoginType() {
		return "MOBILE";
	}

	private void changed(Object data) {
		// Observable notifies nobody unless the changed flag is set first, and notifyObservers
		// clears it again.
		setChanged();
		notifyObservers(data);
	}

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	public Downloader getDownloader() {
		return downloadManager.getDownloader();
	}

	/** The download of the app's own new version, 0 when there is none. */
	public long getDownloadId() {
		return downloadId;
	}

	/** Tells the observers that the stored messages or their read flags changed. */
	public void unreadChanged() {
		changed(Integer.valueOf(0));
	}

	/** The stored messages not read yet. */
	public int getUnreadCount() {
		try {
			List<MessageSqlite> unread = MyApp.db.findAll(Selector.from(MessageSqlite.class).where("readed", "=", "0"));
			// Counts rows whose readed column is 0; a null result and a database error both count
			// as 0.
			return unread == null ? 0 : unread.size();
		} catch (DbException e) {
			return 0;
		}
	}

	public ImageLoader getImageLoader() {
		// Made on first use, and again after release has dropped it.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context);
		}
		return imageLoader;
	}

	public SlideAdData getSlideAdData() {
		return slideAdData;
	}

	public void saveSlideAds(SlideAdData slideAdData) {
		this.slideAdData = slideAdData;
	}

	/** Keeps the games a list has shown so far. */
	public void saveGames(List<Game> games) {
		this.games = games;
	}

	/** The game's GameInfo with its state worked out again. */
	public GameInfo refreshGame(GameInfo info) {
		GameManager.getInstance().refresh(info);
		return info;
	}

	public void setLaunchTime(long launchTime) {
		this.launchTime = launchTime;
	}

	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}

	/** Whether leaving the app deletes the downloaded packages. */
	public boolean isClearOnExit() {
		return clearOnExit;
	}

	/** Lets go of what the lists held: the games they saved and the images in memory. */
	public void release() {
		// Only drops the references; the next getImageLoader call makes a new loader.
		games = null;
		imageLoader = null;
	}
}
