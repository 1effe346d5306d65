/*
 * Maps bottom toolbar selections to navigation. Each menu id is compared in turn against resource
 * identifiers looked up by name, and the match sets the target screen on a shared intent that is
 * started at the end. The query item instead opens the query-kind picker and returns. Any
 * unmatched id, such as refresh, returns without starting anything.
 */
package com.fennoto.ind.trade;

import android.app.Activity;
import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 设置页和改密页底部工具条：持仓、下单、查询、设置、刷新、返回。
 */
class SystemToolBarListener implements MenuItemListener {
    private Activity activity;

    SystemToolBarListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemSelected(int menuId) {
        Intent intent = new Intent();
        // The flag is set once up front, so every screen started here reuses an existing instance
        // brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (menuId == MarketConfig.getIdentifier(activity.getResources(), "bottom_menu_position", "string")) {
            intent.setClass(activity, FundsActivity.class);
        } else if (menuId == MarketConfig.getIdentifier(activity.getResources(), "bottom_menu_order", "string")) {
            intent.setClass(activity, DownOrderActivity.class);
            // The order screen always receives the string extra type "B" from this toolbar.
            intent.putExtra("type", "B");
        } else if (menuId == MarketConfig.getIdentifier(activity.getResources(), "bottom_menu_query", "string")) {
            QueryChoiceListener.show(activity);
            return;
        } else if (menuId == MarketConfig.getIdentifier(activity.getResources(), "bottom_menu_setting", "string")) {
            intent.setClass(activity, SystemActivity.class);
        } else if (menuId == MarketConfig.getIdentifier(activity.getResources(), "bottom_menu_back", "string")) {
            intent.setClass(activity, MainActivity.class);
        } else {
            // 本页没有从服务器取的数据，刷新不做什么
            return;
        }
        // Reached only when one of the navigation branches has set a target class.
        activity.startActivity(intent);
    }
}
