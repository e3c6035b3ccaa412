package com.garletor.fulibao.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.bean.Game;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.common.download.core.DownloadQuery;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.listener.DownloadClickListener2;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game's package really downloads from the server stand-in, with progress, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTest {
	private Context ctx;
	private ApiConfig config;
	private final List<Integer> statuses = new ArrayList<Integer>();
	private final List<Integer> progress = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server = TestSupport.freshServer();
		config = ApiConfig.getInstance(ctx);
		config.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object data) {
				if (!(data instanceof DownloadInfo)) {
					return;
				}
				statuses.add(((DownloadInfo) data).status);
				progress.add(((DownloadInfo) data).progress);
			}
		});
	}

	private GameInfo game(int id, String file) {
		Game game = new Gson().fromJson("{\"id\":" + id + ",\"name\":\"游戏" + id + "\",\"packageName\":\"com.example.g" + id
				+ "\",\"version\":\"1.0\",\"size\":0.3,\"downloadUrl\":\"http://api.example:8080/appserver/files/" + file
				+ "\"}", Game.class);
		return GameManager.getInstance().addGame(game);
	}

	private byte[] serve(String file, int size) {
		byte[] bytes = new byte[size];
		new Random(size).nextBytes(bytes);
		server.files.put(file, bytes);
		return bytes;
	}

	/** Runs the main thread until the download has the status, or fails after 10 s. */
	private void await(GameInfo info, int status) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (info.getDownloadInfo() != null && info.getDownloadInfo().status == status) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("status " + status + " not reached: " + statuses);
	}

	@Test
	public void clickDownloadsThePackageWithProgressToDownloaded() throws Exception {
		byte[] apk = serve("games/g1.apk", 300000);
		GameInfo info = game(1, "games/g1.apk");
		assertEquals(0, info.getState());

		new DownloadClickListener2(ctx, 1, config.getDownloadManager()).onClick(null);
		await(info, DownloadInfo.STATUS_SUCCESS);

		DownloadInfo download = info.getDownloadInfo();
		assertEquals(9, info.getState());
		assertEquals(100, download.progress);
		assertEquals(apk.length, download.totalSize);
		assertArrayEquals(apk, Files.readAllBytes(new File(download.path).toPath()));
		// the observers heard of the download as it went, up to its end
		assertTrue(statuses.size() > 1);
		assertEquals(Integer.valueOf(DownloadInfo.STATUS_SUCCESS), statuses.get(statuses.size() - 1));
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.get(i) >= progress.get(i - 1));
		}
		Cursor cursor = config.getDownloadManager().query(new DownloadQuery().setFilterById(info.getDownloadId()));
		assertTrue(cursor.moveToFirst());
		assertEquals(200, cursor.getInt(cursor.getColumnIndex("status")));
		assertEquals(download.path, cursor.getString(cursor.getColumnIndex("_data")));
		assertEquals(0, GameManager.getInstance().getDownloadingCount());
	}

	@Test
	public void pausedDownloadStaysPausedAndResumeCompletesIt() throws Exception {
		byte[] apk = serve("games/g2.apk", 2000000);
		GameInfo info = game(2, "games/g2.apk");
		DownloadManager manager = config.getDownloadManager();

		long id = manager.start(info.getGame());
		manager.pause(id);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadInfo.STATUS_PAUSED, info.getDownloadInfo().status);
		assertEquals(1, info.getState());
		assertEquals(0, GameManager.getInstance().getDownloadingCount());

		manager.resume(info.getDownloadId());
		assertEquals(1, GameManager.getInstance().getDownloadingCount());
		await(info, DownloadInfo.STATUS_SUCCESS);
		assertEquals(9, info.getState());
		assertArrayEquals(apk, Files.readAllBytes(new File(info.getDownloadInfo().path).toPath()));
	}

	@Test
	public void missingPackageFailsWithTheHttpCodeAndCanBeRetried() throws Exception {
		GameInfo info = game(3, "games/g3.apk");
		DownloadManager manager = config.getDownloadManager();

		manager.start(info.getGame());
		await(info, 404);
		assertEquals(2, info.getState());

		byte[] apk = serve("games/g3.apk", 5000);
		manager.resume(info.getDownloadId());
		await(info, DownloadInfo.STATUS_SUCCESS);
		assertArrayEquals(apk, Files.readAllBytes(new File(info.getDownloadInfo().path).toPath()));
	}
}
