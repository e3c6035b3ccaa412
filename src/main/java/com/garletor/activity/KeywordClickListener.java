/*
 * One listener for the hot-keyword views; a click reads the keyword back from the tapped view, so
 * it must only be set on TextViews.
 */
package com.garletor.activity;

import android.view.View;
import android.widget.TextView;

class KeywordClickListener implements View.OnClickListener {

	final GameSearchActivity activity;

	KeywordClickListener( GameSearchActivity activity ) {

		this.activity = activity;
	}

	/**
	 * Puts the tapped hot keyword into the search field and searches for it.
	 */
	@Override
	public void onClick( View v ) {

		String keyword = ( (TextView) v ).getText().toString();
		activity.searchEdit.setText( keyword );
		activity.search( keyword );
	}
}
