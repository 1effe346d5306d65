/*
 * Lets the back key close LoginActivity's login progress dialog.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 登录进度框的按键：返回键关闭进度框
 */
final class ProgressKeyListener implements DialogInterface.OnKeyListener {

	private LoginActivity activity;

	ProgressKeyListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.progressDialog.dismiss();
		}
		// Returning false leaves the key unconsumed, so the dialog's own key handling still runs.
		return false;
	}
}
