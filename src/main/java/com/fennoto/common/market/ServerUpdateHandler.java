/*
 * Handles the market login outcome from LoginActivity.loginResult, 0 meaning success: the progress
 * dialog is closed first, then success saves the user data, reports device properties and closes
 * the login screen behind MainActivity, while failure shows a centered toast.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.service.MarketConfig;

/**
 * 行情登录的结果：成功时保存用户资料、上报设备资料并进入行情首页，失败时显示服务器给出的原因
 */
final class ServerUpdateHandler extends Handler {

	private LoginActivity activity;

	ServerUpdateHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		if (activity.loginResult == 0) {
			LoginActivity.saveUserInfo(activity);
			LoginActivity.sendDeviceProperties(activity);
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			// 没有应答（连接不上）时显示网络连接错误
			String reason = activity.dataService == null ? null : activity.dataService.message;
			// reason is null when there is no data service or its last call set no reason, for
			// example when the server never answered; the conn_error string is shown then.
			if (reason == null) {
				reason = activity.resources.getString(MarketConfig.getResId(activity.resources, "conn_error", "string"));
			}
			Toast toast = Toast.makeText(activity, reason, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
