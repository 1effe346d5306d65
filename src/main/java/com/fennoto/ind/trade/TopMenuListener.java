/*
 * Handles the funds screen's title menu: only the item whose id matches the trade_exit string
 * resource opens the activity's exit confirmation dialog.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 资金界面标题栏的退出按钮：弹出退出确认框。
 */
final class TopMenuListener implements MenuItemListener {
	private FundsActivity activity;

	TopMenuListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMenuItemSelected(int itemId) {
		if (itemId == MarketConfig.getResourceId(activity.resources, "trade_exit", "string")) {
			activity.showExitDialog();
		}
	}
}
