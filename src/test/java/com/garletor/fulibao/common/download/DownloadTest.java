/*
 * Adds a game to GameManager and starts its download through ApiConfig's DownloadManager while the
 * server's files map lacks the package. The test then puts the file there and resumes the same
 * download id. GameInfo's state is what the test watches: 2 after the failure and 9 after the
 * success, with the DownloadInfo holding the HTTP status and the saved path.
 */
package com.garletor.fulibao.common.download;

import static com.garletor.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garletor.ServerTest;
import com.garletor.bean.Game;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A download whose package the server lacks fails with the HTTP code, and a retry completes it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTest {

	@Test
	public void missingPackageFailsWithTheHttpCodeAndCanBeRetried() throws Exception {
		Game game = new Gson().fromJson("{\"id\":3,\"name\":\"游戏3\",\"packageName\":\"com.example.g3\",\"version\":\"1.0\","
				+ "\"size\":0.3,\"downloadUrl\":\"http://api.example:8080/appserver/files/games/g3.apk\"}", Game.class);
		GameInfo info = GameManager.getInstance().addGame(game);
		DownloadManager manager = ApiConfig.getInstance(RuntimeEnvironment.getApplication()).getDownloadManager();

		manager.start(info.getGame());
		// the state follows the download's status on the main thread
		await(() -> info.getState() == 2);
		assertEquals(404, info.getDownloadInfo().status);

		byte[] apk = new byte[5000];
		// Seeding Random with 5000 gives the same 5000 bytes on every run, and the saved file must
		// match them byte for byte.
		new Random(5000).nextBytes(apk);
		server.files.put("games/g3.apk", apk);
		manager.resume(info.getDownloadId());
		await(() -> info.getState() == 9);
		assertEquals(DownloadInfo.STATUS_SUCCESS, info.getDownloadInfo().status);
		assertArrayEquals(apk, Files.readAllBytes(new File(info.getDownloadInfo().path).toPath()));
	}
}
