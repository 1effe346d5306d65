/*
 * Spinner selection handler that updates the login screen's broker index and the adapter's check
 * mark, then stores the chosen code.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选择券商：记下序号，并把券商代码存入 brokers_selection（下次启动时选回）
 */
final class BrokerSelectListener implements AdapterView.OnItemSelectedListener {

	private LoginActivity activity;

	BrokerSelectListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View view, int index, long id) {
		this.activity.brokerIndex = index;
		this.activity.brokerAdapter.setSelectedIndex(index);
		// brokers_selection 只存一行
		this.activity.database.execSQL("delete from brokers_selection");
		this.activity.database.execSQLWithArgs("insert into brokers_selection(brokercode, brokerindex) values(?, ?)",
				new Object[]{"" + this.activity.brokerKeys[index], index});
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
