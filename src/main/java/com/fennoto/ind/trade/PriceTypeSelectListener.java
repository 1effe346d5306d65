package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * The Class PriceTypeSelectListener.
 */
final class PriceTypeSelectListener implements DialogInterface.OnClickListener {

    /**
     * Instantiates a new price type select listener.
     *
     * @param downOrderActivity the down order activity
     */
    PriceTypeSelectListener(DownOrderActivity downOrderActivity) {
        activity = downOrderActivity;
    }

    /** The activity. */
    private DownOrderActivity activity;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog closes before the update, so a failure below is only printed and the dialog
        // stays closed.
        dialog.dismiss();
        try {
            // which indexes both marketCodes and marketNames, so the two arrays must have the same
            // order and length. The spinner and market are refreshed after the code changes.
            activity.marketIndex = which;
            activity.marketCode = activity.marketCodes[activity.marketIndex];
            activity.marketTextView.setText(activity.marketNames[activity.marketIndex]);
            activity.setupTradeTypeSpinner();
            DownOrderActivity.clearData(activity);
            activity.stockCodeInput.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
