/*
 * Handles the login screen's menu by reopening MainActivity when the chosen item matches the
 * "prev_back" resource id; other items are ignored.
 */
package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.MarketConfig;

/**
 * Listen to click events on 'back' navigation point
 */
final class BackNavigationListener implements MenuItemListener {

	private LoginActivity activity;
	
	BackNavigationListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMenuItemSelected(int itemId) {
		// The item id is compared with a resource id looked up by name, so the menu item must be
		// built with that same id.
		if (itemId == MarketConfig.getResourceId(this.activity.resources, "prev_back", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, MainActivity.class);
			// REORDER_TO_FRONT brings an existing MainActivity forward instead of creating another
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.activity.startActivity(intent);
		}
	}
}
