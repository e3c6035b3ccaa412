/*
 * Detail page of one gift pack: onCreate fills the views from the pack extra, the two buttons
 * claim a code with type ZC or TH, and onResponse updates the remaining count and shows the code.
 * Only replies with request code 105 are handled. The dialog's copy button puts the code on the
 * clipboard under the label sn.
 */
package com.garletor.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.bean.GamePacksInfo;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.image.loader.ImageLoader;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 礼包详情：one pack (extra "packs") with its content and validity; 领取 takes a fresh code (ZC),
 * 淘号 one already handed out (TH); the code is shown in a dialog that copies it.
 */
public class GamePacksInfoActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	private GamePacksInfo packs;
	private TextView countView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_packs_info);
		packs = (GamePacksInfo) getIntent().getSerializableExtra("packs");
		((TextView) findViewById(R.id.title_name)).setText("礼包详情");
		countView = (TextView) findViewById(R.id.yuNumber);
		if (packs != null) {
			new ImageLoader(this).displayImage((ImageView) findViewById(R.id.icon), packs.getIcon());
			((TextView) findViewById(R.id.name)).setText(packs.getName());
			((TextView) findViewById(R.id.packs_info)).setText(packs.getPackContent());
			countView.setText("剩余：" + packs.getYuNumber());
			// The validity line is set only when both dates are present; otherwise the layout's
			// own text stays.
			if (packs.getStartTime() != null && packs.getEndTime() != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				((TextView) findViewById(R.id.endTime)).setText("有效期：" + format.format(packs.getStartTime())
						+ " 至 " + format.format(packs.getEndTime()));
			}
		}
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.left:
			// Both buttons make the same request and differ only in the type string.
			ApiClient.claimPack(getApplicationContext(), this, packs.getId(), "ZC");
			break;
		case R.id.right:
			ApiClient.claimPack(getApplicationContext(), this, packs.getId(), "TH");
			break;
		}
	}

	@Override
	public void onResponse(int requestCode, Object result, boolean fromCache) {
		// Replies to any other request code are dropped without a toast.
		if (requestCode != 105) {
			return;
		}
		JSONObject json = (JSONObject) result;
		if (json.optBoolean("succeed")) {
			// The builder parses reply dates in the yyyy-MM-dd HH:mm:ss form; dates in another
			// form fail to parse.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			GamePacksInfo got = gson.fromJson(json.optJSONObject("data").toString(), GamePacksInfo.class);
			// The count is taken from the reply rather than decremented locally, so after each
			// claim it shows the server's number.
			countView.setText("剩余：" + got.getYuNumber());
			// The title follows the type in the reply, not the button that was pressed.
			showCode(got.getSn(), "TH".equals(got.getType()) ? "淘号成功" : "领取成功");
		} else {
			ToastUtil.show(getApplicationContext(), json.optString("message"), false);
			// Code 100000 clears the stored user data and then opens the login screen; this page
			// stays beneath it.
			if (json.optInt("code") == 100000) {
				new UserInfoCleaner(this).clear();
				startActivity(new Intent(this, BenLoginActivity.class));
			}
		}
	}

	/**
	 * sn is final so the anonymous copy handler can capture it.
	 */
	private void showCode(final String sn, String title) {
		new AlertDialog.Builder(this).setTitle(title).setMessage("礼包码：" + sn)
				.setPositiveButton("复制", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setPrimaryClip(ClipData.newPlainText("sn", sn));
						ToastUtil.show(getApplicationContext(), "已复制", false);
					}
				}).setNegativeButton("关闭", null).show();
	}

	@Override
	public void onError(int requestCode, int code) {
		// A network error only shows a toast; the count and the buttons are left unchanged.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}
}
