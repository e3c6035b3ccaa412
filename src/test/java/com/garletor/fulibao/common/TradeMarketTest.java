package com.garletor.fulibao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.bean.TradeGame;
import com.garletor.crypto.CryptoUtil;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.helper.PayConfig;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TradeApi;

@RunWith(RobolectricTestRunner.class)
public class TradeMarketTest extends ServerTest {

	private Context ctx;

	/** Records the one answer a request gets. */
	static class Answer implements ResponseListener {
		int reqType;
		Object result;
		int error = -2;
		final boolean[] done = new boolean[1];

		@Override
		public void onResponse(int reqType, Object result, boolean fromCache) {
			this.reqType = reqType;
			this.result = result;
			done[0] = true;
		}

		@Override
		public void onError(int reqType, int code) {
			this.reqType = reqType;
			error = code;
			done[0] = true;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.freshServer();
		ctx = RuntimeEnvironment.getApplication();
	}

	static JSONObject await(Answer a, int reqType) throws InterruptedException {
		TestSupport.await(() -> a.done[0]);
		assertEquals(reqType, a.reqType);
		assertEquals(-2, a.error);
		return (JSONObject) a.result;
	}

	/** A user in the server's state, logged in on the device. */
	private JsonObject logIn(int id, String nick) {
		JsonObject u = new JsonObject();
		u.addProperty("id", id);
		u.addProperty("token", "tok" + id);
		u.addProperty("mobile", "1380000000" + id);
		u.addProperty("nikename", nick);
		server.state.getAsJsonObject("users").add(String.valueOf(id), u);
		InfoPrefs.putInt2(ctx, "u", id);
		InfoPrefs.putString2(ctx, "t", "tok" + id);
		return u;
	}

	/** A listing of seller 1 in the server's state. */
	private int listing() {
		logIn(1, "卖家");
		JsonObject t = new JsonObject();
		t.addProperty("id", 5);
		t.addProperty("gameId", 11);
		t.addProperty("title", "满级账号出售");
		t.addProperty("price", "120");
		t.addProperty("sellerId", 1);
		t.add("comments", new JsonArray());
		t.add("followers", new JsonArray());
		server.state.getAsJsonArray("trades").add(t);
		return 5;
	}

	@Test
	public void tradeableGamesComeFromTheSeed() throws Exception {
		Answer a = new Answer();
		ApiClient.requestTradeGameList(ctx, a);
		JSONObject json = await(a, 164);
		assertTrue(json.getBoolean("succeed"));
		TradeGame[] games = new Gson().fromJson(json.getJSONObject("data").getJSONArray("list").toString(), TradeGame[].class);
		assertEquals(server.state.getAsJsonArray("tradeGames").size(), games.length);
		assertEquals("AYLS", games[0].getNameCode());
		assertEquals(11, games[0].getId());
	}

	@Test
	public void commentsAndFollowsBelongToTheUser() throws Exception {
		int id = listing();
		logIn(2, "买家");
		Answer a = new Answer();
		ApiClient.addAttention(ctx, a, id);
		assertTrue(await(a, 174).getBoolean("succeed"));
		a = new Answer();
		ApiClient.addAttention(ctx, a, id);
		assertFalse("a second follow is refused", await(a, 174).getBoolean("succeed"));
		a = new Answer();
		ApiClient.addTradeComment(ctx, a, id, "还在吗");
		assertTrue(await(a, 176).getBoolean("succeed"));

		a = new Answer();
		ApiClient.getTradeComments(ctx, a, 1, id);
		JSONObject data = await(a, 175).getJSONObject("data");
		assertTrue(data.getBoolean("attention"));
		assertEquals(1, data.getInt("totalFocus"));
		assertEquals(1, data.getInt("total"));
		assertEquals("还在吗", data.getJSONArray("list").getJSONObject(0).getString("content"));
		assertEquals("买家", data.getJSONArray("list").getJSONObject(0).getString("name"));
		assertEquals("卖家", data.getJSONObject("userInfo").getString("nikename"));

		a = new Answer();
		ApiClient.cancelAttention(ctx, a, id);
		assertTrue(await(a, 178).getBoolean("succeed"));
		a = new Answer();
		ApiClient.cancelAttention(ctx, a, id);
		assertFalse(await(a, 178).getBoolean("succeed"));

		InfoPrefs.putString2(ctx, "t", "stale");
		a = new Answer();
		ApiClient.addTradeComment(ctx, a, id, "再问一次");
		assertEquals(100000, await(a, 176).getInt("code"));
	}



	@Test
	public void thePayloadCipherIsReversedByTheServer() throws Exception {
		String json = "{\"title\":\"满级账号\",\"price\":\"99.5\"}";
		String sealed = CryptoUtil.encrypt(json, PayConfig.encryptKey);
		assertFalse(sealed.contains("price"));
		assertEquals(json, TradeApi.decrypt(sealed));
	}


}
