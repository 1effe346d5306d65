/*
 * Dialog button handler that only dismisses the login screen's refreshDialog; no refresh starts.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

/**
 * 取消服务器刷新的选择
 */
class ChoiceCancelListener implements DialogInterface.OnClickListener {

	private LoginActivity activity;

	ChoiceCancelListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.refreshDialog.dismiss();
	}
}
