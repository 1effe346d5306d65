/*
 * Sorts bottom toolbar taps on the order screen by comparing the id with resource ids looked up on
 * each call. Order and refresh are handled here, and any other id goes to SystemToolBarListener.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.market.service.MarketConfig;

/**
 * 下单页底部工具条：下单和刷新留在本页，其余各项与设置页的相同。
 */
final class BottomToolBarListener extends SystemToolBarListener {

    private DownOrderActivity activity;

    BottomToolBarListener(DownOrderActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void onMenuItemSelected(int menuId) {
        if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_order", "string")) {
            // Already on the order screen: the buy tab.
            new ToolBarSelectListener(activity).onMenuItemSelected(MarketConfig.getResourceId(activity.resources, "trade_common_downorder_buy", "string"));
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_refresh", "string")) {
            // The order list is loaded again; a ticket is cleared.
            if (activity.updateDataType.equals(activity.orderType)) {
                // The choice depends on which view is showing: when updateDataType equals
                // orderType, the update-order list is queried again through showLoading; otherwise
                // clearData resets the entry form.
                activity.showLoading();
            } else {
                DownOrderActivity.clearData(activity);
            }
        } else {
            super.onMenuItemSelected(menuId);
        }
    }
}
