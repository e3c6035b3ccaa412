/*
 * Receives the IAppPay payment result for TopUpActivity. A success toasts, then passes the
 * activity to requestIncomeDetail as both context and second argument; any other result code only
 * toasts.
 */
package com.garletor.activity;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.util.ToastUtil;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;

class PayCallback implements IPayResultCallback {

	final TopUpActivity activity;

	PayCallback( TopUpActivity activity ) {

		this.activity = activity;
	}

	/**
	 * A paid top-up asks for the balance again; any other result only tells the user.
	 */
	@Override
	public void onPayResult( int resultCode, String signValue, String resultInfo ) {

		if( resultCode == IAppPay.PAY_SUCCESS ){
			ToastUtil.show( activity, "充值成功", false );
			ApiClient.requestIncomeDetail( activity, activity );
		}
		else{
			// A cancel and every other failure code are told apart only by the toast text.
			ToastUtil.show( activity, resultCode == IAppPay.PAY_CANCEL ? "支付取消" : "支付失败", false );
		}
	}
}
