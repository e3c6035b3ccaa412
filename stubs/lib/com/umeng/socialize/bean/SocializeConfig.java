// Stands in for the Umeng share SDK's SocializeConfig: the platforms a share service offers and their
// single-sign-on handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {

	private final Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);

	public void addPlatform(SHARE_MEDIA platform) {
		platforms.add(platform);
	}

	public boolean hasPlatform(SHARE_MEDIA platform) {
		return platforms.contains(platform);
	}

	/** The handler waiting for this request code's result; no platform here signs on, so none. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
