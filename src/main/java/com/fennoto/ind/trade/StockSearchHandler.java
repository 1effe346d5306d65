/*
 * Reacts to replies from the DownOrderActivity's shared dataService and fills the order form from
 * them, working only through fields of that activity and its service. When a successful StockQuote
 * arrives it clears and refills code, price, quantity, name, maximum, total and the first ask and
 * bid levels. It then sends a StockOrderModel request on a new service thread, routed to the
 * activity's searchHandler. A StockOrderModel reply stores the order detail, moves the service to
 * quoteHandler, asks for an item channel and closes the progress dialog. The service must set
 * dataService.model before sending a message, because every branch reads it.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.a.a;
import android.text.Html;
import android.view.Gravity;
import android.widget.Toast;
import com.fennoto.common.market.model.StockOrderDetail;
import com.fennoto.common.market.model.StockOrderModel;
import com.fennoto.common.market.model.StockQuote;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 获取股票基本信息
 */
final class StockSearchHandler extends Handler
{
    /**
     * The form owner whose views and fields each message reads and rewrites; set once by the
     * constructor.
     */
    DownOrderActivity activity;

    StockSearchHandler(DownOrderActivity activity)
    {
        // The no-argument Handler constructor binds to the looper of the creating thread, so
        // handleMessage runs there and may touch the activity's views.
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // Only a reply with status 1 fills the form; a null model or any other status falls to the
        // error branch below.
        if(activity.dataService.model != null && activity.dataService.model.status == 1)
        {
            // 获取股票数据信息
            if(activity.dataService.model instanceof StockQuote)
            {
                // For an UPDATE order the price and quantity the user is editing are kept; any
                // other order type has both cleared along with the code.
                activity.stockCodeInput.setText("");
                if(!"UPDATE".equals(activity.orderType))
                {
                    activity.stockPriceInput.setText("");
                    activity.stockNumberInput.setText("");
                }

                // These placeholders stay until values below overwrite them; the total is refilled
                // only when no auction price type is selected.
                activity.stockNameText.setText("- -");
                activity.totalText.setText("- -");
                activity.priceButton.setText("...");

                activity.resetQuoteDisplay();

                // Stored on the activity so the later steps and calls read the quote through
                // activity.stockInfo.
                activity.stockInfo = (StockQuote)activity.dataService.model;

                activity.stockCode = activity.stockInfo.code;													// 格式化stockCode
                float defaultPrice = 0f;
                // A buy defaults to the ask price and any other type to the bid; zero, negative or
                // NaN then falls back to the open price, e.g. a buy with ask 0 and open 12.5 uses
                // 12.5.
                if (activity.buyType.equals(activity.orderType))
                    defaultPrice = activity.stockInfo.askPrice;				// 获取卖盘价格
                else
                    defaultPrice = activity.stockInfo.bidPrice;				// 获取买盘价格
                if (!(defaultPrice > 0))
                    defaultPrice = activity.stockInfo.openPrice;
                // A code containing E, N or B anywhere loses its first character for display and
                // for formatMaxQuantity, while stockInfo.code keeps the full code.
                if (activity.stockCode.indexOf("E") != -1 || activity.stockCode.indexOf("N") != -1 || activity.stockCode.indexOf("B") != -1)
                    activity.stockCode = activity.stockCode.substring(1);

                // For market SHA the lot size is forced to 100 before any quantity or total below
                // uses it.
                if(activity.marketCode.equals("SHA"))
                {
                    activity.stockInfo.lotSize = 100;
                }

                activity.stockCodeInput.setText(activity.stockCode);
                // tPrice stays 0.00 when there is no positive price or an auction type is
                // selected; otherwise it starts empty and only codes starting with E or B get a
                // value.
                String tPrice = "0.00";
                if (defaultPrice > 0)
                {
                    // With an auction price type the price field, the description and lastPrice
                    // are left untouched.
                    if(!activity.isAuctionSelected(activity.priceTypeSpinner.getSelectedItemPosition()))
                    {
                        tPrice = "";
                        // E codes use the quote's own decimal places and B codes a fixed 3.
                        if (activity.stockInfo.code.startsWith("E"))
                            tPrice = a.a(defaultPrice, activity.stockInfo.decimalPlaces);
                        else if (activity.stockInfo.code.startsWith("B"))
                            tPrice = a.a(defaultPrice, 3);
                        if (!"UPDATE".equals(activity.orderType))
                            activity.stockPriceInput.setText(tPrice);
                        activity.showPriceDescription(true, defaultPrice);
                        // lastPrice comes from the formatted text, not from defaultPrice.
                        activity.lastPrice = a.a(tPrice, 0.0);
                    }
                }
                else
                {
                    // With no usable price the totals below are computed from zero.
                    activity.lastPrice = 0.0;
                }

                // A new order defaults the quantity to one lot: 100 for SHA, otherwise the quote's
                // lot size.
                if(!"UPDATE".equals(activity.orderType))
                {
                    if(activity.marketCode.equals("SHA"))
                    {
                        activity.stockNumberInput.setText("100");
                    }
                    else
                    {
                        activity.stockNumberInput.setText(a.a(activity.stockInfo.lotSize,false));
                    }
                }

                activity.stockNameText.setText(activity.stockInfo.name);

                // 更新股票单位与涨跌停范围
                activity.updateLotAndDiff();


                // From here tPrice holds the formatMaxQuantity result, which is shown as the
                // maximum.
                if(!activity.isAuctionSelected(activity.priceTypeSpinner.getSelectedItemPosition()))
                {
                    tPrice = activity.formatMaxQuantity(activity.stockCode,defaultPrice,1,true);

                    // A sell whose maximum is below one lot gets that maximum as its quantity, so
                    // the field does not start above it, e.g. lot 100 and maximum 40 set 40.
                    if(activity.sellType.equals(activity.orderType) && a.a(tPrice,0.0) < activity.stockInfo.lotSize)
                    {
                        activity.stockNumberInput.setText(a.a(tPrice,MarketConfig.quantityScale,false));
                    }

                    activity.maxText.setText(tPrice);
                    // The total is one lot's value plus calculateFees on that value, e.g.
                    // lastPrice 12.5 and lot 100 give 1250 plus its fee.
                    activity.totalText.setText(a.a(activity.lastPrice * activity.stockInfo.lotSize + activity.calculateFees(activity.lastPrice * activity.stockInfo.lotSize),2));

                    // A null or blank orderNumber becomes "0" so later steps always see a value.
                    activity.orderNumber = (activity.orderNumber != null && !"".equals(activity.orderNumber.trim())) ? activity.orderNumber : "0";
                }

                // First ask and bid are wrapped in HTML font tags in the up and down colours,
                // using the quote's decimal places.
                activity.saleFirstTextView.setText(Html.fromHtml("<font color=\"" + activity.upColor + "\">" + a.a(activity.stockInfo.askPrice, activity.stockInfo.decimalPlaces) + "</font>"));
                activity.buyFirstTextView.setText(Html.fromHtml("<font color=\"" + activity.downColor + "\">" + a.a(activity.stockInfo.bidPrice, activity.stockInfo.decimalPlaces) + "</font>"));

                /**
                 * 查询所选股票信息
                 */

                activity.stockData = new StockOrderModel();
                // A fresh request with requestType 0 and status 0 asks for order details of the
                // full stockInfo.code; a StockOrderModel reply reaching this handler takes the
                // branch below.
                activity.stockData.code = activity.stockInfo.code;
                activity.stockData.requestType = 0;
                activity.stockData.status = 0;
                // Handler and current activity are set before searchPrice and before the thread
                // starts, so the reply goes to searchHandler.
                activity.dataService.setHandler(activity.searchHandler);
                activity.dataService.currActivity = activity;
                activity.dataService.searchPrice(activity.stockData);
                // The service runs as a Runnable on its own thread; its result arrives later as a
                // message, not from this call.
                new Thread(activity.dataService).start();
            }
            // 获取股票订单信息
            else if(activity.dataService.model instanceof StockOrderModel)
            {
                // The reply replaces the request object; only a StockOrderDetail detail updates
                // quote and the price options.
                activity.stockData = (StockOrderModel)activity.dataService.model;
                if (activity.stockData.detail instanceof StockOrderDetail)
                {
                    activity.quote = (StockOrderDetail)activity.stockData.detail;
                    activity.updatePriceOptions();
                }

                // The service switches to quoteHandler before requestItemChannel, so its following
                // messages go there instead of here.
                activity.dataService.currActivity = activity;
                activity.dataService.setHandler(activity.quoteHandler);
                activity.dataService.requestItemChannel(activity.stockData.code, 1, 3);
                // Within this handler the dialog closes only on this second reply, not after the
                // quote alone.
                activity.progressDialog.dismiss();
            }
        }
        else
        {
            // A look-up the server refused (status -1) ends here: the dialog closes and the code
            // is reported wrong, as submitOrder does for stockInfo.status -1.
            if(activity.dataService.model != null && activity.dataService.model.status == -1)
            {
                activity.progressDialog.dismiss();
                Toast toast = Toast.makeText(activity, MarketConfig.getResourceId(activity.resources, "trade_common_trade_input_code_err", "string"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Other failed replies are ignored until the service timer reaches TIMEOUT. Then the dialog
            // closes and a net_close alert offers an OK that goes through LoginRedirectListener.
            if(activity.dataService.timer >= DataService.TIMEOUT)
            {
                activity.progressDialog.dismiss();

                new AlertDialog.Builder(activity)
                 .setTitle(MarketConfig.getResourceId(activity.resources, "net_close", "string"))
                 .setPositiveButton(MarketConfig.getResourceId(activity.resources, "dialog_ok", "string"), new LoginRedirectListener(this))
                 .create().show();
            }
        }
    }
}
