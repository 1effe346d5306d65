package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * The Class NoopDialogListener.
 */
final class NoopDialogListener implements DialogInterface.OnClickListener {

    /**
     * Instantiates a new no-op dialog listener.
     */
     NoopDialogListener(DownOrderActivity activity) { }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
    }
}
