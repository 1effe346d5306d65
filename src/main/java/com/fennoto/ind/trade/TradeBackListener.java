/*
 * Finishes the owning trade activity when its back view is clicked; the clicked view is ignored.
 */
package com.fennoto.ind.trade;

import android.view.View;

/**
 * 交易页和结果页的后退按钮：关闭本页。
 */
class TradeBackListener implements View.OnClickListener {
    private TradeBaseActivity activity;

    TradeBackListener(TradeBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * onClick is final, so a subclass such as ResultBackListener changes only the constructor's
     * parameter type.
     */
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
