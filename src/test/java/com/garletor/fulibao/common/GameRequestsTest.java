package com.garletor.fulibao.common;

import static com.garletor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.bean.Game;
import com.garletor.bean.GamePacksInfo;
import com.garletor.bean.MsgBase;
import com.garletor.bean.MsgCategorys;
import com.garletor.bean.MsgCheckGamesById;
import com.garletor.bean.MsgCommentList;
import com.garletor.bean.MsgCommentStar;
import com.garletor.bean.MsgGamePacks;
import com.garletor.bean.MsgGames;
import com.garletor.bean.MsgKeywords;
import com.garletor.bean.MsgMessage;
import com.garletor.bean.MsgPraise;
import com.garletor.bean.MsgSlideAds;
import com.garletor.bean.MsgVersion;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Part 1 of the requests (games, packs, comments, messages, ads) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameRequestsTest extends ServerTest {

	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server = TestSupport.freshServer();
	}

	/** Sends one request and waits on the main looper for its answer; fails on onError. */
	private Object call(int reqType, Consumer<ResponseListener> request) throws Exception {
		final Object[] answer = new Object[2];
		request.accept(new ResponseListener() {
			@Override
			public void onResponse(int type, Object result, boolean fromCache) {
				answer[0] = type;
				answer[1] = result;
			}

			@Override
			public void onError(int type, int code) {
				answer[0] = type;
				answer[1] = "error " + code;
			}
		});
		await(() -> answer[0] != null);
		assertEquals(reqType, answer[0]);
		assertFalse(String.valueOf(answer[1]), answer[1] instanceof String);
		return answer[1];
	}

	private <T> T parse(Object json, Class<T> type) {
		return GSON.fromJson(json.toString(), type);
	}

	/** Makes user id (token "tok" + id) and stores its session as a login does. */
	private void logIn(int id) {
		JsonObject user = new JsonObject();
		user.addProperty("id", id);
		user.addProperty("token", "tok" + id);
		server.state.getAsJsonObject("users").add(String.valueOf(id), user);
		InfoPrefs.putInt2(ctx, "u", id);
		InfoPrefs.putString2(ctx, "t", "tok" + id);
	}

	@Test
	public void gameRequestsRoundTrip() throws Exception {
		MsgSlideAds ads = parse(call(40, l -> ApiClient.getSlideAds(ctx, l)), MsgSlideAds.class);
		assertEquals(3, ads.getData().getList().size());
		try (InputStream in = new URL(ads.getData().getList().get(0).getImageUrl()).openStream()) {
			assertEquals(0x89, in.read());
		}
		MsgVersion version = (MsgVersion) call(53, l -> ApiClient.checkVersion(ctx, l));
		assertEquals(210, version.getData().getVersion().getVersionCode());
		assertTrue(((JSONObject) call(124, l -> ApiClient.reportChannel(ctx, l, "com.garletor.fulibao", "5")))
				.optBoolean("succeed"));

		MsgCategorys categories = (MsgCategorys) call(41, l -> ApiClient.requestCategories(ctx, l));
		assertEquals("角色扮演", categories.getData().getList().get(0).getName());
		MsgGames rpg = (MsgGames) call(42, l -> ApiClient.getCategoryGames(ctx, l, 1, 1));
		assertEquals(3, rpg.getData().getList().size());
		assertNotNull(rpg.getData().getSlider().getImageUrl());
		assertEquals(4, ((MsgGames) call(75, l -> ApiClient.requestRecommend(ctx, l))).getData().getList().size());
		MsgGames newest = parse(call(122, l -> ApiClient.requestGamesByType(ctx, l, "new", 1)), MsgGames.class);
		assertEquals(4, newest.getData().getTotal());
		assertEquals(7, ((MsgGames) call(44, l -> ApiClient.requestGameList(ctx, l, 1))).getData().getTotal());
		assertEquals(7, parse(call(113, l -> ApiClient.getMyGames(ctx, l)), MsgGames.class).getData().getList().size());

		Game game = parse(call(94, l -> ApiClient.getGameDetail(ctx, l, 1)), MsgCheckGamesById.class).getData().getGame();
		assertEquals("com.example.wzcq", game.getPackageName());
		assertEquals(2, game.getServer().size());
		assertNotNull(game.getServer().get(0).getOpenTime());
		assertEquals(3, game.getScreenshots().size());
		assertEquals(2, game.getGamegift().size());
		try (InputStream in = new URL(game.getDownloadUrl()).openStream()) {
			assertTrue(in.readAllBytes().length > 1000);
		}
		MsgGames found = (MsgGames) call(45, l -> ApiClient.searchGames(ctx, l, "三国"));
		assertEquals("三国群英志", found.getData().getList().get(0).getName());
		MsgKeywords words = parse(call(33, l -> ApiClient.requestHotKeywords(ctx, l)), MsgKeywords.class);
		assertTrue(words.getData().getKeyword().contains("传奇"));
		MsgMessage messages = parse(call(43, l -> ApiClient.getMessageList(ctx, l, 1, "ST")), MsgMessage.class);
		assertEquals("系统维护通知", messages.getData().getList().get(0).getTitle());
	}

	@Test
	public void commentsAndPraise() throws Exception {
		MsgCommentList comments = parse(call(2, l -> ApiClient.requestCommentList(ctx, l, 1, 1)), MsgCommentList.class);
		assertEquals(3, comments.getData().list.size());
		assertEquals("路人甲", comments.getData().list.get(0).name);
		MsgCommentStar star = parse(call(61, l -> ApiClient.requestCommentStar(ctx, l, 1)), MsgCommentStar.class);
		assertEquals(3, star.getData().total);
		assertEquals(4.0f, star.getData().avg, 0.01f);
		assertEquals(1, star.getData().list.get(4).person);

		MsgPraise praise = parse(call(86, l -> ApiClient.requestPraise(ctx, l, 1, "find")), MsgPraise.class);
		assertEquals(100000, praise.getCode());
		logIn(7);
		assertFalse(parse(call(86, l -> ApiClient.requestPraise(ctx, l, 1, "find")), MsgPraise.class).getData().isPraise());
		praise = parse(call(86, l -> ApiClient.requestPraise(ctx, l, 1, "edit")), MsgPraise.class);
		assertTrue(praise.getData().isPraise());
		assertEquals(1, praise.getData().getCount());
		assertTrue(parse(call(86, l -> ApiClient.requestPraise(ctx, l, 1, "find")), MsgPraise.class).getData().isPraise());
		assertFalse(parse(call(86, l -> ApiClient.requestPraise(ctx, l, 1, "edit")), MsgPraise.class).getData().isPraise());
	}

	@Test
	public void packRequestsAndClaimedCodes() throws Exception {
		MsgGamePacks all = parse(call(95, l -> ApiClient.getGiftPacks(ctx, l, 1)), MsgGamePacks.class);
		assertEquals(5, all.getData().getTotal());
		assertEquals(2, all.getData().getList().get(0).getTotal());
		MsgGamePacks ofGame = parse(call(110, l -> ApiClient.loadPacks(ctx, l, 1)), MsgGamePacks.class);
		assertEquals(3, ofGame.getData().getList().get(0).getYuNumber());
		assertNotNull(ofGame.getData().getList().get(0).getEndTime());
		MsgGamePacks found = parse(call(112, l -> ApiClient.searchPacks(ctx, l, 1, "新手")), MsgGamePacks.class);
		assertEquals(2, found.getData().getTotal());

		assertEquals(100000, parse(call(98, l -> ApiClient.getMyPacks(ctx, l, 1, "ZC")), MsgBase.class).getCode());
		logIn(7);
		JSONObject claimed = (JSONObject) call(105, l -> ApiClient.claimPack(ctx, l, 1, "ZC"));
		assertEquals("WZCQ-NEW-0001", claimed.getJSONObject("data").getString("sn"));
		assertFalse(((JSONObject) call(105, l -> ApiClient.claimPack(ctx, l, 1, "ZC"))).optBoolean("succeed"));

		List<GamePacksInfo> mine = parse(call(98, l -> ApiClient.getMyPacks(ctx, l, 1, "ZC")), MsgGamePacks.class)
				.getData().getList();
		assertEquals("WZCQ-NEW-0001", mine.get(0).getSn());
		assertEquals(1, parse(call(106, l -> ApiClient.getGamePacks(ctx, l, 1, 1)), MsgGamePacks.class).getData().getTotal());
		assertEquals(2, parse(call(110, l -> ApiClient.loadPacks(ctx, l, 1)), MsgGamePacks.class).getData().getList().get(0)
				.getYuNumber());
		// the game's unclaimed packs leave out the one the user holds
		MsgGamePacks unclaimed = parse(call(109, l -> ApiClient.requestGamePacks(ctx, l, 1, 1)), MsgGamePacks.class);
		assertEquals(1, unclaimed.getData().getTotal());
		assertEquals(2, unclaimed.getData().getList().get(0).getId());
		MsgGamePacks hot = parse(call(111, l -> ApiClient.requestPacks(ctx, l, 1, "hot")), MsgGamePacks.class);
		assertEquals(1, hot.getData().getList().get(0).getGameId());

		assertTrue(((JSONObject) call(104, l -> ApiClient.deletePacks(ctx, l, 1, 1, "ZC"))).optBoolean("succeed"));
		assertEquals(0, parse(call(98, l -> ApiClient.getMyPacks(ctx, l, 1, "ZC")), MsgGamePacks.class).getData().getTotal());
		assertFalse(((JSONObject) call(104, l -> ApiClient.deletePacks(ctx, l, 1, 1, "ZC"))).optBoolean("succeed"));
	}


}
