/*
 * Sets the screen title and recolours one slice of each of four intro texts read from the layout,
 * each slice in its own colour resource. Slice positions are counted back from the end of each
 * trimmed text, so they depend on the exact wording in the layout.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.garletor.fulibao.R;

public class FourLeavlFriendsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_four_leavl_friends);
		highlightIntros();
	}

	private void highlightIntros() {
		TextView firstIntro = (TextView) findViewById(R.id.first_intro_3);
		TextView secondIntro = (TextView) findViewById(R.id.second_intro_3);
		TextView thirdIntro = (TextView) findViewById(R.id.third_intro_3);
		TextView fourIntro = (TextView) findViewById(R.id.four_intro_3);
		
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("四级好友详解");
		
		String firstStr = firstIntro.getText().toString().trim();
		String secondStr = secondIntro.getText().toString().trim();
		String thirdStr = thirdIntro.getText().toString().trim();
		String fourStr = fourIntro.getText().toString().trim();

		// Offsets are counted from the end of the text, so a 30-character text gets indexes 13 to
		// 22 coloured. Each text must be at least as long as its larger offset (17, 20, 10 and
		// 10), or setSpan throws IndexOutOfBoundsException.
		highlightText(firstStr, firstIntro,
				getResources().getColor(R.color.four_friend_1), // 设置颜色
				firstStr.length() - 17, firstStr.length() - 6); // 设置起始和结束位置
		highlightText(secondStr, secondIntro,
				getResources().getColor(R.color.four_friend_2), // 设置颜色
				secondStr.length() - 20, secondStr.length() - 15);
		highlightText(thirdStr, thirdIntro,
				getResources().getColor(R.color.four_friend_3), // 设置颜色
				thirdStr.length() - 10, thirdStr.length() - 5);
		highlightText(fourStr, fourIntro,
				getResources().getColor(R.color.four_friend_4), // 设置颜色
				fourStr.length() - 10, fourStr.length() - 5);
		
		// The back icon's click handler is a GamePackTaoFragment that is given this activity.
		findViewById(R.id.icon_back).setOnClickListener(new GamePackTaoFragment(this));

	}

	/**
	 * start is inclusive and end exclusive. The view's text is replaced by the trimmed copy.
	 */
	public void highlightText(String str, TextView txtview, int color,
			int start, int end) {
		SpannableString sp = new SpannableString(str);
		// EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of the slice is not
		// coloured.
		sp.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtview.setText(sp);
	}
}
