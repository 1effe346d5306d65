/*
 * Fetches funds and holdings off the UI thread and converts the single response into both
 * fundsModel and model. It always ends by sending message 0 to the activity's handler.
 */
package com.fennoto.ind.trade;

import android.support.v4.a.a;

import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.model.CurrencyList;
import com.fennoto.ind.trade.model.TransactionList;

import java.util.Map;

/**
 * 资金界面的后台加载线程：向交易服务器查询资金、持仓和汇率，完成后通知 FundsHandler。
 */
final class DataLoadThread extends Thread {
	private FundsActivity activity;

	DataLoadThread(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 查询同时更新 AccountInfo 的资金、汇率和持仓；出错时 handler 照样收到消息以关闭进度框
		try {
			Map result = TradeApi.getInstance(0).queryFundsAndHoldingStock(null);
			activity.fundsModel = (CurrencyList) a.a(result, CurrencyList.class);
			// If the call or a conversion throws, any field not yet assigned keeps its previous
			// value, and the handler still runs.
			activity.model = (TransactionList) a.a(result, TransactionList.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
