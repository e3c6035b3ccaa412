/*
 * Shows the download list. DownloadHolder builds the content view, DownloadAdapter is bound to its
 * list, and the screen opens on the downloading tab. The back icon closes the screen.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.garletor.adapter.DownloadAdapter;
import com.garletor.fulibao.R;
import com.garletor.layout.DownloadHolder;

public class DownloadActivity extends BaseFragmentActivity implements OnClickListener{
	DownloadHolder downloadLayout;
	
	DownloadAdapter adapter;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// init is called before getContentView, and before backIcon and downloadList are used
		// below.
		downloadLayout = new DownloadHolder();
		downloadLayout.init(this);
		setContentView(downloadLayout.getContentView());
		downloadLayout.backIcon.setOnClickListener(this);
		
		adapter = new DownloadAdapter(this,downloadLayout);
		downloadLayout.downloadList.setAdapter(adapter);
		adapter.showTab(DownloadAdapter.DownloadTab.downloading);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.icon_back){
			finish();
		}
	}
}
