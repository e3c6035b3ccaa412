/*
 * Shows bill details as three tabs, and each tab replaces the container with a new fragment. The
 * current tab is disabled and the other two are enabled, so the disabled tab marks what is shown.
 * The friends tab is shown first.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.fragment.ConsumeRecordFragment;
import com.garletor.fragment.FriendsFragment;
import com.garletor.fragment.TransactionFragment;
import com.garletor.fulibao.R;

public class BillInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView friendsTab;
	private TextView personalTab;
	private TextView tixianTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_info);

		initViews();
		initListeners();
	}

	private void initViews() {
		friendsTab = (TextView) findViewById(R.id.btn_friends);
		personalTab = (TextView) findViewById(R.id.btn_personal);
		tixianTab = (TextView) findViewById(R.id.btn_tixian);
		((TextView) findViewById(R.id.title_name)).setText("账单");

		friendsTab.setEnabled(false);

		showFriendsTab();

	}

	private void initListeners() {
		friendsTab.setOnClickListener(this);
		tixianTab.setOnClickListener(this);
		personalTab.setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_friends:
			showFriendsTab();
			break;
		case R.id.btn_personal:
			showConsumeTab();
			break;
		case R.id.btn_tixian:
			showTransactionTab();
			break;
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showTransactionTab() {
		personalTab.setEnabled(true);
		tixianTab.setEnabled(false);
		friendsTab.setEnabled(true);

		// A new fragment instance replaces whatever the container holds, even when it is the same
		// tab type.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new TransactionFragment()).commit();
	}

	private void showFriendsTab() {
		personalTab.setEnabled(true);
		tixianTab.setEnabled(true);
		friendsTab.setEnabled(false);

		// Called from initViews as well as from a tab click.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new FriendsFragment()).commit();
	}

	private void showConsumeTab() {
		personalTab.setEnabled(false);
		tixianTab.setEnabled(true);
		friendsTab.setEnabled(true);

		getSupportFragmentManager().beginTransaction().replace(R.id.container, new ConsumeRecordFragment()).commit();
	}

}
