/*
 * Builds a full-screen popup of share targets for a task and routes each tap to ShareHelper. The
 * public constructor turns the task into one text: its title, followed by a link that carries its
 * id. The protected constructor inflates the layout and wires the outside area and the four target
 * views to the same onClick. onClick shares to the platform picked and then always dismisses the
 * popup.
 */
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
		// A null task gives an empty text instead of failing. This constructor fixes the layout
		// and the outside id, and a subclass can pass its own to the protected constructor.
		this(activity, R.layout.custom_board, R.id.all_screen, task == null ? ""
				: task.getTitle() + " http://api.example:8080/appserver/explore/article?tid=" + task.getId());
	}

	/** A board of share targets sending content; a tap on outside (the area around them) closes it. */
	protected SharePopup(Activity activity, int layout, int outside, String content) {
		super(activity.getLayoutInflater().inflate(layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		helper = new ShareHelper(activity);
		this.content = content;
		setBackgroundDrawable(new ColorDrawable(0));
		View view = getContentView();
		// The popup fills the screen, so a tap that misses every target lands on the outside view.
		view.findViewById(outside).setOnClickListener(this);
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
		// Every click ends here. The outside view matches none of the platform ids, so a tap on it
		// only closes the popup.
		dismiss();
	}
}
