/*
 * Runs an Android order-entry screen that places buy and sell orders, amends or cancels an
 * existing order, and in UPDATEDATA mode shows the list from which an order is picked for
 * amendment. orderType, marketCode, stockInfo, quote and orderInfo are the shared state that every
 * step reads. onResume sets them from the intent extras, from nextOrderType or from
 * pendingOrderInfo. Leaving the code field pads the code and looks it up through DataService on a
 * new thread. The text watcher recomputes the total, tick and lot columns as price and quantity
 * change. Submitting runs submitOrder, the tick and band checks, then confirmOrder step 1 (dialog)
 * and step 2, which starts run() on a worker thread to send the order through TradeApi.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.a.a;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.CustomView;
import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarItem;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockOrderDetail;
import com.fennoto.common.market.model.StockOrderModel;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.model.ChargeInfo;
import com.fennoto.ind.trade.model.CurrencyRate;
import com.fennoto.ind.trade.model.HoldingInfo;
import com.fennoto.ind.trade.model.NameValue;
import com.fennoto.ind.trade.model.ItemListBase;
import com.fennoto.ind.trade.model.StockList;
import com.fennoto.ind.trade.model.QuoteDetail;
import com.fennoto.ind.trade.model.TradeRecord;
import com.fennoto.ind.trade.model.TransactionList;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownOrderActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, Runnable {
    /**
     * buyType, sellType, updateType and updateDataType are the four values orderType is compared
     * against: a new buy, a new sell, amending or cancelling orderInfo, and the order list view.
     */
    String buyType = "B";
    /**
     * Starts as buyType in onCreate. Each onResume replaces it with the "type" extra when the
     * intent has extras, then with nextOrderType when one is pending. If the extras lack "type" it
     * is null and no mode branch matches.
     */
    String orderType;
    String sellType = "S";
    String updateDataType = "UPDATEDATA";
    String updateType = "UPDATE";
    EditText stockCodeInput;
    EditText stockPriceInput;
    EditText stockNumberInput;
    TextView stockNameText;
    TextView maxText;
    TextView totalText;
    Button priceButton;
    TextView buyFirstTextView;
    TextView saleFirstTextView;
    StockList orderList;
    StockInfo stockInfo;
    StockOrderDetail quote;
    /**
     * Filled together with clickPriceBalance by loadClickPriceData, and reset when the code field
     * is left with a new code. While it is null, the web price button starts a fresh fetch.
     */
    StockOrderDetail clickPriceQuote;
    int clickPriceBalance;
    StockOrderModel stockData;
    String stockCode;
    private String orderPrice;
    private String orderQuantity;
    private String orderPriceType;
    private String orderActionType;
    /**
     * Written by run() on the worker thread: the result text, the system_errInfo text, or null for
     * "-1". It is read after run() posts to orderResultHandler.
     */
    String orderResult;
    String orderNumber;
    double lastPrice;
    String stockName;
    Button addPriceButton;
    Button subtractPriceButton;
    TextView clickPriceBalanceText;
    TextView clickPriceTimeText;
    TextView clickPriceScopeText;
    TextView clickPriceSumNumberText;
    TextView clickPriceSumPriceText;
    Button clickPriceBuyFirstButton;
    Button clickPriceSaleFirstButton;
    Button clickPriceHighPriceButton;
    Button clickPriceLowPriceButton;
    Button clickPriceClosePriceButton;
    Button clickPriceOpenPriceButton;
    Button clickPriceNormalPriceButton;
    Spinner priceTypeSpinner;
    DataService dataService;
    /**
     * onResume sets the weight to 1.
     */
    private LinearLayout.LayoutParams weightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    TableLayout clickPriceTable;
    DataTable dataTable;
    Handler searchHandler;
    Handler quoteHandler = new DownOrderHandler(this);
    /**
     * showLoading posts message 0 here.
     */
    Handler progressHandler = new LoadingHandler(this);
    /**
     * loadClickPriceData posts 1 here on success, or the failing result code.
     */
    Handler stockQueryHandler = new ClickPriceHandler(this);
    /**
     * Labels for the ButtonPrice list, rebuilt by updatePriceOptions. It stays null until onResume
     * first calls that method.
     */
    CharSequence[] priceOptions = null;
    CustomView loadingDialog;
    /**
     * Parallel arrays of at most two markets, SHA and HKEX, in the order the market resources list
     * them. marketIndex selects from both.
     */
    String[] marketCodes;
    String[] marketNames;
    TextView marketTextView;
    int marketIndex = 0;
    /**
     * Overwritten in onCreate with marketCodes[marketIndex]. The tick, lot, padding, price type
     * and max quantity rules all branch on it.
     */
    String marketCode = "HKEX";
    /**
     * onResume swaps these two when colorScheme is not 0.
     */
    String upColor = "#66ff00";
    String downColor = "#ff232d";
    Resources resources;
    ProgressDialog progressDialog;
    /**
     * Set by Back in update mode and by onOrderItemSelected. onResume applies it as orderType,
     * clears stockCode and orderInfo, then resets it to null, so it acts once.
     */
    String nextOrderType;
    /**
     * Pixel widths of sample strings, measured in onCreate with the paint of a fresh TextView.
     */
    protected int digitWidth;
    protected int wideNumberWidth;
    protected int chineseNameWidth;
    /**
     * Length of the quantity text before the latest edit, taken in beforeTextChanged.
     * afterTextChanged compares against it to tell a typed shortcut from a deletion.
     */
    private int previousTextLength;
    private TextView diffText;
    private TextView lotText;
    private LinearLayout orderSideLayout;
    private TextView orderSideText;
    private TextView maxMoneyTextView;
    /**
     * Parallel arrays that setupTradeTypeSpinner builds from the trade type resource. The values
     * come from before the ':' and the labels from after it, both indexed by spinner position.
     */
    private CharSequence[] tradeTypeValues = null;
    private CharSequence[] tradeTypeLabels = null;
    private ArrayAdapter priceTypeAdapter;
    /**
     * onCreate turns grouping off, so the quantities this formats carry no separators.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * The field the on-screen key pad edits. onFocusChange updates it, and onCreate points it at
     * the code field so the pad has a target before any focus change.
     */
    private EditText focusedEditText;
    /**
     * The order being amended or cancelled; it is read in update mode. Its amount "1" is handled
     * like a buy and "2" like a sell, and side minus status serves as the open quantity.
     */
    private TradeRecord orderInfo;
    /**
     * Row picked in onOrderItemSelected, held until the next onResume moves it into orderInfo.
     */
    private TradeRecord pendingOrderInfo;
    private Button clickPriceUpdateButton;
    private Button clickPriceCloseButton;
    /**
     * run() posts message 0 here after each order call.
     */
    private Handler orderResultHandler = new OrderResultHandler(this);
    /**
     * Dialog built by confirmOrder step 1. cancelOrderDialog closes it when a later check fails.
     */
    private OrderConfirmDialog orderDialog;
    private ToolBar toolBar;
    private TradeApi tradeService;

    /**
     * Does nothing until confirmOrder has built a dialog.
     */
    final void cancelOrderDialog() {
        if (this.orderDialog != null) {
            this.orderDialog.cancel();
        }
    }

    /**
     * Refreshes the tick column as down-tick/up-tick for the typed price, and the lot column from
     * stockInfo. Decimals default to 3 and take the stock's own count except on SHA.
     */
    final void updateLotAndDiff() {
        String diffValue;
        int decimalPlaces = 3;
        String lotValue = "";
        if (this.stockInfo != null) {
            lotValue = String.valueOf(this.stockInfo.lotSize);
            if (!this.marketCode.equals("SHA")) {
                decimalPlaces = this.stockInfo.decimalPlaces;
            }
        }
        // Commas are stripped first, so grouped text such as "1,234.5" is read as one number.
        double priceValue = a.a(this.stockPriceInput.getText().toString().replaceAll(",", "").trim(), 0.0d);
        // Auction orders and a zero price get no tick values. Example on HKEX at 10.00:
        // getPriceStepDown gives 0.01, because its bands include their upper bound, and
        // getPriceStepUp gives 0.02, so the column reads 0.01 then 0.02 at the chosen decimals.
        if (!isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition()) && priceValue != 0.0d) {
            diffValue = new StringBuilder(String.valueOf("")).append(a.a(getPriceStepDown(priceValue), decimalPlaces)).append("/").append(a.a(getPriceStepUp(priceValue), decimalPlaces)).toString();
        } else {
            diffValue = new StringBuilder(String.valueOf("")).append("--/--").toString();
        }
        this.diffText.setText(diffValue);
        // Without stockInfo the lot text is empty and becomes "--".
        if (lotValue == null || lotValue.trim().equals("")) {
            lotValue = new StringBuilder(String.valueOf(lotValue)).append("--").toString();
        }
        // SHA always shows a lot of 100, whatever lotSize holds.
        if (this.marketCode.equals("SHA")) {
            this.lotText.setText("100");
        } else {
            this.lotText.setText(lotValue);
        }
    }

    /**
     * Creates the CustomView once and reuses it on later calls. It sets the progress message and
     * shows it, then posts message 0 to progressHandler. onResume calls this for the order list
     * view.
     */
    final void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new CustomView(this);
        }
        this.loadingDialog.setMessage(this.resources.getString(MarketConfig.getResourceId(this.resources, "progress_msg", "string")));
        this.loadingDialog.show();
        this.progressHandler.sendEmptyMessage(0);
    }

    // Loads the click-price quote and the remaining click count, then reports the result code.
    static void loadClickPriceData(DownOrderActivity activity) {
        // Rebinds dataService to instance 0, so this works even before onResume has set the field.
        activity.dataService = DataService.getInstance(0);
        // The account key is accountPrefix, a dot and the account id. The balance call uses the
        // same key.
        StockOrderModel priceResult = activity.dataService.searchClickPrice(activity.stockCode, new StringBuilder(String.valueOf(MarketConfig.accountPrefix)).append(".").append(AccountInfo.account.accountId).toString());
        // The balance is requested only after the quote succeeds, and on success both fields are
        // written together.
        if (priceResult != null && priceResult.resultCode == 0 && priceResult.data != null) {
            StockOrderModel balanceResult = activity.dataService.selectBlanceNum(new StringBuilder(String.valueOf(MarketConfig.accountPrefix)).append(".").append(AccountInfo.account.accountId).toString());
            if (balanceResult != null && balanceResult.resultCode == 0) {
                activity.clickPriceQuote = (StockOrderDetail) priceResult.data;
                activity.clickPriceBalance = balanceResult.value;
                // Message 1 means success.
                activity.stockQueryHandler.sendEmptyMessage(1);
            } else {
                // A failing result code is passed on as the message; a null result sends 0.
                activity.stockQueryHandler.sendEmptyMessage(balanceResult != null ? balanceResult.resultCode : 0);
            }
        } else {
            activity.stockQueryHandler.sendEmptyMessage(priceResult != null ? priceResult.resultCode : 0);
        }
    }

    // Compares two prices, treating differences within the tolerance as equal.
    private static int comparePrices(double a, double b, double epsilon) {
        int result = 0;
        // Example with the 1e-5 tolerance used here: 10.00 against 10.000004 gives 0, 10.00
        // against 10.02 gives -1, and 10.02 against 10.00 gives 1. A NaN on either side fails the
        // test and also gives 0.
        if (Math.abs(a - b) > epsilon) {
            if (a < b) {
                result = -1;
            } else if (a > b) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Works out the maximum quantity text shown next to the form. A price of zero or less returns
     * "0" without any lookup. onFocusChange calls it with divisor 1 and useNumberFormat true.
     */
    final String formatMaxQuantity(String securityCode, double priceValue, int divisor, boolean useNumberFormat) {
        if (priceValue > 0.0d) {
            NameValue volumeResult = null;
            // Buy: the most the funds can pay for at this price, fees included.
            if (this.buyType.equals(this.orderType)) {
                volumeResult = calculateMaxVolume(String.valueOf(priceValue));
            } else if (this.sellType.equals(this.orderType)) {
                // Sell: the held volume. queryHoldingVolume fills only value, so it is copied into
                // name.
                volumeResult = queryHoldingVolume(securityCode);
                volumeResult.name = volumeResult.value;
            } else if (this.updateType.equals(this.orderType)) {
                if ("1".equals(this.orderInfo.amount)) {
                    volumeResult = calculateMaxVolume(String.valueOf(priceValue));
                } else if ("2".equals(this.orderInfo.amount)) {
                    volumeResult = queryHoldingVolume(securityCode);
                    volumeResult.name = volumeResult.value;
                }
                if (this.orderInfo != null) {
                    volumeResult.name = new StringBuilder(String.valueOf(a.a(volumeResult.name, 0.0d) + a.a(this.orderInfo.side, 0.0d) - a.a(this.orderInfo.status, 0.0d))).toString();
                }
            }
            if (volumeResult != null) {
                // The text is cut at any decimal point and stripped of commas, so a value such as
                // "2600.0" ends as "2600".
                volumeResult.name = numberFormat.format(a.a(volumeResult.name, 0.0d));
                String formatted = new StringBuilder(String.valueOf(volumeResult.name)).toString();
                if (formatted.indexOf(".") != -1) {
                    formatted = formatted.substring(0, formatted.indexOf("."));
                }
                volumeResult.name = formatted.replaceAll(",", "");
                double quantity;
                // With useNumberFormat the count is divided by divisor as a double. Otherwise it
                // is integer-divided and rounded down to whole lots: 2600 shares with a lot of 500
                // gives 5 × 500 = 2500. Without stockInfo that second path falls through to "0".
                if (useNumberFormat) {
                    quantity = a.a(volumeResult.name, 0.0d) / divisor;
                    return a.a(quantity, false);
                } else if (this.stockInfo != null) {
                    int shares = a.a(volumeResult.name, 0, 10) / divisor;
                    quantity = this.stockInfo.lotSize > 0 ? (double) ((shares / this.stockInfo.lotSize) * this.stockInfo.lotSize) : (double) shares;
                    return a.a(quantity, false);
                }
            } else {
                // Reached when orderType matches none of the three modes. It shows the
                // unknown_error text centred and returns "0".
                Toast toast = Toast.makeText(this, volumeResult != null && volumeResult.symbol != null ? volumeResult.symbol : this.resources.getString(MarketConfig.getResourceId(this.resources, "unknown_error", "string")), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return "0";
            }
        }
        return "0";
    }

    /**
     * Static bridge for helper classes. The check argument is ignored and true is passed on.
     */
    static void updatePriceDescription(DownOrderActivity activity, boolean check, double price) {
        activity.showPriceDescription(true, price);
    }

    /**
     * Labels the price button with where the price sits against the quote's levels. It only acts
     * with check true and a quote present.
     */
    final void showPriceDescription(boolean check, double price) {
        if (check && this.quote != null) {
            String description;
            int i;
            int comparison;
            found:
            {
                // At or above priceLevel9, it walks up from that level one up-tick at a time for
                // at most 20 steps. A hit on step i below 11 gives the sale text and the numeral
                // for i. Overshooting the price, or a hit after step 10, gives "...". Example on
                // HKEX with priceLevel9 10.00 and price 10.04: 10.00, then 10.02, then 10.04 on
                // step 3, giving the sale text plus 三.
                if (comparePrices(price, this.quote.priceLevel9, 1.0E-5d) != -1) {
                    double currentBidPrice = this.quote.priceLevel9;
                    for (i = 1; i <= 20; i++) {
                        comparison = comparePrices(currentBidPrice, price, 1.0E-5d);
                        if (comparison == 0) {
                            if (i < 11) {
                                description = new StringBuilder(String.valueOf(this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_common_trade_sale_text", "string")))).append(toChineseNumeral(new StringBuilder(String.valueOf(i)).toString())).toString();
                                break found;
                            }
                            break;
                        } else if (comparison == 1) {
                            break;
                        } else {
                            currentBidPrice += getPriceStepUp(currentBidPrice);
                        }
                    }
                    description = "...";
                } else if (comparePrices(price, this.quote.previousClose, 1.0E-5d) == 0) {
                    description = this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_common_trade_nominal_text", "string"));
                } else if (comparePrices(price, this.quote.priceLevel10, 1.0E-5d) != 1) {
                    double currentSellPrice = this.quote.priceLevel10;
                    for (i = 1; i <= 20; i++) {
                        comparison = comparePrices(currentSellPrice, price, 1.0E-5d);
                        if (comparison == 0) {
                            if (i < 11) {
                                description = new StringBuilder(String.valueOf(this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_common_trade_buy_text", "string")))).append(toChineseNumeral(new StringBuilder(String.valueOf(i)).toString())).toString();
                                break found;
                            }
                            break;
                        } else if (comparison == -1) {
                            break;
                        } else {
                            currentSellPrice -= getPriceStepDown(currentSellPrice);
                        }
                    }
                    description = "...";
                } else {
                    description = "...";
                }
            }
            // The first character is kept and the rest goes through toChineseNumeral, which
            // changes it only when the whole rest parses as an integer from 1 to 10.
            String before = description.substring(0, 1);
            String after = description.substring(1, description.length());
            description = new StringBuilder(String.valueOf(before)).append(toChineseNumeral(after)).toString();
            // With web pricing on, the label is worked out but not shown.
            if (!MarketConfig.webPriceEnabled) {
                this.priceButton.setText(description);
            }
        }
    }

    /**
     * Static bridge to isAuctionSelected for helper classes.
     */
    static boolean isAuctionType(DownOrderActivity activity, int index) {
        return activity.isAuctionSelected(index);
    }

    /**
     * One colour per row. TradeRecord uses amount and QuoteDetail uses side: "1" → scheme colour
     * 0, "2" → 1, anything else → 2. Other items get -1 (opaque white). Null records give null.
     */
    static int[] getOrderRowColors(DownOrderActivity activity, ItemListBase records) {
        if (records != null) {
            int size = records.getItems().size();
            int[] colors = new int[size];
            for (int i = 0; i < size; i++) {
                Object item = records.getItems().get(i);
                int color;
                if (item != null && item instanceof TradeRecord) {
                    TradeRecord record = (TradeRecord) item;
                    if ("1".equals(record.amount)) {
                        color = MarketConfig.getSideColor(activity.resources, MarketConfig.colorScheme, 0);
                    } else if ("2".equals(record.amount)) {
                        color = MarketConfig.getSideColor(activity.resources, MarketConfig.colorScheme, 1);
                    } else {
                        color = MarketConfig.getSideColor(activity.resources, MarketConfig.colorScheme, 2);
                    }
                } else if (item != null && item instanceof QuoteDetail) {
                    QuoteDetail detail = (QuoteDetail) item;
                    if ("1".equals(detail.side)) {
                        color = MarketConfig.getSideColor(activity.resources, MarketConfig.colorScheme, 0);
                    } else if ("2".equals(detail.side)) {
                        color = MarketConfig.getSideColor(activity.resources, MarketConfig.colorScheme, 1);
                    } else {
                        color = MarketConfig.getSideColor(activity.resources, MarketConfig.colorScheme, 2);
                    }
                } else {
                    color = -1;
                }
                // Any colour equal to the theme's green resource is replaced with a fixed #00cc00.
                if (color == activity.resources.getColor(MarketConfig.getResourceId(activity.resources, "green", "color"))) {
                    color = Color.parseColor("#00cc00");
                }
                colors[i] = color;
            }
            return colors;
        }
        return null;
    }

    /**
     * The totals set after the fields are cleared win over the "- -" that the text watcher writes
     * while the fields empty. The previous stock's quote channel is released as Back does, so its
     * pushes no longer fill the cleared form.
     */
    static void clearData(DownOrderActivity activity) {
        System.err.println("case in  clearData....");
        activity.stockPriceInput.setText("");
        activity.stockCodeInput.setText("");
        activity.stockNumberInput.setText("");
        activity.stockNameText.setText("--");
        activity.maxText.setText("--");
        activity.totalText.setText("--");
        activity.priceButton.setText(">");
        activity.resetQuoteDisplay();
        if (activity.stockInfo != null) {
            activity.dataService.requestItemChannel(activity.stockInfo.code, 0, 3);
            activity.stockInfo = null;
        }
        // quote and stockData are dropped too, so showPriceDescription stops labelling until a new
        // quote arrives.
        activity.quote = null;
        activity.stockData = null;
    }

    // Tick size used when stepping a price up; SHA uses a flat 0.01.
    private double getPriceStepUp(double currentPrice) {
        double step = 0.01d;
        // Codes starting with "042" take 0.05 in every market, and this is checked before the
        // market.
        if (this.stockCode != null && this.stockCode.startsWith("042")) {
            step = 0.05d;
        } else if (!this.marketCode.equals("SHA")) {
            // Each band includes its lower bound, so a price on a boundary takes the larger tick:
            // 10.00 steps up by 0.02 to 10.02, while 9.99 steps up by 0.01. Because
            // getPriceStepDown includes upper bounds instead, stepping up then down returns to the
            // start: 10.00 to 10.02 and back to 10.00.
            if (currentPrice < 0.25d) {
                step = 0.001d;
            } else if (currentPrice >= 0.25d && currentPrice < 0.5d) {
                step = 0.005d;
            } else if (currentPrice >= 0.5d && currentPrice < 10.0d) {
                step = 0.01d;
            } else if (currentPrice >= 10.0d && currentPrice < 20.0d) {
                step = 0.02d;
            } else if (currentPrice >= 20.0d && currentPrice < 100.0d) {
                step = 0.05d;
            } else if (currentPrice >= 100.0d && currentPrice < 200.0d) {
                step = 0.1d;
            } else if (currentPrice >= 200.0d && currentPrice < 500.0d) {
                step = 0.2d;
            } else if (currentPrice >= 500.0d && currentPrice < 1000.0d) {
                step = 0.5d;
            } else if (currentPrice >= 1000.0d && currentPrice < 2000.0d) {
                step = 1.0d;
            } else if (currentPrice >= 2000.0d && currentPrice < 5000.0d) {
                step = 2.0d;
            } else if (currentPrice >= 5000.0d) {
                step = 5.0d;
            } else {
                // Reached only for NaN, since every other value falls in a band. A zero step is
                // what submitOrder treats as an invalid tick.
                step = 0.0d;
            }
        }
        return step;
    }

    /**
     * Replaces stockInfo with a fresh placeholder before the answer arrives, so checks on
     * stockInfo pass during the lookup. The handler is set on the service before its thread
     * starts, so the reply reaches StockSearchHandler.
     */
    private void queryStock(String code) {
        // The placeholder's status is 0, not the -1 that submitOrder rejects as a bad code.
        this.stockInfo = new StockInfo();
        this.stockInfo.code = code;
        this.stockInfo.requestType = 0;
        this.stockInfo.status = 0;
        this.searchHandler = new StockSearchHandler(this);
        this.progressDialog.show();
        this.dataService.setHandler(this.searchHandler);
        this.dataService.searchStockInfo(this.stockInfo);
        // The DataService instance is itself the Runnable, so each lookup starts a new thread
        // running the same shared object.
        new Thread(this.dataService).start();
    }

    /**
     * Gives every row the same #ff7262. A null list gives null and an empty one a zero-length
     * array.
     */
    static int[] getRowHighlightColors(DownOrderActivity activity, ItemListBase records) {
        int[] colors;
        if (records == null) {
            colors = null;
        } else {
            int size = records.getItems().size();
            colors = new int[size];
            for (int i = 0; i < size; i++) {
                colors[i] = Color.parseColor("#ff7262");
            }
        }
        return colors;
    }

    // Tick size used when stepping a price down; SHA uses a flat 0.01.
    private double getPriceStepDown(double currentPrice) {
        double step = 0.01d;
        if (this.stockCode != null && this.stockCode.startsWith("042")) {
            step = 0.05d;
        } else if (!this.marketCode.equals("SHA")) {
            if (currentPrice <= 0.25d) {
                step = 0.001d;
            } else if (currentPrice > 0.25d && currentPrice <= 0.5d) {
                step = 0.005d;
            } else if (currentPrice > 0.5d && currentPrice <= 10.0d) {
                step = 0.01d;
            } else if (currentPrice > 10.0d && currentPrice <= 20.0d) {
                step = 0.02d;
            } else if (currentPrice > 20.0d && currentPrice <= 100.0d) {
                step = 0.05d;
            } else if (currentPrice > 100.0d && currentPrice <= 200.0d) {
                step = 0.1d;
            } else if (currentPrice > 200.0d && currentPrice <= 500.0d) {
                step = 0.2d;
            } else if (currentPrice > 500.0d && currentPrice <= 1000.0d) {
                step = 0.5d;
            } else if (currentPrice > 1000.0d && currentPrice <= 2000.0d) {
                step = 1.0d;
            } else if (currentPrice > 2000.0d && currentPrice <= 5000.0d) {
                step = 2.0d;
            } else if (currentPrice > 5000.0d) {
                step = 5.0d;
            } else {
                step = 0.0d;
            }
        }
        return step;
    }

    /**
     * Maps the integers 1 to 10 to Chinese numerals, as used after the buy and sale labels.
     * Anything else comes back unchanged, including 0, 11, and padded or non-numeric text. A null
     * input throws inside the try and is returned as null.
     */
    private static String toChineseNumeral(String attribute) {
        try {
            switch (Integer.parseInt(attribute)) {
                case 1:
                    return "一";
                case 2:
                    return "二";
                case 3:
                    return "三";
                case 4:
                    return "四";
                case 5:
                    return "五";
                case 6:
                    return "六";
                case 7:
                    return "七";
                case 8:
                    return "八";
                case 9:
                    return "九";
                case 10:
                    return "十";
                default:
                    return attribute;
            }
        } catch (Exception e) {
            return attribute;
        }
    }

    /**
     * Needs stockInfo for its lotSize. The funds are the buyingPower of findByCurrency(null), with
     * blank text read as "0". It returns symbol "1" and the volume in name, formatted without
     * grouping.
     */
    private NameValue calculateMaxVolume(String price) {
        int lotSize = this.stockInfo.lotSize;
        NameValue returnValue = new NameValue();
        double priceValue = Double.parseDouble(price);
        String canUseMoney = AccountInfo.fundsList.findByCurrency(null).buyingPower;
        double availableFunds = a.a((canUseMoney == null || "".equals(canUseMoney.trim())) ? "0" : canUseMoney, 0.0d);
        double maxVolume;
        double fees;
        if (this.marketCode.equals("SHA")) {
            // SHA: the funds are divided by the rate of the last CNY entry (1 if there is none),
            // then by the price, then floored to whole lots, with no fees. Example: 10000 at rate
            // 1.25 and price 8 is 1000 shares, or 10 lots of 100.
            double hkdExchangeRate = 1.0d;
            for (CurrencyRate rate : (List<CurrencyRate>) AccountInfo.currencyRates.rates) {
                if (rate.currencyHeader.equals("CNY")) {
                    hkdExchangeRate = a.a(rate.rateHeader, 1.0d);
                }
            }
            double affordableShares = availableFunds / hkdExchangeRate / a.a(price, 1.0d);
            double wholeShares = Math.floor(affordableShares);
            maxVolume = Math.floor(wholeShares / lotSize) * lotSize;
            returnValue.symbol = "1";
            returnValue.name = this.numberFormat.format(maxVolume);
            return returnValue;
        }
        // Other markets start from the largest whole-lot count the funds cover before fees, then
        // cut back until price × volume plus fees fits. Example with no ChargeInfo: funds 10000,
        // price 10 and lot 100 give 1000 shares costing 10002, so one lot comes off and 900 shares
        // costing 9002 remain.
        double maxLots = Math.floor(Math.floor(availableFunds / priceValue) / lotSize);
        maxVolume = Math.floor(maxLots) * lotSize;
        fees = calculateFees(priceValue * maxVolume);
        double totalCost = (priceValue * maxVolume) + fees;
        // For large orders it steps down 1000 lots at a time until the cost fits. It then climbs
        // one lot at a time while the cost stays under the funds and, if it climbed at all, takes
        // back the last lot.
        if (fees > 10000.0d && maxLots > 2000.0d) {
            while (totalCost > availableFunds && maxVolume > 0.0d) {
                maxVolume -= lotSize * 1000;
                fees = calculateFees(priceValue * maxVolume);
                totalCost = (priceValue * maxVolume) + fees;
            }
            int increased = 0;
            while (totalCost < availableFunds && maxVolume > 0.0d) {
                increased = 1;
                maxVolume += lotSize;
                fees = calculateFees(priceValue * maxVolume);
                totalCost = (priceValue * maxVolume) + fees;
            }
            if (increased != 0) {
                maxVolume -= lotSize;
            }
        } else {
            // Smaller orders step down one lot at a time until price plus fees fit.
            while (totalCost > availableFunds && maxVolume > 0.0d) {
                maxVolume -= lotSize;
                fees = calculateFees(priceValue * maxVolume);
                totalCost = (priceValue * maxVolume) + fees;
            }
        }
        // Anything below one lot, including a negative volume after the large step-down, becomes
        // 0.
        if (maxVolume < lotSize) {
            maxVolume = 0.0d;
        }
        returnValue.symbol = "1";
        returnValue.name = this.numberFormat.format(maxVolume);
        return returnValue;
    }

    /**
     * True when the trade type value at this spinner position is "AO". tradeTypeValues must
     * already be built, which setupTradeTypeSpinner does from onCreate onwards.
     */
    boolean isAuctionSelected(int index) {
        return "AO".equals(this.tradeTypeValues[index]);
    }

    /**
     * Makes a synchronous holdings query through TradeApi instance 0 and scans the rows for this
     * code. The last matching row wins, and no match leaves 0. Only symbol and value are set, so
     * callers copy value into name.
     */
    private static NameValue queryHoldingVolume(String stockCode) {
        NameValue volume = new NameValue();
        long holding = 0;
        TransactionList transactionList = (TransactionList) a.a(TradeApi.getInstance(0).queryFundsAndHoldingStock(null), TransactionList.class);
        List holdingArray = transactionList.items;
        for (int i = 0; i < holdingArray.size(); i++) {
            HoldingInfo holdingInfo = (HoldingInfo) holdingArray.get(i);
            if (stockCode.equals(holdingInfo.stockCode)) {
                holding = holdingInfo.getVolumeChange();
            }
        }
        volume.symbol = "1";
        volume.value = String.valueOf(holding);
        return volume;
    }

    /**
     * Checks the form before confirmOrder. step passes unchanged to confirmOrder, to the band
     * checks and to the tick warning's OK listener.
     */
    private void submitOrder(int step) {
        // The code is reread from the field, so later steps use what was typed, unpadded.
        this.stockCode = this.stockCodeInput.getText().toString().trim();
        // Auction orders carry price "0", so the empty-price test below never trips for them.
        String orderPriceStr = "0";
        String orderShares = this.stockNumberInput.getText().toString().replaceAll(",", "").trim();
        int qty = a.a(orderShares, 0, 10);
        if (!isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition())) {
            orderPriceStr = this.stockPriceInput.getText().toString().replaceAll(",", "").trim();
        }
        // An amendment ("2") that keeps both the price and the open quantity (side minus status)
        // is refused as no change. Both values are compared with exact ==.
        if (!(this.orderActionType == null || !"2".equals(this.orderActionType) || this.orderInfo == null)) {
            double orderPrice = a.a(orderPriceStr, 0.0d);
            double orderQuantity = a.a(orderShares, 0.0d);
            if (orderPrice == a.a(this.orderInfo.price, 0.0d) && orderQuantity == a.a(this.orderInfo.side, 0.0d) - a.a(this.orderInfo.status, 0.0d)) {
                Toast toast = Toast.makeText(this, MarketConfig.getResourceId(this.resources, "trade_common_trade_nochangeorder_alter", "string"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }
        // A missing stock, code, price or quantity, or a quantity of zero or less, closes any
        // confirm dialog and asks for input.
        if (this.stockInfo == null || "".equals(this.stockCode) || "".equals(orderPriceStr) || "".equals(orderShares) || qty <= 0) {
            cancelOrderDialog();
            Toast toast = Toast.makeText(this, MarketConfig.getResourceId(this.resources, "trade_common_trade_input_alert", "string"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (this.stockInfo != null) {
            // A failed lookup (status -1) or a stock without a positive lot size is reported as a
            // bad code.
            if (this.stockInfo.status == -1 || this.stockInfo.lotSize <= 0) {
                cancelOrderDialog();
                Toast toast = Toast.makeText(this, MarketConfig.getResourceId(this.resources, "trade_common_trade_input_code_err", "string"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition()) || "3".equals(this.orderActionType)) {
                confirmOrder(step);
            } else {
                double price = a.a(orderPriceStr, 0.0d);
                AlertDialog dialog1;
                // Buys check the price against the down-tick and other modes against the up-tick.
                // The price must be a whole multiple of the tick, with both scaled by 1000.
                // Example on HKEX: a buy at 10.05 with tick 0.02 gives 10050 % 20 = 10, so the
                // warning dialog appears, while 10.04 gives 0 and goes on to the band check. A
                // zero tick always warns.
                if (this.buyType.equals(this.orderType)) {
                    double priceStepSize = getPriceStepDown(price);
                    if (priceStepSize == 0.0d || new BigDecimal(Double.toString(price)).multiply(new BigDecimal(Double.toString(1000.0d))).doubleValue() % (priceStepSize * 1000.0d) != 0.0d) {
                        // The OK button's listener is given step and the cancel button's is not.
                        dialog1 = new AlertDialog.Builder(this).setTitle(MarketConfig.getResourceId(this.resources, "alert_info", "string")).setMessage(MarketConfig.getResourceId(this.resources, "trade_common_trade_price_diff_error", "string")).setPositiveButton(MarketConfig.getResourceId(this.resources, "dialog_ok", "string"), new DownOrderItemListener(this, step)).setNegativeButton(MarketConfig.getResourceId(this.resources, "dialog_cancel", "string"), new PlaceholderDialogListener(this)).create();
                        dialog1.show();
                    } else {
                        validateBuyPriceBand(step);
                    }
                } else {
                    double priceStepSize = getPriceStepUp(price);
                    if (priceStepSize == 0.0d || (price * 1000.0d) % (priceStepSize * 1000.0d) != 0.0d) {
                        dialog1 = new AlertDialog.Builder(this).setTitle(MarketConfig.getResourceId(this.resources, "alert_info", "string")).setMessage(MarketConfig.getResourceId(this.resources, "trade_common_trade_price_diff_error", "string")).setPositiveButton(MarketConfig.getResourceId(this.resources, "dialog_ok", "string"), new OrderActionListener(this, step)).setNegativeButton(MarketConfig.getResourceId(this.resources, "dialog_cancel", "string"), new NoopDialogListener(this)).create();
                        dialog1.show();
                    } else {
                        validateSellPriceBand(step);
                    }
                }
            }
        } else {
            cancelOrderDialog();
            Toast toast = Toast.makeText(this, MarketConfig.getResourceId(this.resources, "trade_common_trade_no_volumn", "string"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Reads the fields itself because the band checks also call it. The existing lot rule below
     * rejects before any order field is stored.
     */
    final void confirmOrder(int step) {
        this.stockCode = this.stockCodeInput.getText().toString().trim();
        String orderPriceStr = "0";
        String orderShares = this.stockNumberInput.getText().toString().replaceAll(",", "").trim();
        int qty = a.a(orderShares, 0, 10);
        if (!isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition())) {
            orderPriceStr = this.stockPriceInput.getText().toString().replaceAll(",", "").trim();
        }
        // Quantity must be a whole number of lots. Example: with a lot of 500, 1200 is rejected
        // and 1500 accepted. SHA sells, and amending or cancelling an SHA sell order, are exempt,
        // so odd lots can be sold there. A lot size of zero or less is rejected before the modulo
        // is computed, except for those SHA sells, where the modulo is never evaluated.
        if ((this.stockInfo.lotSize <= 0 || qty % this.stockInfo.lotSize != 0) && !(this.marketCode.equals("SHA") && (this.sellType.equals(this.orderType) || this.updateType.equals(this.orderType) && "2".equals(this.orderInfo.amount)))) {
            cancelOrderDialog();
            Toast toast = Toast.makeText(this, MarketConfig.getResourceId(this.resources, "trade_common_trade_invalid_volumn", "string"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // These are the order fields run() sends. HKEX takes the selected trade type value, SHA
        // always "L", and any other market "PL"; an auction order's price is "0".
        this.orderPrice = orderPriceStr;
        this.orderQuantity = orderShares;
        if ("HKEX".equals(this.marketCode)) {
            this.orderPriceType = this.tradeTypeValues[this.priceTypeSpinner.getSelectedItemPosition()].toString();
        } else if ("SHA".equals(this.marketCode)) {
            this.orderPriceType = "L";
        } else {
            this.orderPriceType = "PL";
        }
        // Step 1 shows the confirm dialog and step 2 sends. Any other step value only stores the
        // fields above.
        if (step == 1) {
            String stockName;
            String securityCode = this.stockCodeInput.getText().toString().trim();
            if (this.stockInfo != null) {
                stockName = this.stockInfo.name;
            } else {
                stockName = securityCode;
            }
            String orderId = null;
            int okButtonLabel = 0;
            int title = 0;
            // The title and OK label follow the mode. Only update mode passes an order id, and its
            // label depends on amend ("2") or cancel ("3"). Other cases leave both resource ids at
            // 0.
            if (this.buyType.equals(this.orderType)) {
                okButtonLabel = MarketConfig.getResourceId(resources, "trade_common_downorder_buy", "string");
                title = MarketConfig.getResourceId(resources, "trade_common_trade_buy_alert_title", "string");
            } else if (this.sellType.equals(this.orderType)) {
                okButtonLabel = MarketConfig.getResourceId(resources, "trade_common_downorder_sale", "string");
                title = MarketConfig.getResourceId(resources, "trade_common_trade_sale_alert_title", "string");
            } else if (this.updateType.equals(this.orderType)) {
                orderId = this.orderInfo.orderCode;
                if ("2".equals(this.orderActionType)) {
                    okButtonLabel = MarketConfig.getResourceId(this.resources, "trade_common_downorder_updateorder", "string");
                    title = MarketConfig.getResourceId(this.resources, "trade_common_trade_modorder_alert_title", "string");
                } else if ("3".equals(this.orderActionType)) {
                    okButtonLabel = MarketConfig.getResourceId(resources, "trade_common_downorder_cancelorder", "string");
                    title = MarketConfig.getResourceId(resources, "trade_common_trade_cancelorder_alert_title", "string");
                }
            }
            // Auction orders show the market price text and "---" in place of a price and an
            // amount.
            if (isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition())) {
                String orderShareCount = this.stockNumberInput.getText().toString().replaceAll(",", "").trim();
                this.orderDialog = new OrderConfirmDialog(this, title, AccountInfo.account.accountId, orderId, securityCode, stockName, resources.getString(MarketConfig.getResourceId(resources, "trade_common_trade_market_price", "string")), orderShareCount, "---", okButtonLabel, null, this.progressDialog);
                this.orderDialog.show();
            } else {
                String orderPriceText = this.stockPriceInput.getText().toString().trim();
                String orderShareCount = this.stockNumberInput.getText().toString().replaceAll(",", "").trim();
                // The amount shown is price times quantity, passed to a.a with 2, with no fees
                // added; for example 10.04 × 1000 = 10040.
                String orderAmount = a.a(a.a(orderPriceText, 0.0d) * a.a(orderShareCount, 0, 10), 2);
                this.orderDialog = new OrderConfirmDialog(this, title, AccountInfo.account.accountId, orderId, securityCode, stockName, orderPriceText, orderShareCount, orderAmount, okButtonLabel, null, this.progressDialog);
                this.orderDialog.show();
            }
        } else if (step == 2) {
            // The progress dialog covers the screen while run() sends the order on a new thread.
            this.progressDialog.show();
            new Thread(this).start();
        }
    }

    /**
     * Warning shown when a price falls outside the band. Sell mode gets the sell tips, and buy and
     * update modes get the buy tips. Only the OK listener is given step.
     */
    private void showTradeTipDialog(int step) {
        int message = MarketConfig.getResourceId(this.resources, "trade_common_trade_buy_tips", "string");
        if (this.sellType.equals(this.orderType)) {
            message = MarketConfig.getResourceId(this.resources, "trade_common_trade_sale_tips", "string");
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(MarketConfig.getResourceId(this.resources, "alert_info", "string")).setMessage(message).setPositiveButton(MarketConfig.getResourceId(this.resources, "dialog_ok", "string"), new TradeTipConfirmListener(this, step)).setNegativeButton(MarketConfig.getResourceId(this.resources, "dialog_cancel", "string"), new TradeTipCancelListener(this)).create();
        dialog.show();
    }

    /**
     * Builds the ButtonPrice list as label/price(volume). With web pricing only the first two
     * entries are extended, from levels 9 and 10. Otherwise twenty entries are extended from
     * levels 0 to 19, so that resource array needs at least twenty items. Without a quote the bare
     * labels remain. It reads stockInfo.decimalPlaces, so a quote needs a stockInfo.
     */
    final void updatePriceOptions() {
        if (MarketConfig.webPriceEnabled) {
            this.priceOptions = this.resources.getStringArray(MarketConfig.getResourceId(this.resources, "trade_common_trade_price_selection_delay", "array"));
            if (this.quote != null) {
                this.priceOptions[0] = this.priceOptions[0] + "/" + a.a(this.quote.priceLevel9, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel9, true) + ")";
                this.priceOptions[1] = this.priceOptions[1] + "/" + a.a(this.quote.priceLevel10, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel10, true) + ")";
                return;
            }
            return;
        }
        this.priceOptions = this.resources.getStringArray(MarketConfig.getResourceId(this.resources, "trade_common_trade_price_selection", "array"));
        if (this.quote != null) {
            this.priceOptions[0] = this.priceOptions[0] + "/" + a.a(this.quote.priceLevel0, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel0, true) + ")";
            this.priceOptions[1] = this.priceOptions[1] + "/" + a.a(this.quote.priceLevel1, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel1, true) + ")";
            this.priceOptions[2] = this.priceOptions[2] + "/" + a.a(this.quote.priceLevel2, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel2, true) + ")";
            this.priceOptions[3] = this.priceOptions[3] + "/" + a.a(this.quote.priceLevel3, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel3, true) + ")";
            this.priceOptions[4] = this.priceOptions[4] + "/" + a.a(this.quote.priceLevel4, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel4, true) + ")";
            this.priceOptions[5] = this.priceOptions[5] + "/" + a.a(this.quote.priceLevel5, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel5, true) + ")";
            this.priceOptions[6] = this.priceOptions[6] + "/" + a.a(this.quote.priceLevel6, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel6, true) + ")";
            this.priceOptions[7] = this.priceOptions[7] + "/" + a.a(this.quote.priceLevel7, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel7, true) + ")";
            this.priceOptions[8] = this.priceOptions[8] + "/" + a.a(this.quote.priceLevel8, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel8, true) + ")";
            this.priceOptions[9] = this.priceOptions[9] + "/" + a.a(this.quote.priceLevel9, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel9, true) + ")";
            this.priceOptions[10] = this.priceOptions[10] + "/" + a.a(this.quote.priceLevel10, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel10, true) + ")";
            this.priceOptions[11] = this.priceOptions[11] + "/" + a.a(this.quote.priceLevel11, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel11, true) + ")";
            this.priceOptions[12] = this.priceOptions[12] + "/" + a.a(this.quote.priceLevel12, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel12, true) + ")";
            this.priceOptions[13] = this.priceOptions[13] + "/" + a.a(this.quote.priceLevel13, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel13, true) + ")";
            this.priceOptions[14] = this.priceOptions[14] + "/" + a.a(this.quote.priceLevel14, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel14, true) + ")";
            this.priceOptions[15] = this.priceOptions[15] + "/" + a.a(this.quote.priceLevel15, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel15, true) + ")";
            this.priceOptions[16] = this.priceOptions[16] + "/" + a.a(this.quote.priceLevel16, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel16, true) + ")";
            this.priceOptions[17] = this.priceOptions[17] + "/" + a.a(this.quote.priceLevel17, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel17, true) + ")";
            this.priceOptions[18] = this.priceOptions[18] + "/" + a.a(this.quote.priceLevel18, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel18, true) + ")";
            this.priceOptions[19] = this.priceOptions[19] + "/" + a.a(this.quote.priceLevel19, this.stockInfo.decimalPlaces) + "(" + a.a(this.quote.volumeLevel19, true) + ")";
        }
    }

    /**
     * HKEX shows the price-type list and label. Other markets hide them with INVISIBLE, which
     * keeps their layout space, and remove the web price button with GONE. For SHA, the
     * available funds shown are divided by the CNY rate.
     */
    final void setupTradeTypeSpinner() {
        // Called from onCreate and from each onResume outside the list view, and each call
        // replaces the adapter and the selection listener.
        int i = 0;
        this.priceTypeSpinner = (Spinner) findViewById(MarketConfig.getResourceId(this.resources, "PriceTypeList", "id"));
        if ("HKEX".equals(this.marketCode)) {
            if (MarketConfig.webPriceEnabled) {
                findViewById(MarketConfig.getResourceId(this.resources, "webPriceButton", "id")).setVisibility(View.VISIBLE);
            }
            findViewById(MarketConfig.getResourceId(this.resources, "PriceTypeList", "id")).setVisibility(View.VISIBLE);
            findViewById(MarketConfig.getResourceId(this.resources, "ordertype_text", "id")).setVisibility(View.VISIBLE);
            if (this.maxMoneyTextView != null) {
                // HKEX shows the buying power as it stands.
                this.maxMoneyTextView.setText(a.a(AccountInfo.fundsList.findByCurrency(null).buyingPower, MarketConfig.decimalPlaces, true));
            }
        } else {
            if (MarketConfig.webPriceEnabled) {
                findViewById(MarketConfig.getResourceId(this.resources, "webPriceButton", "id")).setVisibility(View.GONE);
            }
            findViewById(MarketConfig.getResourceId(this.resources, "PriceTypeList", "id")).setVisibility(View.INVISIBLE);
            findViewById(MarketConfig.getResourceId(this.resources, "ordertype_text", "id")).setVisibility(View.INVISIBLE);
            if (this.maxMoneyTextView != null && "SHA".equals(this.marketCode)) {
                double hkdExchangeRate = 1.0d;
                for (CurrencyRate rate : (List<CurrencyRate>) AccountInfo.currencyRates.rates) {
                    if (rate.currencyHeader.equals("CNY")) {
                        hkdExchangeRate = a.a(rate.rateHeader, 1.0d);
                    }
                }
                this.maxMoneyTextView.setText(a.a(String.valueOf(a.a(AccountInfo.fundsList.findByCurrency(null).buyingPower, 0.0d) / hkdExchangeRate), MarketConfig.decimalPlaces, true));
            }
        }
        // Every entry must contain ':'. The text before the first ':' is the value and the rest is
        // the label.
        String[] tradeTypeList = this.resources.getStringArray(MarketConfig.getResourceId(this.resources, "trade_common_trade_buy_tradetypelist", "array"));
        int length = tradeTypeList.length;
        this.tradeTypeValues = new CharSequence[length];
        this.tradeTypeLabels = new CharSequence[length];
        while (i < length) {
            String tradeTypeEntry = "" + tradeTypeList[i];
            this.tradeTypeValues[i] = tradeTypeEntry.subSequence(0, tradeTypeEntry.indexOf(":"));
            this.tradeTypeLabels[i] = tradeTypeEntry.subSequence(tradeTypeEntry.indexOf(":") + 1, tradeTypeEntry.length());
            i++;
        }
        // The spinner shows the labels, and its positions index both arrays, which
        // isAuctionSelected relies on.
        this.priceTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.tradeTypeLabels);
        this.priceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.priceTypeSpinner.setAdapter(this.priceTypeAdapter);
        this.priceTypeSpinner.setOnItemSelectedListener(new TradeTypeSelectedListener(this));
    }

    /**
     * Puts placeholders in the first buy and sale, tick and lot fields. It leaves the inputs
     * alone.
     */
    final void resetQuoteDisplay() {
        this.buyFirstTextView.setText("--");
        this.saleFirstTextView.setText("--");
        this.diffText.setText("--/--");
        this.lotText.setText("--");
    }

    /**
     * Estimates charges for an amount. Brokerage is commissionRate percent with minCommission as
     * its floor, and levy is levyRate percent. Stamp is the adjusted stampRate percent rounded up
     * to a whole unit. A handling charge of 0.02% is truncated to an integer and held between 2
     * and 100. Example: 100000 with commission 0.25, minimum 100, levy 0.0027 and stamp 1 gives
     * 250 + 2.7 + 100 + 20 = 372.7.
     */
    public final double calculateFees(double amount) {
        // Zero or negative amounts cost nothing.
        if (amount <= 0.0d) {
            return 0.0d;
        }
        String brokerageRate = "0";
        String minBrokerage = "0";
        String transactionLevy = "0";
        String stampDuty = "0";
        ChargeInfo charge = AccountInfo.chargeInfo;
        // A blank or null charge field counts as "0". A non-numeric value throws
        // NumberFormatException from Double.parseDouble. Without any ChargeInfo only the handling
        // charge applies, so any positive amount costs at least 2.
        if (charge != null) {
            brokerageRate = charge.commissionRate;
            if (brokerageRate == null || "".equals(brokerageRate.trim())) {
                brokerageRate = "0";
            }
            minBrokerage = charge.minCommission;
            if (minBrokerage == null || "".equals(minBrokerage.trim())) {
                minBrokerage = "0";
            }
            transactionLevy = charge.levyRate;
            if (transactionLevy == null || "".equals(transactionLevy.trim())) {
                transactionLevy = "0";
            }
            stampDuty = charge.stampRate;
            if (stampDuty == null || "".equals(stampDuty.trim())) {
                stampDuty = "0";
            }
            // The stamp rate is divided by 10 before use as a percentage, so 1 means 0.1%.
            stampDuty = String.valueOf(Double.parseDouble(stampDuty) / 10.0d);
        }
        double brokerageRateValue = Double.parseDouble(brokerageRate);
        double minBrokerageValue = Double.parseDouble(minBrokerage);
        double levyRateValue = Double.parseDouble(transactionLevy);
        double stampRateValue = Double.parseDouble(stampDuty);
        double brokerage = (brokerageRateValue * amount) / 100.0d;
        if (brokerage < minBrokerageValue) {
            brokerage = minBrokerageValue;
        }
        double levy = (levyRateValue * amount) / 100.0d;
        double stamp = (stampRateValue * amount) / 100.0d;
        double roundedStamp = Math.ceil(stamp);
        double levyAndStamp = levy + roundedStamp;
        int handlingCharge = (int) ((0.02d * amount) / 100.0d);
        if (handlingCharge < 2) {
            handlingCharge = 2;
        }
        if (handlingCharge > 100) {
            handlingCharge = 100;
        }
        double fees = levyAndStamp + brokerage + handlingCharge;
        // In sell mode the fee comes back negated, so callers that add it show proceeds net of
        // charges.
        if (this.sellType.equals(this.orderType)) {
            return 0.0d - fees;
        }
        return fees;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Runs only while the quantity field has focus, and checks the character just left of the
        // cursor. Digits, ',', k, K, m and M are allowed, but a lone first character must be a
        // digit; anything else is deleted. Editing text here fires this watcher again, so the
        // total below is also recomputed after each rewrite.
        if (this.stockNumberInput.isFocused()) {
            int selectionStart = this.stockNumberInput.getSelectionStart();
            int selectionEnd = this.stockNumberInput.getSelectionEnd();
            if (selectionStart > 0 && selectionEnd >= selectionStart) {
                int length = text.length();
                int i = selectionStart - 1;
                if (i >= 0 && i < length) {
                    char c = text.charAt(i);
                    if (((c >= '0' && c <= '9') || c == ',' || c == 'k' || c == 'K' || c == 'm' || c == 'M') && (text.length() != 1 || (c >= '0' && c <= '9'))) {
                        // When the text grew, ',' or k stands for a thousand: it becomes "000" and
                        // the whole number is rewritten, so typing k after 5 gives 5000. When the
                        // text shrank, the character at the cursor is removed.
                        if (c == ',' || c == 'k' || c == 'K') {
                            if (length > this.previousTextLength) {
                                text.delete(i, selectionEnd);
                                text.insert(i, "000");
                                i = a.a(text.toString().replaceAll(",", ""), 0, 10);
                                text.delete(0, text.length());
                                text.append(a.a(i, false));
                            } else if (length < this.previousTextLength && i > 0) {
                                text.delete(i, selectionEnd);
                            }
                        } else if (c == 'm' || c == 'M') {
                            // m stands for a million: 5 then m gives 5000000. On a shrink the
                            // character before the cursor is removed instead.
                            if (length > this.previousTextLength) {
                                text.delete(i, selectionEnd);
                                text.insert(i, "000000");
                                i = a.a(text.toString().replaceAll(",", ""), 0, 10);
                                text.delete(0, text.length());
                                text.append(a.a(i, false));
                            } else if (length < this.previousTextLength && i > 0) {
                                text.delete(i - 1, i);
                            }
                        }
                    } else {
                        text.delete(i, selectionEnd);
                    }
                }
            }
        }
        String priceStr = this.stockPriceInput.getText().toString().replaceAll(",", "").trim();
        String quantityStr = this.stockNumberInput.getText().toString().replaceAll(",", "").trim();
        // Without both values, or for an auction order, the total shows "- -" and only the tick
        // and lot columns refresh.
        if ("".equals(priceStr) || "".equals(quantityStr) || isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition())) {
            this.totalText.setText("- -");
            updateLotAndDiff();
            return;
        }
        // The total adds the fee, which is negative in sell mode. Example: a buy of 1000 at 10
        // with no ChargeInfo gives 10000 + 2 = 10002.
        double priceDouble = a.a(priceStr, 0.0d);
        int quantity = a.a(quantityStr, 0, 10);
        double fee = calculateFees(quantity * priceDouble);
        this.totalText.setText(a.a((quantity * priceDouble) + fee, 2));
        // The level label is refreshed only while the price field has focus.
        showPriceDescription(this.stockPriceInput.isFocused(), priceDouble);
        updateLotAndDiff();
    }

    /**
     * Band check for buys. The allowed band is upperPrice raised by 10 ticks and lowerPrice
     * lowered by 20 ticks. Prices strictly inside the band, by more than 1e-5, go straight to
     * confirmOrder; all others get the tip dialog first. Example on HKEX: upperPrice 10.00 +
     * 10×0.02 = 10.20, so 10.18 passes and 10.20 does not. The step parameter is the
     * confirmOrder step, not this.orderType.
     */
    public final void validateBuyPriceBand(int step) {
        int i;
        this.stockCode = this.stockCodeInput.getText().toString().trim();
        String inputPrice = "0";
        if (!isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition())) {
            inputPrice = this.stockPriceInput.getText().toString().replaceAll(",", "").trim();
        }
        double orderPriceValue = a.a(inputPrice, 0.0d);
        // Needs stockInfo: upperPrice and lowerPrice come from the looked-up stock.
        double maxBidPrice = this.stockInfo.upperPrice;
        for (i = 0; i < 10; i++) {
            maxBidPrice += getPriceStepUp(maxBidPrice);
        }
        double minSellPrice = this.stockInfo.lowerPrice;
        for (i = 0; i < 20; i++) {
            minSellPrice -= getPriceStepDown(minSellPrice);
        }
        if (orderPriceValue < maxBidPrice - 1.0E-5d && orderPriceValue > minSellPrice + 1.0E-5d) {
            confirmOrder(step);
        } else {
            showTradeTipDialog(step);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (this.stockNumberInput.isFocused()) {
            this.previousTextLength = s.length();
        }
    }

    /**
     * Band check for sells: the same rule as validateBuyPriceBand with the widths swapped, 20
     * ticks above upperPrice and 10 ticks below lowerPrice. The step parameter is the
     * confirmOrder step.
     */
    public final void validateSellPriceBand(int step) {
        int i;
        this.stockCode = this.stockCodeInput.getText().toString().trim();
        String inputPrice = "0";
        if (!isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition())) {
            inputPrice = this.stockPriceInput.getText().toString().replaceAll(",", "").trim();
        }
        double orderPriceValue = a.a(inputPrice, 0.0d);
        double maxBidPrice = this.stockInfo.upperPrice;
        for (i = 0; i < 20; i++) {
            maxBidPrice += getPriceStepUp(maxBidPrice);
        }
        double minSellPrice = this.stockInfo.lowerPrice;
        for (i = 0; i < 10; i++) {
            minSellPrice -= getPriceStepDown(minSellPrice);
        }
        // Example on HKEX with lowerPrice 1.00: ten down-ticks of 0.01 reach about 0.90. A sell at
        // 0.91 goes straight to confirmOrder, and one at 0.90 gets the tip dialog.
        if (orderPriceValue < maxBidPrice - 1.0E-5d && orderPriceValue > minSellPrice + 1.0E-5d) {
            confirmOrder(step);
        } else {
            showTradeTipDialog(step);
        }
    }

    /**
     * Handles the on-screen key pad, editing focusedEditText at its selection. Every press first
     * hides the click-price table.
     */
    public void keyOnClick(View v) {
        int start;
        int end;
        StringBuffer sb;
        int idx;
        this.clickPriceTable.setVisibility(View.GONE);
        if (v.getId() == MarketConfig.getResourceId(this.resources, "keyClearAll", "id")) {
            this.focusedEditText.setText("");
        } else if (v.getId() == MarketConfig.getResourceId(this.resources, "keyClear", "id")) {
            // Backspace: the selection ends are put in order first. A selection is removed or,
            // with none, the character before the cursor, and the cursor stays where the text was
            // cut.
            start = this.focusedEditText.getSelectionStart();
            end = this.focusedEditText.getSelectionEnd();
            if (start > end) {
                int t = end;
                end = start;
                start = t;
            }
            sb = new StringBuffer(this.focusedEditText.getText());
            if (end > start) {
                sb.delete(start, end);
                this.focusedEditText.setText(sb);
                this.focusedEditText.setSelection(start);
            } else if (start > 0) {
                sb.delete(start - 1, end);
                this.focusedEditText.setText(sb);
                this.focusedEditText.setSelection(start - 1);
            }
        } else if (v.getId() == MarketConfig.getResourceId(this.resources, "keyOK", "id")) {
            findViewById(MarketConfig.getResourceId(this.resources, "keyTableLayout", "id")).setVisibility(View.GONE);
            if (this.focusedEditText.getId() == MarketConfig.getResourceId(this.resources, "stockCodeEditText", "id")) {
                this.stockPriceInput.requestFocus();
            } else if (this.focusedEditText.getId() == MarketConfig.getResourceId(this.resources, "stockPriceEditText", "id")) {
                this.stockNumberInput.requestFocus();
            }
        } else if (v.getId() == MarketConfig.getResourceId(this.resources, "keyGone", "id")) {
            findViewById(MarketConfig.getResourceId(this.resources, "keyTableLayout", "id")).setVisibility(View.GONE);
        } else if (v instanceof Button) {
            String str = ((Button) v).getText().toString();
            start = this.focusedEditText.getSelectionStart();
            end = this.focusedEditText.getSelectionEnd();
            if (start > end) {
                idx = end;
                end = start;
                start = idx;
            }
            sb = new StringBuffer(this.focusedEditText.getText());
            if (end > start) {
                sb.delete(start, end);
            }
            idx = start;
            if (idx < sb.length()) {
                sb.insert(idx, str);
            } else {
                sb.append(str);
            }
            end = idx + str.length();
            if (this.focusedEditText.getText().length() < 10) {
                this.focusedEditText.setText(sb);
                this.focusedEditText.setSelection(end);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (this.clickPriceTable.getVisibility() == View.VISIBLE) {
            this.clickPriceTable.setVisibility(View.GONE);
        } else {
            TableLayout temptLayout = (TableLayout) findViewById(MarketConfig.getResourceId(this.resources, "keyTableLayout", "id"));
            // Tapping any of the three fields reopens the key pad if it was hidden.
            if (view.getId() == MarketConfig.getResourceId(this.resources, "stockCodeEditText", "id")) {
                if (temptLayout.getVisibility() == View.GONE) {
                    temptLayout.setVisibility(View.VISIBLE);
                }
            } else if (view.getId() == MarketConfig.getResourceId(this.resources, "stockPriceEditText", "id")) {
                if (temptLayout.getVisibility() == View.GONE) {
                    temptLayout.setVisibility(View.VISIBLE);
                }
            } else if (view.getId() == MarketConfig.getResourceId(this.resources, "stockNumberEditText", "id")) {
                if (temptLayout.getVisibility() == View.GONE) {
                    temptLayout.setVisibility(View.VISIBLE);
                }
            } else if (view.getId() == MarketConfig.getResourceId(this.resources, "MarketList", "id")) {
                new AlertDialog.Builder(this).setTitle(MarketConfig.getResourceId(this.resources, "select_market", "string")).setSingleChoiceItems(this.marketNames, this.marketIndex, new PriceTypeSelectListener(this)).show();
            }
            // Submit: in update mode it means amend ("2"), which SHA refuses with a toast;
            // otherwise it is a new order ("1"). Control then reaches the stockInfo checks below,
            // which match none of their ids.
            if (view.getId() == MarketConfig.getResourceId(this.resources, "buyButton", "id")) {
                if (this.updateType.equals(this.orderType)) {
                    if (!this.marketCode.equals("SHA")) {
                        this.orderActionType = "2";
                    } else {
                        Toast.makeText(this, MarketConfig.getResourceId(this.resources, "cny_connt_change", "string"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    this.orderActionType = "1";
                }
                submitOrder(1);
            } else if (view.getId() == MarketConfig.getResourceId(this.resources, "webPriceButton", "id")) {
                // Click price works on HKEX only and needs a code. The table opens at once, and
                // data is fetched only while clickPriceQuote is null, which onFocusChange resets
                // for each new code.
                if (this.marketCode.equals("HKEX")) {
                    temptLayout = (TableLayout) findViewById(MarketConfig.getResourceId(this.resources, "keyTableLayout", "id"));
                    if (temptLayout.getVisibility() == View.VISIBLE) {
                        temptLayout.setVisibility(View.GONE);
                    }
                    String disScode = this.stockCodeInput.getText().toString();
                    if (disScode == null || "".equals(disScode.trim())) {
                        Toast.makeText(this, MarketConfig.getResourceId(this.resources, "trade_stock_isnull", "string"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    this.stockCode = disScode;
                    this.clickPriceTable.setVisibility(View.VISIBLE);
                    if (this.clickPriceQuote == null) {
                        this.progressDialog.show();
                        new Thread(new ReloadOrdersRunnable(this)).start();
                    }
                } else {
                    Toast.makeText(this, MarketConfig.getResourceId(this.resources, "cny_price_click", "string"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The price, volume and clear buttons do nothing until a stock has been looked up.
            if (this.stockInfo != null) {
                if (view.getId() == MarketConfig.getResourceId(this.resources, "ButtonPrice", "id")) {
                    if (this.stockInfo != null) {
                        new AlertDialog.Builder(this).setItems(this.priceOptions, new QuoteSelectListener(this)).show();
                    }
                } else if (view.getId() == MarketConfig.getResourceId(this.resources, "ButtonAdd", "id")) {
                    // Moves the price up one tick and rewrites it with the stock's decimals, or 3
                    // on SHA. For example 9.99 becomes 10.00, and 10.00 becomes 10.02.
                    double price = a.a(this.stockPriceInput.getText().toString().replaceAll(",", "").trim(), 0.0d);
                    double priceValue = price + getPriceStepUp(price);
                    int decimalPlace = this.marketCode.equals("SHA") ? 3 : this.stockInfo.decimalPlaces;
                    this.stockPriceInput.setText(a.a(priceValue, decimalPlace));
                    this.stockPriceInput.requestFocus();
                } else if (view.getId() == MarketConfig.getResourceId(this.resources, "ButtonSubtract", "id")) {
                    // Moves the price down one tick, never below 0.
                    double price = a.a(this.stockPriceInput.getText().toString().replaceAll(",", "").trim(), 0.0d);
                    double priceValue = price - getPriceStepDown(price);
                    if (priceValue < 0.0d) {
                        priceValue = 0.0d;
                    }
                    int decimalPlace = this.marketCode.equals("SHA") ? 3 : this.stockInfo.decimalPlaces;
                    this.stockPriceInput.setText(a.a(priceValue, decimalPlace));
                    this.stockPriceInput.requestFocus();
                } else if (view.getId() == MarketConfig.getResourceId(this.resources, "ButtonMore", "id")) {
                    // Quantity presets: the buy list for buys and for amending a "1" order, the
                    // sell list for sells and for amending a "2" order.
                    int buttonMore = 0;
                    if (this.buyType.equals(this.orderType)) {
                        buttonMore = MarketConfig.getResourceId(this.resources, "trade_common_trade_buy_volumes", "array");
                    } else if (this.sellType.equals(this.orderType)) {
                        buttonMore = MarketConfig.getResourceId(this.resources, "trade_common_trade_sell_volumes", "array");
                    } else if (this.updateType.equals(this.orderType)) {
                        if ("1".equals(this.orderInfo.amount)) {
                            buttonMore = MarketConfig.getResourceId(this.resources, "trade_common_trade_buy_volumes", "array");
                        } else if ("2".equals(this.orderInfo.amount)) {
                            buttonMore = MarketConfig.getResourceId(this.resources, "trade_common_trade_sell_volumes", "array");
                        }
                    }
                    new AlertDialog.Builder(this).setItems(buttonMore, new PriceFillListener(this)).show();
                } else if (view.getId() == MarketConfig.getResourceId(this.resources, "ButtonVolumnAdd", "id")) {
                    if (this.stockInfo != null) {
                        // Moves the quantity up or down by one lot, never below 0. For example,
                        // 1000 with a lot of 500 gives 1500 or 500.
                        int quantity = a.a(this.stockNumberInput.getText().toString().replaceAll(",", "").trim(), 0, 10) + this.stockInfo.lotSize;
                        this.stockNumberInput.setText(a.a(quantity, false));
                        this.stockNumberInput.requestFocus();
                    }
                } else if (view.getId() == MarketConfig.getResourceId(this.resources, "ButtonVolumnSubtract", "id")) {
                    if (this.stockInfo != null) {
                        int quantity = a.a(this.stockNumberInput.getText().toString().replaceAll(",", "").trim(), 0, 10) - this.stockInfo.lotSize;
                        if (quantity < 0) {
                            quantity = 0;
                        }
                        this.stockNumberInput.setText(a.a(quantity, false));
                        this.stockNumberInput.requestFocus();
                    }
                } else if (view.getId() == MarketConfig.getResourceId(this.resources, "clearButton", "id")) {
                    // In update mode this button cancels the order ("3") through the same submit
                    // path. Otherwise it clears the form, but unlike clearData it keeps stockInfo
                    // and its quote channel.
                    if (this.updateType.equals(this.orderType)) {
                        this.orderActionType = "3";
                        submitOrder(1);
                        return;
                    }
                    this.stockPriceInput.setText("");
                    this.stockCodeInput.setText("");
                    this.stockNumberInput.setText("");
                    this.stockNameText.setText("--");
                    this.maxText.setText("--");
                    this.totalText.setText("--");
                    this.priceButton.setText(">");
                    resetQuoteDisplay();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attrs;
        Resources resources;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tempView = new TextView(this);
        Paint p = tempView.getPaint();
        this.digitWidth = (int) p.measureText("123456789");
        this.wideNumberWidth = (int) p.measureText("123456789000");
        this.chineseNameWidth = (int) p.measureText("股票股票股票股票股票");
        this.resources = getResources();
        MarketConfig.initialize(this.resources);
        setContentView(MarketConfig.getResourceId(this.resources, "ind_trade_common_downorder_template", "layout"));
        // Default mode until onResume reads the intent.
        this.orderType = this.buyType;
        resources = getResources();
        // One progress dialog is shared by stock lookups, click-price loads and order sends.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(resources.getString(MarketConfig.getResourceId(resources, "progress_msg", "string")));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMax(100);
        this.progressDialog.incrementProgressBy(30);
        this.progressDialog.incrementSecondaryProgressBy(70);
        // The progress dialog cannot be cancelled; key events go to DialogKeyListener.
        // FLAG_DIM_BEHIND with a 0.001 dim keeps the screen visible.
        this.progressDialog.setCancelable(false);
        attrs = this.progressDialog.getWindow().getAttributes();
        attrs.dimAmount = 0.001f;
        this.progressDialog.getWindow().setAttributes(attrs);
        this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.progressDialog.setOnKeyListener(new DialogKeyListener(this));
        this.numberFormat.setGroupingUsed(false);
        int i = 0;
        // Keeps SHA and HKEX from the full market list in resource order, stopping after two.
        // marketIndex 0 is the first one found.
        String[] allCodes = TradeFormatter.getMarketCodes(resources);
        String[] allNames = TradeFormatter.getMarketNames(resources);
        this.marketCodes = new String[2];
        this.marketNames = new String[2];
        int mCount = 0;
        for (i = 0; i < allCodes.length; i++) {
            if (allCodes[i].equals("SHA") || allCodes[i].equals("HKEX")) {
                this.marketCodes[mCount] = allCodes[i];
                this.marketNames[mCount] = allNames[i];
                mCount++;
                if (mCount == this.marketCodes.length) {
                    break;
                }
            }
        }
        this.marketTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "MarketList", "id"));
        this.marketTextView.setOnClickListener(this);
        // marketCode follows the selected market from here on. onResume may change it for a code
        // passed in.
        this.marketCode = this.marketCodes[this.marketIndex];
        this.marketTextView.setText(this.marketNames[this.marketIndex]);
        this.stockCodeInput = (EditText) findViewById(MarketConfig.getResourceId(resources, "stockCodeEditText", "id"));
        this.stockPriceInput = (EditText) findViewById(MarketConfig.getResourceId(resources, "stockPriceEditText", "id"));
        this.stockNumberInput = (EditText) findViewById(MarketConfig.getResourceId(resources, "stockNumberEditText", "id"));
        this.stockNameText = (TextView) findViewById(MarketConfig.getResourceId(resources, "stockNameTextView", "id"));
        this.maxText = (TextView) findViewById(MarketConfig.getResourceId(resources, "maxTextView", "id"));
        this.totalText = (TextView) findViewById(MarketConfig.getResourceId(resources, "totalTextView", "id"));
        this.priceButton = (Button) findViewById(MarketConfig.getResourceId(resources, "ButtonPrice", "id"));
        this.buyFirstTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "buyfristTextView", "id"));
        this.saleFirstTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "salefristTextView", "id"));
        this.diffText = (TextView) findViewById(MarketConfig.getResourceId(resources, "diffTextView", "id"));
        this.lotText = (TextView) findViewById(MarketConfig.getResourceId(resources, "lotTextView", "id"));
        this.orderSideLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources, "orderSideLinearLayout", "id"));
        this.orderSideText = (TextView) findViewById(MarketConfig.getResourceId(resources, "orderSideTextView", "id"));
        // Turn off the system soft keyboard where supported; the screen has its own key pad.
        boolean flag = false;
        try {
            // Searches the methods declared on EditText's superclass by name and calls the match
            // through EditText. Any failure is swallowed. If none is found, TYPE_NULL input
            // keeps the system keyboard from opening.
            Method[] methods = EditText.class.getSuperclass().getDeclaredMethods();
            int length = methods.length;
            int methodIndex = 0;
            while (methodIndex < length) {
                String mName = methods[methodIndex].getName();
                if ("setShowSoftInputOnFocus".equalsIgnoreCase(mName) || "setSoftInputShownOnFocus".equalsIgnoreCase(mName)) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    Method method = EditText.class.getMethod(mName, new Class[]{Boolean.TYPE});
                    method.setAccessible(true);
                    method.invoke(this.stockCodeInput, new Object[]{Boolean.valueOf(false)});
                    method.invoke(this.stockPriceInput, new Object[]{Boolean.valueOf(false)});
                    method.invoke(this.stockNumberInput, new Object[]{Boolean.valueOf(false)});
                    flag = true;
                    methodIndex++;
                } else {
                    methodIndex++;
                }
            }
        } catch (Exception e) {
        }
        if (!flag) {
            this.stockCodeInput.setInputType(InputType.TYPE_NULL);
            this.stockPriceInput.setInputType(InputType.TYPE_NULL);
            this.stockNumberInput.setInputType(InputType.TYPE_NULL);
        }
        this.stockCodeInput.setOnFocusChangeListener(this);
        this.stockPriceInput.setOnFocusChangeListener(this);
        this.stockNumberInput.setOnFocusChangeListener(this);
        this.stockCodeInput.setOnClickListener(this);
        this.stockPriceInput.setOnClickListener(this);
        this.stockNumberInput.setOnClickListener(this);
        this.focusedEditText = this.stockCodeInput;
        LinearLayout switchMenuLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(this.resources, "switchmenu", "id"));
        // The three items are selected by string resource id, and onResume reselects the one for
        // the current mode.
        this.toolBar = new ToolBar(this, 2, new ToolBarSelectListener(this));
        this.toolBar.setBackgroundColor(Color.parseColor("#DCDCDC"));
        switchMenuLayout.addView(this.toolBar);
        this.toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(this.resources, "trade_common_downorder_buy", "string"), 0, 0));
        this.toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(this.resources, "trade_common_downorder_sale", "string"), 0, 0));
        this.toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(this.resources, "trade_common_downorder_update", "string"), 0, 0));
        this.toolBar.setSelectResourceID(MarketConfig.getResourceId(this.resources, "trade_common_downorder_buy", "string"));
        // One listener serves the update and close buttons and all seven price buttons of the
        // click-price table.
        ClickPriceListener clickPriceListener = new ClickPriceListener(this);
        this.clickPriceTable = (TableLayout) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceTableLayout", "id"));
        this.clickPriceUpdateButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceUpdate", "id"));
        this.clickPriceCloseButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceClose", "id"));
        this.clickPriceBalanceText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceBalance", "id"));
        this.clickPriceTimeText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceTime", "id"));
        this.clickPriceScopeText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceScope", "id"));
        this.clickPriceSumNumberText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceSumNumber", "id"));
        this.clickPriceSumPriceText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceSumPrice", "id"));
        this.clickPriceBuyFirstButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceBuyFirst", "id"));
        this.clickPriceSaleFirstButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceSaleFirst", "id"));
        this.clickPriceHighPriceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceHighPrice", "id"));
        this.clickPriceLowPriceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceLowPrice", "id"));
        this.clickPriceClosePriceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceClosePrice", "id"));
        this.clickPriceOpenPriceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceOpenPrice", "id"));
        this.clickPriceNormalPriceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clickPriceNormalPrice", "id"));
        this.clickPriceUpdateButton.setOnClickListener(clickPriceListener);
        this.clickPriceCloseButton.setOnClickListener(clickPriceListener);
        this.clickPriceBuyFirstButton.setOnClickListener(clickPriceListener);
        this.clickPriceSaleFirstButton.setOnClickListener(clickPriceListener);
        this.clickPriceHighPriceButton.setOnClickListener(clickPriceListener);
        this.clickPriceLowPriceButton.setOnClickListener(clickPriceListener);
        this.clickPriceClosePriceButton.setOnClickListener(clickPriceListener);
        this.clickPriceOpenPriceButton.setOnClickListener(clickPriceListener);
        this.clickPriceNormalPriceButton.setOnClickListener(clickPriceListener);
        setupTradeTypeSpinner();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (this.clickPriceTable.getVisibility() == View.VISIBLE) {
            this.clickPriceTable.setVisibility(View.GONE);
            return;
        }
        if (hasFocus) {
            // On gain, the pad's extra key becomes "00" for the code, "." for the price and "000"
            // for the quantity. That field becomes the pad's target.
            Button typeButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "keyType", "id"));
            String type = "00";
            if (view.getId() == MarketConfig.getResourceId(this.resources, "stockCodeEditText", "id")) {
                type = "00";
            } else if (view.getId() == MarketConfig.getResourceId(this.resources, "stockPriceEditText", "id")) {
                type = ".";
            } else if (view.getId() == MarketConfig.getResourceId(this.resources, "stockNumberEditText", "id")) {
                type = "000";
            }
            typeButton.setText(type);
            this.focusedEditText = (EditText) view;
            TableLayout temptLayout2 = (TableLayout) findViewById(MarketConfig.getResourceId(this.resources, "keyTableLayout", "id"));
            if (temptLayout2.getVisibility() == View.GONE) {
                temptLayout2.setVisibility(View.VISIBLE);
            }
        }
        if (!hasFocus) {
            // Leaving the code field clears everything that depends on it, then looks up the new
            // code. An empty code only releases the old quote channel.
            if (view.getId() == MarketConfig.getResourceId(this.resources, "stockCodeEditText", "id")) {
                this.stockPriceInput.setText("");
                this.stockNumberInput.setText("");
                this.stockNameText.setText("--");
                this.totalText.setText("--");
                this.priceButton.setText(">");
                resetQuoteDisplay();
                String stockId = this.stockCodeInput.getText().toString().trim();
                if ("".equals(stockId.trim())) {
                    if (this.stockInfo != null) {
                        this.dataService.requestItemChannel(this.stockInfo.code, 0, 3);
                    }
                    this.stockInfo = null;
                    return;
                }
                int i;
                int padCount;
                String securityCode;
                // stockCode keeps the code as typed; only the code sent to the lookup is padded.
                this.stockCode = stockId;
                // HKEX codes are zero-padded to five digits, so "5" becomes "00005".
                if (this.marketCode.equals("HKEX")) {
                    padCount = 5 - stockId.length();
                    for (i = 0; i < padCount; i += 1) {
                        stockId = "0" + stockId;
                    }
                } else if (this.marketCode.equals("SHA")) {
                    padCount = 6 - stockId.length();
                    i = 0;
                    while (i < padCount) {
                        if (stockId.length() == 5) {
                            stockId = "6" + stockId;
                        } else {
                            stockId = "0" + stockId;
                        }
                        i++;
                    }
                } else if (this.marketCode.equals("US")) {
                    stockId = stockId.toUpperCase();
                }
                if (this.stockInfo != null) {
                    this.dataService.requestItemChannel(this.stockInfo.code, 0, 3);
                }
                // A new code discards any click-price data.
                this.clickPriceQuote = null;
                this.clickPriceBalance = 0;
                this.clickPriceBalanceText.setText("--");
                this.clickPriceTimeText.setText("--");
                this.clickPriceScopeText.setText("--");
                this.clickPriceSumNumberText.setText("--");
                this.clickPriceSumPriceText.setText("--");
                this.clickPriceBuyFirstButton.setText("--");
                this.clickPriceSaleFirstButton.setText("--");
                this.clickPriceHighPriceButton.setText("--");
                this.clickPriceLowPriceButton.setText("--");
                this.clickPriceClosePriceButton.setText("--");
                this.clickPriceOpenPriceButton.setText("--");
                this.clickPriceNormalPriceButton.setText("--");
                // The market prefix from AccountInfo goes in front of the padded code.
                securityCode = AccountInfo.getMarketPrefix(this.marketCode) + stockId;
                queryStock(securityCode);
            } else if (view.getId() == MarketConfig.getResourceId(this.resources, "stockPriceEditText", "id")) {
                this.stockCode = this.stockCodeInput.getText().toString().trim();
                String price = this.stockPriceInput.getText().toString().replaceAll(",", "").trim();
                if ("".equals(this.stockCode.trim()) || "".equals(price.trim())) {
                    this.stockPriceInput.setText("");
                    this.stockNumberInput.setText("");
                    this.stockNameText.setText("--");
                    this.totalText.setText("--");
                    this.priceButton.setText(">");
                    resetQuoteDisplay();
                }
                // Without a price, the quantity is cleared as well unless the order is an auction.
                if ("".equals(this.stockCode) || "".equals(price)) {
                    if (!isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition())) {
                        this.stockNumberInput.setText("");
                        return;
                    }
                    return;
                }
                double priceValue = a.a(price, 0.0d);
                updateLotAndDiff();
                if ("".equals(this.stockNumberInput.getText().toString().replaceAll(",", "").trim())) {
                    if (this.stockInfo != null) {
                        this.stockNumberInput.setText(a.a(this.stockInfo.lotSize, false));
                    } else {
                        this.stockNumberInput.setText("0");
                    }
                }
                if (!isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition())) {
                    this.maxText.setText(formatMaxQuantity(this.stockCode, priceValue, 1, true));
                    int quantity = a.a(this.stockNumberInput.getText().toString().replaceAll(",", "").trim(), 0, 10);
                    double fee = calculateFees(priceValue * quantity);
                    this.totalText.setText(a.a(fee + (quantity * priceValue), 2));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the key pad, then the click-price table. In update mode it returns to
        // the order list by setting nextOrderType and calling onResume instead of leaving the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TableLayout temptLayout = (TableLayout) findViewById(MarketConfig.getResourceId(this.resources, "keyTableLayout", "id"));
            if (temptLayout.getVisibility() == View.VISIBLE) {
                temptLayout.setVisibility(View.GONE);
                return true;
            } else if (this.clickPriceTable.getVisibility() == View.VISIBLE) {
                this.clickPriceTable.setVisibility(View.GONE);
                return true;
            } else if (!this.updateType.equals(this.orderType)) {
                return super.onKeyDown(keyCode, event);
            } else {
                // The form is cleared as clearData does, but with "- -" placeholders, and onResume
                // then shows the list.
                this.nextOrderType = this.updateDataType;
                this.stockCodeInput.setText("");
                this.stockNumberInput.setText("");
                this.stockPriceInput.setText("");
                this.stockNameText.setText("- -");
                this.maxText.setText("- -");
                this.totalText.setText("- -");
                this.priceButton.setText(">");
                resetQuoteDisplay();
                if (this.stockInfo != null) {
                    this.dataService.requestItemChannel(this.stockInfo.code, 0, 3);
                    this.stockInfo = null;
                }
                this.quote = null;
                this.stockData = null;
                onResume();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter moves focus to the next field. With auction type there is no price to enter,
        // so the code field goes straight to quantity.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (this.stockCodeInput.isFocused()) {
                if (!isAuctionSelected(this.priceTypeSpinner.getSelectedItemPosition())) {
                    this.stockPriceInput.requestFocus();
                } else {
                    this.stockNumberInput.requestFocus();
                }
            } else if (this.stockPriceInput.isFocused()) {
                this.stockNumberInput.requestFocus();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (!(this.dataService.currActivity == null || this.stockInfo == null)) {
            this.dataService.currActivity = null;
            this.dataService.requestItemChannel(this.stockInfo.code, 0, 3);
            this.stockInfo = null;
        }
        this.stockCodeInput.setText("");
        this.stockPriceInput.setText("");
        this.stockNumberInput.setText("");
        this.stockNameText.setText("--");
        this.maxText.setText("--");
        this.totalText.setText("--");
        this.priceButton.setText(">");
        resetQuoteDisplay();
        this.quote = null;
        this.stockData = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // tradeService is bound here, so run() depends on onResume having run.
        this.tradeService = TradeApi.getInstance(0);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.orderType = extras.getString("type");
            this.stockCode = extras.getString("stockCode");
            if (this.stockCode == null) {
                this.stockCode = extras.getString("code");
            }
            this.orderInfo = (TradeRecord) extras.get("orderInfo");
        }
        if (this.nextOrderType != null) {
            this.orderType = this.nextOrderType;
            this.stockCode = null;
            this.orderInfo = null;
            this.nextOrderType = null;
        }
        // pendingOrderInfo is used once and then cleared.
        if (!(this.orderInfo != null || this.pendingOrderInfo == null)) {
            this.orderInfo = this.pendingOrderInfo;
            this.pendingOrderInfo = null;
        }
        if (this.buyType.equals(this.orderType)) {
            this.toolBar.setSelectResourceID(MarketConfig.getResourceId(this.resources, "trade_common_downorder_buy", "string"));
        } else if (this.sellType.equals(this.orderType)) {
            this.toolBar.setSelectResourceID(MarketConfig.getResourceId(this.resources, "trade_common_downorder_sale", "string"));
        } else if (this.updateType.equals(this.orderType) || this.updateDataType.equals(this.orderType)) {
            this.toolBar.setSelectResourceID(MarketConfig.getResourceId(this.resources, "trade_common_downorder_update", "string"));
        }
        String title = "";
        RelativeLayout downOrderRelativeLayout = (RelativeLayout) findViewById(MarketConfig.getResourceId(this.resources, "downOrderRelativeLayout", "id"));
        LinearLayout updateDataLinearLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(this.resources, "updateDataLinearLayout", "id"));
        // Every mode other than the list view shows the order form.
        if (this.orderType == null || !this.orderType.equals(this.updateDataType)) {
            updateDataLinearLayout.setVisibility(View.GONE);
            downOrderRelativeLayout.setVisibility(View.VISIBLE);
            this.orderSideLayout.setVisibility(View.GONE);
            TextView titleText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "maxBuyOrSale", "id"));
            TextView tipsText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "BuyMoneyTextView", "id"));
            if (this.buyType.equals(this.orderType) || this.sellType.equals(this.orderType)) {
                this.stockCodeInput.setEnabled(true);
                this.priceTypeSpinner.setEnabled(true);
            }
            if (this.buyType.equals(this.orderType)) {
                this.stockCodeInput.requestFocus();
                title = this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_common_downorder_buy", "string"));
                titleText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_canbuy", "string"));
                tipsText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_need", "string"));
            } else if (this.sellType.equals(this.orderType)) {
                this.stockCodeInput.requestFocus();
                title = this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_common_downorder_sale", "string"));
                titleText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_cansale", "string"));
                tipsText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_get", "string"));
            } else if (this.updateType.equals(this.orderType)) {
                this.orderSideLayout.setVisibility(View.VISIBLE);
                this.stockPriceInput.requestFocus();
                title = this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_common_downorder_update", "string"));
                if ("1".equals(this.orderInfo.amount)) {
                    titleText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_canbuy", "string"));
                    tipsText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_need", "string"));
                    this.orderSideText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_buy", "string"));
                    // Buy orders are labelled in opaque red (-65536) and sell orders in opaque
                    // green (-16711936).
                    this.orderSideText.setTextColor(-65536);
                } else if ("2".equals(this.orderInfo.amount)) {
                    titleText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_cansale", "string"));
                    tipsText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_get", "string"));
                    this.orderSideText.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_sale", "string"));
                    this.orderSideText.setTextColor(-16711936);
                }
                if (this.marketCode.equals("SHA")) {
                    this.stockPriceInput.setText(a.a(a.a(this.orderInfo.price, 0.0d), 3));
                } else {
                    this.stockPriceInput.setText(this.orderInfo.price);
                }
                double volume = a.a(this.orderInfo.side, 0.0d) - a.a(this.orderInfo.status, 0.0d);
                this.stockNumberInput.setText(a.a(volume, false));
                this.stockCode = this.orderInfo.stockCode;
                this.stockCodeInput.setText(this.stockCode);
                this.stockCodeInput.setEnabled(false);
                this.priceTypeSpinner.setEnabled(false);
                String[] trade_buy_tradetypelist = this.resources.getStringArray(MarketConfig.getResourceId(this.resources, "trade_common_trade_buy_tradetypelist", "array"));
                for (int i = 0; i < trade_buy_tradetypelist.length; i++) {
                    String tempItem = "" + trade_buy_tradetypelist[i];
                    if (tempItem.substring(0, tempItem.indexOf(":")).equals(this.orderInfo.market)) {
                        this.priceTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
            ToolBar topToolBar = (ToolBar) findViewById(MarketConfig.getResourceId(this.resources, "topToolBar", "id"));
            topToolBar.setTitleText(title + "[" + AccountInfo.account.accountId + "]");
            topToolBar.setButtonText(MarketConfig.getResourceId(this.resources, "inquiry_text", "string"));
            topToolBar.setmOnTabClickListener(new TopToolBarListener(this));
            ToolBar bottomToolBar = (ToolBar) findViewById(MarketConfig.getResourceId(this.resources, "bottomToolBar", "id"));
            // The bottom tool bar items are added only while the bar is empty, that is on the
            // first resume.
            if (bottomToolBar.getmTabMembers().size() == 0) {
                bottomToolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(this.resources, "bottom_menu_position", "string"), MarketConfig.getResourceId(this.resources, "menu_chicang1", "drawable"), MarketConfig.getResourceId(this.resources, "menu_chicang2", "drawable")));
                bottomToolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(this.resources, "bottom_menu_order", "string"), MarketConfig.getResourceId(this.resources, "menu_xiadan2", "drawable"), MarketConfig.getResourceId(this.resources, "menu_xiadan2", "drawable")));
                bottomToolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(this.resources, "bottom_menu_query", "string"), MarketConfig.getResourceId(this.resources, "menu_chaxun1", "drawable"), MarketConfig.getResourceId(this.resources, "menu_chaxun2", "drawable")));
                bottomToolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(this.resources, "bottom_menu_setting", "string"), MarketConfig.getResourceId(this.resources, "menu_shezhi1", "drawable"), MarketConfig.getResourceId(this.resources, "menu_shezhi2", "drawable")));
                bottomToolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(this.resources, "bottom_menu_refresh", "string"), MarketConfig.getResourceId(this.resources, "menu_shuanxin1", "drawable"), MarketConfig.getResourceId(this.resources, "menu_shuanxin2", "drawable")));
                bottomToolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(this.resources, "bottom_menu_back", "string"), MarketConfig.getResourceId(this.resources, "menu_fanhui1", "drawable"), MarketConfig.getResourceId(this.resources, "menu_fanhui2", "drawable")));
                bottomToolBar.setmOnTabClickListener(new BottomToolBarListener(this));
            }
            this.weightLayoutParams.weight = 1.0f;
            // colorScheme 0 uses green for up and red for down; any other scheme swaps them.
            if (MarketConfig.colorScheme == 0) {
                this.upColor = "#66ff00";
                this.downColor = "#ff232d";
            } else {
                this.upColor = "#ff232d";
                this.downColor = "#66ff00";
            }
            // Removing before adding keeps a single watcher on each field across resumes.
            this.stockPriceInput.removeTextChangedListener(this);
            this.stockPriceInput.addTextChangedListener(this);
            this.addPriceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "ButtonAdd", "id"));
            this.addPriceButton.setOnClickListener(this);
            this.subtractPriceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "ButtonSubtract", "id"));
            this.subtractPriceButton.setOnClickListener(this);
            this.priceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "ButtonPrice", "id"));
            this.priceButton.setOnClickListener(this);
            ((Button) findViewById(MarketConfig.getResourceId(this.resources, "ButtonVolumnAdd", "id"))).setOnClickListener(this);
            ((Button) findViewById(MarketConfig.getResourceId(this.resources, "ButtonVolumnSubtract", "id"))).setOnClickListener(this);
            findViewById(MarketConfig.getResourceId(this.resources, "ButtonMore", "id")).setOnClickListener(this);
            this.dataService = DataService.getInstance(0);
            this.stockNumberInput.removeTextChangedListener(this);
            this.stockNumberInput.addTextChangedListener(this);
            this.maxText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "maxTextView", "id"));
            this.totalText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "totalTextView", "id"));
            this.maxMoneyTextView = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "BuyMaxMoney", "id"));
            // Shows the buying power, which setupTradeTypeSpinner may replace with the CNY figure
            // for SHA.
            this.maxMoneyTextView.setText(a.a(AccountInfo.fundsList.findByCurrency(null).buyingPower, MarketConfig.decimalPlaces, true));
            this.diffText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "diffTextView", "id"));
            this.lotText = (TextView) findViewById(MarketConfig.getResourceId(this.resources, "lotTextView", "id"));
            // The two branches differ only in whether the web price button is shown and wired.
            if (MarketConfig.webPriceEnabled) {
                Button buyButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "buyButton", "id"));
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setTextColor(Color.parseColor("#FF0000"));
                if (this.buyType.equals(this.orderType)) {
                    buyButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_buy", "string"));
                } else if (this.sellType.equals(this.orderType)) {
                    buyButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_sale", "string"));
                } else if (this.updateType.equals(this.orderType)) {
                    if (this.marketCode.equals("CSC")) {
                        buyButton.setTextColor(Color.parseColor("#9C999C"));
                    }
                    buyButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_updateorder", "string"));
                }
                buyButton.setOnClickListener(this);

                Button clearButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clearButton", "id"));
                if (this.updateType.equals(this.orderType)) {
                    clearButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_cancelorder", "string"));
                } else {
                    clearButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_clear", "string"));
                }
                clearButton.setOnClickListener(this);

                Button webPriceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "webPriceButton", "id"));
                webPriceButton.setVisibility(View.VISIBLE);
                webPriceButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_clickprice", "string"));
                webPriceButton.setOnClickListener(this);
            } else {
                Button buyButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "buyButton", "id"));
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setTextColor(Color.parseColor("#FF0000"));
                if (this.buyType.equals(this.orderType)) {
                    buyButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_buy", "string"));
                } else if (this.sellType.equals(this.orderType)) {
                    buyButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_sale", "string"));
                } else if (this.updateType.equals(this.orderType)) {
                    if (this.marketCode.equals("CSC")) {
                        buyButton.setTextColor(Color.parseColor("#9C999C"));
                    }
                    buyButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_updateorder", "string"));
                }
                buyButton.setOnClickListener(this);

                Button clearButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "clearButton", "id"));
                if (this.updateType.equals(this.orderType)) {
                    clearButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_cancelorder", "string"));
                } else {
                    clearButton.setText(MarketConfig.getResourceId(this.resources, "trade_common_downorder_clear", "string"));
                }
                clearButton.setOnClickListener(this);

                Button webPriceButton = (Button) findViewById(MarketConfig.getResourceId(this.resources, "webPriceButton", "id"));
                webPriceButton.setVisibility(View.GONE);
            }
            updatePriceOptions();
            // A code from the intent or from orderInfo picks the market by its length. Five
            // characters or fewer are zero-padded and prefixed "E" with marketIndex 0, so "700"
            // becomes "E00700"; longer codes get "B" and index 1. In update mode stockCode was
            // just set from orderInfo, so the order's stock is looked up here too.
            if (this.stockCode != null && !this.stockCode.trim().equals("")) {
                int index;
                int padCount = 5 - this.stockCode.length();
                if (this.stockCode.length() <= 5) {
                    for (index = 0; index < padCount; index += 1) {
                        this.stockCode = "0" + this.stockCode;
                    }
                    this.stockCode = "E" + this.stockCode;
                    index = 0;
                } else {
                    this.stockCode = "B" + this.stockCode;
                    index = 1;
                }
                this.marketIndex = index;
                this.marketCode = this.marketCodes[this.marketIndex];
                this.marketTextView.setText(this.marketNames[this.marketIndex]);
                if (this.marketCode.equals("AMS3") || this.marketCode.equals("CSC")) {
                    // Number input for AMS3 and CSC codes, text for others.
                    this.stockCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    this.stockCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                queryStock(this.stockCode);
            }
            resetQuoteDisplay();
            setupTradeTypeSpinner();
            // Registers with BaseActivity and hides the view it returns.
            super.setActivity(this);
            super.getActivityView().setVisibility(View.GONE);
            TableLayout temptLayout = (TableLayout) findViewById(MarketConfig.getResourceId(this.resources, "keyTableLayout", "id"));
            if (temptLayout.getVisibility() == View.VISIBLE) {
                temptLayout.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // List view: the form is hidden, the order list layout is shown and loading starts.
        updateDataLinearLayout.setVisibility(View.VISIBLE);
        downOrderRelativeLayout.setVisibility(View.GONE);
        title = this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_common_downorder_update", "string"));
        ToolBar tempUpdateItemToolBar = (ToolBar) findViewById(MarketConfig.getResourceId(this.resources, "topToolBar", "id"));
        tempUpdateItemToolBar.setTitleText(title + "[" + AccountInfo.account.accountId + "]");
        tempUpdateItemToolBar.setButtonText(MarketConfig.getResourceId(this.resources, "inquiry_text", "string"));
        tempUpdateItemToolBar.setmOnTabClickListener(new UpdateToolBarListener(this));
        showLoading();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void run() {
        String side = "";
        Map<String, Object> sendContext = new HashMap();
        Map<String, Object> record;
        // Amend and cancel take the stock, side, price type and market from orderInfo. Only the
        // price, quantity and action come from this screen.
        if (this.updateType.equals(this.orderType)) {
            sendContext.put("OAT", this.orderActionType);
            sendContext.put("OID", this.orderInfo.orderCode);
            sendContext.put("AID", AccountInfo.account.accountId);
            sendContext.put("SC", this.orderInfo.stockCode);
            sendContext.put("OS", this.orderInfo.amount);
            sendContext.put("OP", this.orderPrice);
            sendContext.put("OQ", this.orderQuantity);
            sendContext.put("TPW", AccountInfo.account.tradePassword);
            sendContext.put("OTP", this.orderInfo.market);
            sendContext.put("EC", this.orderInfo.account);
        } else {
            // New orders use side "1" for buy and "2" for sell, the orderPriceType from
            // confirmOrder and the current marketCode. The order id is empty.
            if (this.buyType.equals(this.orderType)) {
                side = "1";
            } else if (this.sellType.equals(this.orderType)) {
                side = "2";
            }
            sendContext.put("OAT", this.orderActionType);
            sendContext.put("OID", "");
            sendContext.put("AID", AccountInfo.account.accountId);
            sendContext.put("SC", this.stockCode);
            sendContext.put("OS", side);
            sendContext.put("OP", this.orderPrice);
            sendContext.put("OQ", this.orderQuantity);
            sendContext.put("TPW", AccountInfo.account.tradePassword);
            sendContext.put("OTP", this.orderPriceType);
            sendContext.put("EC", this.marketCode);
        }
        System.out.println("发送内容：");
        for (String key : sendContext.keySet()) {
            // the trade password is never written to the log
            Object value = "TPW".equals(key) ? "******" : sendContext.get(key);
            System.out.println("key:\t" + key + "\tvalue:\t" + value);
        }
        // A synchronous TradeApi call, made while the progress dialog covers the screen.
        record = this.tradeService.handleOrder(sendContext);
        // A missing result becomes the text "null". The result "-10" is replaced by the
        // system_errInfo text; "-1" (connection dropped or timed out) becomes null, which
        // OrderResultHandler reports as conn_error. handleOrder must return a non-null map.
        this.orderResult = new StringBuilder(String.valueOf(record.get("result"))).toString();
        if (this.orderResult != null && "-10".equals(this.orderResult.trim())) {
            this.orderResult = new StringBuilder(String.valueOf(record.get("system_errInfo"))).toString();
        } else if ("-1".equals(this.orderResult.trim())) {
            this.orderResult = null;
        }
        System.out.println("下单结果：" + this.orderResult);
        System.out.println("接收内容：");
        // The received map is logged in full.
        for (String key : record.keySet()) {
            System.out.println("key:\t" + key + "\tvalue:\t" + record.get(key));
        }
        // orderResult is read after this message.
        this.orderResultHandler.sendEmptyMessage(0);
    }

    /**
     * Turns the selected order list row into an amendment. Only TradeRecord rows are taken. The
     * account field picks HKEX (index 0) or SHA (index 1), and any other market is refused with a
     * toast. It then calls onResume directly with nextOrderType set to update, which clears
     * orderInfo so that pendingOrderInfo is used.
     */
    protected final void onOrderItemSelected() {
        Object record = null;
        int index;
        if (this.dataTable != null && this.orderList != null) {
            index = this.dataTable.getSelectedRowId();
            List orderArray = this.orderList.getItems();
            // A negative selected row, meaning none, does nothing.
            if (orderArray != null && index >= 0) {
                record = orderArray.get(index);
            }
        }
        if (record != null && (record instanceof TradeRecord)) {
            this.pendingOrderInfo = (TradeRecord) record;
            if (this.pendingOrderInfo.account.equals("HKEX")) {
                this.marketIndex = 0;
            } else if (this.pendingOrderInfo.account.equals("SHA")) {
                this.marketIndex = 1;
            } else {
                Toast.makeText(this, "手机端暂不支持该市场", Toast.LENGTH_SHORT).show();
                return;
            }
            this.marketCode = this.marketCodes[this.marketIndex];
            this.marketTextView.setText(this.marketNames[this.marketIndex]);
            this.nextOrderType = this.updateType;
            this.stockCode = "";
            onResume();
        }
    }
}
