/*
 * Shows a privilege description for the Game passed in the "game" extra, filling three lines with
 * fixed text and with values taken from the game. Tapping back closes the screen.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.bean.Game;
import com.garletor.fulibao.R;

public class VipActivity extends BaseActivity implements View.OnClickListener {

	private Game game;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_vip);
		
		initViews();
		
	}
	
	private void initViews(){
		game = (Game) getIntent().getSerializableExtra("game");
		
		((TextView)findViewById(R.id.title_name)).setText("特权说明");
		// The layout is shared with the detail's 特权 tab, which shows no title bar of its own.
		((View) findViewById(R.id.title_name).getParent()).setVisibility(View.VISIBLE);
		findViewById(R.id.icon_back).setOnClickListener(this);
		
		TextView privilege1View = (TextView) findViewById(R.id.tv_tq2_1);
		TextView privilege2View = (TextView) findViewById(R.id.tv_tq2_2);
		TextView privilege3View = (TextView) findViewById(R.id.tv_tq2_3);
		
		privilege1View.setText("下载小笨游戏内的游戏");
		// The (int) casts drop any fraction, so a section amount of 99.9 would show as 99 and a
		// 5.5 rebate percent as 5.
		privilege2View.setText("充值满"+(int)game.getSectionAmount()+"元返利"+
				(int)game.getFirstRebatePercent()+"%平台币");
		privilege3View.setText("平台币可1:1进行充值");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.icon_back:
			finish();
			break;
		}
	}
}
