package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.support.v4.a.a;

/**
 * The Class PriceFillListener.
 */
final class PriceFillListener implements DialogInterface.OnClickListener {

    /**
     * Instantiates a new price fill listener.
     *
     * @param downOrderActivity the down order activity
     */
    PriceFillListener(DownOrderActivity downOrderActivity) {
        activity = downOrderActivity;
    }

    /** The activity. */
    private DownOrderActivity activity;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Commas are dropped from the price, so "1,234.5" reads as 1234.5.
        activity.stockCode = activity.stockCodeInput.getText().toString().trim();
        String priceStr = activity.stockPriceInput.getText().toString().replaceAll(",", "").trim();

        // Nothing is filled when the code or price is blank, or when the price parses to 0.
        if (!"".equals(activity.stockCode) && !"".equals(priceStr)) {
            double price = a.a(priceStr, 0.0D);

            if (price != 0.0D) {
                // Choice 0 fills the max quantity, or 0 without stock info. Choices 1 to 4 pass 4
                // down to 1 to formatMaxQuantity. Any other choice leaves the quantity unchanged.
                switch (which) {
                    case 0:
                        if (activity.stockInfo != null) {
                            activity.stockNumberInput.setText(String.valueOf(activity.stockInfo.maxQuantity));
                        } else {
                            activity.stockNumberInput.setText("0");
                        }
                        break;
                    case 1:
                        activity.stockNumberInput.setText(activity.formatMaxQuantity(activity.stockCode, price, 4, false));
                        break;
                    case 2:
                        activity.stockNumberInput.setText(activity.formatMaxQuantity(activity.stockCode, price, 3, false));
                        break;
                    case 3:
                        activity.stockNumberInput.setText(activity.formatMaxQuantity(activity.stockCode, price, 2, false));
                        break;
                    case 4:
                        activity.stockNumberInput.setText(activity.formatMaxQuantity(activity.stockCode, price, 1, false));
                        break;
                }
            }
        }
    }
}
