/*
 * Checks the new password on the UI thread, then runs the change request on a new thread so the
 * server call stays off the UI thread. newPassword is the state shared between onClick and run,
 * and it is set before the thread starts. run stores the converted result in
 * LoginActivity.resultCode and then sends message 1 to the activity's handler.
 */
package com.fennoto.ind.trade;

import android.support.v4.a.a;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fennoto.common.market.service.MarketConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 首次登录修改密码对话框的确定和取消按钮：确定时检查新密码，在后台线程提交修改，结果以消息 1 通知登录界面
 */
final class ChangePwdClickListener implements View.OnClickListener, Runnable {

	private LoginActivity activity;
	private String newPassword;

	ChangePwdClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == MarketConfig.getResourceId(this.activity.resources, "keyOk", "id")) {
			newPassword = this.activity.newPwdEdit.getText().toString().trim();
			String confirmPassword = this.activity.confirmPwdEdit.getText().toString().trim();
			// 新密码位数由6到8位，确认密码须与新密码相同
			String warning = null;
			// Length is checked before matching, so a matching pair of 5 characters still gets
			// newpwd_warning.
			if (newPassword.length() < 6 || newPassword.length() > 8) {
				warning = "newpwd_warning";
			} else if (!newPassword.equals(confirmPassword)) {
				warning = "confirm_error";
			}
			if (warning != null) {
				Toast toast = Toast.makeText(this.activity,
						MarketConfig.getResourceId(this.activity.resources, warning, "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				this.activity.progressDialog.show();
				new Thread(this).start();
			}
		} else {
			// Any id other than keyOk closes the dialog without sending anything.
			this.activity.changePwdDialog.dismiss();
		}
	}

	/** 在后台线程把密码改为新密码（帐户只有一个密码，下单的交易密码随之改变） */
	@Override
	public final void run() {
		Map map = new HashMap();
		map.put("AID", this.activity.loginResult.accountNo);
		map.put("OLPW", this.activity.userPwd);
		map.put("NLPW", newPassword);
		// The trade password fields are sent empty, and only the login password pair is filled.
		map.put("OTPW", "");
		map.put("NTPW", "");
		Map result = this.activity.tradeService.changePwd(map);
		this.activity.resultCode = a.a(String.valueOf(result.get("result")), -1, 10);
		// resultCode is assigned before message 1 is sent, so whatever handles that message can
		// already read it.
		this.activity.handler.sendEmptyMessage(1);
	}
}
