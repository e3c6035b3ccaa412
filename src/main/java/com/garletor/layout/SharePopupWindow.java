/*
 * Only builds the share text, then hands it to SharePopup together with the popup layout and the
 * share-board id.
 */
package com.garletor.layout;

import android.app.Activity;

import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;
import com.garletor.share.SharePopup;

import java.text.DecimalFormat;

/**
 * The share targets for showing off one's earnings: the total and the user's invitation link go
 * to the platform picked. A tap outside the targets closes it.
 */
public class SharePopupWindow extends SharePopup {

	public SharePopupWindow(Activity activity, double totalIncome) {
		// The text says the user has earned the total on the app. The #0.00 format prints 12.5 as
		// 12.50 and 0.5 as 0.50. The invite code is read from InfoPrefs when the popup is built.
		super(activity, R.layout.custom_board1, R.id.share_custom, "我在" + activity.getString(R.string.app_name)
				+ "已赚" + new DecimalFormat("#0.00").format(totalIncome)
				+ "元 http://invite.example:8080/appserver/explore/share?onlyCode="
				+ InfoPrefs.getString(activity, "inviteCode", "") + "&type=1");
	}
}
