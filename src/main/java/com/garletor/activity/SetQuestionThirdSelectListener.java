/*
 * Selection listener for the third question spinner. It stores the chosen entry's id in thirdId
 * and reports slot 3 to onQuestionSelect, using the spinner position as an index into datas.
 */
package com.garletor.activity;

import android.view.View;
import android.widget.AdapterView;

class SetQuestionThirdSelectListener implements AdapterView.OnItemSelectedListener {

	final SetQuestionActivity activity;

	SetQuestionThirdSelectListener( SetQuestionActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {

		activity.thirdId = activity.datas.get( position ).getId();
		activity.onQuestionSelect( 3, activity.datas.get( position ) );
	}

	/**
	 * Clearing the selection leaves thirdId unchanged.
	 */
	@Override
	public void onNothingSelected( AdapterView<?> parent ) {

	}
}
