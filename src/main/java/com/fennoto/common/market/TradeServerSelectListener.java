/*
 * Remembers the selected trade server both in LoginActivity.tradeServerIndex and in the
 * preferences under the key "Index".
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选择交易服务器：记下序号，并存入偏好设置（下次启动时选回）
 */
final class TradeServerSelectListener implements AdapterView.OnItemSelectedListener {

	private LoginActivity activity;

	TradeServerSelectListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View view, int index, long id) {
		this.activity.tradeServerIndex = index;
		// commit() writes the preference synchronously before returning.
		this.activity.prefs.edit().putInt("Index", index).commit();
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
