// Stands in for the XListView library (com.listviewaddheader.view.XListView): a ListView that
// carries its own (pull-to-refresh) header, so a fresh list has one header view. Paging is done by
// the app's PageLoader through the list's scroll listener; no caller asks for the library's own
// refresh or load-more callbacks.
package com.listviewaddheader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A blank, unselectable view, with none of the library's pull-to-refresh header behaviour.
		View header = new View(context);
		addHeaderView(header, null, false);
	}
}
