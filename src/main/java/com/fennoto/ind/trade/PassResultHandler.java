/*
 * Reacts to the message that ends a password change: the progress dialog is closed, then the
 * activity's resultCode chooses the feedback. Code 1 shows a centred success toast and finishes
 * the activity. Code -1 shows a centred connection-error toast. Any other code is handed to
 * TradeFormatter.showMessage as text, where a known code is replaced by its text.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.service.MarketConfig;

/**
 * 改密结果：1 提示成功并回到设置页，-1 提示网络错误，其他结果码提示其文字。
 */
final class PassResultHandler extends Handler {
	private PassActivity activity;

	PassResultHandler(PassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is closed first, so no branch leaves it showing.
		activity.progressDialog.dismiss();
		if (activity.resultCode == 1) {
			Toast toast = Toast.makeText(activity, MarketConfig.getIdentifier(activity.resources, "change_pass_success", "string"), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			activity.finish();
		} else if (activity.resultCode == -1) {
			Toast toast = Toast.makeText(activity, MarketConfig.getIdentifier(activity.resources, "conn_error", "string"), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// The code is passed as its decimal string, for example -8 becomes "-8", so
			// showMessage can look it up among the error codes.
			TradeFormatter.showMessage(activity, activity.resultCode + "", true);
		}
	}
}
