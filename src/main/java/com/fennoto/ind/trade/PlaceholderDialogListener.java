package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * The Class PlaceholderDialogListener.
 */
final class PlaceholderDialogListener implements DialogInterface.OnClickListener {

    /**
     * Instantiates a new placeholder dialog listener.
     */
     PlaceholderDialogListener(DownOrderActivity activity) {
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
    }
}
