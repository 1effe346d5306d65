/*
 * Maps a spinner position to a currency code stored on FundsActivity, then invalidates the chart
 * so it redraws with that currency.
 */
package com.fennoto.ind.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 资金界面的币种选择：位置 0 港币、1 人民币、2 美元，选中后按该币种重画资金图。
 */
final class CurrencySelectListener implements AdapterView.OnItemSelectedListener {
	private static final String[] CODES = { "HKD", "CNY", "USD" };
	private FundsActivity activity;

	CurrencySelectListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as an index, so the spinner must list exactly these three
		// currencies in this order; for example, position 2 selects USD.
		activity.selectedMoney = CODES[position];
		activity.chartView.invalidate();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
