package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.bean.TaskInfo;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.SharePopup;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;

/**
 * Detail page for one share task. The task comes in as the "TASK" extra, and the share button both
 * opens the popup and reports the share.
 */
public class ShareTaskDetailActivity extends BaseActivity implements
		OnClickListener, ResponseListener {
	private TaskInfo task;
	private UMSocialService shareService;

	public ShareTaskDetailActivity() {
		// Set once at construction and never reassigned, so onActivityResult can use it without a
		// null check.
		shareService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_task_detail);
		initViews();
		bindClicks();
	}

	private void initViews() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("分享任务");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras. Only a missing "TASK" entry is tolerated,
		// through the null check below.
		task = (TaskInfo) bundle.getSerializable("TASK");
		WebView webView = (WebView) findViewById(R.id.webView1);
		ImageView iconView = (ImageView) findViewById(R.id.imageView1);
		TextView nameView = (TextView) findViewById(R.id.name);
		TextView peopleView = (TextView) findViewById(R.id.already_download);
		TextView moneyView = (TextView) findViewById(R.id.money);
		webView.setWebViewClient(new ShareTaskWebViewClient(this));
		com.image.loader.ImageLoader imageLoader = new com.image.loader.ImageLoader(this);
		// Without a task, the page is never loaded and the header views keep their layout
		// defaults.
		if (task != null) {
			webView.loadUrl("http://api.example:8080/appserver"
					+ "/explore/article?tid=" + task.getId());
			imageLoader.displayImage(iconView, task.getIcon());
			nameView.setText(task.getTitle());
			// For example, a number of 25 shows as "25人参与".
			peopleView.setText(new StringBuilder(String.valueOf(task
					.getNumber())).append("人参与").toString());
			moneyView.setText(new StringBuilder(String.valueOf(task.getAmount()))
					.toString());
		}
	}

	private void bindClicks() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.share_task).setOnClickListener(this);
	}

	@Override
	public void onResponse(int reqType, Object obj, boolean succeed) {
		if (reqType == 121) {
			JSONObject json = (JSONObject) obj;
			if (json.optBoolean("succeed")) {
				System.out.println();
			}
		}
	}

	@Override
	public void onError(int reqType, int code) {
		// Every failed request shows the same retry toast, whatever the request type.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.share_task:
			// The popup opens even when task is null. The report is sent only when a task exists,
			// as soon as the popup opens and before any target is picked.
			SharePopup popup = new SharePopup(this, task);
			popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
					0);
			if (task != null) {
				ApiClient.reportShareTask(this, this, task.getId());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// hand the result to the SSO handler registered for this request code
		com.umeng.socialize.sso.UMSsoHandler ssohandler = shareService.getConfig().getSsoHandler(
				requestCode);
		// Results with no handler for this request code get only the super call.
		if (ssohandler != null) {
			ssohandler.authorizeCallBack(requestCode,
					resultCode, data);
		}
	}
}
