/*
 * Hosts CategoryFragment, TradeListFragment and TradePublishFragment through TestSupport.host and
 * checks what they show from a server whose state JSON the test seeds and reads. setUp takes a new
 * server from TestSupport.freshServer for each test, so seeded trades do not carry over. Records
 * depend on the signed-in user, and records always hosts a new fragment, so after signIn(2) the
 * sale tab loads as user 2.
 */
package com.garletor.fragment;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.activity.SaleXiaobenActivity;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.share.InfoPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.TradeApi;

/** The category browser and the trade records' tabs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTradeFragmentsTest extends ServerTest {

	final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.freshServer();
	}

	@Test
	public void category_showsTheSelectedCategorysGames() throws Exception {
		final CategoryFragment f = new CategoryFragment();
		host(f);
		// The condition expects four categories and three games for the first selected one.
		// goodsHelper starts null, so it is tested before its games are read.
		await(() -> f.categoryAdapter.getCount() == 4 && f.goodsHelper != null && f.goodsHelper.games.size() == 3);
		ListView categories = (ListView) f.getView().findViewById(R.id.category_listView);
		// A click on row 2 makes the third category current at once. Its games then drop to two,
		// both in the fragment and in the goods list.
		categories.performItemClick(null, 2, 2);
		assertEquals(2, f.selectedPosition);
		await(() -> f.goodsHelper.games.size() == 2);
		ListView games = (ListView) f.getView().findViewById(R.id.goods_games);
		assertEquals(2, games.getAdapter().getCount());
	}

	private void signIn(int id) {
		// Signing in is only these two prefs: the id under u, and under t the token from the
		// seeded users entry. An id missing there makes getAsJsonObject give null and the chain
		// throw.
		InfoPrefs.putInt(ctx, "u", id);
		InfoPrefs.putString(ctx, "t",
				server.state.getAsJsonObject("users").getAsJsonObject(String.valueOf(id)).get("token").getAsString());
	}

	private void listing(int id, int sellerId, int follower) {
		// Adds an unsold trade (states 0) of game 1 to the server's trades; listing(1, 2, 1) is
		// sold by user 2 and followed by user 1.
		JsonObject t = new JsonObject();
		t.addProperty("id", id);
		t.addProperty("gameId", 1);
		t.addProperty("name", "王者传奇");
		t.addProperty("title", "满级帐号" + id);
		t.addProperty("server", "一区");
		t.addProperty("price", "30");
		t.addProperty("createTime", "2016-06-01 12:00:00");
		t.addProperty("states", 0);
		t.addProperty("sellerId", sellerId);
		t.add("comments", new JsonArray());
		JsonArray followers = new JsonArray();
		followers.add(follower);
		t.add("followers", followers);
		server.state.getAsJsonArray("trades").add(t);
	}

	private TradeListFragment records(TradeListFragment f, String type) throws Exception {
		Bundle args = new Bundle();
		args.putString("type", type);
		f.setArguments(args);
		host(f);
		// The condition holds once trades are loaded or the no-data text shows, so an empty tab
		// also satisfies it; emptyShown turns that into 1 or 0.
		await(() -> f.trades.size() + emptyShown(f) > 0);
		return f;
	}

	private static int emptyShown(TradeListFragment f) {
		return f.getView().findViewById(R.id.no_data_text).getVisibility() == android.view.View.VISIBLE ? 1 : 0;
	}

	private static String cell(TradeListFragment f, int id) {
		ListView list = (ListView) f.getView().findViewById(R.id.list);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void tradeRecords_listBoughtSoldFollowedAndPublished() throws Exception {
		listing(1, 2, 1);
		listing(2, 1, 3);
		signIn(1);
		// A one-element array lets the anonymous listener hand the order number back.
		final String[] order = new String[1];
		ApiClient.getTradeComments(ctx, new ResponseListener() {
			@Override
			public void onResponse(int reqType, Object result, boolean fromCache) {
				order[0] = ((JSONObject) result).optJSONObject("data").optString("orderSeq");
			}

			@Override
			public void onError(int reqType, int code) {
			}
		}, 1, 1);
		await(() -> order[0] != null);
		assertTrue(TradeApi.markPaid(server, order[0]));

		TradeListFragment bought = records(new TradeListFragment(), "buy");
		assertEquals(1, bought.trades.size());
		assertEquals("满级帐号1", cell(bought, R.id.recode_title));
		assertEquals("已售出", cell(bought, R.id.recode_state));
		assertEquals(1, records(new TradeListFragment(), "care").trades.get(0).getId());
		// Trade 2 belongs to user 1 but is unpaid, so it is missing from the sale tab and shows
		// among the published records as 出售中.
		assertEquals(0, records(new TradeListFragment(), "sale").trades.size());

		// TradePublishFragment is passed as a TradeListFragment and gets a null type, so it
		// decides for itself what to list.
		TradeListFragment published = records(new TradePublishFragment(), null);
		assertEquals(2, published.trades.get(0).getId());
		assertEquals("出售中", cell(published, R.id.recode_state));
		ListView list = (ListView) published.getView().findViewById(R.id.list);
		list.performItemClick(null, 0, 0);
		Intent edit = Shadows.shadowOf(published.getActivity()).getNextStartedActivity();
		assertEquals(SaleXiaobenActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("edit", edit.getStringExtra("type"));

		signIn(2);
		// As user 2, seller of the paid trade 1, the sale tab now lists it.
		assertEquals(1, records(new TradeListFragment(), "sale").trades.get(0).getId());
	}
}
