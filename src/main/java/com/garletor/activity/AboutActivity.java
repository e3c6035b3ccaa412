/*
 * Shows the app's about screen: the title gets the installed label and version name, and a version
 * check is sent on create. The reply is kept in msgVersion, and a newer version code fills the
 * new-version label. The update row reuses that stored reply, so tapping it before a reply arrives
 * only shows the up-to-date toast; other rows open help, feedback or terms screens, or close.
 */
package com.garletor.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.bean.MsgVersion;
import com.garletor.bean.Version;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.update.core.UpdateDialog;
import com.update.core.VersionUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener,ResponseListener{
	private TextView newVersionText;
	/**
	 * Version from the last reply, or null when that reply had no data.
	 */
	private Version version;
	/**
	 * Last reply with request code 53; null until onResponse runs, which the update click treats
	 * as up to date.
	 */
	private MsgVersion msgVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		initClickListeners();
		ApiClient.checkVersion(getApplicationContext(), this);
	}
	
	private void initViews(){
		TextView aboutTitle = (TextView) findViewById(R.id.about_title);
		TextView name = (TextView) findViewById(R.id.title_name);
		newVersionText = (TextView) findViewById(R.id.new_version);
		name.setText("关于返利宝");
		PackageManager packageManager = getPackageManager();
	    PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
			String labelName = appInfo.loadLabel(packageManager).toString();
			// Label and version name are joined with no separator, e.g. label "A" and version
			// "1.2" give "A1.2".
			aboutTitle.setText(labelName+packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void initClickListeners(){
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.term_of_service).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			// Any missing link in the reply chain means there is nothing to offer.
			if(msgVersion == null|| msgVersion.getData()==null || msgVersion.getData().getVersion()==null){
				ToastUtil.show(getApplicationContext(), "当前已是最新版本", false);
				return;
			}
			// The dialog opens only for a newer version; otherwise the app is up to date.
			if (!UpdateDialog.show(this, msgVersion.getData().getVersion())) {
				ToastUtil.show(getApplicationContext(), "当前已是最新版本", false);
			}
			break;
		case R.id.help:
			startActivity(new Intent(this,ProblemActivity.class));
			break;
		case R.id.feedback:
			startActivity(new Intent(this,FeedBackActivity.class));
			break;
		case R.id.term_of_service:
			startActivity(new Intent(this,ServiceInfoActivity.class));
			break;
		case R.id.icon_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(int requestCode, Object result, boolean isCache) {
		if(requestCode == 53){
			msgVersion = (MsgVersion) result;
			version = msgVersion.getData() == null ? null : msgVersion.getData().getVersion();
			// The label changes only on a successful reply whose version code beats the installed
			// one, e.g. 12 against an installed 11; an equal code leaves the label as laid out.
			if(msgVersion.isSucceed() && msgVersion.getData()!=null && version != null && version.getVersionCode()>VersionUtil.getVersionCode(this)){
				newVersionText.setText(version.getVersion());
			}
		}
	}

	@Override
	public void onError(int requestCode, int statusCode) {
		// Shown for any failed request, without checking the request code.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	} 
}
