/*
 * Completes an applaud one second after the tap. If the row is still visible, it marks the button
 * as applauded, shows the praise count plus one, sends the praise to the server and saves the
 * trailer locally under the given name.
 */
package com.garletor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.bean.Expect;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.lidroid.xutils.exception.DbException;

class OnLineApplaudRunnable implements Runnable {

	final OnLineApplaudListener listener;
	private final TextView animatedView;
	private final int position;
	private final ImageView imageView;
	private final TextView praiseView;
	private final String expectName;

	OnLineApplaudRunnable( OnLineApplaudListener listener, TextView animatedView, int position, ImageView imageView, TextView praiseView, String expectName ) {

		this.listener = listener;
		this.animatedView = animatedView;
		this.position = position;
		this.imageView = imageView;
		this.praiseView = praiseView;
		this.expectName = expectName;
	}

	@Override
	public void run() {

		int startPosition = listener.context.activity.listView.getFirstVisiblePosition();
		int endPosition = listener.context.activity.listView.getLastVisiblePosition();
		// The floating text is hidden before the visibility check, so it disappears even if the
		// row has scrolled off screen.
		animatedView.setVisibility( View.GONE );
		// Only update the row if it is still on screen
		if( position >= startPosition && position <= endPosition ){
			imageView.setBackgroundResource( R.drawable.qd_02 );
			// The count shown is the stored praise plus one, so a stored 7 displays as 8. The list
			// entry itself is not changed here.
			int praise = listener.context.activity.trailerList.get( position ).getPraise() + 1;
			praiseView.setText( praise + "" );
			// The praise is sent before the local save, so a database error does not stop the
			// server request.
			ApiClient.praise( listener.context.activity.getApplicationContext(), listener.context.activity, listener.context.activity.trailerList.get( position ).getId() );
			try{
				Expect expect = new Expect();
				expect.setName( expectName );
				expect.setId( listener.context.activity.trailerList.get( position ).getId() );
				listener.context.activity.expectService.saveOrUpdate( expect );
			}
			catch( DbException e ){
				// A failed save is only printed. The count already shown and the praise already
				// sent stay as they are.
				e.printStackTrace();
			}
		}
	}
}
