/*
 * Copies the latest bid and ask from the data service's StockOrderModel into the order page's
 * stockInfo, then redraws the price description, the price button, the first ask and bid labels
 * and the price options. Any message triggers this, since msg.what is never read.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;
import android.support.v4.a.a;
import android.text.Html;

import com.fennoto.common.market.model.StockOrderDetail;
import com.fennoto.common.market.model.StockOrderModel;

final class DownOrderHandler extends Handler {
    
    private DownOrderActivity orderActivity;
    
    DownOrderHandler(DownOrderActivity orderActivity) {
	this.orderActivity=orderActivity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
	super.handleMessage(msg);
	// Returns with nothing changed when the model is null or of another type.
	if (orderActivity.dataService.model == null
		|| !(orderActivity.dataService.model instanceof StockOrderModel))
	    return;
	orderActivity.stockData = (StockOrderModel) orderActivity.dataService.model;
	
	// stockData has already been replaced at this point. When the detail is not a
	// StockOrderDetail, the method returns with the new stockData but with quote and stockInfo
	// left from the last update.
	if (orderActivity.stockData.detail instanceof StockOrderDetail)
	    orderActivity.quote = (StockOrderDetail) orderActivity.stockData.detail;
	else
	    return;
	
	orderActivity.stockInfo.bidPrice = orderActivity.quote.bidPrice;
	orderActivity.stockInfo.askPrice = orderActivity.quote.askPrice;
	
	// The typed price text, with commas removed and trimmed, is passed to a.a together with 0D,
	// and the result goes to showPriceDescription.
	double price = a.a(
		orderActivity.stockPriceInput.getText()
			.toString().replaceAll(",", "").trim(),
		0D);
	
	orderActivity.showPriceDescription(true, price);
	// postInvalidate queues a redraw of the button and may be called from any thread.
	orderActivity.priceButton.postInvalidate();
	
	// The ask price is shown in upColor and the bid in downColor, each to stockInfo.decimalPlaces
	// places.
	orderActivity.saleFirstTextView.setText(Html.fromHtml("<font color=\"" + orderActivity.upColor + "\">" +
		a.a(orderActivity.stockInfo.askPrice, orderActivity.stockInfo.decimalPlaces) + "</font>"));
	orderActivity.buyFirstTextView.setText(Html
		.fromHtml("<font color=\"" + orderActivity.downColor + "\">" + 
		a.a(orderActivity.stockInfo.bidPrice, orderActivity.stockInfo.decimalPlaces) + "</font>"));
	
	orderActivity.updatePriceOptions();
    }
}
