/*
 * Handler for the login screen. Message 0 runs the market server refresh, message 1 runs the trade
 * server refresh with the current resource prefix, and any other code does nothing.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.service.MarketConfig;

/**
 * 行情登录界面的服务器刷新：消息 0 刷新行情服务器列表，1 刷新交易服务器列表（在选择对话框关闭后执行）
 */
final class LoginUiHandler extends Handler {

	private LoginActivity activity;

	LoginUiHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			LoginActivity.onMarketServersUpdated(activity);
		} else if (msg.what == 1) {
			LoginActivity.updateTradeServers(activity, MarketConfig.resourcePrefix);
		}
	}
}
