package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garletor.fragment.TaskListFragment;
import com.garletor.fulibao.R;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Hosts one task list at a time, switched by the two tabs.
 */
public class TaskActivity extends BaseFragmentActivity implements
		OnClickListener {
	private TextView gameTaskTab;
	private TextView shareTaskTab;
	private UMSocialService shareService;

	public TaskActivity() {
		// Set once at construction; onActivityResult relies on it being non-null.
		shareService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		initTabs();
		bindClicks();
	}

	private void initTabs() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("赚钱任务");
		gameTaskTab = (TextView) findViewById(R.id.game_task);
		shareTaskTab = (TextView) findViewById(R.id.share_task);
		gameTaskTab.setEnabled(false);
		// The game list is shown first.
		showGameTask();
	}

	private void bindClicks() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		gameTaskTab.setOnClickListener(this);
		shareTaskTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.share_task:
			showShareTask();
			break;
		case R.id.game_task:
			showGameTask();
			break;
		default:
			break;
		}
	}

	private void showGameTask() {
		// The current tab is disabled so tapping it again does not rebuild the list. The other tab
		// is re-enabled.
		gameTaskTab.setEnabled(false);
		shareTaskTab.setEnabled(true);
		TaskListFragment fragment = new TaskListFragment();
		Bundle bundle = new Bundle();
		// Both tabs use the same fragment class; only the "type" argument, "game" or "share",
		// differs.
		bundle.putString("type", "game");
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	private void showShareTask() {
		shareTaskTab.setEnabled(false);
		gameTaskTab.setEnabled(true);
		TaskListFragment fragment = new TaskListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "share");
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// hand the result to the SSO handler registered for this request code
		com.umeng.socialize.sso.UMSsoHandler ssohandler = shareService.getConfig()
				.getSsoHandler(requestCode);
		if (ssohandler != null) {
			// Results with no handler for this request code get only the super call.
			ssohandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}
}
