// Stand-in for the IAppPay SDK's pay-result callback (no package is served).
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
