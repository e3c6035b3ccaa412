/*
 * Shows the user's rebate totals and lets them share the result. onCreate sets up the views and
 * requests the account money. The reply under request code 68 is parsed with Gson into
 * MsgAccountMoney, which fills the total, the two rebate amounts and two percentage bars.
 * totalIncome is kept so the share popup, opened by either the share or the xuanyao button, can
 * show it. onActivityResult first passes results to the share service's SSO handler, then
 * refreshes data when REQUEST_CODE returns result 1.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletor.bean.MsgAccountMoney;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.layout.SharePopupWindow;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 此类是返利信息界面
 * 
 * */
public class ShareMoneyActivity extends BaseActivity implements
		OnClickListener,ResponseListener {
	private TextView exceedFriendText;      //超越好友的文本
	private TextView allMoneyText;          //总金额的文本
	private ProgressBar chongzhiProgress;   //充值返利的进度条
	private TextView personalPercentText;       //百分比
	private TextView chongzhiRebateText;        //充值返利
	private ProgressBar yaoqingProgress;        //邀请好友的进度条
	private TextView friendsPercentText;        //跟好友的百分比
	private TextView yaoqingRebateText;         //邀请返利
	private TextView xuanyaoText;              //炫耀按钮
	/**
	 * 0.0 until a successful reply sets it, so a share opened before that passes 0.
	 */
	private double totalIncome;                 //总收入
	/**
	 * Created when the activity is constructed; onActivityResult uses its config to look up the
	 * SSO handler for a request code.
	 */
	private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");               //分享的控件
	
	public static final int REQUEST_CODE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_money);
		initViews();// 控件初始化
		bindListeners();// 点击事件
		// 返利信息的接口
		ApiClient.getAccountMoney(getApplicationContext(),this);

	}

	private void initViews() {// 控件初始化
		exceedFriendText = (TextView) findViewById(R.id.exceedfriend);
		allMoneyText = (TextView) findViewById(R.id.all_money);
		chongzhiProgress = (ProgressBar) findViewById(R.id.chongzhi_pro);
		personalPercentText = (TextView) findViewById(R.id.personal_prc);
		chongzhiRebateText = (TextView) findViewById(R.id.tv_chongzhi_rebeat);
		yaoqingProgress = (ProgressBar) findViewById(R.id.yaoqing_pro);
		friendsPercentText = (TextView) findViewById(R.id.friends_prc);
		yaoqingRebateText = (TextView) findViewById(R.id.tv_yaoqing_rebeat);
		xuanyaoText=(TextView)findViewById(R.id.xuanyao);
		xuanyaoText.getPaint().setFakeBoldText(true);
		allMoneyText.getPaint().setFakeBoldText(true);
	}

	private void bindListeners() {// 点击事件
		findViewById(R.id.first_card_back).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		xuanyaoText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_card_back:// 退出界面
			finish();
			break;
		// Both buttons fall through to the same popup, anchored at the bottom of the window's
		// decor view.
		case R.id.xuanyao:
		case R.id.share:// 点击分享
				SharePopupWindow pop=new SharePopupWindow(ShareMoneyActivity.this,totalIncome);
				pop.showAtLocation(ShareMoneyActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求的回调
	 */
	@Override
	public void onResponse(int requestCode, Object response, boolean state) {
		if(requestCode==68)
		{
			JSONObject json=(JSONObject)response;
			Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgAccountMoney msg =mGson.fromJson(json.toString(), MsgAccountMoney.class);
			if(msg.isSucceed()){
				if(msg.getData()!=null){
					double friendsMoney=msg.getData().getTotalFriend();     //好友返利
					double personalMoney=msg.getData().getTotalPersonal();   //个人返利
					totalIncome=msg.getData().getTotalIncome();              //总收入
					// Rounds each part of the total to a whole percent by adding 0.5 before the
					// int cast truncates it: 12.34 of 50 gives 24.68 + 0.5 = 25.18, so 25. With
					// totalIncome 0 the division gives NaN, which casts to 0, or infinity, which
					// casts to Integer.MAX_VALUE.
					int friendsPercent=(int) ((friendsMoney/totalIncome)*100+0.5);
					int personalPercent=(int) ((personalMoney/totalIncome)*100+0.5);
					// Always two decimals and at least one integer digit: 1234.5 shows as 1234.50
					// and 0 as 0.00.
					DecimalFormat df=new DecimalFormat("#0.00");
					exceedFriendText.setText("\u7d2f\u8ba1\u8d85\u8d8a"+msg.getData().getExceedFriend()+"\u7684\u7528\u6237");
					allMoneyText.setText(df.format(totalIncome)+" \u5143");
					// Pads with two ideographic spaces (U+3000) below 10, one from 10 to 99 and
					// none from 100 up, so one-, two- and three-digit percentages take a similar
					// width; 7 becomes two spaces plus "7%".
					if(personalPercent<10)
						{
							personalPercentText.setText("\u3000\u3000"+personalPercent+"%");
						}else if(personalPercent>=10&&personalPercent<100)
					{
						personalPercentText.setText("\u3000"+personalPercent+"%");
					}else
					{
						personalPercentText.setText(personalPercent+"%");
					}
					// Same padding rule as the personal percentage above.
					if(friendsPercent<10)
					{
						friendsPercentText.setText("\u3000\u3000"+(friendsPercent)+"%");
					}else if(friendsPercent>=10&&friendsPercent<100)
					{
						friendsPercentText.setText("\u3000"+(friendsPercent)+"%");
					}else
					{
						friendsPercentText.setText((friendsPercent)+"%");
					}
					chongzhiRebateText.setText("\u5145\u503c\u8fd4\u5229:"+df.format(personalMoney)+"\u5143");
					yaoqingRebateText.setText("\u9080\u8bf7\u5956\u52b1:"+df.format(friendsMoney)+"\u5143");
					// The bars get the same rounded percentages that the text shows.
					chongzhiProgress.setProgress(personalPercent);
					yaoqingProgress.setProgress(friendsPercent);
				}
			}else
			{
				ToastUtil.show(getApplicationContext(), msg.getMessage(), false);
				// With code 100000 the user is also sent to BenLoginActivity and the stored user
				// info is cleared.
				if(msg.getCode()==100000)
				{
					startActivity(new Intent(ShareMoneyActivity.this, BenLoginActivity.class));
					new UserInfoCleaner(this).clear();
				}
			}
		}
		
	}

	@Override
	public void onError(int requestCode, int errorCode) {
		ToastUtil.show(getApplicationContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 分享SSO授权回调
				UMSsoHandler ssoHandler = shareService
						.getConfig().getSsoHandler(
								requestCode);
				// Only request codes that the share config maps to an SSO handler are forwarded.
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
				// Checked after the SSO step, so a result matching both is handled by both;
				// onResponse only handles code 68, so a reply to refreshData under any other code
				// is ignored.
				if(requestCode==REQUEST_CODE&&resultCode==1)
				{
					ApiClient.refreshData(this, this, 1);
				}
	}
}
