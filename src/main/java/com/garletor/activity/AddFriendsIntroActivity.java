/*
 * Shows a static guide on adding friends: each of six paragraphs from the layout is trimmed and
 * redrawn with one coloured character range, and the heading is drawn in fake bold. The back icon
 * is handled by AddFriendsIntroCloseListener.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.garletor.fulibao.R;

public class AddFriendsIntroActivity extends BaseActivity {
	private TextView allIntroText, firstText, secondText, threeText, fourText,
			fiveText, sixText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends_intro);
		initViews();
	}

	private void initViews() {
		allIntroText = (TextView) findViewById(R.id.all_intro);
		firstText = (TextView) findViewById(R.id.first);
		secondText = (TextView) findViewById(R.id.second);
		threeText = (TextView) findViewById(R.id.three);
		fourText = (TextView) findViewById(R.id.four);
		fiveText = (TextView) findViewById(R.id.five);
		sixText = (TextView) findViewById(R.id.six);
		TextView name = (TextView) findViewById(R.id.title_name);
		name.setText("如何增加好友");
		// Text is trimmed before spans are placed, so offsets count from the first non-blank
		// character, and the trimmed text replaces the layout text.
		String firstString = firstText.getText().toString().trim();
		String secondString = secondText.getText().toString().trim();
		String threeString = threeText.getText().toString().trim();
		String fourString = fourText.getText().toString().trim();
		String fiveString = fiveText.getText().toString().trim();
		String sixString = sixText.getText().toString().trim();
		// This range is counted from the end, e.g. a 40-character paragraph colours 23 to 32; the
		// other five use fixed offsets that must stay within their paragraph, since setSpan throws
		// IndexOutOfBoundsException for a range outside the text.
		highlightText(firstString, firstText,
				getResources().getColor(R.color.main_color),
				firstString.length() - 17, firstString.length() - 8);
		highlightText(secondString, secondText,
				getResources().getColor(R.color.earn_second), 33, 37);
		highlightText(threeString, threeText,
				getResources().getColor(R.color.earn_three), 37, 47);
		highlightText(fourString, fourText,
				getResources().getColor(R.color.earn_four), 45, 53);
		highlightText(fiveString, fiveText,
				getResources().getColor(R.color.earn_five), 7, 19);
		highlightText(sixString, sixText,
				getResources().getColor(R.color.earn_six), 47, 56);
		TextPaint textPaint = allIntroText.getPaint();
		// Fake bold thickens the stroke of the current font instead of choosing a bold face.
		textPaint.setFakeBoldText(true);
		findViewById(R.id.icon_back).setOnClickListener(
				new AddFriendsIntroCloseListener(this));
	}

	/**
	 * color is an already resolved colour value, not a resource id. With EXCLUSIVE_EXCLUSIVE,
	 * text inserted at either edge is not coloured.
	 */
	public void highlightText(String str, TextView textView, int color,
			int start, int end) {
		// start is inclusive and end exclusive, so a range of 33 to 37 colours four characters.
		SpannableString spannableString = new SpannableString(str);

		ForegroundColorSpan span = new ForegroundColorSpan(color);
		spannableString.setSpan(span, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
	}

}
