/*
 * Forwards the chosen list, 0 for market servers or 1 for trade servers, as the what code of an
 * empty message to uiHandler, which does the refresh.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

/**
 * 服务器刷新的选择：0 行情服务器，1 交易服务器，交给 uiHandler 在对话框关闭后刷新
 */
final class ServerUpdateChoiceListener implements DialogInterface.OnClickListener {

	private LoginActivity activity;

	ServerUpdateChoiceListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.uiHandler.sendEmptyMessage(which);
	}
}
