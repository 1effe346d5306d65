/*
 * Only dismisses the dialog; the activity passed to the constructor is not kept.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * 退出确认框的取消键：关闭对话框，留在资金界面。
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	ExitCancelListener(FundsActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
