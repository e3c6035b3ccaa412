/*
 * Drives the wallet, records, withdrawal, show-off, top-up and recharge screens under Robolectric
 * against the shared stub server, and checks both the screens and the server's JSON state
 * afterwards. Each test starts from the signed-in, fully completed profile set up before it, and
 * reads the seed user's balance, records and orders straight from server.state. Screen loads run
 * asynchronously, so results are polled with await rather than read at once. Tests that stop the
 * server or change its handlers put a fresh server back in finally, so later tests see the seed
 * state again.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.next;
import static com.garletor.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The wallet, its records, withdrawing to Alipay, showing off earnings, topping up and recharging. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends ServerTest {

	final Context ctx = RuntimeEnvironment.getApplication();

	/** Signed in as the seed user 1, whose profile, pay password and questions are complete. */
	@Before
	public void signIn() {
		TestSupport.signIn(ctx, 1);
		InfoPrefs.putString(ctx, "name", "张三");
		InfoPrefs.putString(ctx, "idCardNumber", "110101199001011234");
		InfoPrefs.putString(ctx, "alipay", "zhangsan@example.com");
		// isPaypwd and userQuestion both true let a withdraw tap go past the complete-your-profile
		// dialog; the incomplete-profile test sets isPaypwd back to false to reach that dialog.
		InfoPrefs.putBoolean(ctx, "isPaypwd", true);
		InfoPrefs.putBoolean(ctx, "userQuestion", true);
	}

	/** The texts of one view in every row of the list (its header left out). */
	static List<String> column(Activity a, int listId, int id) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		// Starts at position 1 so row 0 is left out, and builds each row with a null convertView
		// so every row is bound afresh. An adapter that is still null gives an empty list, so an
		// await on the size just keeps polling.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	static JsonObject user() {
		// Reads the stub server's live state rather than a copy made at startup, so after a
		// request the values show what the app's calls changed.
		return server.state.getAsJsonObject("users").getAsJsonObject("1");
	}

	static JsonObject lastOrder() {
		JsonArray orders = server.state.getAsJsonArray("tradeOrders");
		// The newest order is the last element; with no orders at all, get(-1) throws.
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	@Test
	public void wallet_showsTheBalanceAndItsBreakdown_andLeadsToTheWithdrawal() throws Exception {
		// Read from the seed before any screen opens, so the assertions follow whatever the seed
		// data holds.
		final double balance = user().get("balance").getAsDouble();
		final BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		// The bill screen formats the balance to two decimals, so the expected text uses the same
		// %.2f.
		await(() -> text(bill, R.id.balance).equals(String.format("%.2f", balance)));
		assertEquals("25.50", text(bill, R.id.all_money));
		assertEquals("20.00", text(bill, R.id.money_chongzhi));
		bill.findViewById(R.id.btn_draw_money).performClick();
		Intent draw = shadowOf(bill).getNextStartedActivity();
		assertEquals(DrawMoneyActivity.class.getName(), draw.getComponent().getClassName());
		// The withdraw button passes the balance on as a double extra, and the withdrawal screen
		// later starts from that extra.
		assertEquals(balance, draw.getDoubleExtra("balance", 0), 0.001);

		ActivityController<AccountMoneyActivity> controller = Robolectric.buildActivity(AccountMoneyActivity.class).setup();
		final AccountMoneyActivity wallet = controller.get();
		// Here the balance is appended to the currency sign as a plain double, without two-decimal
		// formatting, unlike the bill screen.
		await(() -> text(wallet, R.id.me_total_income).equals("￥" + balance));
		// substring(1) drops the one-character currency sign before the amount is compared.
		assertEquals("25.50", text(wallet, R.id.all_rebeat_money).substring(1));
		wallet.findViewById(R.id.show_money).performClick();
		assertEquals("transaction", shadowOf(wallet).getNextStartedActivity().getStringExtra("flag"));
		// back on the wallet, the money is asked for again and the one loading overlay goes away
		controller.pause().resume();
		final ViewGroup main = (ViewGroup) wallet.findViewById(R.id.main);
		await(() -> main.getChildAt(main.getChildCount() - 1).getVisibility() == View.GONE);
		// Two children means the content plus a single overlay; if resuming added a second overlay
		// next to the old one, the count would be three.
		assertEquals(2, main.getChildCount());
	}

	@Test
	public void wallet_withoutTheBalance_aWithdrawTapOpensNothing_andANetworkErrorTakesTheOverlayDown() throws Exception {
		// With the server down every request fails, so the screens never receive a balance.
		StubServer.stop();
		try {
			BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
			await(() -> "请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
			bill.findViewById(R.id.btn_draw_money).performClick();
			// Without a loaded balance the withdraw tap starts no activity.
			assertNull(shadowOf(bill).getNextStartedActivity());

			AccountMoneyActivity wallet = Robolectric.buildActivity(AccountMoneyActivity.class).setup().get();
			final ViewGroup main = (ViewGroup) wallet.findViewById(R.id.main);
			await(() -> main.getChildAt(main.getChildCount() - 1).getVisibility() == View.GONE);
			wallet.findViewById(R.id.btn_draw_money).performClick();
			assertNull(shadowOf(wallet).getNextStartedActivity());
		} finally {
			// Puts a fresh server back in the shared field, so later tests in this class run
			// against a live server with seed state.
			server = TestSupport.freshServer();
		}
	}

	@Test
	public void records_showFriendRebatesWithdrawalsAndConsumption() throws Exception {
		final BillInfoActivity a = Robolectric.buildActivity(BillInfoActivity.class).setup().get();
		// Waits for the friend list to finish loading; column skips the header, so 2 means two
		// friend rows.
		await(() -> column(a, R.id.friends_listView, R.id.friends_list_name).size() == 2);
		assertEquals("[李四, 138****0003]", column(a, R.id.friends_listView, R.id.friends_list_name).toString());
		assertEquals("[+4.0, +1.5]", column(a, R.id.friends_listView, R.id.friends_list_rebeat).toString());
		// The friends tab is open first, and its own button is shown disabled while it is
		// selected.
		assertFalse(a.findViewById(R.id.btn_friends).isEnabled());

		a.findViewById(R.id.btn_tixian).performClick();
		// Runs the tab switch posted on the main looper before the list is polled.
		shadowOf(Looper.getMainLooper()).idle();
		// The records list should end up with one row per entry in the user's records array on the
		// server.
		await(() -> column(a, R.id.list_view, R.id.recode_state).size() == user().getAsJsonArray("records").size());
		assertTrue(column(a, R.id.list_view, R.id.recode_state).contains("好友返利"));
		assertTrue(column(a, R.id.list_view, R.id.recode_money).contains("+20.0"));

		a.findViewById(R.id.btn_personal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> column(a, R.id.list_view, R.id.recode_game_name).size() == 1);
		// The consumption tab shows one game row, with its recharge spent and the rebate earned on
		// it.
		assertEquals("[-100.0]", column(a, R.id.list_view, R.id.recode_chong).toString());
		assertEquals("[+20.0]", column(a, R.id.list_view, R.id.recode_rebeat).toString());
	}

	@Test
	public void withdrawal_goesThroughFeeAndPayPassword_andTheServerRecordsIt() throws Exception {
		final double balance = user().get("balance").getAsDouble();
		// Starts the withdrawal screen the way the bill screen does, with the balance as a double
		// extra.
		Intent start = new Intent(ctx, DrawMoneyActivity.class).putExtra("balance", balance);
		DrawMoneyActivity draw = Robolectric.buildActivity(DrawMoneyActivity.class, start).setup().get();
		assertEquals("zhangsan@example.com", text(draw, R.id.tv_show_alipay));
		((EditText) draw.findViewById(R.id.et_draw_money)).setText("10");
		draw.findViewById(R.id.btn_pay_pwd).performClick();
		// For an amount of 10 a confirm dialog appears first; confirming it starts the pay
		// password screen and closes the withdrawal screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Intent pay = shadowOf(draw).getNextStartedActivity();
		assertEquals("10", pay.getStringExtra("amount"));
		assertTrue(draw.isFinishing());

		final PayPwdActivity pwd = Robolectric.buildActivity(PayPwdActivity.class, pay).setup().get();
		((EditText) pwd.findViewById(R.id.inputView)).setText("123456");
		Intent result = next(pwd);
		// The balance drops by 11: the 10 withdrawn plus a fee of 1, the fee that amounts under
		// 200 pay.
		assertEquals(balance - 11, user().get("balance").getAsDouble(), 0.001);
		// The withdrawal is read at index 0, so the newest record sits at the front of the array.
		JsonObject record = user().getAsJsonArray("records").get(0).getAsJsonObject();
		assertEquals("QX", record.get("type").getAsString());
		assertEquals(10, record.get("amount").getAsDouble(), 0.001);

		DrawResultActivity done = Robolectric.buildActivity(DrawResultActivity.class, result).setup().get();
		assertEquals("￥10", text(done, R.id.tv_show_money));
		assertEquals("zhangsan@example.com", text(done, R.id.tv_show_alipay));
		done.findViewById(R.id.btn_complete).performClick();
		assertTrue(done.isFinishing());
	}

	@Test
	public void showingOff_leadsToTheRebateSummary_andItsShareTargets() throws Exception {
		Intent start = new Intent(ctx, FlauntActivity.class).putExtra("friendCount", 2).putExtra("totalIncome", 25.5);
		FlauntActivity f = Robolectric.buildActivity(FlauntActivity.class, start).setup().get();
		assertEquals("呦，还不错哦~", text(f, R.id.title));
		// Both counts come from the extras: 2 friends and 25.5 total income.
		assertEquals("您在返利宝，通过2位朋友累计赚到25.5元返利", text(f, R.id.show_info));
		f.findViewById(R.id.xuanyao).performClick();
		Intent next = shadowOf(f).getNextStartedActivity();
		assertTrue(f.isFinishing());

		final ShareMoneyActivity s = Robolectric.buildActivity(ShareMoneyActivity.class, next).setup().get();
		// The summary loads asynchronously, so the test waits until any text appears.
		await(() -> text(s, R.id.all_money).length() > 0);
		assertEquals("25.50 元", text(s, R.id.all_money));
		assertEquals("邀请奖励:5.50元", text(s, R.id.tv_yaoqing_rebeat));
		// The bars split the 25.50 total by share: the invite reward of 5.50 is about 21.6
		// percent, shown as 22, and the 20.00 from recharges about 78.4 percent, shown as 78.
		assertEquals(22, ((ProgressBar) s.findViewById(R.id.yaoqing_pro)).getProgress());
		assertEquals(78, ((ProgressBar) s.findViewById(R.id.chongzhi_pro)).getProgress());
		s.findViewById(R.id.share).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.wechat).performClick();
		// Tapping a share target dismisses the popup.
		assertFalse(pop.isShowing());
	}

	@Test
	public void topUp_makesAnOrderThatStaysUnpaid() throws Exception {
		final double balance = user().get("balance").getAsDouble();
		final TopUpActivity t = Robolectric.buildActivity(TopUpActivity.class).setup().get();
		// The balance line is filled only after its request returns.
		await(() -> text(t, R.id.balance).startsWith("当前余额为:"));
		t.findViewById(R.id.cz_3).performClick();
		// The third preset gives 50 yuan and 100 platform coins, so two coins per yuan; the tapped
		// preset is disabled to mark it as chosen.
		assertEquals("50元", text(t, R.id.now_money));
		assertEquals("100平台币", text(t, R.id.ptb));
		assertFalse(t.findViewById(R.id.cz_3).isEnabled());
		((EditText) t.findViewById(R.id.cz_other)).setText("15");
		// A typed amount replaces the preset: 15 yuan gives 30 coins, at the same two coins per
		// yuan.
		assertEquals("30平台币", text(t, R.id.ptb));
		t.findViewById(R.id.submit).performClick();
		// The payment is cancelled, but the order was already created on the server.
		await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject order = lastOrder();
		assertTrue(order.get("orderSeq").getAsString().startsWith("CZ"));
		assertEquals(15, order.get("amount").getAsDouble(), 0.001);
		assertFalse(order.get("paid").getAsBoolean());
		// An order that is never paid leaves the balance unchanged.
		assertEquals(balance, user().get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void recharge_staysUnpaidThroughBothServices_andTheResultPageClosesIt() throws Exception {
		Intent start = new Intent(ctx, PayCheckActivity.class).putExtra("PAY_MONEY", 30);
		final PayCheckActivity p = Robolectric.buildActivity(PayCheckActivity.class, start).setup().get();
		// Counted before the first submit, so exactly one new order is expected from it.
		final int before = server.state.getAsJsonArray("tradeOrders").size();
		p.findViewById(R.id.submit).performClick();
		await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, server.state.getAsJsonArray("tradeOrders").size());
		// With nothing checked, the order goes out as payType 3.
		assertEquals(3, lastOrder().get("payType").getAsInt());
		assertFalse(lastOrder().get("paid").getAsBoolean());

		// Clears the last toast, so the next await waits for the second cancel instead of passing
		// on the first one.
		ShadowToast.reset();
		((RadioButton) p.findViewById(R.id.wx_check)).setChecked(true);
		p.findViewById(R.id.submit).performClick();
		await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		// Checking the other radio button switches the order to payType 4.
		assertEquals(4, lastOrder().get("payType").getAsInt());
		assertFalse(lastOrder().get("paid").getAsBoolean());
		// A cancelled payment leaves the recharge screen open.
		assertFalse(p.isFinishing());

		PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
		assertEquals(View.INVISIBLE, done.findViewById(R.id.icon_back).getVisibility());
		done.findViewById(R.id.to_recode).performClick();
		assertEquals(TradeRecodeActivity.class.getName(),
				shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// Opening the records from the result page also finishes the still-open recharge screen.
		assertTrue(p.isFinishing());
	}

	@Test
	public void drawMoney_refusesAmountsOutOfBounds_andSkipsTheFeeFrom200() throws Exception {
		Intent start = new Intent(ctx, DrawMoneyActivity.class).putExtra("balance", 300.0);
		DrawMoneyActivity draw = Robolectric.buildActivity(DrawMoneyActivity.class, start).setup().get();
		EditText amount = (EditText) draw.findViewById(R.id.et_draw_money);
		// Both "." (no number) and "1" get the minimum-amount refusal.
		amount.setText(".");
		draw.findViewById(R.id.btn_pay_pwd).performClick();
		assertEquals("提现金额低于1元不能提现", ShadowToast.getTextOfLatestToast());
		amount.setText("1");
		draw.findViewById(R.id.btn_pay_pwd).performClick();
		assertEquals("提现金额低于1元不能提现", ShadowToast.getTextOfLatestToast());
		amount.setText("300");
		draw.findViewById(R.id.btn_pay_pwd).performClick();
		// 300 against a balance of 300 is refused and starts nothing.
		assertEquals("金额不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(draw).getNextStartedActivity());
		amount.setText("250");
		draw.findViewById(R.id.btn_pay_pwd).performClick();
		// 250 goes straight to the pay password screen with no confirm dialog, unlike the 10 in
		// the withdrawal test: from 200 no fee is charged.
		assertEquals("250", shadowOf(draw).getNextStartedActivity().getStringExtra("amount"));
	}

	@Test
	public void payPwd_aWrongPasswordMovesNoMoney() throws Exception {
		final double balance = user().get("balance").getAsDouble();
		Intent start = new Intent(ctx, PayPwdActivity.class).putExtra("amount", "5");
		final PayPwdActivity pwd = Robolectric.buildActivity(PayPwdActivity.class, start).setup().get();
		((EditText) pwd.findViewById(R.id.inputView)).setText("000000");
		await(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(pwd).getNextStartedActivity());
		// The server still holds the old balance, so the failed check moved no money.
		assertEquals(balance, user().get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void wallet_anIncompleteProfileIsSentToBeCompleted() throws Exception {
		// Without a pay password the profile counts as incomplete.
		InfoPrefs.putBoolean(ctx, "isPaypwd", false);
		BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		bill.findViewById(R.id.btn_draw_money).performClick();
		// The withdraw tap raises a dialog, and confirming it leads to the profile form.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(AllInfoActivity.class.getName(),
				shadowOf(bill).getNextStartedActivity().getComponent().getClassName());

		MoneyCenterActivity center = Robolectric.buildActivity(MoneyCenterActivity.class).setup().get();
		// The ID number is masked to its first four and last four characters with ten asterisks
		// between, eighteen characters in all.
		assertEquals("1101**********1234", text(center, R.id.tv_idCard));
		assertEquals("下一步", text(center, R.id.btn_next));
		center.findViewById(R.id.btn_next).performClick();
		assertEquals(SafeCenterActivity.class.getName(),
				shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wallet_loggedOut_asksForLogin_andLoadsOnReturn() throws Exception {
		// Marks the app as logged out while the rest of the session stays in place.
		InfoPrefs.putBoolean(ctx, "isLoginApp", false);
		final BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		// Logged out, the balance shows a prompt and no request result.
		assertEquals("登录后查看", text(bill, R.id.balance));
		bill.findViewById(R.id.show_money).performClick();
		Intent login = shadowOf(bill).getNextStartedActivity();
		assertEquals(BenLoginActivity.class.getName(), login.getComponent().getClassName());
		// A RESULT_LOGIN reply from the login screen makes the bill screen load the balance.
		shadowOf(bill).receiveResult(login, BenLoginActivity.RESULT_LOGIN, new Intent());
		final String balance = String.format("%.2f", user().get("balance").getAsDouble());
		await(() -> text(bill, R.id.balance).equals(balance));
		// Once logged in, the same button opens the records instead of the login screen.
		bill.findViewById(R.id.show_money).performClick();
		assertEquals(BillInfoActivity.class.getName(),
				shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
	}
}
