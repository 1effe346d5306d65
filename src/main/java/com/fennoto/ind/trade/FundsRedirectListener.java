/*
 * When the dialog button is pressed and the registry's result code is -8, -202 or -69, the user is
 * sent to the funds screen and the current activity is finished; any other code leaves everything
 * as it is.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The Class FundsRedirectListener.
 */
final class FundsRedirectListener implements DialogInterface.OnClickListener {
	
	/** The parent dialog. */
	private ActivityRegistry parentDialog;
	
	/**
	 * Instantiates a new funds redirect listener.
	 *
	 * @param parent the parent
	 */
	FundsRedirectListener( ActivityRegistry parent ) {
		parentDialog = parent;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which ) {
		if( "-8".equals(ActivityRegistry.getResultCode(parentDialog)) || "-202".equals(ActivityRegistry.getResultCode(parentDialog)) || "-69".equals(ActivityRegistry.getResultCode(parentDialog))) {
 			Intent intent = new Intent();
			intent.setClass( parentDialog.activity, FundsActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
			parentDialog.activity.startActivity( intent );
			// Finishing after starting FundsActivity keeps this activity from remaining behind it.
			parentDialog.activity.finish();
		}
	}
}
