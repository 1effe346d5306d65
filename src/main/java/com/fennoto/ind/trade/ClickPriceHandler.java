/*
 * Runs on the thread that created it and finishes a click-price request. It always dismisses the
 * progress dialog first. On any what other than 1 it hides the table and shows a message. On 1 it
 * formats the fields of clickPriceQuote into the table's text views and buttons. The quote,
 * balance and stock info are read from DownOrderActivity fields, which must be set before a
 * message with what 1 arrives.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;
import android.support.v4.a.a;
import android.view.View;

import com.fennoto.common.market.model.StockOrderDetail;

/**
 * 点击报价结果：1 时把 clickPriceQuote 和剩余次数填入点击报价表，其他结果码显示行情服务器给出的原因。
 */
final class ClickPriceHandler extends Handler {

    private DownOrderActivity activity;

    ClickPriceHandler(DownOrderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.progressDialog.dismiss();
        if (msg.what != 1) {
            activity.clickPriceTable.setVisibility(View.GONE);
            // 行情服务器的结果码不是交易结果码：显示它给出的原因
            TradeFormatter.showMessage(activity, activity.dataService.message != null ? activity.dataService.message : String.valueOf(msg.what), false);
            return;
        }
        StockOrderDetail quote = activity.clickPriceQuote;
        // Falls back to three decimal places when stockInfo is null.
        int decimalPlaces = activity.stockInfo != null ? activity.stockInfo.decimalPlaces : 3;
        activity.clickPriceBalanceText.setText(String.valueOf(activity.clickPriceBalance));
        activity.clickPriceTimeText.setText(quote.time);
        // 升跌：按盘价减昨收
        activity.clickPriceScopeText.setText(a.a(quote.lastPrice - quote.previousClose, decimalPlaces));
        activity.clickPriceSumNumberText.setText(a.a(quote.volume, true));
        activity.clickPriceSumPriceText.setText(a.a(quote.turnover, true));
        activity.clickPriceBuyFirstButton.setText(a.a(quote.bidPrice, decimalPlaces));
        activity.clickPriceSaleFirstButton.setText(a.a(quote.askPrice, decimalPlaces));
        activity.clickPriceHighPriceButton.setText(a.a(quote.highPrice, decimalPlaces));
        activity.clickPriceLowPriceButton.setText(a.a(quote.lowPrice, decimalPlaces));
        activity.clickPriceClosePriceButton.setText(a.a(quote.previousClose, decimalPlaces));
        activity.clickPriceOpenPriceButton.setText(a.a(quote.openPrice, decimalPlaces));
        activity.clickPriceNormalPriceButton.setText(a.a(quote.lastPrice, decimalPlaces));
    }
}
