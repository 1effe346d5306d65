/*
 * Adds a sell action to TabClickListener for holding details: the menu_sell id opens a sell order
 * through StockDetailActivity.openSellOrder, and any other id goes to the parent.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.market.service.MarketConfig;

/**
 * 持仓详情的底部菜单：在上一条、下一条、返回之外还有卖出。
 */
final class DetailToolBarListener extends TabClickListener {
	private StockDetailActivity activity;

	DetailToolBarListener(StockDetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public final void onMenuItemSelected(int itemId) {
		if (itemId == MarketConfig.getResourceId(activity.resources, "menu_sell", "string")) {
			StockDetailActivity.openSellOrder(activity);
		} else {
			super.onMenuItemSelected(itemId);
		}
	}
}
