/*
 * Builds a Dialog from the dialog_ok_cancel layout with the window's own title bar removed. The
 * setters write straight into the layout's text views. Both buttons route to one onClick, which
 * tells confirm from cancel by the view that was clicked.
 */
package com.garletor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garletor.fulibao.R;

/**
 * A title, a message, a cancel button and a confirm button. The confirm button runs the listener
 * set with setOnConfirmListener, then closes the dialog; cancel only closes it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private final TextView titleView;
	private final TextView messageView;
	private final TextView confirmView;
	private View.OnClickListener confirmListener;

	public ConfirmDialog(Context context) {
		super(context);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok_cancel);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_content);
		confirmView = (TextView) findViewById(R.id.dialog_ok);
		confirmView.setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setConfirmText(String text) {
		confirmView.setText(text);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == confirmView && confirmListener != null) {
			confirmListener.onClick(v);
		}
		// Runs after the confirm listener, so a listener that already dismissed the dialog does
		// not cause a second dismiss.
		if (isShowing()) {
			dismiss();
		}
	}
}
