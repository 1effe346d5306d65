/*
 * Switches the order screen between the buy, sell and update tabs. The selected menu id is matched
 * to one of the activity's type strings. When a different type is chosen, the form is cleared, the
 * type is stored in nextOrderType, and onResume is called directly so the activity changes to that
 * type.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 买入、卖出、改单三个页签：清空表单后经 nextOrderType 和 onResume 换成所选的下单类型。
 */
final class ToolBarSelectListener implements MenuItemListener {

    private DownOrderActivity activity;

    ToolBarSelectListener(DownOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemSelected(int itemId) {
        // Stays null for ids that are none of the three tabs, and those return below.
        String type = null;
        if (itemId == MarketConfig.getResourceId(activity.resources, "trade_common_downorder_buy", "string")) {
            type = activity.buyType;
        } else if (itemId == MarketConfig.getResourceId(activity.resources, "trade_common_downorder_sale", "string")) {
            type = activity.sellType;
        } else if (itemId == MarketConfig.getResourceId(activity.resources, "trade_common_downorder_update", "string")) {
            type = activity.updateDataType;
        }
        // The tab of the type already shown does nothing.
        if (type == null || type.equals(activity.orderType)) {
            return;
        }
        // The form is cleared before the switch, and nextOrderType is assigned before onResume is
        // invoked, so it is already in place when onResume runs.
        DownOrderActivity.clearData(activity);
        activity.nextOrderType = type;
        activity.onResume();
    }
}
