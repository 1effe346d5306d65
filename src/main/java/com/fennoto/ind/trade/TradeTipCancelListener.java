/*
 * Closes the out-of-range price warning on cancel without calling back into the order screen, so
 * no order step runs.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * 价格超出范围提示的取消：关闭提示，不下单。
 */
final class TradeTipCancelListener implements DialogInterface.OnClickListener {

    TradeTipCancelListener(DownOrderActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
