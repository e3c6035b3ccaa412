/*
 * Lists the questions for MySpinner's dialog and marks which ones may be picked, using a map that
 * several adapters can share. A position is enabled unless another spinner's entry in used holds a
 * question with the same id. isEnabled() reads the map each time, so later changes to the same map
 * show on the next redraw.
 */
package com.garletor.myspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletor.bean.Question;
import com.garletor.fulibao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The security questions of one MySpinner, every question at its own position. A question already
 * chosen in another spinner is greyed out and cannot be picked.
 */
public class QuestionSpinnerAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int layout;
	private final List<Question> questions;
	private int ownKey;
	/**
	 * Empty until setUsedQuestions() is called, so every question is enabled before that.
	 */
	private Map<Integer, Question> used = new HashMap<Integer, Question>();

	public QuestionSpinnerAdapter(Context context, int layout, List<Question> questions) {
		this.inflater = LayoutInflater.from(context);
		this.layout = layout;
		this.questions = questions;
	}

	/** key names this adapter's spinner in used, which maps each spinner to its chosen question. */
	public void setUsedQuestions(String key, HashMap<Integer, Question> used) {
		// key must be a decimal integer, or parseInt throws NumberFormatException.
		this.ownKey = Integer.parseInt(key);
		this.used = used;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so MySpinner opens no dialog.
		return questions == null ? 0 : questions.size();
	}

	@Override
	public Question getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id passed to the selection listener is the question's id, not its position.
		return getItem(position).getId();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Tells the list that some rows may be disabled, so it checks isEnabled() for each row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int id = getItem(position).getId();
		for (Map.Entry<Integer, Question> e : used.entrySet()) {
			// Entries for this spinner and entries with no pick are skipped. With ownKey 1 and
			// used {1: question 7, 2: question 3}, question 3 is disabled here and question 7
			// stays enabled.
			if (e.getKey() != ownKey && e.getValue() != null && e.getValue().getId() == id) {
				return false;
			}
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so both the text and the colour are set every time.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tv_spinner);
		text.setText(getItem(position).getQuestion());
		text.setTextColor(isEnabled(position) ? 0xFF333333 : 0xFFBBBBBB);
		return convertView;
	}
}
