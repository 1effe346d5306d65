/*
 * Timer task that clears LoginActivity's static exitPressed flag; it does not keep the activity it
 * is given.
 */
package com.fennoto.common.market;

import java.util.TimerTask;

/**
 * 按返回键两秒后复位：之后要再按两次返回键才退出
 */
final class ExitTimerTask extends TimerTask {

	ExitTimerTask(LoginActivity activity) {
		super();
	}

	@Override
	public final void run() {
		LoginActivity.exitPressed = false;
	}
}
