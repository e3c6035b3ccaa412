/*
 * Compares the server's Version with the installed one through VersionUtil. When it is newer,
 * shows an alert whose title carries the version name and whose message is the server's text, or a
 * fallback string when that text is empty.
 */
package com.update.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garletor.bean.Version;
import com.garletor.fulibao.R;

/**
 * Offers the server's version when it is newer than the installed one; updating opens its
 * download address.
 */
public class UpdateDialog {

	/** Shows the offer and returns true, or returns false when the version is not newer. */
	public static boolean show(final Activity activity, final Version version) {
		// A null version is not newer. A finishing activity gets no dialog because its window is
		// going away. Both cases return false.
		if (!VersionUtil.isNewer(activity, version) || activity.isFinishing()) {
			return false;
		}
		String info = TextUtils.isEmpty(version.getContent()) ? activity.getString(R.string.soft_update_info)
				: version.getContent();
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.soft_update_title) + " " + version.getVersion())
				.setMessage(info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a URL, the update button only closes the dialog; otherwise the
						// address opens in whatever handles ACTION_VIEW for it.
						if (!TextUtils.isEmpty(version.getUrl())) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
						}
					}
				})
				.setNegativeButton(R.string.soft_update_later, null)
				.show();
		return true;
	}
}
