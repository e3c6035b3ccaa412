/*
 * Robolectric tests of the game-account market screens against the stub server from ServerTest:
 * selling with a game pick, a screenshot and an SMS code, editing a listing's price, viewing a
 * listing, and starting and paying an order. signIn runs before each test and stores a session
 * plus the seller fields the forms read. listing adds a trade to the server state and returns the
 * same JSON as the TradeData the screens take as an extra. picture writes a small PNG for the
 * gallery provider and the picture table. Screens are chained by passing each started intent to
 * the next build, and outcomes are read from toasts, view text and server.state.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.next;
import static com.garletor.TestSupport.text;
import static com.garletor.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.app.MyApp;
import com.garletor.bean.MsgTradeSale;
import com.garletor.bean.TradePathSqlite;
import com.garletor.fulibao.R;
import com.garletor.gallery.GalleryPickerActivity;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.StubServer;
import stubserver.TradeApi;

/** The game-account market: selling and editing a listing, a listing, paying for it. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest extends ServerTest {

	/**
	 * The Robolectric application context, used for preferences, intents and temp files.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/** The session of the seed user 1, with the mobile, Alipay account and real name set. */
	@Before
	public void signIn() {
		// Signs in as seed user 1. The mobile, Alipay and name values stored here are what the
		// sale and pay forms display, such as the Alipay label on the edit screen and the name on
		// the pay screen.
		TestSupport.session(ctx, 1);
		InfoPrefs.putString(ctx, "mobile", "13800000001");
		InfoPrefs.putString(ctx, "alipay", "zhangsan@example.com");
		InfoPrefs.putString(ctx, "name", "张三");
	}

	File picture() throws Exception {
		// Writes a 40x30 PNG to a new temp file in the cache folder and returns that file; each
		// call creates a separate file.
		File file = File.createTempFile("shot", ".png", ctx.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The device's pictures as the gallery reads them. */
	public static class Pictures extends TestSupport.QueryProvider {
		/**
		 * Path of the only picture. query answers every request with one row whose _data column
		 * holds this path, ignoring projection, selection and order, so the gallery lists exactly
		 * this file.
		 */
		String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { path });
			return cursor;
		}
	}

	/** A listing of seller's on the server, with one comment, as the records hand it to the screens. */
	MsgTradeSale.TradeData listing(int sellerId, String roleName) {
		// Appends the trade to the server's trades array and converts the same JSON with Gson, so
		// the screen's extra and the server agree on id, price and comments.
		JsonArray trades = server.state.getAsJsonArray("trades");
		JsonObject t = new JsonObject();
		// The id is the array size plus 100; for example, 3 existing trades give id 103, so each
		// later call in a test gets a larger id.
		t.addProperty("id", trades.size() + 100);
		t.addProperty("gameId", 12);
		t.addProperty("name", "白云仙踪");
		t.addProperty("title", "满级剑客全套装备");
		t.addProperty("server", "一区");
		t.addProperty("roleName", roleName);
		t.addProperty("price", "150");
		t.addProperty("instruction", "全身神装");
		t.addProperty("iconContent", "http://api.example:8080/appserver/files/trade/game12.png");
		t.addProperty("createTime", "2016-06-20 10:00:00");
		t.addProperty("states", 0);
		t.addProperty("sellerId", sellerId);
		JsonObject c = new JsonObject();
		c.addProperty("content", "可以便宜点吗");
		c.addProperty("name", "王五");
		c.addProperty("creatTime", "2016-06-21 09:00:00");
		JsonArray comments = new JsonArray();
		comments.add(c);
		t.add("comments", comments);
		// An empty followers array makes the listing page start at zero followers.
		t.add("followers", new JsonArray());
		trades.add(t);
		return new Gson().fromJson(t, MsgTradeSale.TradeData.class);
	}

	@Test
	public void sell_pickTheGameAddAShotVerifyAndSubmit() throws Exception {
		// The sale type puts the screen in new-listing mode, which labels the button as next step.
		Intent start = new Intent(ctx, SaleXiaobenActivity.class).putExtra("type", "sale");
		SaleXiaobenActivity sale = Robolectric.buildActivity(SaleXiaobenActivity.class, start).setup().get();
		assertEquals("下一步", text(sale, R.id.next));
		sale.findViewById(R.id.et_game).performClick();
		Intent pick = shadowOf(sale).getNextStartedActivity();
		final TradeCheckGameActivity games = Robolectric.buildActivity(TradeCheckGameActivity.class, pick).setup().get();
		final ListView list = (ListView) games.findViewById(R.id.list_view);
		// The game list loads four games from the server. Typing a search term shows a separate
		// result list narrowed to one game.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		type(games, R.id.et_search, "白云");
		ListView found = (ListView) games.findViewById(R.id.search_result);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		// Picking sets result code 2. The result is handed to the sale screen by hand because the
		// two activities were built separately.
		assertEquals(2, shadowOf(games).getResultCode());
		shadowOf(sale).receiveResult(pick, 2, shadowOf(games).getResultIntent());
		assertEquals("白云仙踪", text(sale, R.id.et_game));

		// a screenshot through the gallery picker
		Pictures pictures = new Pictures();
		pictures.path = picture().getPath();
		// The provider registered under media, together with the image-read permission, lets the
		// gallery list the temp picture.
		ShadowContentResolver.registerProviderInternal("media", pictures);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
		final GridView grid = (GridView) sale.findViewById(R.id.gv_pic);
		// Cell 0 of the picture grid opens the gallery picker.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic).performClick();
		Intent gallery = shadowOf(sale).getNextStartedActivity();
		assertEquals(GalleryPickerActivity.class.getName(), gallery.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(GalleryPickerActivity.class, gallery).setup().get();
		// In the picker's root, child 1 is the picture list and child 0 holds the confirm control
		// at index 1. Item 0 is selected, then confirmed.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((AdapterView<?>) root.getChildAt(1)).performItemClick(null, 0, 0);
		((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
		// The grid grows to two cells: the picked picture plus the add cell.
		await(() -> grid.getAdapter().getCount() == 2);

		type(sale, R.id.et_name, "满级剑客全套装备");
		type(sale, R.id.et_account, "13800000001");
		type(sale, R.id.et_server, "一区");
		// A lone dot is refused with the same below-10 toast as a low price.
		type(sale, R.id.et_price, ".");
		type(sale, R.id.et_intro, "全身神装");
		sale.findViewById(R.id.next).performClick();
		assertEquals("出售价格低于10元，请重新填写", ShadowToast.getTextOfLatestToast());
		type(sale, R.id.et_price, "150");
		sale.findViewById(R.id.next).performClick();
		// A valid price moves on to EditTradeInfoActivity, with the form data carried in the
		// intent.
		Intent next = next(sale, EditTradeInfoActivity.class);

		final EditTradeInfoActivity info = Robolectric.buildActivity(EditTradeInfoActivity.class, next).setup().get();
		// The security question comes from the server, so the test waits for it before acting.
		await(() -> text(info, R.id.question).length() > 0);
		assertEquals("zhangsan@example.com", text(info, R.id.alipay));
		info.findViewById(R.id.xy).performClick();
		assertEquals(XiaoBenAgreementActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.get_verify).performClick();
		await(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// AccountApi.code reads the SMS code the stub server issued for this mobile.
		type(info, R.id.et_verify, AccountApi.code(server, "13800000001"));
		type(info, R.id.et_answer, "北京");
		info.findViewById(R.id.submit).performClick();
		next(info, CheckJYActivity.class);
		JsonArray trades = server.state.getAsJsonArray("trades");
		JsonObject t = trades.get(trades.size() - 1).getAsJsonObject();
		assertEquals("满级剑客全套装备", t.get("title").getAsString());
		assertEquals("13800000001", t.get("roleName").getAsString());
		// iconContent holds picture URLs separated by semicolons, so the one uploaded screenshot
		// gives one entry.
		assertEquals(1, t.get("iconContent").getAsString().split(";").length);
	}

	@Test
	public void pickGame_aNetworkErrorTakesTheOverlayDown_andTheLetterBarStillAnswers() throws Exception {
		// Stopping the server makes the game list request fail. The finally block starts a fresh
		// server so later tests are unaffected.
		StubServer.stop();
		try {
			TradeCheckGameActivity games = Robolectric.buildActivity(TradeCheckGameActivity.class).setup().get();
			final ViewGroup main = (ViewGroup) games.findViewById(R.id.main_view);
			// The loading overlay is the last child of main_view, and it must go GONE after the
			// failure.
			await(() -> main.getChildAt(main.getChildCount() - 1).getVisibility() == View.GONE);
			View letters = games.findViewById(R.id.myLetterListView1);
			// A touch on the letter bar with no games loaded must neither crash nor close the
			// screen.
			letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertFalse(games.isFinishing());
		} finally {
			server = TestSupport.freshServer();
		}
	}

	@Test
	public void sell_aWrongCodeIsRefused() throws Exception {
		// Starts the second form directly, with an empty picture list and no code requested.
		Intent start = new Intent(ctx, EditTradeInfoActivity.class).putExtra("name", "满级剑客全套装备")
				.putExtra("gameId", 12).putExtra("price", "150")
				.putStringArrayListExtra("picList", new java.util.ArrayList<String>());
		final EditTradeInfoActivity info = Robolectric.buildActivity(EditTradeInfoActivity.class, start).setup().get();
		await(() -> text(info, R.id.question).length() > 0);
		// Submitting with no answer is refused with a toast.
		info.findViewById(R.id.submit).performClick();
		assertEquals("请填写问题答案", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_answer, "北京");
		// The 0000 code does not match any issued code, so the server refuses it and no next
		// screen is started.
		type(info, R.id.et_verify, "0000");
		info.findViewById(R.id.submit).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(info).peekNextStartedActivity());
	}

	@Test
	public void edit_changesThePriceOfTheOwnListing() throws Exception {
		// Seller 1 is the signed-in user, so this listing is the user's own.
		MsgTradeSale.TradeData trade = listing(1, "剑客");
		// A stored picture row for game 12 and the same role gives the edit screen one local
		// picture, so the grid holds the picture plus the add cell.
		TradePathSqlite row = new TradePathSqlite();
		row.setGameId(12);
		row.setRoleName("剑客");
		row.setPath(picture().getPath());
		MyApp.db.save(row);
		// Edit mode labels the button as done and fills the role from the trade extra.
		Intent start = new Intent(ctx, SaleXiaobenActivity.class).putExtra("type", "edit").putExtra("trade", trade);
		final SaleXiaobenActivity sale = Robolectric.buildActivity(SaleXiaobenActivity.class, start).setup().get();
		assertEquals("完成", text(sale, R.id.next));
		assertEquals("剑客", text(sale, R.id.tv_role));
		final GridView grid = (GridView) sale.findViewById(R.id.gv_pic);
		await(() -> grid.getAdapter().getCount() == 2);
		type(sale, R.id.et_price, ".");
		sale.findViewById(R.id.next).performClick();
		assertEquals("出售价格低于10元，请重新填写", ShadowToast.getTextOfLatestToast());
		// 9 is refused as well, because the minimum is 10.
		type(sale, R.id.et_price, "9");
		sale.findViewById(R.id.next).performClick();
		assertEquals("出售价格低于10元，请重新填写", ShadowToast.getTextOfLatestToast());
		type(sale, R.id.et_price, "120");
		sale.findViewById(R.id.next).performClick();
		// Saving finishes the screen, after which the server's last trade must carry the new
		// price.
		await(sale::isFinishing);
		JsonArray trades = server.state.getAsJsonArray("trades");
		assertEquals("120", trades.get(trades.size() - 1).getAsJsonObject().get("price").getAsString());
	}

	@Test
	public void listing_showsTheSellerAndComments_followsAndLeadsToPaying() throws Exception {
		// Seller 2 differs from the signed-in user 1.
		MsgTradeSale.TradeData trade = listing(2, "剑客");
		Intent start = new Intent(ctx, TradeDetailActivity.class).putExtra("trade", trade);
		final TradeDetailActivity a = Robolectric.buildActivity(TradeDetailActivity.class, start).setup().get();
		// The price is shown with a currency sign, and the single icon URL gives one image view.
		assertEquals("￥150", text(a, R.id.price));
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.add_image)).getChildCount());
		// Comments and seller details load afterwards, so the test waits for the comment count of
		// 1.
		await(() -> "留言（1）".equals(text(a, R.id.comment_total)));
		assertEquals("李四", text(a, R.id.user_name));
		assertEquals("0人关注", text(a, R.id.care_comment));
		// Follow is a toggle: the first click follows and the second unfollows, each waiting for
		// the server's answer.
		a.findViewById(R.id.trade_care_view).performClick();
		await(() -> "已关注".equals(text(a, R.id.gz)));
		a.findViewById(R.id.trade_care_view).performClick();
		await(() -> "关注".equals(text(a, R.id.gz)));
		a.findViewById(R.id.message_view).performClick();
		type(a, R.id.et_comment, "还在吗？");
		// Sending the comment raises the count from 1 to 2.
		a.findViewById(R.id.send_comment).performClick();
		await(() -> "留言（2）".equals(text(a, R.id.comment_total)));
		// back_buy reveals the buy panel. Its submit creates an order whose orderSeq starts with
		// JY and opens the pay screen.
		a.findViewById(R.id.back_buy).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.buy_view).getVisibility());
		a.findViewById(R.id.submit).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(TradePayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("orderSeq").startsWith("JY"));
	}

	@Test
	public void pay_staysUnpaidThroughTheApp_andOnlyTheTestPaysIt() throws Exception {
		MsgTradeSale.TradeData trade = listing(2, "剑客");
		final TradeDetailActivity detail = Robolectric.buildActivity(TradeDetailActivity.class,
				new Intent(ctx, TradeDetailActivity.class).putExtra("trade", trade)).setup().get();
		// The test waits until the page has loaded before ordering.
		await(() -> text(detail, R.id.comment_total).length() > 0);
		detail.findViewById(R.id.submit).performClick();
		Intent start = shadowOf(detail).getNextStartedActivity();
		// The mobile is blanked before the pay screen is built; the stored name is still shown as
		// the buyer.
		InfoPrefs.putString(ctx, "mobile", "");
		final TradePayActivity a = Robolectric.buildActivity(TradePayActivity.class, start).setup().get();
		assertEquals("下单", text(a, R.id.title_name));
		assertEquals("150", text(a, R.id.price1));
		assertEquals("张三", text(a, R.id.user_name));
		// Paying ends with the cancelled toast and starts nothing, so the order stays unpaid until
		// TradeApi.markPaid sets it on the server.
		a.findViewById(R.id.submit_pay).performClick();
		await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(a).peekNextStartedActivity());
		String orderSeq = start.getStringExtra("orderSeq");
		assertFalse(paid(orderSeq));
		assertTrue(TradeApi.markPaid(server, orderSeq));
		assertTrue(paid(orderSeq));

		// Back asks for confirmation, and the dialog's exit button finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exit).performClick();
		assertTrue(a.isFinishing());
	}

	private boolean paid(String orderSeq) {
		// Finds the order by orderSeq in the server's tradeOrders and returns its paid flag; an
		// unknown orderSeq counts as unpaid.
		for (com.google.gson.JsonElement e : server.state.getAsJsonArray("tradeOrders")) {
			if (e.getAsJsonObject().get("orderSeq").getAsString().equals(orderSeq)) {
				return e.getAsJsonObject().get("paid").getAsBoolean();
			}
		}
		return false;
	}
}
