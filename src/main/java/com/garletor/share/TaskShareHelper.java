/*
 * Shares a game's link, with the text kept separately for each platform. The setters fill an
 * EnumMap keyed by SHARE_MEDIA and a target URL used only for Qzone, and share reads them when it
 * is called, so they must be set before share is called for that platform. The WeChat platforms
 * must be added to the service's config through their add methods, because share does not add them
 * itself.
 */
package com.garletor.share;

import android.app.Activity;

import com.garletor.game.GameInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shares a game's link: each platform gets its own content, headed by the game's name when there
 * is a game.
 */
public class TaskShareHelper {

	private final Activity activity;
	private final GameInfo gameInfo;
	private final UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Holds one text per platform; setting a platform's text again replaces the earlier one.
	 */
	private final Map<SHARE_MEDIA, String> contents = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	private String qzoneTargetUrl;

	public TaskShareHelper(Activity activity, GameInfo gameInfo) {
		this.activity = activity;
		this.gameInfo = gameInfo;
	}

	public void addWechatPlatform() {
		service.getConfig().addPlatform(SHARE_MEDIA.WEIXIN);
	}

	public void addWechatCirclePlatform() {
		service.getConfig().addPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public void setWechatContent(String content) {
		contents.put(SHARE_MEDIA.WEIXIN, content);
	}

	public void setWechatCircleContent(String content) {
		contents.put(SHARE_MEDIA.WEIXIN_CIRCLE, content);
	}

	public void setSinaContent(String content) {
		contents.put(SHARE_MEDIA.SINA, content);
	}

	public void setQzoneContent(String content) {
		contents.put(SHARE_MEDIA.QZONE, content);
	}

	public void setQzoneTargetUrl(String url) {
		qzoneTargetUrl = url;
	}

	public void share(SHARE_MEDIA platform) {
		String content = contents.get(platform);
		if (gameInfo != null && gameInfo.getGame() != null) {
			// When there is a game, its name and a space lead the text: a game named "Tank" with
			// the text "Play now" gives "Tank Play now".
			content = gameInfo.getGame().getName() + " " + content;
		}
		service.setShareContent(content);
		// Every platform except Qzone resets the target URL to null, so a Qzone URL left on the
		// shared service does not carry over to a later share elsewhere.
		service.setTargetUrl(platform == SHARE_MEDIA.QZONE ? qzoneTargetUrl : null);
		service.postShare(activity, platform);
	}
}
