package com.fennoto.ind.trade;

import android.view.View;

/**
 * 结果页的后退按钮：关闭本页。
 */
final class ResultBackListener implements View.OnClickListener {
    private ResultList activity;

    ResultBackListener(ResultList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
