/*
 * Confirms the market server list refresh by sending message 0 to LoginActivity's uiHandler, the
 * same code ServerUpdateChoiceListener sends for the market-server choice.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

/**
 * 确认刷新行情服务器列表（不带交易时）
 */
final class RefreshConfirmListener implements DialogInterface.OnClickListener {

	private LoginActivity activity;

	RefreshConfirmListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.uiHandler.sendEmptyMessage(0);
	}
}
