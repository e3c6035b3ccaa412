/*
 * Checks the state number GameManager gives each GameInfo. addGame works it out from the installed
 * version, and setDownload and refresh work it out from the attached DownloadInfo's status and
 * file. isDownloadAllowed decides from the isWlan pref and the active network. setUp hands
 * GameManager.init this test's application, and games are installed through Robolectric's
 * PackageManager shadow under com.example.s plus the game id.
 */
package com.garletor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garletor.bean.Game;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.layout.MyProgress;
import com.garletor.share.DownloadButtonObserver;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The states DownloadButtonObserver draws, as GameManager works them out. */
@RunWith(RobolectricTestRunner.class)
public class GameStateRulesTest {
	private Context ctx;
	private GameManager games;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		games = GameManager.getInstance();
		games.init(ctx);
	}

	private static Game game(int id, String version) {
		return new Gson().fromJson("{\"id\":" + id + ",\"packageName\":\"com.example.s" + id + "\",\"version\":\""
				+ version + "\"}", Game.class);
	}

	private void install(String packageName, String versionName) {
		PackageInfo p = new PackageInfo();
		p.packageName = packageName;
		p.versionName = versionName;
		shadowOf(ctx.getPackageManager()).installPackage(p);
	}

	private static DownloadInfo download(int status, String path) {
		DownloadInfo d = new DownloadInfo();
		d.status = status;
		d.path = path;
		return d;
	}

	@Test
	public void installedVersionDecidesWithoutADownload() {
		// State 0 means not installed and no download.
		assertEquals(0, games.addGame(game(101, "2.0")).getState());
		install("com.example.s102", "2.0");
		// State 11 means installed at exactly the listed version.
		assertEquals(11, games.addGame(game(102, "2.0")).getState());
		install("com.example.s103", "1.9.5");
		// State 10 is an update: 1.9.5 is older than 1.10, so versions compare part by part as
		// numbers; as plain strings 1.9.5 would sort after 1.10.
		assertEquals(10, games.addGame(game(103, "1.10")).getState());
		// a version newer than the listed one is no update
		install("com.example.s106", "3.0.0");
		// 3 beats 2 at the first part, and the extra part in 3.0.0 changes nothing.
		assertEquals(11, games.addGame(game(106, "2.10")).getState());
	}

	@Test
	public void gameSeenAgainKeepsItsInfoWithTheNewData() {
		GameInfo first = games.addGame(game(104, "1.0"));
		GameInfo again = games.addGame(game(104, "1.1"));
		assertSame(first, again);
		assertEquals("1.1", again.getGame().getVersion());
		assertSame(first, games.getGameInfo(104));
	}

	@Test
	public void downloadStatusDecidesWhileUnderWayPausedOrFailed() throws Exception {
		install("com.example.s105", "1.0");
		GameInfo info = games.addGame(game(105, "2.0"));
		games.setDownload(info, download(DownloadInfo.STATUS_RUNNING, "x"));
		// With a download attached, its status decides, though the installed 1.0 alone would give
		// 10. Running gives 3, paused and waiting for network both give 1, and an HTTP code such
		// as 404 gives 2.
		assertEquals(3, info.getState());
		games.setDownload(info, download(DownloadInfo.STATUS_PAUSED, "x"));
		assertEquals(1, info.getState());
		games.setDownload(info, download(DownloadInfo.STATUS_WAITING_FOR_NETWORK, "x"));
		assertEquals(1, info.getState());
		games.setDownload(info, download(404, "x"));
		assertEquals(2, info.getState());

		File apk = File.createTempFile("g105", ".apk");
		games.setDownload(info, download(DownloadInfo.STATUS_SUCCESS, apk.getPath()));
		// Success gives 9 while the file at its path exists, so a real temp file is used.
		assertEquals(9, info.getState());
		apk.delete();
		// With the file deleted, refresh falls back to the version rule, and 1.0 below 2.0 gives
		// 10.
		games.refresh(info);
		assertEquals(10, info.getState());
	}

	@Test
	public void downloadedPackageOfTheInstalledVersionShowsInstalled() throws Exception {
		install("com.example.s106", "2.0");
		GameInfo info = games.addGame(game(106, "2.0"));
		games.setDownload(info, download(DownloadInfo.STATUS_SUCCESS, File.createTempFile("g106", ".apk").getPath()));
		// Being installed at the listed version wins over a finished download: the state is 11,
		// not 9.
		assertEquals(11, info.getState());
	}

	@Test
	public void wlanOnlyAllowsDownloadsOnWifiAlone() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This sets a connected mobile network; newInstance takes detailed state, type, subtype,
		// availability and state.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(games.isDownloadAllowed(ctx));
		// With isWlan on, mobile data blocks downloads and only Wi-Fi allows them.
		InfoPrefs.putBoolean(ctx, "isWlan", true);
		assertFalse(games.isDownloadAllowed(ctx));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(games.isDownloadAllowed(ctx));
	}

	@Test
	public void updateButtonDownloadsAndAClosedScreenLetsItsButtonGo() {
		install("com.example.s107", "1.0");
		GameInfo info = games.addGame(game(107, "2.0"));
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MyProgress button = new MyProgress(screen, null);
		new DownloadButtonObserver().bind(screen, button, info);
		ApiConfig config = ApiConfig.getInstance(ctx);
		// The state here is 10 (1.0 installed, 2.0 listed), and a click on the bound button
		// creates a download that find returns for game 107.
		button.performClick();
		assertNotNull(config.getDownloadManager().find(107));

		int observers = config.countObservers();
		screen.finish();
		config.unreadChanged();
		// After the screen finishes, the next notification from ApiConfig, sent by unreadChanged,
		// leaves one observer fewer, because the finished screen's binding has been removed.
		assertEquals(observers - 1, config.countObservers());
	}
}
