/*
 * Inflates record_list_item and keeps its four TextViews for a list adapter to fill. init must
 * give the context before createView is called, and each createView call replaces the fields with
 * the new row's views.
 */
package com.garletor.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garletor.fulibao.R;

/** One consumption record row: date, game name, amount spent and rebate. */
public class ConsumeItemHolder {
	public TextView dateView;
	public TextView nameView;
	public TextView amountView;
	public TextView rebateView;
	private Context context;

	public void init(Context context) {
		this.context = context;
	}

	public View createView() {
		// With a null parent, the layout params of the XML root are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.record_list_item, null);
		dateView = (TextView) view.findViewById(R.id.recode_date);
		nameView = (TextView) view.findViewById(R.id.recode_game_name);
		amountView = (TextView) view.findViewById(R.id.recode_chong);
		rebateView = (TextView) view.findViewById(R.id.recode_rebeat);
		return view;
	}
}
