/*
 * Picks one of two fragments by the "flag" extra and places it in R.id.container under a matching
 * title. Any flag other than "transaction", including none, gives the consumption list.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.fragment.ConsumeRecordFragment;
import com.garletor.fragment.TransactionFragment;
import com.garletor.fulibao.R;

/** The money records that "flag" names: "transaction" every money record, else the consumption. */
public class RecordActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		boolean transaction = "transaction".equals(getIntent().getStringExtra("flag"));
		((TextView) findViewById(R.id.title_name)).setText(transaction ? "交易明细" : "消费记录");
		findViewById(R.id.icon_back).setOnClickListener(this);
		// replace rather than add, so the container holds this one fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, transaction ? new TransactionFragment() : new ConsumeRecordFragment()).commit();
	}

	@Override
	public void onClick(View v) {
		// The back icon is the only view given this listener, so any click closes the screen.
		finish();
	}
}
