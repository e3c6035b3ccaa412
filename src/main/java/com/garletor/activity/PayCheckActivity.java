/*
 * Lets the user pick one of two payment radio buttons and top up the amount from the "PAY_MONEY"
 * intent extra. Submit shows a loading view and requests an order from ApiClient. The reply under
 * request id 156 either hands the order to PayHelper.pay (payType 3) or builds a pre-sign message
 * and sends it for signing (payType 4). The reply under id 179 appends the signature and launches
 * IpaynowPlugin, whose result arrives in onIpaynowTransResult.
 */
package com.garletor.activity;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garletor.app.MyApp;
import com.garletor.bean.EventBusBean;
import com.garletor.bean.MsgIpay;
import com.garletor.bean.MsgNowPay;
import com.garletor.pay.PayHelper;
import com.garletor.loader.LoadingHelper;
import com.garletor.helper.PayConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PayCheckActivity extends BaseActivity implements View.OnClickListener, ResponseListener,ReceivePayResult {
	private IWXAPI wxApi;
	/**
	 * Set to 3 in initViews before any radio change, so an untouched group submits as 3; wx_check
	 * switches it to 4.
	 */
	private int payType;
	private int payAmount;
	private String orderSeq;
	/**
	 * Written by the id 156 branch and read by the id 179 branch, so the signature reply must
	 * follow the order reply in the same activity instance.
	 */
	private String preSignMessage;
	private LoadingHelper loadingHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_check);
		IpaynowPlugin.getInstance().init(this);
		IpaynowPlugin.getInstance().init(this).unCkeckEnvironment();
		initViews();
		initClicks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initViews; without it the bus would keep delivering
		// events to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	private void initViews() {
		EventBus.getDefault().register(this);
		TextView text = (TextView) findViewById(R.id.title_name);
		RadioButton aliPayCheck = (RadioButton) findViewById(R.id.alipay_check);
		RadioButton wxCheck = (RadioButton) findViewById(R.id.wx_check);
		RadioGroup payChecks = (RadioGroup) findViewById(R.id.radioGroup1);
		// Defaults to 0 when the extra is absent and is passed unchanged to the order request and
		// to both payment paths.
		payAmount = getIntent().getIntExtra("PAY_MONEY", 0);
		//应用APPID
		wxApi=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		//应用注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		text.setText("支付方式");
		if (MyApp.typeface == null) {
			aliPayCheck.setTypeface(aliPayCheck.getTypeface());
			wxCheck.setTypeface(aliPayCheck.getTypeface());
		} else {
			aliPayCheck.setTypeface(MyApp.typeface);
			wxCheck.setTypeface(MyApp.typeface);
		}
		payType = 3;
		payChecks.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.alipay_check) {
					payType = 3;
				} else if(checkedId==R.id.wx_check){
					payType = 4;
				}
			}
		});
		loadingHelper=new LoadingHelper();
		loadingHelper.init(PayCheckActivity.this, (ViewGroup) findViewById(R.id.main_view), new LoadingHelper.LoadingListener() {
           @Override
           public void onRetry() {
        	   // Retry re-sends the order request with the current amount and payType.
        	   ApiClient.requestPayOrder(PayCheckActivity.this, PayCheckActivity.this, payAmount, payType);
           }
       });
	}

	private void initClicks() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onError(int requstId, int code) {
		// Every failed request, whatever its id, ends here; no state is reset, so submit can
		// simply be pressed again.
		loadingHelper.hideLoading();
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}

	@Override
	public void onResponse(int requstId, Object obj, boolean isCache) {
		if (requstId == 156) {
			JSONObject jsonObject = (JSONObject) obj;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgIpay msgBase = gson.fromJson(jsonObject.toString(), MsgIpay.class);
			if (msgBase.isSucceed()) {
				if (payType == 3) {
					orderSeq = msgBase.getData().getOrderSeq();
					// These shared PayConfig fields are overwritten from each order reply before
					// PayHelper.pay is called.
					PayConfig.partner = msgBase.getData().getPartner();
					PayConfig.seller = msgBase.getData().getSeller();
					PayConfig.rsaPrivate= msgBase.getData().getRsa_private();
					PayHelper.pay(PayCheckActivity.this, Double.valueOf(payAmount), orderSeq, "示例商城平台币充值", "示例商城平台币充值", "CZ");
				} else if(payType==4){
					String nowpayOrderNo=msgBase.getData().getOrderSeq();
					PayConfig.appId=msgBase.getData().getApp_id();
					PreSignMessageUtil preSignMessageUtilPem = PayHelper.buildPreSignMessage(nowpayOrderNo, "平台币充值", payAmount);
					preSignMessageUtilPem.payChannelType="13";
					// The generated message is stored so the signature from the later reply can be
					// appended to this exact string.
					preSignMessage = preSignMessageUtilPem.generatePreSignMessage();
					ApiClient.requestNowPaySign(PayCheckActivity.this, PayCheckActivity.this, preSignMessage);
				}
			} else {
				ToastUtil.show(PayCheckActivity.this, msgBase.getMessage(), false);
			}
			loadingHelper.hideLoading();
		} else if (requstId == 179) {
			JSONObject jsonObject = (JSONObject) obj;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgNowPay msgBase = gson.fromJson(jsonObject.toString(), MsgNowPay.class);
			if (msgBase.isSucceed()) {
				// A successful reply with no data or an empty mhtSignature shows nothing and
				// starts no payment.
				if(msgBase.getData()!=null&&!TextUtils.isEmpty(msgBase.getData().getMhtSignature())){
					// For example, a stored message "a=1&b=2" with signature "xyz" gives
					// "a=1&b=2&mhtSignature=xyz".
					String payInfo = preSignMessage + "&mhtSignature=" + msgBase.getData().getMhtSignature();
					IpaynowPlugin.getInstance().setCallResultReceiver(this).pay(payInfo);
				}
			}else{
				ToastUtil.show(getApplicationContext(), msgBase.getMessage(), false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			loadingHelper.showLoading();
			ApiClient.requestPayOrder(PayCheckActivity.this, PayCheckActivity.this, payAmount, payType);
			break;
		case R.id.icon_back:
			finish();
			break;
		}
	}
	
	public void onEventMainThread(EventBusBean bean) {
		// Closes on any EventBusBean regardless of its tag, including this screen's own
		// "pay_success" post and the "jy_success" posts from PaySuccessActivity.
		finish();
	}

	@Override
	public void onIpaynowTransResult(ResponseParams params) {
		String respCode = params.respCode;
		// Only "00" posts the success event, which then finishes this activity through
		// onEventMainThread; unlisted codes show the same failure text as "01".
		if (respCode.equals("00")) {
			ToastUtil.show(PayCheckActivity.this, "支付成功", false);
			EventBus.getDefault().post(
					new EventBusBean("pay_success"));
		} else if (respCode.equals("02")) {
			ToastUtil.show(PayCheckActivity.this, "支付取消", false);
		} else if (respCode.equals("01")) {
			ToastUtil.show(PayCheckActivity.this, "支付失败", false);
		} else if (respCode.equals("03")) {
			ToastUtil.show(PayCheckActivity.this, "未知错误", false);
		}else{
			ToastUtil.show(PayCheckActivity.this, "支付失败", false);
		}
	}
}
