/*
 * On confirm, a new thread calls logoutAndNotify on the funds screen; onClick itself does not
 * dismiss the dialog.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * 退出确认框的确定键：登出交易，回到登录界面。
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private FundsActivity activity;

	ExitConfirmListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 登出要等服务器应答，不放在界面线程
		new Thread() {
			@Override
			public void run() {
				activity.logoutAndNotify();
			}
		}.start();
	}
}
