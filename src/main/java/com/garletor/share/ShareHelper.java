/*
 * Posts text to one platform through a single UMSocialService obtained when the helper is built.
 * Each public method picks a SHARE_MEDIA value and hands off to share, which sets the content and
 * then posts from the stored activity.
 */
package com.garletor.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares a text (with its link) to one platform through the share service.
 */
public class ShareHelper {

	private final Activity activity;
	private final UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	public void shareToWechat(String content) {
		share(SHARE_MEDIA.WEIXIN, content);
	}

	public void shareToWechatCircle(String content) {
		share(SHARE_MEDIA.WEIXIN_CIRCLE, content);
	}

	public void shareToSina(String content) {
		share(SHARE_MEDIA.SINA, content);
	}

	public void shareToQzone(String content) {
		share(SHARE_MEDIA.QZONE, content);
	}

	/**
	 * The two WeChat platforms are added to the service's config before posting, and the others
	 * are posted without that step. The content is set on the service right before postShare, so
	 * the text passed in this call is the one posted.
	 */
	private void share(SHARE_MEDIA platform, String content) {
		if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			service.getConfig().addPlatform(platform);
		}
		service.setShareContent(content);
		service.postShare(activity, platform);
	}
}
