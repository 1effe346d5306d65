/*
 * Receives the trade login module's result: it always closes LoginActivity's progress dialog
 * first, then on what 1 saves the user data and opens FundsActivity, and otherwise shows msg.obj
 * as a short centered toast.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.ind.trade.FundsActivity;

/**
 * 交易登录模块的结果：what 为 1 时保存用户资料并进入资金界面，否则显示 obj 中的信息
 */
final class PluginHandler extends Handler {

	private LoginActivity activity;

	PluginHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		if (msg.what == 1) {
			LoginActivity.saveUserInfo(activity);
			Intent intent = new Intent();
			intent.setClass(activity, FundsActivity.class);
			activity.startActivity(intent);
		} else {
			// String.valueOf turns a null obj into the text "null" instead of throwing.
			Toast toast = Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
