/*
 * Click handler bound to one category row; it looks up the row's Category through the adapter at
 * the position fixed when the listener was made.
 */
package com.garletor.activity;

import android.content.Intent;
import android.view.View;

import com.garletor.bean.Category;

class CategoryItemClickListener implements View.OnClickListener {

	final CategoryActivity.CategoryAdapter adapter;
	final int position;

	CategoryItemClickListener( CategoryActivity.CategoryAdapter adapter, int position ) {

		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * Opens the games of the tapped category, titled with its name.
	 */
	@Override
	public void onClick( View v ) {

		Category category = (Category) adapter.getItem( position );
		Intent intent = new Intent( v.getContext(), CategoryGameActivity.class );
		// These extra keys must match the ones CategoryGameActivity reads for its title and its
		// query.
		intent.putExtra( "categoryGame", category.getName() );
		intent.putExtra( "categoryID", category.getId() );
		v.getContext().startActivity( intent );
	}
}
