/*
 * Shows the wallet summary. When the isLoginApp flag is set, it requests income details and
 * formats each amount to two decimals. Withdrawal is allowed only once the profile is complete.
 * onResume reloads the profile fields from InfoPrefs, and onClick checks them before opening the
 * withdrawal screen. When logged out, the details and withdraw buttons open the login screen for a
 * result, and onActivityResult marks the user as logged in and requests income once RESULT_LOGIN
 * comes back.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garletor.bean.MsgIncomDetail;
import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class BillActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseListener {

	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	public static final int REQUEST_LOGIN = 101;

	private TextView balanceView;
	private TextView allMoneyView;
	private TextView yesterdayView;
	private TextView withdrawingView;
	private TextView withdrawedView;
	private TextView monthView;
	private TextView friendsMoneyView;
	private TextView rechargeMoneyView;

	/**
	 * Last parsed income reply; withdrawal reads its balance, so it stays null until a reply
	 * arrives.
	 */
	private MsgIncomDetail incomeDetail;
	private boolean loggedIn;

	private double totalIncome;

	/**
	 * Profile values reloaded on every onResume, so changes made in other screens are seen on
	 * return.
	 */
	String realName;
	String alipayAccount;
	String idCard;
	boolean hasPayPassword;
	boolean hasSecurityQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);

		// Login state is read once per creation; a login started from here sets it on return.
		loggedIn = InfoPrefs.getBoolean(this, "isLoginApp", false);

		initViews();
		initListeners();
		if (loggedIn) {
			ApiClient.requestIncomeDetail(this, this);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		realName = InfoPrefs.getString(this, "name", "");
		alipayAccount = InfoPrefs.getString(this, "alipay", "");
		idCard = InfoPrefs.getString(this, "idCardNumber", "");
		hasPayPassword = InfoPrefs.getBoolean(this, "isPaypwd", false);
		hasSecurityQuestion = InfoPrefs.getBoolean(this, "userQuestion", false);

		// Logged-out placeholder, set again on each resume because no income reply will overwrite
		// it.
		if (!loggedIn) {
			balanceView.setText("登录后查看");
			balanceView.setTextSize(35);//设置字体大小
		}
	}

	private void initViews() {
		balanceView = (TextView) findViewById(R.id.balance);
		allMoneyView = (TextView) findViewById(R.id.all_money);
		yesterdayView = (TextView) findViewById(R.id.yesterday);
		withdrawingView = (TextView) findViewById(R.id.withdrawing);
		withdrawedView = (TextView) findViewById(R.id.withdrawed);
		monthView = (TextView) findViewById(R.id.month_money);
		friendsMoneyView = (TextView) findViewById(R.id.money_friends);
		rechargeMoneyView = (TextView) findViewById(R.id.money_chongzhi);

		((TextView) findViewById(R.id.title_name)).setText("钱包");
	}

	private void initListeners() {
		findViewById(R.id.btn_draw_money).setOnClickListener(this);
		findViewById(R.id.show_money).setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onResponse(int requestId, Object msg, boolean fromCache) {
		// Branch 89 handles the income reply; the JSON is parsed again into MsgIncomDetail.
		if (requestId == 89) {
			JSONObject json = (JSONObject) msg;
			Gson gosn = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			incomeDetail = gosn.fromJson(json.toString(), MsgIncomDetail.class);

			if (incomeDetail.isSucceed()) {
				if (incomeDetail.getData() != null) {
					// "#0.00" keeps two decimals and a leading zero, so 0.5 shows as "0.50" and
					// 1234.567 as "1234.57".
					DecimalFormat df = new DecimalFormat("#0.00");
					totalIncome = incomeDetail.getData().getTotalIncome();//累积收益
					balanceView.setText(df.format(incomeDetail.getData().getBalance()) + "");					//余额
					allMoneyView.setText(df.format(totalIncome) + "");					//累积收益
					yesterdayView.setText(df.format(incomeDetail.getData().getYesterday()) + "");					//昨天收益

					withdrawingView.setText(df.format(incomeDetail.getData().getFreeze()) + "");					//提现中
					withdrawedView.setText(df.format(incomeDetail.getData().getWithdraw()) + "");					//已提现
					monthView.setText(df.format(incomeDetail.getData().getMonth()) + "");					//本月收益

					rechargeMoneyView.setText(df.format(incomeDetail.getData().getTotalPersonal()) + "");					//个人收益
					friendsMoneyView.setText(df.format(incomeDetail.getData().getTotalFriend()) + "");					//好友收益
				} else {
					// A successful reply without data shows the sign-in prompt in the balance
					// view.
					balanceView.setText("请先登录");
					balanceView.setTextSize(40);
				}
			} else {
				ToastUtil.show(getApplicationContext(), incomeDetail.getMessage(), false);
				if (incomeDetail.getCode() == 100000) {// 需重新登录
					// Login is started without a result here, so this screen's loggedIn flag is
					// left as it was.
					startActivity(new Intent(this, BenLoginActivity.class));
					new UserInfoCleaner(this).clear();
				}
			}
		}
	}

	@Override
	public void onError(int requestId, int statusCode) {
		ToastUtil.show(this, "请检查网络后重试", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_money:// 明细
			if (loggedIn) {
				startActivity(new Intent(this, BillInfoActivity.class));
			} else {
				startActivityForResult(new Intent(this, BenLoginActivity.class), REQUEST_LOGIN);
			}
			break;
		case R.id.btn_draw_money:// 提现
			if (loggedIn) {
				// All five profile values must be present. This check comes before the balance
				// check, so an incomplete profile shows the dialog even before income has loaded.
				if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard) || TextUtils.isEmpty(alipayAccount)
				        || !hasPayPassword || !hasSecurityQuestion) {
					showCompleteInfoDialog();
				} else if (incomeDetail == null || incomeDetail.getData() == null) {// 余额未到
					ToastUtil.show(this, "请检查网络后重试", false);
				} else {
					Intent intent = new Intent(this, DrawMoneyActivity.class);
					// The balance is passed to the withdrawal screen as the "balance" extra.
					intent.putExtra("balance", incomeDetail.getData().getBalance());
					startActivity(intent);
				}
			} else {
				startActivityForResult(new Intent(this, BenLoginActivity.class), REQUEST_LOGIN);
			}
			break;
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showCompleteInfoDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);

		dialog.setTitle("完善资料");
		dialog.setMessage("为了您的账户安全，请先完善您的个人资料");
		dialog.setConfirmText("确认");
		dialog.setOnConfirmListener(new CompleteInfoClickListener(this, dialog));

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a login that ended with RESULT_LOGIN counts; going back leaves loggedIn false, so
		// onResume keeps showing the placeholder.
		if (requestCode == REQUEST_LOGIN && resultCode == BenLoginActivity.RESULT_LOGIN) {
			loggedIn = true;
			ApiClient.requestIncomeDetail(this, this);
		}
	}
}
