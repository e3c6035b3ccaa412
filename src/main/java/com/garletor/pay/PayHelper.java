/*
 * Alipay orders are built as quoted key-value text, signed here, and paid on a worker thread, and
 * the result is handled back on the main thread. Ipaynow orders are only filled into a
 * PreSignMessageUtil, which is returned for the caller to go on with.
 */
package com.garletor.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garletor.activity.PaySuccessActivity;
import com.garletor.bean.EventBusBean;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.helper.PayConfig;
import com.ipaynow.plugin.utils.PreSignMessageUtil;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the orders the pay screens describe and hands them to the payment services: Alipay with
 * the merchant parameters in PayConfig, Ipaynow through a pre-sign message the server signs.
 */
public class PayHelper {

	/**
	 * Both payment services are given this server path as the order's notify URL.
	 */
	private static final String NOTIFY_URL = ApiClient.BASE_URL + "notityPay/notice";

	/**
	 * Pays the order orderSeq of amount yuan through Alipay. tag "JY" (an account bought) opens
	 * the success page when paid, "CZ" (a recharge) posts "pay_success".
	 */
	public static void pay(final Activity activity, double amount, String orderSeq, String subject,
			String body, final String tag) {
		// total_fee uses Locale.US, so 12.5 becomes 12.50 with a dot whatever the device locale
		// is.
		final String info = "partner=\"" + PayConfig.partner + "\"&seller_id=\"" + PayConfig.seller
				+ "\"&out_trade_no=\"" + orderSeq + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", amount) + "\"&notify_url=\""
				+ NOTIFY_URL + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// A Handler on the main looper, so that the toasts and startActivity run on the UI thread.
		final Handler main = new Handler(Looper.getMainLooper());
		// PayTask.pay blocks until the payment ends, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// The signature covers info without the sign fields. Its Base64 text can
					// contain +, / and =, so it is URL-encoded before it goes into the order
					// string.
					result = new PayTask(activity).pay(info + "&sign=\"" + URLEncoder.encode(sign(info), "UTF-8")
							+ "\"&sign_type=\"RSA\"", true);
				} catch (Exception e) {
					// Any exception while signing or paying becomes a status that the check below
					// treats as a failure.
					result = "resultStatus={4000}";
				}
				final String status = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						// Only 9000 counts as paid. 6001 gets the cancel toast and anything else
						// the failure toast. Every tag except JY, not only CZ, takes the
						// toast-and-event branch.
						if (!status.contains("resultStatus={9000}")) {
							Toast.makeText(activity, status.contains("resultStatus={6001}") ? "支付取消" : "支付失败", Toast.LENGTH_SHORT).show();
						} else if ("JY".equals(tag)) {
							activity.startActivity(new Intent(activity, PaySuccessActivity.class));
						} else {
							Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
							EventBus.getDefault().post(new EventBusBean("pay_success"));
						}
					}
				});
			}
		}).start();
	}

	/** RSA-SHA1 signature of the order with the merchant's key, in Base64. */
	static String sign(String info) throws Exception {
		Signature signer = Signature.getInstance("SHA1WithRSA");
		signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(PayConfig.rsaPrivate, Base64.DEFAULT))));
		signer.update(info.getBytes("UTF-8"));
		// NO_WRAP keeps the signature on a single line with no line breaks.
		return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
	}

	/** The Ipaynow order orderNo of amount yuan, for the application PayConfig.appId. */
	public static PreSignMessageUtil buildPreSignMessage(String orderNo, String subject, int amount) {
		PreSignMessageUtil msg = new PreSignMessageUtil();
		msg.appId = PayConfig.appId;
		msg.mhtOrderNo = orderNo;
		msg.mhtOrderName = subject;
		msg.mhtOrderDetail = subject;
		// amount is in whole yuan and this field is in fen, so 30 becomes 3000.
		msg.mhtOrderAmt = String.valueOf(amount * 100);
		// The start time uses the device's local time zone, formatted as yyyyMMddHHmmss.
		msg.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		msg.notifyUrl = NOTIFY_URL;
		return msg;
	}
}
