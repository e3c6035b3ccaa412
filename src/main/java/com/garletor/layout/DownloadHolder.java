/*
 * init inflates activity_down_load with the activity's own inflater and looks up the back icon and
 * the list. getContentView returns that inflated root, or null before init.
 */
package com.garletor.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.garletor.fulibao.R;

/** The download screen's view: a back icon over the list of downloads. */
public class DownloadHolder {
	public View backIcon;
	public ListView downloadList;
	private View contentView;

	public void init(Activity activity) {
		contentView = activity.getLayoutInflater().inflate(R.layout.activity_down_load, null);
		backIcon = contentView.findViewById(R.id.icon_back);
		downloadList = (ListView) contentView.findViewById(R.id.download_list);
	}

	public View getContentView() {
		return contentView;
	}
}
