/*
 * Click handler for one row of the novice task list. It reads the task at its fixed position, and
 * the task's id and ifage value decide whether to open the screen where the task is done or report
 * the task complete through ApiClient.
 */
package com.garletor.activity;

import android.content.Intent;
import android.view.View;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.util.ToastUtil;

class NoviceTaskClickListener implements View.OnClickListener {

	final NoviceTaskActivity.NoviceTaskContext context;
	private final int position;

	NoviceTaskClickListener( NoviceTaskActivity.NoviceTaskContext context, int position ) {

		this.context = context;
		this.position = position;
	}

	@Override
	public void onClick( View v ) {

		// The position is fixed when the listener is built, so the task list must still hold the
		// same task at that index when the row is tapped.
		int id = context.activity.taskList.get( this.position ).getId();
		int ifage = context.activity.taskList.get( this.position ).getIfage();
		// Ids 1 to 3 follow one pattern: ifage 2 opens the matching screen and ifage 1 calls
		// completeTask. Any other id or ifage value does nothing.
		if( id == 1 ){
			if( ifage == 2 ){
				Intent intent = new Intent( context.activity, PersonalInfoActivity.class );
				context.activity.startActivity( intent );
			}
			else if( ifage == 1 ){
				ApiClient.completeTask( context.activity.getApplicationContext(), context.activity, id );
			}
		}
		else if( id == 2 ){
			if( ifage == 2 ){
				Intent intent = new Intent( context.activity, AllInfoActivity.class );
				context.activity.startActivity( intent );
			}
			else if( ifage == 1 ){
				ApiClient.completeTask( context.activity.getApplicationContext(), context.activity, id );
			}
		}
		else if( id == 3 ){
			if( ifage == 2 ){
				Intent intent = new Intent( context.activity, InvateFriendsActivity.class );
				// The invite screen opens in "fanlibao" mode, the type InviteTypeCheckListener
				// uses to pick the fanlibao share URL.
				intent.putExtra( "type", "fanlibao" );
				context.activity.startActivity( intent );
			}
			else if( ifage == 1 ){
				ApiClient.completeTask( context.activity.getApplicationContext(), context.activity, id );
			}
		}
		else if( id == 4 ){
			// Task 4 acts only when ifage is 2. It then joins the group and reports completion in
			// the same tap.
			if( ifage == 2 ){
				ToastUtil.joinGroup( "z4Ct3iCao07y8yKrSPkv0Xss2BHzujmm", context.activity );
				ApiClient.completeTask( context.activity.getApplicationContext(), context.activity, id );
			}
		}
	}
}
