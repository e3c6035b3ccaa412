// Stands in for the Umeng share SDK's SocializeConfig: the platforms a share service offers and their
// single-sign-on handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** Registers a platform's share handler (WeChat needs one); no platform is reached here. */
	public void addPlatform(SHARE_MEDIA platform) {
	}

	/** The handler waiting for this request code's result; no platform here signs on, so none. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
