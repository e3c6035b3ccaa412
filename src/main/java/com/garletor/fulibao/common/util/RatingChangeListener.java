/*
 * Keeps the rating dialog's label text and the shared Dialogs.ratingValue in step with the bar.
 */
package com.garletor.fulibao.common.util;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garletor.fulibao.R;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	private final TextView valueView;
	private final Context context;

	RatingChangeListener(TextView valueView, Context context) {
		this.valueView = valueView;
		this.context = context;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating , boolean fromUser) {
		if(fromUser){
			// Truncates to whole stars: a touch at 3.5 stores 3 and snaps the bar to 3.
			Dialogs.ratingValue = (int)rating ;
			ratingBar.setRating(Dialogs.ratingValue);
		}
		// Runs for every change, user-made or not. The label index clamps at 0, so rating 1 gives
		// entry 0.
		valueView.setText(context.getResources().getStringArray(R.array.rating)[Dialogs.ratingValue-1>=0?Dialogs.ratingValue-1:0]);
	}
}
