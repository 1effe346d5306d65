/*
 * Drives DownOrderActivity against the trade and quote stubs, after TestSupport connects and logs
 * account 10001 in and loads its funds and holdings. Screens are built through screen(), which
 * records each controller so that tearDown can pause them all. look types a code and moves focus
 * on to start the look-up. settle, confirm and choose poll through waitFor until the progress
 * dialog closes or the order list shows the wanted row. Orders placed through the screen are read
 * back from the stub's account by order(). The later tests set fields directly to check fees,
 * maximum quantity, tick sizes, price bands, lot rules, quantity shortcuts and price labels
 * without a server.
 */
package com.fennoto.ind.trade;

import static com.fennoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.a.a;
import android.widget.TextView;

import com.fennoto.TestSupport;
import com.fennoto.TestSupport.Condition;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockOrderDetail;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.model.ChargeInfo;
import com.fennoto.ind.trade.model.TradeRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.QuoteServer;
import server.TradeServer;

/** Buy, sell, amend, cancel and click price against the stubs, and the order screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class DownOrderTest {

	/**
	 * The trade stub returned by connect; order() reads 10001's orders from it.
	 */
	private TradeServer trade;

	@Before
	public void setUp() {
		trade = TestSupport.connect();
		TestSupport.login("10001", "123456");
		// Funds and holdings are loaded before any screen opens.
		TradeApi.getInstance(0).queryFundsAndHoldingStock(null);
	}

	/**
	 * The controllers of every screen built in a test, kept so that tearDown can pause each one.
	 */
	private final List<ActivityController<DownOrderActivity>> screens = new ArrayList<ActivityController<DownOrderActivity>>();

	private DownOrderActivity screen(String type) {
		// The type extra selects the mode. B is used here, and S is what the holding detail sends
		// for a sell.
		screens.add(Robolectric.buildActivity(DownOrderActivity.class, new Intent().putExtra("type", type)).setup());
		return screens.get(screens.size() - 1).get();
	}

	/** Leaving gives the quote channels back. */
	@After
	public void tearDown() {
		for (ActivityController<DownOrderActivity> screen : screens) {
			screen.pause();
		}
	}

	/** Types the code, leaves the field and waits for the look-up to end. */
	private DownOrderActivity open(String code) throws InterruptedException {
		return look(screen("B"), code);
	}

	private static DownOrderActivity look(final DownOrderActivity screen, String code) throws InterruptedException {
		// The look-up starts when focus leaves the code field, which is why focus moves on after
		// the text is set.
		screen.stockCodeInput.requestFocus();
		screen.stockCodeInput.setText(code);
		screen.stockPriceInput.requestFocus();
		waitFor(new Condition() {
			public boolean met() {
				return !screen.progressDialog.isShowing();
			}
		});
		// Even an unknown code leaves the name text shown, so open("8888") gets past this check
		// before its error toast is asserted.
		assertTrue(screen.stockNameText.isShown());
		return screen;
	}

	private static void click(DownOrderActivity screen, String id) {
		screen.findViewById(MarketConfig.getResourceId(screen.resources, id, "id")).performClick();
	}

	private static String shown(DownOrderActivity screen, String id) {
		return ((TextView) screen.findViewById(MarketConfig.getResourceId(screen.resources, id, "id"))).getText().toString();
	}

	private static String text(DownOrderActivity screen, String name) {
		return screen.resources.getString(MarketConfig.getResourceId(screen.resources, name, "string"));
	}

	/** OK on the confirmation; waits for the answer. */
	private static void confirm(DownOrderActivity screen) throws InterruptedException {
		// The confirmation is a custom dialog, so its OK button is found by resource id.
		ShadowDialog.getLatestDialog().findViewById(MarketConfig.getResourceId(screen.resources, "ButtonOk", "id")).performClick();
		settle(screen);
	}

	private static void settle(final DownOrderActivity screen) throws InterruptedException {
		waitFor(new Condition() {
			public boolean met() {
				return !screen.progressDialog.isShowing();
			}
		});
	}

	/** Chooses the order's row once the list shows it at the price; waits for the quote. */
	private static void choose(final DownOrderActivity screen, final String id, final String price) throws InterruptedException {
		// A one-element array lets the anonymous Condition store the row index. A later matching
		// row overwrites an earlier one.
		final int[] row = {-1};
		waitFor(new Condition() {
			public boolean met() {
				for (int i = 0; screen.orderList != null && i < screen.orderList.getItems().size(); i++) {
					TradeRecord record = (TradeRecord) screen.orderList.getItems().get(i);
					row[0] = id.equals(record.orderCode) && price.equals(record.price) ? i : row[0];
				}
				return row[0] >= 0;
			}
		});
		// Row 0 of dataTable is the header, so the list index is shifted by one.
		screen.dataTable.getChildAt(row[0] + 1).performClick();
		waitFor(new Condition() {
			public boolean met() {
				// A positive lot size shows that the chosen order's quote has loaded.
				return screen.stockInfo.lotSize > 0 && !screen.progressDialog.isShowing();
			}
		});
	}

	private TradeServer.Order order(String id) {
		TradeServer.Order found = null;
		for (TradeServer.Order o : trade.accounts.get("10001").orders) {
			// With a null id this returns the last order on the account. Otherwise it returns the
			// last order whose id matches, or null when none does.
			found = id == null || id.equals(o.id) ? o : found;
		}
		return found;
	}

	@Test
	public void buyOnHkexIsBookedByTheTradeStub() throws Exception {
		DownOrderActivity screen = open("8888");
		// An unknown code shows the input-code error toast.
		assertEquals(text(screen, "trade_common_trade_input_code_err"), ShadowToast.getTextOfLatestToast());
		look(screen, "700");
		assertEquals(QuoteServer.start().stocks.get("E00700").name, screen.stockNameText.getText().toString());
		assertEquals("100", shown(screen, "lotTextView"));
		// The price field starts at the first sell level of the quote.
		assertEquals(screen.saleFirstTextView.getText().toString(), screen.stockPriceInput.getText().toString());
		screen.stockPriceInput.setText("380.000");
		screen.stockNumberInput.setText("200");
		// The total is the order value, 380 x 200 = 76000, plus the fees calculateFees gives for
		// that value.
		assertEquals(a.a(76000 + screen.calculateFees(76000), 2), screen.totalText.getText().toString());
		click(screen, "buyButton");
		confirm(screen);
		assertEquals(text(screen, "trade_common_trade_handle_success"), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		TradeServer.Order booked = order(null);
		// The stub books the buy as side 1, status NEW.
		assertEquals("00700|1|NEW|200", booked.code + "|" + booked.side + "|" + booked.status + "|" + booked.quantity);
		assertEquals(380.0, booked.price, 1e-9);

		// 900000 shares are more than the account can pay for. The refusal's positive button then
		// opens the funds screen.
		screen.stockNumberInput.setText("900000");
		click(screen, "buyButton");
		confirm(screen);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FundsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		DownOrderActivity again = open("700");
		assertTrue(TestSupport.texts(again).contains(text(again, "trade_common_downorder_buy") + "[10001]"));
		// Once the stub drops the account's connections, the next submit ends in the conn_error
		// toast.
		trade.dropConnections("10001");
		click(again, "buyButton");
		confirm(again);
		assertEquals(text(again, "conn_error"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void amendAndCancelTheBookedOrder() throws Exception {
		// The order is placed straight through TestSupport, and the OID field of the reply is its
		// id.
		String id = (String) TestSupport.order("OAT=1,OID=,AID=10001,SC=00005,OS=1,OP=60.000,OQ=800,TPW=123456,OTP=LO,EC=HKEX").get("OID");
		DownOrderActivity screen = screen("B");
		// The amend tab's view id is its string resource id.
		screen.findViewById(MarketConfig.getResourceId(screen.resources, "trade_common_downorder_update", "string")).performClick();
		choose(screen, id, "60.000");
		click(screen, "buyButton");
		// Submitting with nothing changed is refused with a toast, before any confirmation.
		assertEquals(text(screen, "trade_common_trade_nochangeorder_alter"), ShadowToast.getTextOfLatestToast());
		screen.stockPriceInput.setText("59.900");
		click(screen, "buyButton");
		confirm(screen);
		assertEquals(59.9, order(id).price, 1e-9);
		choose(screen, id, "59.900");
		click(screen, "clearButton");
		// clearButton cancels the chosen order, and the stub marks it CAN.
		confirm(screen);
		assertEquals("CAN", order(id).status);
		// After a cancel the screen swaps in a new list object, so waiting for a different
		// reference shows the reload has happened.
		final Object cancelled = screen.orderList;
		waitFor(new Condition() {
			public boolean met() {
				return screen.orderList != cancelled;
			}
		});
		for (Object record : screen.orderList.getItems()) {
			assertTrue(!id.equals(((TradeRecord) record).orderCode));
		}

		// an SHA sell of an odd lot can be cancelled as it could be sold
		String odd = (String) TestSupport.order("OAT=1,OID=,AID=10001,SC=600000,OS=2,OP=7.600,OQ=150,TPW=123456,OTP=LO,EC=SHA").get("OID");
		DownOrderActivity sha = screen("B");
		sha.findViewById(MarketConfig.getResourceId(sha.resources, "trade_common_downorder_update", "string")).performClick();
		choose(sha, odd, "7.600");
		click(sha, "clearButton");
		confirm(sha);
		assertEquals("CAN", order(odd).status);
	}

	@Test
	public void clickPriceFillsTheTableAndItsButtonsThePrice() throws Exception {
		DownOrderActivity screen = open("700");
		// put returns the account's previous balance, or null if it had none, and that value is
		// restored below. A balance of 0 makes the next request fail.
		Integer left = QuoteServer.start().clicks.put("IND.10001", 0);
		click(screen, "webPriceButton");
		settle(screen);
		assertEquals("点击报价次数已用完", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Without a previous balance the stub's FREE_CLICKS is used.
		QuoteServer.start().clicks.put("IND.10001", left == null ? QuoteServer.FREE_CLICKS : left);
		click(screen, "webPriceButton");
		settle(screen);
		// After a successful request the shown balance equals the stub's remaining count.
		assertEquals(String.valueOf(QuoteServer.start().clicks.get("IND.10001")), screen.clickPriceBalanceText.getText().toString());
		assertEquals("380.000", screen.clickPriceClosePriceButton.getText().toString());
		screen.clickPriceSaleFirstButton.performClick();
		assertEquals(screen.clickPriceSaleFirstButton.getText().toString(), screen.stockPriceInput.getText().toString());
		// With no code the click-price request is refused locally with a toast.
		screen.stockCodeInput.setText("");
		click(screen, "webPriceButton");
		assertEquals(text(screen, "trade_stock_isnull"), ShadowToast.getTextOfLatestToast());
		// the quote pushes every 3 s; after the switch none fills the empty form
		screen.findViewById(MarketConfig.getResourceId(screen.resources, "trade_common_downorder_sale", "string")).performClick();
		// The sleep passes one push interval before the queued callbacks run. A push arriving
		// after the switch to sell would therefore have reached buyFirstTextView.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("--", screen.buyFirstTextView.getText().toString());
	}

	@Test
	public void feesAndMaximumQuantity() {
		DownOrderActivity screen = screen("B");
		ChargeInfo charge = new ChargeInfo();
		charge.commissionRate = "0.25";
		charge.minCommission = "50";
		charge.stampRate = "1";
		charge.levyRate = "0.0027";
		// Commission is a percent (0.25% of 9600 is 24). The stamp comes to a tenth of a percent
		// (9.6), and the levy to 0.0027% (0.2592).
		AccountInfo.chargeInfo = charge;
		// brokerage 24 -> minimum 50, levy 0.2592, stamp 9.6 -> 10, handling 1.92 -> 2
		assertEquals(62.2592, screen.calculateFees(9600), 1e-9);
		// handling 200 -> 100
		assertEquals(2500 + 27 + 1000 + 100, screen.calculateFees(1000000), 1e-9);
		screen.stockInfo = new StockInfo();
		screen.stockInfo.lotSize = 500;
		AccountInfo.fundsList.findByCurrency(null).buyingPower = "10000";
		// Lot size 500, buying power 10000, price 4.80: 2000 shares cost 9600, and with 62.2592 in
		// fees that fits.
		assertEquals("2000", screen.formatMaxQuantity("5", 4.80, 1, true));
		AccountInfo.fundsList.findByCurrency(null).buyingPower = "9650";
		// At 9650, 9600 plus 62.2592 no longer fits, so the answer drops one lot to 1500.
		assertEquals("1500", screen.formatMaxQuantity("5", 4.80, 1, true));
		screen.orderType = screen.sellType;
		// In sell mode the same fees come back negative.
		assertEquals(-62.2592, screen.calculateFees(9600), 1e-9);
	}

	/** Presses buy: "confirm", an alert's message or a toast. */
	private static String press(DownOrderActivity screen, String price, String quantity) {
		// Both shadows are reset so that a dialog or toast from an earlier press is not read as
		// this press's result.
		ShadowDialog.reset();
		ShadowToast.reset();
		screen.stockPriceInput.setText(price);
		screen.stockNumberInput.setText(quantity);
		click(screen, "buyButton");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof OrderConfirmDialog) {
			return "confirm";
		}
		// The cast assumes that any dialog other than the confirmation is an AlertDialog.
		return dialog != null ? shadowOf((AlertDialog) dialog).getMessage().toString() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void ticksPriceGridBandAndLots() {
		DownOrderActivity screen = screen("B");
		// With no stock info, the two figures in diffTextView depend only on the price; four price
		// ranges are checked.
		screen.stockInfo = null;
		String[][] ticks = {{"0.25", "0.001/0.005"}, {"10", "0.010/0.020"}, {"500", "0.200/0.500"}, {"5000", "2.000/5.000"}};
		for (String[] tick : ticks) {
			screen.stockPriceInput.setText(tick[0]);
			assertEquals(tick[0], tick[1], shown(screen, "diffTextView"));
		}
		screen.stockInfo = new StockInfo();
		screen.stockInfo.lotSize = 100;
		screen.stockInfo.upperPrice = 10;
		screen.stockInfo.lowerPrice = 9;
		screen.stockCodeInput.setText("5");
		// 10.03 is refused as off the price grid, while 10.02 is accepted.
		assertEquals(text(screen, "trade_common_trade_price_diff_error"), press(screen, "10.03", "100"));
		assertEquals("confirm", press(screen, "10.02", "100"));
		// band: 10 ticks above upperPrice for a buy (10.20), 20 for a sell (10.40)
		assertEquals(text(screen, "trade_common_trade_buy_tips"), press(screen, "10.20", "100"));
		// 150 is not a multiple of the 100 lot, so it is refused.
		assertEquals(text(screen, "trade_common_trade_invalid_volumn"), press(screen, "10.02", "150"));
		screen.orderType = screen.sellType;
		// A sell at 10.20 is still inside its wider band.
		assertEquals("confirm", press(screen, "10.20", "100"));
		// For a sell on SHA, 150 is accepted even though it is not a whole lot of 100.
		screen.marketCode = "SHA";
		screen.stockPriceInput.setText("10");
		assertEquals("0.010/0.010", shown(screen, "diffTextView"));
		assertEquals("confirm", press(screen, "10.02", "150"));
	}

	@Test
	public void quantityShortcutsAndPriceLabels() {
		DownOrderActivity screen = screen("B");
		screen.stockNumberInput.requestFocus();
		// A k or m typed right after the digits multiplies by a thousand or a million: 2k becomes
		// 2000 and 3m becomes 3000000.
		String[][] typed = {{"2", "k", "2000"}, {"3", "m", "3000000"}};
		for (String[] keys : typed) {
			screen.stockNumberInput.setText(keys[0]);
			// The cursor is placed after the digit before the letter is appended, as typing would
			// leave it.
			screen.stockNumberInput.setSelection(1);
			screen.stockNumberInput.getText().append(keys[1]);
			assertEquals(keys[2], screen.stockNumberInput.getText().toString());
		}
		screen.quote = new StockOrderDetail();
		// 10.04 and 9.97 get sell and buy labels with a suffix. 9.5 gets the nominal label because
		// it equals previousClose, and 10.22 matches none and shows an ellipsis.
		screen.quote.priceLevel9 = 10.00;
		screen.quote.priceLevel10 = 9.99;
		screen.quote.previousClose = 9.5;
		// webPriceEnabled is static, hence the reset in finally.
		MarketConfig.webPriceEnabled = false;
		try {
			double[] prices = {10.04, 9.97, 9.5, 10.22};
			String[] labels = {text(screen, "trade_common_trade_sale_text") + "三", text(screen, "trade_common_trade_buy_text") + "三",
					text(screen, "trade_common_trade_nominal_text"), "..."};
			for (int i = 0; i < prices.length; i++) {
				screen.showPriceDescription(true, prices[i]);
				assertEquals(labels[i], screen.priceButton.getText().toString());
			}
		} finally {
			MarketConfig.webPriceEnabled = true;
		}
	}
}
