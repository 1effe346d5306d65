/*
 * Picks the action for a bottom menu tap on the funds screen by comparing the id with resource ids
 * looked up on each call; only unmatched ids reach SystemToolBarListener.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.market.service.MarketConfig;

/**
 * 资金界面底部菜单：刷新重新载入本界面，持仓一项就是本界面；其余各项与设置页的相同。
 */
final class BottomTabClickListener extends SystemToolBarListener {
	private FundsActivity activity;

	BottomTabClickListener(FundsActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public final void onMenuItemSelected(int menuId) {
		if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_refresh", "string")) {
			activity.reset();
		} else if (menuId != MarketConfig.getResourceId(activity.resources, "bottom_menu_position", "string")) {
			super.onMenuItemSelected(menuId);
		}
	}
}
