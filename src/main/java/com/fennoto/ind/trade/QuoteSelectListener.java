package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.support.v4.a.a;

import com.fennoto.common.market.service.MarketConfig;

/**
 * The Class QuoteSelectListener.
 */
final class QuoteSelectListener implements DialogInterface.OnClickListener {

    /**
     * Instantiates a new quote select listener.
     *
     * @param downOrderActivity the down order activity
     */
    QuoteSelectListener(DownOrderActivity downOrderActivity) {
        activity = downOrderActivity;
    }

    /** The activity. */
    private DownOrderActivity activity;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Options without a slash are ignored. For "卖一/10.52(3)", level is "卖一" and price is
        // "10.52".
        String option = activity.priceOptions[which].toString();
        int slashPos = option.indexOf("/");

        if (slashPos != -1) {
            int parenPos = option.indexOf("(");
            String level = option.substring(0, slashPos);

            if (!MarketConfig.hidePriceButton) {
                activity.priceButton.setText(level);
            }

            String price = option.substring(slashPos + 1, parenPos);
            // SHA always uses 3 decimals; other markets take decimalPlaces from stockInfo.
            int precision = activity.marketCode.equals("SHA") ? 3 : activity.stockInfo.decimalPlaces;
            activity.stockPriceInput.setText(a.a(a.a(price, 0.0D), precision));
        }
    }

}
