/*
 * Builds the single card by hand: a FirstCardHolder inflates it against the card container, its
 * toggle icon starts in the open01 state, and the card is then added to the container.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.layout.FirstCardHolder;

/**
 * 首充卡: the first-charge card and how it is used; a tap on the card shows or hides its
 * description (FirstCardToggleListener). More cards come from inviting friends.
 */
public class FirstCardActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_card);
		((TextView) findViewById(R.id.title_name)).setText("首充卡");
		findViewById(R.id.icon_back).setOnClickListener(this);
		ViewGroup cards = (ViewGroup) findViewById(R.id.first_card_view);
		FirstCardHolder card = new FirstCardHolder();
		card.inflate(this, cards);
		card.showDescIcon.setImageResource(R.drawable.open01);
		// The toggle listener gets both the activity and the holder, so it can switch this card's
		// icon and description.
		card.firstLayout.setOnClickListener(new FirstCardToggleListener(this, card));
		cards.addView(card.getView());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
