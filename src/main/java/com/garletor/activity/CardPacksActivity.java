/*
 * Shows the card box with two tabs. Both tabs use PacksFragment and differ only in the "flag"
 * argument: 1 for the received tab, 2 for the other. Each switch disables the chosen tab and puts
 * a new fragment in the container, and the received tab is shown first.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.fragment.PacksFragment;
import com.garletor.fulibao.R;

public class CardPacksActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView alreadyReceiveTab;
	private TextView alreadyTaoTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_packs);

		initViews();
		initListeners();
	}

	private void initViews() {
		alreadyReceiveTab = (TextView) findViewById(R.id.already_receive);
		alreadyTaoTab = (TextView) findViewById(R.id.already_tao);

		((TextView) findViewById(R.id.title_name)).setText("卡箱");

		showReceivedPacks();

	}

	private void initListeners() {
		alreadyReceiveTab.setOnClickListener(this);
		alreadyTaoTab.setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.already_receive:
			showReceivedPacks();
			break;
		case R.id.already_tao:
			showTaoPacks();
			break;
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showReceivedPacks() {
		alreadyReceiveTab.setEnabled(false);
		alreadyTaoTab.setEnabled(true);

		Bundle args = new Bundle();
		// The fragment reads this value from its arguments; 1 goes with the received tab.
		args.putInt("flag", 1);

		PacksFragment itemsFragment = new PacksFragment();
		itemsFragment.setArguments(args);

		getSupportFragmentManager().beginTransaction().replace(R.id.containter, itemsFragment).commit();
	}

	private void showTaoPacks() {
		alreadyTaoTab.setEnabled(false);
		alreadyReceiveTab.setEnabled(true);

		Bundle args = new Bundle();
		// Value 2 goes with the already_tao tab.
		args.putInt("flag", 2);

		PacksFragment itemsFragment = new PacksFragment();
		itemsFragment.setArguments(args);

		getSupportFragmentManager().beginTransaction().replace(R.id.containter, itemsFragment).commit();
	}

}
