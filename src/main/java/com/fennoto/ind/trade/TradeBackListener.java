package com.fennoto.ind.trade;

import android.view.View;

/**
 * 交易页的后退按钮：关闭本页。
 */
final class TradeBackListener implements View.OnClickListener {
    private TradeActivity activity;

    TradeBackListener(TradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
