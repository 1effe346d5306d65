/*
 * Any message starts LoginActivity from the given screen and then calls exitLogin on it; the
 * content of the message is ignored.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 登出后回到交易登录界面，关闭其余界面.
 */
final class LogoutHandler extends Handler {

	private TradeBaseActivity activity;

	LogoutHandler(TradeBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		Intent intent = new Intent();
		intent.setClass(this.activity, LoginActivity.class);
		this.activity.startActivity(intent);
		this.activity.exitLogin();
	}
}
