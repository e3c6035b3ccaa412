// Stands in for AndBase's AbDialogUtil (no package is served): shows a view as a dialog.
package com.ab.util;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AbDialogUtil {

	/** Shows the view, centred, in a dialog that a tap outside or back closes. */
	public static Dialog showDialog(View view) {
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		Dialog dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
