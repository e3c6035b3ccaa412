/*
 * Shows a web page for the item whose id arrives in the "id" extra. Its invite button opens the
 * invite screen when the user is logged in and the login screen otherwise.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;

public class UpMessageInfoActivity extends BaseActivity implements View.OnClickListener {

	private boolean loggedIn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_up_message_info);
		
		initViews();
		
		bindListeners();
	}
	
	private void initViews(){
		TextView name = (TextView) findViewById(R.id.title_name);
		name.setText("活动中心");
		
		// A missing extra yields 0, and 0 is still sent as the tid.
		int id = getIntent().getIntExtra("id", 0);
		
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.loadUrl("http://api.example:8080/appserver/explore/messageUp?tid="+id);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is read on every resume rather than once in onCreate, so returning from the
		// login screen picks up the new login state.
		loggedIn = InfoPrefs.getBoolean(this, "isLoginApp", false);
	}
	
	private void bindListeners(){
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.invate_friends).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.icon_back:
			finish();
			break;
		case R.id.invate_friends:
			if(loggedIn){
				Intent intent = new Intent(this, InvateFriendsActivity.class);
				intent.putExtra("type", "fanlibao");
				startActivity(intent);
			}else{
				startActivity(new Intent(this, BenLoginActivity.class));
			}
			break;
		}
	}

}
