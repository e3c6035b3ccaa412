/*
 * Shows a referral QR code and share buttons for a link built from the stored invite code. The
 * link's type parameter is 2 or 1, chosen by the two radio rows; for "games" the link also carries
 * the URL-encoded game name and id from the "usergame" extra. Each row click rebuilds shareUrl and
 * redraws the code. Every share button and the copy button reads the current shareUrl, so they all
 * send the link from the last row choice. "games" shares go through TaskShareHelper and "fanlibao"
 * shares through ShareHelper.
 */
package com.garletor.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.game.GameInfo;
import com.garletor.share.InfoPrefs;
import com.garletor.share.ShareHelper;
import com.garletor.share.TaskShareHelper;
import com.garletor.widget.FlowRadioGroup;
import com.google.zxing.WriterException;
import com.qrcode.encoding.QrCodeEncoder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class InvateFriendsActivity extends BaseActivity implements OnClickListener, ResponseListener {

	private ImageView pictureView;
	private RadioButton firstCardRadio;
	private RadioButton moneyRadio;
	/**
	 * Read from preferences once in initViews, defaulting to the empty string, and placed in the
	 * link exactly as stored.
	 */
	private String inviteCode;

	private FlowRadioGroup radioGroup;
	private RelativeLayout moneyLayout;
	private RelativeLayout firstCardLayout;

	private GameInfo gameInfo;
	/**
	 * Only "games" and "fanlibao" build a link; any other value leaves shareUrl unset, so
	 * showQrCode shows its empty-text toast.
	 */
	String type;
	/**
	 * Set only by onResponse when task 107 answers errmsg "ok"; null until then, and read only by
	 * the fanlibao QZone share.
	 */
	private String shortUrl;
	/**
	 * The current link, rewritten on each row click and read by every share target and the
	 * clipboard copy.
	 */
	String shareUrl;
	/**
	 * Its config supplies the SSO handler that onActivityResult forwards authorization results to.
	 */
	private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invate_friends);
		initViews();
		initListeners();
	}

	private void initViews() {
		pictureView=(ImageView) findViewById(R.id.picture);
		TextView tvTitleName = (TextView) findViewById(R.id.title_name);
		radioGroup = (FlowRadioGroup) findViewById(R.id.radio_group);
		firstCardRadio = (RadioButton) findViewById(R.id.cb_first_card);
		moneyRadio = (RadioButton) findViewById(R.id.cb_money);
		firstCardLayout = (RelativeLayout) findViewById(R.id.first_card_layout);
		moneyLayout= (RelativeLayout) findViewById(R.id.money_layout);
		// 初始化界面
		tvTitleName.setText("邀请好友");
		inviteCode = InfoPrefs.getString(this, "inviteCode", "");
		
		Intent intent = getIntent();// 获取上个页面传过来的数据
		gameInfo = (GameInfo) intent.getSerializableExtra("usergame");
		type = intent.getStringExtra("type");
		// The first-card radio is checked by default just below, so the link is built with type 2
		// to match it.
		if (type.equals("games")) {
			shareUrl = buildGameShareUrl(2);
		} else if (type.equals("fanlibao")) {
			shareUrl = buildFanlibaoShareUrl(2);
		}
		firstCardRadio.setChecked(true);
		showQrCode(shareUrl);
		radioGroup.setOnCheckListener(new InviteTypeCheckListener(this));
	}
	/**
	 * Only the game name is URL-encoded as UTF-8; inviteCode and the id are appended raw, so a
	 * name with a space turns into "+". UTF-8 is always supported by Java, so the empty-string
	 * fallback is effectively unreachable.
	 */
	String buildGameShareUrl(int type) {
		String url = "";
		try {
			url = "http://invite.example:8080/appserver/explore/share?gameName="
					+ URLEncoder.encode(gameInfo.getGame().getName(), "UTF-8") + "&onlyCode=" + inviteCode
					+ "&type=" + type + "&gameId=" + gameInfo.getGame().getId();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * Needs no game data, so this path works when no "usergame" extra was passed and gameInfo is
	 * null.
	 */
	final String buildFanlibaoShareUrl(int type) {
		return "http://invite.example:8080/appserver/explore/share?onlyCode=" + inviteCode + "&type=" + type;
	}
	/**
	 * Null or whitespace-only text shows a toast instead of a code; an encoder failure is only
	 * printed and leaves the previous image in place.
	 */
	void showQrCode(String text) {
		try {
			if (text != null && text.trim().length() > 0) {
				Bitmap bmp = QrCodeEncoder.createQrCode(text, 650);
				pictureView.setImageBitmap(bmp);
			} else {
				Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	
	}
	private void initListeners() {
		findViewById(R.id.wechat).setOnClickListener(this);
		findViewById(R.id.wechat_circle).setOnClickListener(this);
		findViewById(R.id.sina).setOnClickListener(this);
		findViewById(R.id.qzone).setOnClickListener(this);
		findViewById(R.id.lianjie).setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
		firstCardLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		firstCardRadio.setOnClickListener(this);
		moneyRadio.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both helpers are created on every click, even back and row clicks; TaskShareHelper is
		// given gameInfo for the "games" branches.
		ShareHelper shareHelper = new ShareHelper(this);
		TaskShareHelper helper = new TaskShareHelper(this, gameInfo);
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		// Tapping the row checks its radio and rebuilds the link. The radios' own ids have no case
		// here, so a direct radio tap falls to default in this switch.
		case R.id.first_card_layout:
			firstCardRadio.setChecked(true);
			if (type.equals("games")) {
				shareUrl = buildGameShareUrl(2);
			} else if (type.equals("fanlibao")) {
				shareUrl = buildFanlibaoShareUrl(2);
			}
			showQrCode(shareUrl);
			break;
		// The money row builds the link with type 1, while the first-card row uses type 2.
		case R.id.money_layout:
			moneyRadio.setChecked(true);
			if (type.equals("games")) {
				shareUrl = buildGameShareUrl(1);
			} else if (type.equals("fanlibao")) {
				shareUrl = buildFanlibaoShareUrl(1);
			}
			showQrCode(shareUrl);
			break;
			 
		case R.id.wechat:
			// 分享到微信
			if (type.equals("games")) {
				// The platform is registered first, then the content is set, then the share runs;
				// the circle branch keeps the same order.
				helper.addWechatPlatform();
				helper.setWechatContent(shareUrl);
				helper.share(SHARE_MEDIA.WEIXIN);// 执行分享
			} else if (type.equals("fanlibao")) {
				shareHelper.shareToWechat(shareUrl);
			}
			break;
		case R.id.wechat_circle:
			// 分享到微信朋友圈
			if (type.equals("games")) {
				helper.addWechatCirclePlatform();
				helper.setWechatCircleContent(shareUrl);
				helper.share(SHARE_MEDIA.WEIXIN_CIRCLE);
			} else if (type.equals("fanlibao")) {
				shareHelper.shareToWechatCircle(shareUrl);
			}
			break;
		case R.id.sina:
			// 分享到新浪微博
			if (type.equals("games")) {
				// Sina and QZone need no platform registration call in the games path.
				helper.setSinaContent(shareUrl);
				helper.share(SHARE_MEDIA.SINA);
			} else if (type.equals("fanlibao")) {
				shareHelper.shareToSina(shareUrl);
			}
			break;
		case R.id.qzone:
			// 分享到QZone
			if (type.equals("games")) {
				helper.setQzoneContent(shareUrl);
				// QZone gets shareUrl both as its content and as its target link.
				helper.setQzoneTargetUrl(shareUrl);
				helper.share(SHARE_MEDIA.QZONE);
			} else if (type.equals("fanlibao")) {
				// The short link when a task 107 response gave one, else shareUrl as the other
				// targets share.
				shareHelper.shareToQzone(shortUrl != null ? shortUrl : shareUrl);
			}
			break;
		case R.id.lianjie:
			// Copies whatever shareUrl currently holds, then confirms with a toast.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(shareUrl);
			ToastUtil.show(this, "已成功复制到剪贴板", false);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		UMSsoHandler ssoHandler = shareService.getConfig()
				.getSsoHandler(requestCode);
		// The handler is null when the request code belongs to no SSO flow, so other results pass
		// through untouched.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	public void onResponse(int taskId, Object response, boolean fromCache) {
		// The response is cast to JSONObject unchecked. Any errmsg other than "ok" keeps the
		// previous shortUrl.
		if (taskId == 107) {
			JSONObject json = (JSONObject) response;
			if ("ok".equals(json.optString("errmsg"))) {
				shortUrl = json.optString("short_url");
			}
		} else if (taskId == 108) {
			// optString returns "" when access_token is missing, so an empty token can be stored
			// under "WX_TOKEN".
			InfoPrefs.putString(this, "WX_TOKEN", ((JSONObject) response).optString("access_token"));
		}
	}
	
	@Override
	public void onError(int taskId, int errcode) {
		// Every failed task, whatever its id, shows the same network toast.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}

}
