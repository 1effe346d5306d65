package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the order list when the view button of the success dialog is pressed.
 */
final class ViewOrdersListener implements DialogInterface.OnClickListener {

    /**
     * Instantiates a new view orders listener.
     *
     * @param orderResultHandler the order result handler
     */
    ViewOrdersListener(OrderResultHandler orderResultHandler) {
        handler = orderResultHandler;
    }

    /** The handler. */
    private OrderResultHandler handler;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The progress dialog and the success dialog are closed before OrderList opens with type
        // 1. The order screen is not finished.
        handler.activity.progressDialog.dismiss();
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(handler.activity, OrderList.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        handler.activity.startActivity(intent);
    }
}
