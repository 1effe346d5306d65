package com.fennoto.ind.trade;

import com.fennoto.ind.trade.data.TradeApi;

/**
 * The Class DataLoadRunnable.
 */
final class DataLoadRunnable implements Runnable {

    /**
     * Instantiates a new data load runnable.
     *
     * @param templateActivity the data table template activity
     */
    DataLoadRunnable(DataTableTemplateActivity templateActivity) {
        activity = templateActivity;
    }

    /** The activity. */
    private DataTableTemplateActivity activity;

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // This runs off the main thread. Message 2 is sent from finally, so the handler moves on
        // even when loading throws, and table then keeps its earlier value.
        try {
            activity.tradeApi = TradeApi.getInstance(0);
            activity.table = activity.loadTable();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
