/*
 * Records the chosen market server index in LoginActivity and, unless this is the trade login,
 * enables the login fields only for real-time servers.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 选择行情服务器：记下序号；只看行情时实时服务器才可输入帐号密码
 */
final class ServerSelectListener implements AdapterView.OnItemSelectedListener {

	private LoginActivity activity;

	ServerSelectListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View view, int index, long id) {
		this.activity.serverIndex = index;
		// Skipped only when trading is enabled and loginType is 1, so on that login the fields are
		// left as they are.
		if (!MarketConfig.tradeEnabled || this.activity.loginType != 1) {
			ServerInfo server = MarketConfig.marketServers.get(index);
			this.activity.setLoginFieldsEnabled(server.realTime == 1);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
