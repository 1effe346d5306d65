/*
 * Continues an order after the user accepts the out-of-range price warning. It calls confirmOrder
 * with the step captured when the dialog was built, so the flow resumes where it paused.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * 价格超出范围提示的确定：按原步骤继续下单。
 */
final class TradeTipConfirmListener implements DialogInterface.OnClickListener {

    private DownOrderActivity activity;

    /**
     * Fixed at construction, so each listener resumes exactly one step.
     */
    private final int step;

    TradeTipConfirmListener(DownOrderActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.confirmOrder(step);
    }
}
