/*
 * Shows the user's wallet: each resume shows a loading overlay, asks for the account money and
 * re-reads the profile fields kept in InfoPrefs. The reply with request code 68 is parsed with
 * Gson into accountMoney, hides the overlay and fills the balance and rebate totals; a failed
 * reply shows its message and, for code 100000, opens the login screen and clears stored user
 * info. The withdraw button needs both complete profile fields and a parsed reply before it opens
 * DrawMoneyActivity with the balance.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletor.bean.MsgAccountMoney;
import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;
import com.garletor.loader.LoadingHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;

import org.json.JSONObject;

/*
 * 我的钱袋
 */
public class AccountMoneyActivity extends BaseFragmentActivity implements View.OnClickListener,ResponseListener{

	/**
	 * Last parsed money reply; null until the first reply, which makes the withdraw button ask the
	 * user to retry.
	 */
	private MsgAccountMoney accountMoney;
	private TextView allRebateMoneyText;
	private TextView totalIncomeText;
	private TextView personalMoneyText;
	private TextView friendMoneyText;
	/**
	 * Profile values copied from InfoPrefs in onResume; the withdraw check reads these copies, not
	 * the prefs.
	 */
	String name;
	String idCardNumber;
	String alipayAccount;
	boolean hasPayPassword;
	boolean hasSecurityQuestion;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_money);
		initViews();
		initClickListeners();
	}
	
	private LoadingHelper loadingHelper;
	@Override
	public void onResume() {
		super.onResume();
		// The overlay is made once; the money is asked for on every resume, and the profile fields
		// are re-read, so a withdrawal or edits made on other screens count when the user returns.
		if (loadingHelper == null) {
			loadingHelper = new LoadingHelper();
			loadingHelper.init(this, (ViewGroup)findViewById(R.id.main), new AccountMoneyCallback(this));
		}
		loadingHelper.showLoading();
		ApiClient.getAccountMoney(getApplicationContext(), this);
		name = InfoPrefs.getString(this, "name", "");
		idCardNumber = InfoPrefs.getString(this, "idCardNumber", "");
		alipayAccount = InfoPrefs.getString(this, "alipay", "");
		hasPayPassword = InfoPrefs.getBoolean(this, "isPaypwd", false);
		hasSecurityQuestion = InfoPrefs.getBoolean(this, "userQuestion", false);
	}
	
	private void initViews(){
		totalIncomeText = (TextView) findViewById(R.id.me_total_income);
		personalMoneyText = (TextView) findViewById(R.id.tv_personal_money);
		friendMoneyText = (TextView) findViewById(R.id.tv_friend_money);
		allRebateMoneyText = (TextView) findViewById(R.id.all_rebeat_money);
	}
	
	private void initClickListeners(){
		findViewById(R.id.account_money_back).setOnClickListener(this);
		findViewById(R.id.btn_draw_money).setOnClickListener(this);
		findViewById(R.id.show_money).setOnClickListener(this);
		findViewById(R.id.all_rebeat).setOnClickListener(this);
		findViewById(R.id.personal_rebeat).setOnClickListener(this);
		findViewById(R.id.friends_rebeat).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_money_back:
			finish();
			break;
		case R.id.show_money:
			Intent intent = new Intent(this,RecordActivity.class);
			intent.putExtra("flag", "transaction");
			startActivity(intent);
			break;
		case R.id.personal_rebeat:
		// All three rebate rows open the same share-money screen.
		case R.id.friends_rebeat:
		case R.id.all_rebeat:
			startActivity(new Intent(this,ShareMoneyActivity.class));
			break;
		
		case R.id.btn_draw_money:
			// Profile completeness is checked before the balance, so an incomplete profile gets
			// the dialog even when no reply has arrived yet.
			if(TextUtils.isEmpty(name) || TextUtils.isEmpty(idCardNumber) || TextUtils.isEmpty(alipayAccount) || !hasPayPassword || !hasSecurityQuestion){//需要先补全真实姓名和身份证号，否则给出提示。
				showCompleteInfoDialog();
			}else if(accountMoney == null || accountMoney.getData() == null){//余额未到
				ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
			}else{
				Intent personalIntent = new Intent(this,DrawMoneyActivity.class);
				personalIntent.putExtra("balance", accountMoney.getData().getBalance());
				startActivity(personalIntent);
			}
			break;
		default:
			break;
		}
	}

	private void showCompleteInfoDialog(){
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("完善资料");
		dialog.setMessage("为了您的账户安全，请先完善您的个人资料");
		dialog.setConfirmText("确认");
		dialog.setOnConfirmListener(new CompleteInfoClickListener(this,dialog));
		dialog.show();
	}
	
	@Override
	public void onResponse(int requestCode, Object result, boolean isCache) {
		if(requestCode == 68){
			JSONObject jobj = (JSONObject) result;
			// The date pattern tells Gson how to read date strings in the reply; the JSONObject is
			// turned back into text so Gson can map it onto MsgAccountMoney.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			accountMoney = gson.fromJson(jobj.toString(), MsgAccountMoney.class);
			// The overlay is hidden for both success and failure replies.
			loadingHelper.hideLoading();
			if (accountMoney.isSucceed()) {
				if(accountMoney.getData()!=null){
					double sharePerson = accountMoney.getData().getTotalFriend();
					double selfShare = accountMoney.getData().getTotalPersonal();
					// Only the combined total goes through this pattern, rounded to two places,
					// e.g. 1.25 + 2.506 gives "3.76"; the balance and the two parts are printed as
					// raw doubles, e.g. 2.5 gives "￥2.5".
					DecimalFormat df = new DecimalFormat("#.00");	    
					totalIncomeText.setText("￥"+accountMoney.getData().getBalance());
					friendMoneyText.setText("￥"+sharePerson);
					personalMoneyText.setText("￥"+selfShare);
					allRebateMoneyText.setText("￥"+df.format(sharePerson+selfShare));
				}
			}else{
				ToastUtil.show(getApplicationContext(), accountMoney.getMessage(), false);
				if(accountMoney.getCode() == 100000){
					// The login screen is started before the stored user info is cleared.
					startActivity(new Intent(this,BenLoginActivity.class));
					new UserInfoCleaner(this).clear();
				}
			}
		}
	}

	@Override
	public void onError(int requestCode, int statusCode) {
		// loadingHelper is set in onResume before the request goes out, so it exists by the time
		// an error arrives.
		loadingHelper.hideLoading();
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	} 
   
}
