/*
 * Opens the query-kind picker only when the selected title item's id equals the identifier of the
 * inquiry_text string; any other id is ignored. Subclasses reuse this behaviour unchanged.
 */
package com.fennoto.ind.trade;

import android.app.Activity;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 设置页和改密页顶部的查询按钮：选择要打开的查询列表。
 */
class SystemTitleListener implements MenuItemListener {
    private Activity activity;

    SystemTitleListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemSelected(int itemId) {
        // Menu item ids are compared with a resource identifier looked up by name on each call.
        if (itemId == MarketConfig.getIdentifier(activity.getResources(), "inquiry_text", "string")) {
            QueryChoiceListener.show(activity);
        }
    }
}
