/*
 * Handles the OK button of the account dialog by doing nothing, so the button only closes it.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

final class AccountOkClickListener implements DialogInterface.OnClickListener {
	AccountOkClickListener(FundsView originView) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
