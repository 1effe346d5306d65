/*
 * Switches the trade service when a server is picked: the index is stored on the activity, and its
 * tradeService is replaced by the TradeApi instance for that index.
 */
package com.fennoto.ind.trade;

import android.view.View;
import android.widget.AdapterView;

import com.fennoto.ind.trade.data.TradeApi;

final class ServerItemSelectedListener implements
		AdapterView.OnItemSelectedListener {

	private LoginActivity activity;
	
	ServerItemSelectedListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView,
			View view, int index, long arg3) {

		this.activity.serverIndex = index;
		// The static dataService is cleared before getInstance is called with the new server
		// index.
		TradeApi.dataService = null;
		this.activity.tradeService = TradeApi.getInstance(this.activity.serverIndex);
	}

	@Override
	public final void onNothingSelected(AdapterView arg0) {
	}
}
