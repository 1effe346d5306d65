/*
 * Handles every message the same way whatever its what: it dismisses the progress dialog, redraws
 * the chart, and rebuilds the holdings table from activity.model with one twelve-column row per
 * holding. It reads fields that the loading thread set before sending.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;
import android.support.v4.a.a;

import com.fennoto.ind.trade.model.HoldingInfo;

/**
 * 资金界面的消息处理：数据加载完成后关闭进度框，重画资金图并把持仓填入表格。
 */
final class FundsHandler extends Handler {
	private FundsActivity activity;

	FundsHandler(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		activity.chartView.invalidate();
		// 列的顺序与 ind_trade_stock_titles 及持仓详情界面相同
		String[][] cells = null;
		// With a null model, for example after a failed load, the table is given null cells.
		if (activity.model != null) {
			cells = new String[activity.model.items.size()][];
			for (int i = 0; i < cells.length; i++) {
				HoldingInfo holding = (HoldingInfo) activity.model.items.get(i);
				cells[i] = new String[] { holding.stockCode, holding.marketCap,
						TradeFormatter.getMarketName(activity.resources, holding.market, holding.market).toString(),
						String.valueOf(holding.getQuantity()), a.a(a.a(holding.lastPrice, 0D), 3),
						String.valueOf(holding.getAvailable()), a.a(holding.getMarketValue(), 3),
						a.a(a.a(holding.prevPrice, 0D), 3), a.a(a.a(holding.getCost(3), 0D), 3),
						a.a(holding.getProfit(), 3), holding.prevVolume, holding.tradeDate };
			}
		}
		activity.dataTable.setCellValues(cells);
		// Cells are replaced as a whole on each message, so rows from an earlier load never
		// remain.
		activity.dataTable.refresh(false);
	}
}
