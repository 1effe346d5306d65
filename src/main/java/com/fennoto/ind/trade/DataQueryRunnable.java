package com.fennoto.ind.trade;

/**
 * The Class DataQueryRunnable.
 */
final class DataQueryRunnable implements Runnable {

    /**
     * Instantiates a new data query runnable.
     *
     * @param dataTableHandler the data table handler
     */
    DataQueryRunnable(DataTableHandler dataTableHandler) {
        handler = dataTableHandler;
    }

    /** The handler. */
    private DataTableHandler handler;

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            // This runs off the main thread. A failure leaves cellValues null, and message 1 is
            // sent either way, so the handler always redraws and hides loading.
            handler.activity.cellValues = handler.activity.buildCellValues(handler.activity.table);
        } catch (Exception e) {
            e.printStackTrace();
            handler.activity.cellValues = null;
        }

        handler.activity.handler.sendEmptyMessage(1);
    }

}
