// Stands in for the Umeng share SDK's UMSsoHandler: finishes a platform's single sign-on.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
