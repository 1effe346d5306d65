package com.fennoto.common.market;

import android.content.DialogInterface;

/**
 * 取消刷新行情服务器列表
 */
final class RefreshCancelListener implements DialogInterface.OnClickListener {

	private LoginActivity activity;

	RefreshCancelListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.refreshDialog.dismiss();
	}
}
