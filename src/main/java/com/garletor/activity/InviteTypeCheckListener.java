/*
 * Rebuilds the activity's share URL when the invite-type radio buttons change, then redraws the QR
 * code from that URL.
 */
package com.garletor.activity;

import com.garletor.fulibao.R;
import com.garletor.widget.FlowRadioGroup;

class InviteTypeCheckListener implements FlowRadioGroup.CheckedChangeListener {

	final InvateFriendsActivity activity;

	InviteTypeCheckListener( InvateFriendsActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onCheckedChanged( FlowRadioGroup group, int checkedId ) {

		// The first-card button uses variant 2 and the money button uses variant 1, for both the
		// "games" and "fanlibao" types.
		if( checkedId == R.id.cb_first_card ){
			if( activity.type.equals("games") ){
				activity.shareUrl = activity.buildGameShareUrl( 2 );
			}
			else if( activity.type.equals("fanlibao") ){
				activity.shareUrl = activity.buildFanlibaoShareUrl( 2 );
			}
			// type must not be null here. If it is neither "games" nor "fanlibao", shareUrl keeps
			// its old value, but the QR code is still redrawn from it.
			activity.showQrCode( activity.shareUrl );
		}
		else if( checkedId == R.id.cb_money ){
			if( activity.type.equals("games") ){
				activity.shareUrl = activity.buildGameShareUrl( 1 );
			}
			else if( activity.type.equals("fanlibao") ){
				activity.shareUrl = activity.buildFanlibaoShareUrl( 1 );
			}
			activity.showQrCode( activity.shareUrl );
		}
	}
}
