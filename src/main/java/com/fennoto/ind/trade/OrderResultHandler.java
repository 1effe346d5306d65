/*
 * Handles the message sent once an order attempt finishes, reading activity.orderResult: null
 * means the request failed and a centered connection-error toast is shown, "1" means success, and
 * any other value is shown through TradeFormatter. The progress dialog is dismissed and the order
 * dialog cancelled on every path.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;

/**
 * The Class OrderResultHandler.
 */
final class OrderResultHandler extends Handler {

    /**
     * Instantiates a new order result handler.
     *
     * @param downOrderActivity the down order activity
     */
    OrderResultHandler(DownOrderActivity downOrderActivity) {
        // Created with no Looper argument, so it handles messages on the thread that built it,
        // where the activity's views can be updated.
        super();
        activity = downOrderActivity;
    }

    /** The activity. */
    DownOrderActivity activity;

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        activity.progressDialog.dismiss();

        if (activity.orderResult == null) {
            activity.cancelOrderDialog();
            Toast toast = Toast.makeText(activity, MarketConfig.getResourceId(activity.resources, "conn_error", "string"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if ("1".equals(activity.orderResult)) {
            activity.cancelOrderDialog();
            // On success the stock's value is cached under its code before the form is touched.
            AccountInfo.stockCache.put(activity.stockInfo.code, activity.stockInfo.value);

            // When the order type equals updateType the form is reset and a plain success alert is
            // shown; otherwise a dialog offers to view orders, which opens OrderList, or to
            // continue, which only dismisses.
            if (activity.updateType.equals(activity.orderType)) {
                activity.nextOrderType = activity.updateDataType;
                activity.stockCodeInput.setText("");
                activity.stockPriceInput.setText("");
                activity.stockNumberInput.setText("");
                activity.stockNameText.setText("--");
                activity.maxText.setText("--");
                activity.totalText.setText("--");
                activity.priceButton.setText(">");
                activity.resetQuoteDisplay();

                // requestItemChannel needs the code from stockInfo, so it runs before stockInfo is
                // cleared.
                if (activity.stockInfo != null) {
                    activity.dataService.requestItemChannel(activity.stockInfo.code, 0, 3);
                    activity.stockInfo = null;
                }

                activity.quote = null;
                activity.stockData = null;
                // onResume is called directly to reload the screen state after the reset.
                activity.onResume();
                (new AlertDialog.Builder(activity)).setTitle(MarketConfig.getResourceId(activity.resources, "trade_common_trade_handle_success", "string")).setPositiveButton(MarketConfig.getResourceId(activity.resources, "button_ok", "string"), null).create().show();
            } else {
                (new AlertDialog.Builder(activity)).setTitle(MarketConfig.getResourceId(activity.resources, "trade_system_title_info", "string")).setMessage(MarketConfig.getResourceId(activity.resources, "trade_common_trade_handle_success", "string")).setPositiveButton(MarketConfig.getResourceId(activity.resources, "trade_download_success_look", "string"), new ViewOrdersListener(this)).setNegativeButton(MarketConfig.getResourceId(activity.resources, "trade_download_success_continue", "string"), new DismissDialogListener(this)).show();
            }
        } else {
            activity.cancelOrderDialog();
            TradeFormatter.showMessage(activity, activity.orderResult);
        }
    }

}
