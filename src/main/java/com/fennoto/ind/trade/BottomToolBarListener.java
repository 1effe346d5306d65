package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 下单页底部工具条：持仓、下单、查询、设置、刷新、返回。
 */
final class BottomToolBarListener implements MenuItemListener {

    private DownOrderActivity activity;

    BottomToolBarListener(DownOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemSelected(int menuId) {
        Intent intent = new Intent();
        intent.setFlags(131072);
        if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_position", "string")) {
            intent.setClass(activity, FundsActivity.class);
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_order", "string")) {
            // Already on the order screen: a new buy ticket.
            if (!activity.buyType.equals(activity.orderType)) {
                DownOrderActivity.clearData(activity);
                activity.nextOrderType = activity.buyType;
                activity.onResume();
            }
            return;
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_query", "string")) {
            intent.setClass(activity, OrderList.class);
            intent.putExtra("type", 1);
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_setting", "string")) {
            intent.setClass(activity, SystemActivity.class);
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_refresh", "string")) {
            // The order list is loaded again; a ticket is cleared.
            if (activity.updateDataType.equals(activity.orderType)) {
                activity.showLoading();
            } else {
                DownOrderActivity.clearData(activity);
            }
            return;
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_back", "string")) {
            intent.setClass(activity, MainActivity.class);
        } else {
            return;
        }
        activity.startActivity(intent);
    }
}
