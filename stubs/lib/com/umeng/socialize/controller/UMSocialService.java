// Stands in for the Umeng share SDK's UMSocialService: holds the content to share and posts it to a
// platform. Sharing is a service this build does not reach, so a post goes nowhere.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private String targetUrl;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/** The link a shared card opens. */
	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void postShare(Context context, SHARE_MEDIA platform) {
	}
}
