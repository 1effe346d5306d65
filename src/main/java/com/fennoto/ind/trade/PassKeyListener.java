/*
 * Dismisses the owning password-change activity's progress dialog when the back key reaches it,
 * and never consumes any key.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 改密进度框的按键：返回键关闭进度框。
 */
final class PassKeyListener implements DialogInterface.OnKeyListener {
    private PassActivity activity;

    PassKeyListener(PassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Returning false still lets the dialog handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.progressDialog.dismiss();
        }
        return false;
    }
}
