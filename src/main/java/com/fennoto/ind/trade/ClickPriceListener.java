/*
 * One listener serves every button in the click-price table and tells them apart by view id
 * resolved through MarketConfig. Update shows the progress dialog and runs ReloadOrdersRunnable on
 * a new thread. Close hides the table, and any other id is treated as a price button.
 */
package com.fennoto.ind.trade;

import android.view.View;
import android.widget.Button;

import com.fennoto.common.market.service.MarketConfig;

/**
 * 点击报价表的按钮：更新重新取报价，关闭收起表格，价格按钮把其价格填入价格栏。
 */
final class ClickPriceListener implements View.OnClickListener {

    private DownOrderActivity activity;

    ClickPriceListener(DownOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == MarketConfig.getResourceId(activity.resources, "clickPriceUpdate", "id")) {
            activity.progressDialog.show();
            new Thread(new ReloadOrdersRunnable(activity)).start();
        } else if (view.getId() == MarketConfig.getResourceId(activity.resources, "clickPriceClose", "id")) {
            activity.clickPriceTable.setVisibility(View.GONE);
        } else {
            // A view not matched above is cast to Button, so apart from update and close only
            // Buttons may carry this listener.
            activity.stockPriceInput.setText(((Button) view).getText());
            activity.clickPriceTable.setVisibility(View.GONE);
        }
    }
}
