package com.fennoto.ind.trade;

/**
 * The Class ReloadOrdersRunnable.
 */
final class ReloadOrdersRunnable implements Runnable {

    /**
     * Instantiates a new reload orders runnable.
     *
     * @param downOrderActivity the down order activity
     */
    ReloadOrdersRunnable(DownOrderActivity downOrderActivity) {
        activity = downOrderActivity;
    }

    /** The activity. */
    private DownOrderActivity activity;

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // This lets the static loadClickPriceData run on a thread or handler with this activity.
        DownOrderActivity.loadClickPriceData(activity);
    }

}
