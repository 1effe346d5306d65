package com.fennoto.ind.trade;

import com.fennoto.common.common.component.GestureListener;

/**
 * The Class TemplateGestureListener.
 */
final class TemplateGestureListener implements GestureListener {

    /**
     * Instantiates a new template gesture listener.
     *
     * @param dataTableTemplateActivity the data table template activity
     */
    TemplateGestureListener(DataTableTemplateActivity dataTableTemplateActivity) {
        activity = dataTableTemplateActivity;
    }

    /** The activity. */
    private DataTableTemplateActivity activity;

    /* (non-Javadoc)
     * @see com.fennoto.common.common.component.GestureListener#onSwipeLeft()
     */
    @Override
    public final void onSwipeLeft() {
        // Both swipes go through static methods of DataTableTemplateActivity, so the direction
        // alone picks swipeLeft or swipeRight.
        DataTableTemplateActivity.swipeLeft();
    }

    /* (non-Javadoc)
     * @see com.fennoto.common.common.component.GestureListener#onSwipeRight(int, int, int, int)
     */
    @Override
    public final void onSwipeRight(int startX, int startY, int endX, int endY) {
        DataTableTemplateActivity.swipeRight();
    }

}
