package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The Class DialogKeyListener.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

    /**
     * Instantiates a new dialog key listener.
     *
     * @param downOrderActivity the down order activity
     */
    DialogKeyListener(DownOrderActivity downOrderActivity) {
        activity = downOrderActivity;
    }

    /** The activity. */
    private DownOrderActivity activity;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // The back key dismisses the progress dialog. Returning false still lets the dialog handle
        // the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.progressDialog.dismiss();
        }

        return false;
    }

}
