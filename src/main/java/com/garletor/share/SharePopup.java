package com.garletor.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garletor.bean.TaskInfo;
import com.garletor.fulibao.R;

/**
 * The share targets for a share task: the task's title and its article link go to the platform
 * picked. A tap outside the targets closes it.
 */
public class SharePopup extends PopupWindow implements View.OnClickListener {

	private final ShareHelper helper;
	private final String content;

	public SharePopup(Activity activity, TaskInfo task) {
		super(activity.getLayoutInflater().inflate(R.layout.custom_board, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		helper = new ShareHelper(activity);
		content = task == null ? ""
				: task.getTitle() + " http://api.example:8080/appserver/explore/article?tid=" + task.getId();
		setBackgroundDrawable(new ColorDrawable(0));
		View view = getContentView();
		view.findViewById(R.id.all_screen).setOnClickListener(this);
		view.findViewById(R.id.wechat).setOnClickListener(this);
		view.findViewById(R.id.wechat_circle).setOnClickListener(this);
		view.findViewById(R.id.sina).setOnClickListener(this);
		view.findViewById(R.id.qzone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wechat) helper.shareToWechat(content);
		else if (id == R.id.wechat_circle) helper.shareToWechatCircle(content);
		else if (id == R.id.sina) helper.shareToSina(content);
		else if (id == R.id.qzone) helper.shareToQzone(content);
		dismiss();
	}
}
