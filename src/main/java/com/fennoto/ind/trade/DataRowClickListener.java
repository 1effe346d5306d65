/*
 * Passes a row tap in the holdings table to FundsActivity.openStockDetail with the row index
 * unchanged.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.DataTable;

/**
 * 持仓表格的行点击：打开该持仓的详情界面。
 */
final class DataRowClickListener implements DataTable.OnRowClickListener {
	private FundsActivity activity;

	DataRowClickListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRowClick(int row) {
		activity.openStockDetail(row);
	}
}
