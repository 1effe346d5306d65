/*
 * Dialog click handler that sends the user to LoginActivity, bringing an existing instance to the
 * front, and finishes the search handler's activity so it leaves the back stack; the button
 * pressed does not matter.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.LoginActivity;

final class LoginRedirectListener implements DialogInterface.OnClickListener {
	private StockSearchHandler owner;
	
	LoginRedirectListener(StockSearchHandler owner) {
		this.owner=owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//转向重新登录
		Intent i = new Intent();
		i.setClass(owner.activity, LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		owner.activity.startActivity(i);
		owner.activity.finish();
	}
}
