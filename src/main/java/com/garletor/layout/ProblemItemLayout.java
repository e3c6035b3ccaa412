/*
 * Inflates one FAQ item and keeps its header, question and answer views, so the caller can fill
 * them and show or hide the answer. inflate() must run first.
 */
package com.garletor.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletor.fulibao.R;

/** One question of the FAQ: the header with the question, and the answer, hidden at first. */
public class ProblemItemLayout {
	public TextView questionText;
	public TextView answerText;
	public View header;
	private View view;

	public void inflate(Context context, ViewGroup parent) {
		// The layout params come from parent, but the view is left for the caller to add.
		view = LayoutInflater.from(context).inflate(R.layout.list_pro_type_item, parent, false);
		header = view.findViewById(R.id.header);
		questionText = (TextView) view.findViewById(R.id.question);
		answerText = (TextView) view.findViewById(R.id.answer);
	}

	public View getView() {
		return view;
	}
}
