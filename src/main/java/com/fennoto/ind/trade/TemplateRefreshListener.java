package com.fennoto.ind.trade;

import com.fennoto.common.common.component.ActionListener;

/**
 * The Class TemplateRefreshListener.
 */
final class TemplateRefreshListener implements ActionListener {

    /**
     * Instantiates a new template refresh listener.
     *
     * @param dataTableTemplateActivity the data table template activity
     */
    TemplateRefreshListener(DataTableTemplateActivity dataTableTemplateActivity) {
        activity = dataTableTemplateActivity;
    }

    /** The activity. */
    private DataTableTemplateActivity activity;

    /* (non-Javadoc)
     * @see com.fennoto.common.common.component.ActionListener#onAction(int)
     */
    @Override
    public final void onAction(int index) {
        // The action index is ignored; any action reloads the whole activity.
        activity.reload();
    }

}
