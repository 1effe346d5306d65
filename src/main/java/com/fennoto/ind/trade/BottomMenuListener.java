/*
 * Routes bottom-menu selections of a DataTableTemplateActivity: the selected id is compared in
 * turn against string resource ids looked up by name, and the first match starts another screen,
 * refreshes the table in place, or does nothing. Ids that match no entry are ignored.
 */
package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.MarketConfig;

/**
 * The Class BottomMenuListener.
 */
final class BottomMenuListener implements MenuItemListener {

    /**
     * Instantiates a new bottom menu listener.
     *
     * @param dataTableTemplateActivity the data table template activity
     */
    BottomMenuListener(DataTableTemplateActivity dataTableTemplateActivity) {
        // The activity supplies both the resources for the id lookups and the context for starting
        // screens, so it must be set before any selection arrives.
        activity = dataTableTemplateActivity;
    }

    /** The activity. */
    private DataTableTemplateActivity activity;

    /* (non-Javadoc)
     * @see com.fennoto.common.common.component.MenuItemListener#onMenuItemSelected(int)
     */
    @Override
    public final void onMenuItemSelected(int menuId) {
        // Each branch looks its id up again at selection time; REORDER_TO_FRONT brings an existing
        // instance of the target screen forward rather than stacking a new one.
        if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_position", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, FundsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_order", "string")) {
            Intent intent = new Intent();
            intent.putExtra("type", "B");
            intent.setClass(activity, DownOrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_query", "string")) {
            // Selecting query leaves the screen unchanged.
            return;
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_setting", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, SystemActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_refresh", "string")) {
            // Refresh reloads this table without leaving the activity.
            activity.refreshTable();
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "bottom_menu_back", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
            return;
        }
    }

}
