/*
 * Clickable span inside a message's text. The type given at construction decides what a tap does:
 * show the full message content, or open the game detail, first-card, bill info or bill screen. It
 * draws itself underlined in a red colour resource.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garletor.fulibao.R;

class MessageLinkSpan extends ClickableSpan {

	final MessageInfoActivity activity;
	private final int type;

	MessageLinkSpan( MessageInfoActivity activity, int type ) {

		super();
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick( View widget ) {

		// Types 0 and 5 both replace the shown text with the full message content. A type outside
		// 0 to 5 only resets the highlight.
		if( this.type == 0 ){
			activity.messageInfoView.setText( activity.message.getContent() );
		}
		else if( this.type == 1 ){
			Intent intent = new Intent( activity, GameDetailActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
			Bundle bundle = new Bundle();
			// The game detail screen receives the message's own id under the key "id".
			bundle.putInt( "id", activity.message.getId() );
			intent.putExtras( bundle );
			activity.startActivity( intent );
		}
		else if( this.type == 2 ){
			activity.startActivity( new Intent( activity, FirstCardActivity.class ) );
		}
		else if( this.type == 3 ){
			activity.startActivity( new Intent( activity, BillInfoActivity.class ) );
		}
		else if( this.type == 4 ){
			activity.startActivity( new Intent( activity, BillActivity.class ) );
		}
		else if( this.type == 5 ){
			activity.messageInfoView.setText( activity.message.getContent() );
		}

		// A transparent highlight stops the TextView from painting a coloured block behind the
		// link that was tapped.
		activity.messageInfoView.setHighlightColor( activity.getResources().getColor( android.R.color.transparent ) );
	}

	@Override
	public void updateDrawState( TextPaint ds ) {

		super.updateDrawState( ds );
		ds.setColor( activity.getResources().getColor( R.color.red8 ) );
		ds.setUnderlineText( true );
		// Clearing the shadow layer keeps any shadow set on the base text paint off the link.
		ds.clearShadowLayer();
	}
}
