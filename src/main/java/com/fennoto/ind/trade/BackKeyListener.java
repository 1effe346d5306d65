/*
 * Dismisses the login screen's progress dialog when the back key reaches it, and always returns
 * false so the key is never consumed.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Process back keys events
 */
final class BackKeyListener implements
		DialogInterface.OnKeyListener {
	
	private LoginActivity activity;
	
	BackKeyListener(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent keyEvent) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// onKey may see both the press and the release of back; dismissing an already closed
		// dialog is repeated harmlessly.
		this.activity.progressDialog.dismiss();
		return false;
	}
}
