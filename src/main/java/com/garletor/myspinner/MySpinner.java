/*
 * Shows the prompt as a hint and the picked question as text. A click opens an AlertDialog that
 * lists the adapter, and this same object handles the dialog's item clicks. The listener receives
 * a null parent, this view, the position and the question's id, so it must not use the parent.
 */
package com.garletor.myspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garletor.fulibao.R;

/**
 * A question picker: it shows its prompt until a question is picked, then the question. A tap
 * opens the list of questions; picking one that is not taken shows it here and tells the listener
 * its position.
 */
public class MySpinner extends TextView implements View.OnClickListener, DialogInterface.OnClickListener {
	private QuestionSpinnerAdapter adapter;
	private AdapterView.OnItemSelectedListener listener;

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleSpinnerAttrs);
		CharSequence prompt = a.getText(R.styleable.TitleSpinner_prompt);
		a.recycle();
		// Without a prompt attribute, a default text asking the user to choose a security question
		// is used.
		setHint(prompt == null ? "请选择密保问题" : prompt);
		setOnClickListener(this);
	}

	public void setSpinnerAdapter(QuestionSpinnerAdapter adapter) {
		this.adapter = adapter;
		// Clearing the text brings the hint back for the new set of questions.
		setText("");
	}

	public void setOnQuestionSelectListener(AdapterView.OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// No dialog opens before setSpinnerAdapter() is called, or when there are no questions.
		if (adapter != null && adapter.getCount() > 0) {
			new AlertDialog.Builder(getContext()).setTitle(getHint()).setAdapter(adapter, this).show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A question taken by another spinner changes nothing: the shown text and the listener are
		// left alone.
		if (!adapter.isEnabled(which)) {
			return;
		}
		setText(adapter.getItem(which).getQuestion());
		if (listener != null) {
			listener.onItemSelected(null, this, which, adapter.getItemId(which));
		}
	}
}
