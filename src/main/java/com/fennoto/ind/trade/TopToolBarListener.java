package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 下单页和改单列表顶部的查询按钮：打开当日委托列表。
 */
class TopToolBarListener implements MenuItemListener {

    private DownOrderActivity activity;

    TopToolBarListener(DownOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemSelected(int itemId) {
        if (itemId == MarketConfig.getResourceId(activity.resources, "inquiry_text", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, OrderList.class);
            intent.putExtra("type", 1);
            intent.setFlags(131072);
            activity.startActivity(intent);
        }
    }
}
