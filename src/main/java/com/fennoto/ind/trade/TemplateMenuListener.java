/*
 * Maps menu selections of a DataTableTemplateActivity to refresh, previous page or next page; any
 * other id is ignored.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.MarketConfig;

/**
 * The Class TemplateMenuListener.
 */
final class TemplateMenuListener implements MenuItemListener {

    /**
     * Instantiates a new template menu listener.
     *
     * @param dataTableTemplateActivity the data table template activity
     */
    TemplateMenuListener(DataTableTemplateActivity dataTableTemplateActivity) {
        activity = dataTableTemplateActivity;
    }

    /** The activity. */
    private DataTableTemplateActivity activity;

    /* (non-Javadoc)
     * @see com.fennoto.common.common.component.MenuItemListener#onMenuItemSelected(int)
     */
    @Override
    public final void onMenuItemSelected(int menuId) {
        // The refresh id comes from the activity rather than a resource lookup and is checked
        // first, so it wins if it ever equals the prev or next id; the paging ids are looked up at
        // each selection.
        if (menuId == activity.getRefreshId()) {
            activity.refresh();
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "menu_prev", "string")) {
            DataTableTemplateActivity.goPrevPage(activity);
        } else if (menuId == MarketConfig.getResourceId(activity.resources, "menu_next", "string")) {
            DataTableTemplateActivity.goNextPage(activity);
        }
    }

}
