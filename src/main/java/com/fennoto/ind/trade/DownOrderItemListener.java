package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * The Class DownOrderItemListener.
 */
final class DownOrderItemListener implements DialogInterface.OnClickListener {

    /**
     * Instantiates a new down order item listener.
     *
     * @param downOrderActivity the down order activity
     * @param orderIndex        the order index
     */
    DownOrderItemListener(DownOrderActivity downOrderActivity, int orderIndex) {
        activity = downOrderActivity;
        this.orderIndex = orderIndex;
    }

    /** The activity. */
    private DownOrderActivity activity;

    /** The order index. */
    private final int orderIndex;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index is fixed when the listener is built, so the click ignores which button was
        // pressed and checks the short price band for that order.
        activity.validateBuyPriceBand(orderIndex);
    }
}
