package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * The Class DismissDialogListener.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Instantiates a new dismiss dialog listener.
     *
     * @param orderResultHandler the order result handler
     */
    DismissDialogListener(OrderResultHandler orderResultHandler) {
        handler = orderResultHandler;
    }

    /** The handler. */
    private OrderResultHandler handler;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Continue closes only the progress dialog and the success dialog, and the user stays on
        // the order screen.
        handler.activity.progressDialog.dismiss();
        dialog.dismiss();
    }
}
