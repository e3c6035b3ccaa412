/*
 * Keeps one GameInfo per game id for the whole app, so every screen showing a game shares the same
 * object and state. addGame, setDownload and refreshAll all end in refresh, which derives the
 * state from the download status, the installed package and the listed version. init must supply a
 * context first, or every game counts as not installed. Categories are kept alongside, each
 * reachable by its id as text or by its name.
 */
package com.garletor.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import com.garletor.bean.Category;
import com.garletor.bean.Game;
import com.garletor.data.CategoryDetail;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.share.InfoPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every game the app has been shown, by id, each kept as one GameInfo whose state follows the rules
 * in refresh; and the categories.
 */
public class GameManager {
	private static GameManager instance;

	/**
	 * Keyed by game id; getGameArray hands out this live array.
	 */
	private final SparseArray<GameInfo> games = new SparseArray<GameInfo>();
	private final Map<String, CategoryDetail> categories = new HashMap<String, CategoryDetail>();
	private Context context;

	public static synchronized GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	/** The context whose package manager tells which games are installed. */
	public void init(Context context) {
		// The application context is kept, so no activity is held.
		this.context = context.getApplicationContext();
	}

	public GameInfo getGameInfo(int gameId) {
		return games.get(gameId);
	}

	/** The game's GameInfo, made on first sight; a game seen again replaces its older data. */
	public GameInfo addGame(Game game) {
		GameInfo info = games.get(game.getId());
		if (info == null) {
			info = new GameInfo(game);
			games.put(game.getId(), info);
		} else {
			// The existing GameInfo object is kept, so anything holding it sees the new data and
			// state.
			info.setGame(game);
		}
		refresh(info);
		return info;
	}

	public SparseArray<GameInfo> getGameArray() {
		return games;
	}

	/** Keeps the category under its id and under its name. */
	public void addCategory(Category category, List<GameInfo> games) {
		CategoryDetail detail = new CategoryDetail(category, games);
		categories.put(String.valueOf(category.getId()), detail);
		// A name equal to another category's id as text replaces that category's entry.
		categories.put(category.getName(), detail);
	}

	/** The category with this id (as text) or name, or null. */
	public CategoryDetail getCategory(String key) {
		return categories.get(key);
	}

	/** How many games' downloads are waiting or running. */
	public int getDownloadingCount() {
		int count = 0;
		for (int i = 0; i < games.size(); i++) {
			DownloadInfo download = games.valueAt(i).getDownloadInfo();
			// Statuses below STATUS_PAUSED count as waiting or running, the same test refresh uses
			// for state 3.
			if (download != null && download.status < DownloadInfo.STATUS_PAUSED) {
				count++;
			}
		}
		return count;
	}

	/** Downloading is allowed unless the user chose WLAN only and the device is not on Wi-Fi. */
	public boolean isDownloadAllowed(Context context) {
		// Nothing stored under "isWlan" counts as false, so downloading is allowed.
		if (!InfoPrefs.getBoolean(context, "isWlan", false)) {
			return true;
		}
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network, or any network type other than Wi-Fi, downloading is refused.
		return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Links the game to its latest download and works its state out again. */
	public void setDownload(GameInfo info, DownloadInfo download) {
		info.setDownloadInfo(download);
		refresh(info);
	}

	/**
	 * The state rules: a download under way, paused or failed decides; else the installed version
	 * when it is the listed one or newer (11); else a downloaded package still on disk (9); else an
	 * older installed version (10); else 0.
	 */
	public void refresh(GameInfo info) {
		DownloadInfo download = info.getDownloadInfo();
		PackageInfo installed = installed(info.getGame().getPackageName());
		int state;
		// The order matters: a download status decides before the installed package does, so a
		// game with a download under way shows 3 even while a copy is installed.
		if (download != null && download.status < DownloadInfo.STATUS_PAUSED) {
			state = 3;
		} else if (download != null && (download.status == DownloadInfo.STATUS_PAUSED
				|| download.status == DownloadInfo.STATUS_WAITING_FOR_NETWORK)) {
			state = 1;
		} else if (download != null && download.status >= 400) {
			state = 2;
		} else if (installed != null && installed.versionName != null
				&& compareVersions(installed.versionName, info.getGame().getVersion()) >= 0) {
			state = 11;
		} else if (download != null && new File(download.path).exists()) {
			state = 9;
		} else if (installed != null) {
			state = 10;
		} else {
			state = 0;
		}
		info.setState(state);
	}

	/** Compares dotted version names number by number ("3.0.0" is above "2.10"); a missing part is 0. */
	public static int compareVersions(String a, String b) {
		// Example: "3.0.0" against "2.10" returns positive at the first part, since 3 > 2. "1.2"
		// against "1.2.0" compares 0 with 0 in the third part and returns 0.
		String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		// Non-digits are stripped first, so "2b" counts as 2 and "beta" as 0.
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** Works out every game's state again, after an app was installed or removed. */
	public void refreshAll() {
		for (int i = 0; i < games.size(); i++) {
			refresh(games.valueAt(i));
		}
	}

	private PackageInfo installed(String packageName) {
		// Before init, or without a package name, a game counts as not installed.
		if (context == null || packageName == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
