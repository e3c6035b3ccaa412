/*
 * Shows the settings screen with the cache size, a clear-cache entry and a WLAN switch. The switch
 * state is kept in InfoPrefs under "isWlan": onResume paints it, and toggleWlan flips both the
 * image and the preference. Clearing goes through a ConfirmDialog whose confirm listener is given
 * this activity and the dialog.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.R;
import com.garletor.share.CacheSizeUtil;
import com.garletor.share.InfoPrefs;

/**
 * 设置界面
 */
public class SettingActivity extends BaseFragmentActivity implements
		OnClickListener {
	
	TextView cacheSizeText;            //缓存大小
	private ImageView wlanSwitch;      //Wlan开关
	private boolean wlanEnabled;       //Wlan开启
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		//获取缓存
		getCacheSize();		
		initViews();

	}
	
	@Override
	public void onResume() {
		// initViews has already assigned wlanSwitch by this point; only a stored true changes the
		// image, and false leaves the current image as it is.
		wlanEnabled = InfoPrefs.getBoolean(SettingActivity.this, "isWlan", false);
		if (wlanEnabled) {
			wlanSwitch.setImageResource(R.drawable.checked);
		}
		super.onResume();
	}
	private void initViews() {//控件初始化
		cacheSizeText = (TextView) findViewById(R.id.show_cache_size);
		((TextView)findViewById(R.id.title_name)).setText("\u8bbe\u7f6e");
		cacheSizeText.setText(getCacheSize());
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		findViewById(R.id.setting_wlan).setOnClickListener(this);
		wlanSwitch = (ImageView) findViewById(R.id.wlan_switch);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.setting_wlan:
			toggleWlan();
			break;
		case R.id.setting_clear_cache:
			showClearCacheDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 清除缓存
	 */
	@SuppressLint("SdCardPath")
	private  void showClearCacheDialog(){
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("\u6e05\u9664\u7f13\u5b58");
		dialog.setMessage("\u786e\u8ba4\u6e05\u9664\u7f13\u5b58\u5417?");
		dialog.setConfirmText("\u6e05\u9664");
		dialog.setOnConfirmListener(new SettingCacheClearListener(SettingActivity.this, dialog));
		dialog.show();

	}


	/**
	 * Wlan的状态
	 */
	private void toggleWlan() {
		// Reads the preference instead of wlanEnabled, which only onResume sets, so every tap
		// flips the value that is actually stored.
		if (!InfoPrefs.getBoolean(SettingActivity.this, "isWlan", false)) {
			wlanSwitch.setImageResource(R.drawable.checked);
			InfoPrefs.putBoolean(SettingActivity.this, "isWlan", true);
		} else {
			wlanSwitch.setImageResource(R.drawable.unchecked);
			InfoPrefs
					.putBoolean(SettingActivity.this, "isWlan", false);
		}
	}
	/*
	 * 获取缓存大小
	 */
	private String getCacheSize() {
		return CacheSizeUtil.getCacheSize(this);
		
	}
}
