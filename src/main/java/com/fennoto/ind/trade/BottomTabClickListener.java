package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 资金界面底部菜单：下单、查询、设置、刷新、返回；菜单 id 是各项标题的字符串 id。
 */
final class BottomTabClickListener implements MenuItemListener {
	private FundsActivity activity;

	BottomTabClickListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMenuItemSelected(int menuId) {
		// 持仓一项就是本界面，不做处理
		Intent intent = new Intent();
		if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_order", "string")) {
			intent.putExtra("type", "B");
			intent.setClass(activity, DownOrderActivity.class);
		} else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_query", "string")) {
			intent.putExtra("type", 1);
			intent.setClass(activity, OrderList.class);
		} else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_setting", "string")) {
			intent.setClass(activity, SystemActivity.class);
		} else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_refresh", "string")) {
			activity.reset();
			return;
		} else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_back", "string")) {
			intent.setClass(activity, MainActivity.class);
		} else {
			return;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
