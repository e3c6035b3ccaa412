package com.garletor.activity;

import android.view.View;

import com.garletor.fulibao.R;
import com.garletor.layout.FirstCardHolder;

class FirstCardToggleListener implements View.OnClickListener {
	final FirstCardActivity activity;
	private final FirstCardHolder cardView;

	FirstCardToggleListener(FirstCardActivity activity, FirstCardHolder cardView) {
		this.activity = activity;
		this.cardView = cardView;
	}

	@Override
	public void onClick(View v) {
		// isShown is also false when an ancestor is hidden or the view is detached, and then this
		// branch expands. The icon, visibility and background always change together.
		if (cardView.firstCardDescLayout.isShown()) {
			cardView.showDescIcon.setImageResource(R.drawable.open01);
			cardView.firstCardDescLayout.setVisibility(View.GONE);
			cardView.firstLayout.setBackgroundResource(R.color.white);
		} else {
			cardView.showDescIcon.setImageResource(R.drawable.stop);
			cardView.firstCardDescLayout.setVisibility(View.VISIBLE);
			cardView.firstLayout.setBackgroundResource(R.color.first_card_background);
		}
	}
}
