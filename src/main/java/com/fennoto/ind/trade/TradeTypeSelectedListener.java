/*
 * Reacts to the price-type spinner. The price field is enabled unless the activity reports the
 * chosen position as an auction type, and an auction choice blanks the total to "- -". The lot and
 * price-range display is refreshed on every selection.
 */
package com.fennoto.ind.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 价格类型选择：竞价单（AO）不填价格，价格栏停用，价位与总额显示为空。
 */
final class TradeTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    private DownOrderActivity activity;

    TradeTypeSelectedListener(DownOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean auction = activity.isAuctionSelected(position);
        activity.stockPriceInput.setEnabled(!auction);
        if (auction) {
            activity.totalText.setText("- -");
        }
        // Runs for auction and non-auction choices alike.
        activity.updateLotAndDiff();
    }

    /**
     * Nothing happens when the selection is cleared.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
