/*
 * Acts as handler, worker and row listener for the order-update list. Message 0 starts this object
 * as a Runnable on a new thread. run queries today's orders and posts them back as message 1.
 * handleMessage then filters the list, stores it in orderList and fills the table. The table and
 * its scroll containers are created on first use and reused afterwards, and message 1 is handled
 * on the thread the handler belongs to, not on the worker.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.model.StockList;
import com.fennoto.ind.trade.model.TradeRecord;
import com.fennoto.ind.trade.rsaservice.RsaProtocolHandler;

import java.util.Calendar;
import java.util.List;

/**
 * 改单列表：在线程中向交易服务器取当日委托，回到主线程后填入 orderList 和表格，点选一行即改单。
 */
final class LoadingHandler extends Handler implements Runnable, DataTable.OnRowClickListener {

    private DownOrderActivity activity;

    LoadingHandler(DownOrderActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 0 comes from showLoading and starts the query on a worker thread; 1 carries its answer.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            // Return here so that message 0 does not fall into the result handling below.
            new Thread(this).start();
            return;
        }
        // loadingDialog may be null, so it is dismissed only when present.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        StockList list = (StockList) msg.obj;
        String result = list != null ? list.result : null;
        // Any result other than "1", including a null list, shows the result text and leaves
        // orderList and the table unchanged.
        if (!"1".equals(result)) {
            TradeFormatter.showMessage(activity, result);
            return;
        }
        // 只列出还能改单或撤单的委托：已报（NEW）与部分成交（PEX）
        for (int i = list.items.size() - 1; i >= 0; i--) {
            if (!"NEW".equals(list.items.get(i).remark) && !"PEX".equals(list.items.get(i).remark)) {
                list.items.remove(i);
            }
        }
        // orderList receives the filtered list, so it and the table rows share the same indices.
        activity.orderList = list;
        if (activity.dataTable == null) {
            activity.dataTable = new DataTable(activity);
            // This handler is also the row listener, so a tap on a row calls onOrderItemSelected.
            activity.dataTable.setOnRowClickListener(this);
            // 表格可上下左右滚动，各列保持给定的宽度
            HorizontalScrollView sideways = new HorizontalScrollView(activity);
            sideways.addView(activity.dataTable);
            ScrollView scroller = new ScrollView(activity);
            scroller.addView(sideways);
            ((LinearLayout) activity.findViewById(MarketConfig.getResourceId(activity.resources, "updateDataLinearLayout", "id"))).addView(scroller);
        }
        CharSequence[] titles = activity.resources.getTextArray(MarketConfig.getResourceId(activity.resources, "trade_common_downorder_update_titles", "array"));
        // Every column gets the same width, digitWidth.
        int[] widths = new int[titles.length];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = activity.digitWidth;
        }
        // 每行：代码、买卖、价格、委托量、已成交量、委托号
        List items = list.getItems();
        String[][] cells = new String[items.size()][];
        for (int i = 0; i < cells.length; i++) {
            TradeRecord record = (TradeRecord) items.get(i);
            // Cells match titles by position, so the title array and this row must keep the same
            // order and count.
            cells[i] = new String[]{record.stockCode, String.valueOf(TradeFormatter.formatSide(activity.resources, record.amount, record.amount)), record.price, record.side, record.status, record.orderCode};
        }
        activity.dataTable.setHeaderTitles(titles);
        activity.dataTable.setBaseColIndexArray(null);
        activity.dataTable.setColWidthArray(widths);
        // Both color arrays come from the filtered list, so they line up with the cells.
        activity.dataTable.setSecondTableRowColorArray(DownOrderActivity.getOrderRowColors(activity, list));
        activity.dataTable.setFirstTableRowColorArray(DownOrderActivity.getRowHighlightColors(activity, list));
        activity.dataTable.setCellValues(cells);
        activity.dataTable.refresh(false);
    }

    /**
     * Asks the trade server for today's orders and hands the list back as message 1.
     */
    @Override
    public final void run() {
        Calendar today = Calendar.getInstance();
        // The same Calendar is passed as both start and end, so the range is today only; true is
        // the value OrderList passes for its order types 1 and 2.
        obtainMessage(1, RsaProtocolHandler.queryHistoryOrders(today, today, true)).sendToTarget();
    }

    @Override
    public final void onRowClick(int row) {
        // The row index is not passed on, because onOrderItemSelected takes no argument.
        activity.onOrderItemSelected();
    }
}
