package com.fennoto.ind.trade;

import android.app.Activity;
import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 设置页和改密页顶部的查询按钮：打开当日委托列表。
 */
class SystemTitleListener implements MenuItemListener {
    private Activity activity;

    SystemTitleListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemSelected(int itemId) {
        if (itemId == MarketConfig.getIdentifier(activity.getResources(), "inquiry_text", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, OrderList.class);
            intent.putExtra("type", 1);
            intent.setFlags(131072);
            activity.startActivity(intent);
        }
    }
}
