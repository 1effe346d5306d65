/*
 * Routes the detail screen's bottom menu. Previous and next call move with -1 and 1 on the owning
 * DetailTemplateActivity, and back finishes it. Ids that match none of the three are ignored.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 详情界面的底部菜单：上一条、下一条、返回。
 */
class TabClickListener implements MenuItemListener {
	private DetailTemplateActivity activity;

	TabClickListener(DetailTemplateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemSelected(int itemId) {
		// Ids are matched against string resource ids looked up by name on each selection.
		if (itemId == MarketConfig.getResourceId(activity.resources, "menu_prev", "string")) {
			activity.move(-1);
		} else if (itemId == MarketConfig.getResourceId(activity.resources, "menu_next", "string")) {
			activity.move(1);
		} else if (itemId == MarketConfig.getResourceId(activity.resources, "bottom_menu_back", "string")) {
			activity.finish();
		}
	}
}
