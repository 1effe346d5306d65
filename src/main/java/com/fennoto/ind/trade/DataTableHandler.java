/*
 * Drives a data table's two-stage load on the thread that created it: message 2 starts a
 * background thread that builds cell values and reports back with message 1, and message 1 pushes
 * colors and values into the table view and reports empty or failed results. Message 0 opens the
 * chart screen for the selected row once a K-line model is ready in DataService. The loading
 * indicator is hidden after messages 1 and 0, whatever their outcome.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.CommonUtil;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.MarketDataTableUITemplate;
import com.fennoto.common.market.model.KLineModel;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.MarketConfig;

/**
 * The Class DataTableHandler.
 */
final class DataTableHandler extends Handler {

    /**
     * Instantiates a new data table handler.
     *
     * @param templateActivity the data table template activity
     */
    DataTableHandler(DataTableTemplateActivity templateActivity) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // messages are handled there and the table view can be touched in case 1.
        super();
        activity = templateActivity;
    }

    /** The activity. */
    DataTableTemplateActivity activity;

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 2:
                (new Thread(new DataQueryRunnable(this))).start();
                break;
            case 1:
                try {
                    // Both color arrays are computed even when there is no table view, so an
                    // exception from them skips the view update and lands in the catch block.
                    int[] colors = DataTableTemplateActivity.getSecondRowColors(activity, activity.table);
                    int highlights[] = DataTableTemplateActivity.getFirstRowColors(activity, activity.table);

                    if (activity.tableView != null) {
                        activity.tableView.setSecondTableRowColorArray(colors);
                        activity.tableView.setFirstTableRowColorArray(highlights);
                        activity.tableView.setCellValues(activity.cellValues);
                        activity.tableView.refresh(false);
                    }

                    // A table whose result is not "1" shows its own message. A missing table,
                    // or a "1" table with no items, shows error code -32.
                    if (activity.table != null && !"1".equals(activity.table.result)) {
                        TradeFormatter.showMessage(activity, activity.table);
                    } else if (activity.table == null || activity.table.getItems().size() == 0) {
                        TradeFormatter.showErrorCode(activity, "-32");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the table view, if there is one, is emptied and redrawn.
                    if (activity.tableView != null) {
                        activity.tableView.setCellValues(null);
                        activity.tableView.refresh(false);
                    }
                } finally {

                    // Runs after success or failure, so the loading indicator does not stay up
                    // once message 1 is handled.
                    if (activity.loading != null) {
                        activity.loading.hide();
                    }
                }
                break;
            case 0:
                DataService dataService = DataService.getInstance(0);

                // Only a status 1 KLineModel opens the chart. The model is taken and cleared, so the
                // same data cannot open the chart twice.
                if (dataService.model != null && dataService.model.status == 1 && (dataService.model instanceof KLineModel)) {
                    activity.clearSelection();
                    activity.refreshTitle();
                    String selectedRow[] = MarketDataTableUITemplate.getSelectedRow();
                    // Row element 0 is the code and element 1 the name; only the code is passed on
                    // as ids, in a one-element array.
                    String ids[] = {selectedRow[0]};
                    String quoteTitle = selectedRow[1] + "[" + CommonUtil.formatCode(selectedRow[0]) + "]";
                    KLineModel model = (KLineModel) dataService.model;
                    dataService.model = null;
                    MarketConfig.reloadRequired = false;
                    Intent intent = new Intent();
                    intent.setClass(activity, KLineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("ids", ids);
                    bundle.putString("title", quoteTitle);
                    bundle.putSerializable("kline", model);
                    bundle.putInt("accuracy", 3);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);

                    if (DataTableTemplateActivity.isFinishOnOpen(activity)) {
                        activity.finish();
                    }
                }

                // Hidden whether or not the chart opened, so a model that is missing, not status 1
                // or not a KLineModel still ends the loading.
                if (activity.loading != null) {
                    activity.loading.hide();
                }
                break;
        }
    }

}
