/*
 * Click handler for the broker spinner. It asks the login screen for a fresh broker list and saves
 * and reloads it only when at least one broker came back; otherwise the stored list stays.
 */
package com.fennoto.common.market;

import android.view.View;

/**
 * 点开券商列表时从网站取最新的券商列表，存入 brokersinfo 后重新载入
 */
final class BrokerClickListener implements View.OnClickListener {

	private LoginActivity activity;

	BrokerClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		BrokerList brokers = this.activity.fetchBrokerList();
		if (brokers != null && brokers.getKeys().size() > 0) {
			LoginActivity.saveBrokersInfo(this.activity, brokers);
			this.activity.loadBrokers();
		}
	}
}
