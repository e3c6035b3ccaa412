package com.garletor.layout;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;
import com.garletor.share.ShareHelper;

import java.text.DecimalFormat;

/**
 * The share targets for showing off one's earnings: the total and the user's invitation link go
 * to the platform picked. A tap outside the targets closes it.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private final ShareHelper helper;
	private final String content;

	public SharePopupWindow(Activity activity, double totalIncome) {
		super(activity.getLayoutInflater().inflate(R.layout.custom_board1, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		helper = new ShareHelper(activity);
		content = "我在" + activity.getString(R.string.app_name) + "已赚" + new DecimalFormat("#0.00").format(totalIncome)
				+ "元 http://invite.example:8080/appserver/explore/share?onlyCode="
				+ InfoPrefs.getString2(activity, "inviteCode", "") + "&type=1";
		setBackgroundDrawable(new ColorDrawable(0));
		View view = getContentView();
		view.findViewById(R.id.share_custom).setOnClickListener(this);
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
