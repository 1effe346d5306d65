/*
 * Logs account 10001 in through LoginActivity against the stub servers, builds the FundsActivity
 * that login starts, and checks what FundsView draws, the holdings table, the holding detail and
 * the exit path. Drawn text is captured by handing the chart view a Canvas whose drawText records
 * each string. figure relies on the view drawing every label before any figure, in matching order.
 * Loading is asynchronous, so idleUntil and the loops after clicks poll with 50 ms sleeps and
 * looper idles, up to 200 times. The last two tests cover TradeFormatter's refusal messages and
 * HoldingInfo's value and profit arithmetic.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.a.a;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoto.TestSupport;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.model.CurrencyEntry;
import com.fennoto.ind.trade.model.HoldingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import server.TradeServer;

/** Funds and holdings, holding detail, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FundsTest {

	/**
	 * Reflection reads the named field until it is non-null, for about 10 s at most. The field
	 * must be declared on the object's own class and be accessible from this package. On timeout
	 * the loop just ends, leaving the caller's asserts to fail.
	 */
	private static void idleUntil(Object owner, String field) throws Exception {
		for (int i = 0; i < 200 && owner.getClass().getDeclaredField(field).get(owner) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final idle runs the work posted after the field was set.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs 10001 in on the trade login screen and opens the funds screen it starts, loaded. */
	private static FundsActivity openFunds() throws Exception {
		TestSupport.startServers();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(id(login, "LoginIdText", "id"))).setText("10001");
		((EditText) login.findViewById(id(login, "LoginPwdText", "id"))).setText("123456");
		login.findViewById(id(login, "LoginOk", "id")).performClick();
		// Polls for the intent that login posts without taking it, then builds FundsActivity from
		// it, so the screen gets the extras login set.
		for (int i = 0; i < 200 && shadowOf(login).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent intent = shadowOf(login).getNextStartedActivity();
		FundsActivity funds = Robolectric.buildActivity(FundsActivity.class, intent).setup().get();
		idleUntil(funds, "model");
		return funds;
	}

	private static int id(android.app.Activity activity, String name, String type) {
		// Ids are looked up in the com.fennoto package directly; getIdentifier returns 0 when the
		// name is missing.
		return activity.getResources().getIdentifier(name, type, "com.fennoto");
	}

	/** The texts FundsView draws. */
	private static List<String> drawn(FundsActivity funds) {
		final List<String> texts = new ArrayList<String>();
		// Only drawText is overridden, so the list holds every drawn string in draw order.
		funds.chartView.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/** The figure drawn under the label: FundsView draws the labels, then their figures in the same order. */
	private static String figure(FundsActivity funds, String label) {
		List<String> texts = drawn(funds);
		int figures = 0;
		for (String text : texts) {
			// The number of number-only strings is the distance from a label to its figure. With
			// L1,L2,L3 followed by F1,F2,F3, figures is 3 and index(L2)+3 lands on F2.
			figures += text.matches("-?[0-9.]+") ? 1 : 0;
		}
		return texts.get(texts.indexOf(funds.getString(id(funds, label, "string"))) + figures);
	}

	@Test
	public void fundsShowTheStubsFiguresAndHoldingsAndOpenTheDetail() throws Exception {
		TradeServer.Account account = TradeServer.start().accounts.get("10001");
		// The extra 100 USD stays frozen while the screen loads and while the expected figures are
		// worked out, and is handed back after that.
		account.frozen.put("USD", account.frozen.get("USD") + 100);
		account.creditLimit = 50000;
		FundsActivity funds = openFunds();
		double cash = 0, onHold = 0;
		for (String ccy : account.cash.keySet()) {
			// Free cash is cash minus frozen, and on-hold is the frozen amount. Each is converted
			// by the stub's rate and summed over the currencies.
			cash += (account.cash.get(ccy) - account.frozen.get(ccy)) * TradeServer.start().rates.get(ccy);
			onHold += account.frozen.get(ccy) * TradeServer.start().rates.get(ccy);
		}
		account.frozen.put("USD", account.frozen.get("USD") - 100);
		cash = Double.parseDouble(a.a(cash, 2));
		funds.spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> hkd = drawn(funds);
		assertTrue(hkd.toString(), hkd.contains(a.a(cash, 2)));
		assertEquals(a.a(onHold, 2), figure(funds, "ind_trade_cash_onhold_label"));
		// The credit limit set on the stub shows for this account type, while the margin label
		// does not.
		assertEquals("50000.00", figure(funds, "ind_trade_credit_limit"));
		assertTrue(hkd.contains(funds.getString(id(funds, "ind_trade_credit_limit", "string"))));
		assertFalse(hkd.contains(funds.getString(id(funds, "ind_trade_margin_value", "string"))));

		funds.spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("CNY", funds.selectedMoney);
		assertTrue(drawn(funds).contains(a.a(cash / 1.08, 2)));

		Set<String> rows = new LinkedHashSet<String>();
		ViewGroup table = funds.dataTable;
		// Row 0 is the header, so codes are read from row 1 on. Set equality ignores order.
		for (int i = 1; i < table.getChildCount(); i++) {
			rows.add(((TextView) ((ViewGroup) table.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		assertEquals(account.holdings.keySet(), rows);

		// Child 2 is the second holding, so it is sent as index 1.
		table.getChildAt(2).performClick();
		Intent detail = shadowOf(funds).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("index", -1));

		funds.findViewById(id(funds, "bottom_menu_order", "string")).performClick();
		Intent order = shadowOf(funds).getNextStartedActivity();
		assertEquals(DownOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("B", order.getStringExtra("type"));

		((ViewGroup) funds.findViewById(id(funds, "topToolBar", "id"))).getChildAt(1).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(funds.getString(id(funds, "trade_exit_info", "string")), shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(funds).getNextStartedActivity();
		}
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(funds.isFinishing());
	}

	@Test
	public void detailWalksTheHoldingsAndSellsTheShownOne() throws Exception {
		FundsActivity funds = openFunds();
		funds.dataTable.getChildAt(1).performClick();
		StockDetailActivity detail = Robolectric.buildActivity(StockDetailActivity.class,
				shadowOf(funds).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		HoldingInfo second = (HoldingInfo) funds.model.items.get(1);
		assertEquals(((HoldingInfo) funds.model.items.get(0)).stockCode, detail.views[0].getText().toString());

		detail.findViewById(id(detail, "menu_next", "string")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(second.stockCode, detail.views[0].getText().toString());
		assertEquals(second.marketCap, detail.views[1].getText().toString());
		assertEquals(String.valueOf(second.getAvailable()), detail.views[5].getText().toString());

		detail.findViewById(id(detail, "menu_sell", "string")).performClick();
		Intent sell = shadowOf(detail).getNextStartedActivity();
		assertEquals(DownOrderActivity.class.getName(), sell.getComponent().getClassName());
		assertEquals("S", sell.getStringExtra("type"));
		assertEquals(second.stockCode, sell.getStringExtra("stockCode"));
	}

	@Test
	public void marginAccountDrawsMarginAndLoanRowsAndHoldingsConvertByTheirCurrency() throws Exception {
		TradeServer.Account account = TradeServer.start().accounts.get("10001");
		// Type 2 applies only to this login and is reset in finally for the other tests.
		account.type = "2";
		FundsActivity funds;
		try {
			funds = openFunds();
		} finally {
			account.type = "1";
		}
		funds.spinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		CurrencyEntry entry = funds.fundsModel.items.get(0);
		double value = 0;
		for (Object item : funds.model.items) {
			HoldingInfo h = (HoldingInfo) item;
			// Each holding is converted at the rate of the currency named in its remark field.
			value += h.getMarketValue() * TradeServer.start().rates.get(h.remark);
		}
		// The margin value equals the converted holdings times the stub's margin ratio.
		assertEquals(a.a(value * account.marginRatio, 2), entry.marginValue);
		// Fixed figures make the drawn ones predictable: 7800 and 1560 come out as 1000.00 and
		// 200.00, each divided by 7.8.
		entry.marginValue = "7800";
		entry.loanValue = "1560";
		// no rate row for the base currency: an HKD holding after the CNY one converts at 1.0
		AccountInfo.currencyRates.rates.removeIf(rate -> "HKD".equals(rate.currencyHeader));
		List<String> usd = drawn(funds);
		assertTrue(usd.toString(), usd.contains(funds.getString(id(funds, "ind_trade_margin_value", "string"))));
		assertTrue(usd.contains(funds.getString(id(funds, "ind_trade_loan_value", "string"))));
		assertFalse(usd.contains(funds.getString(id(funds, "ind_trade_credit_limit", "string"))));
		assertEquals("1000.00", figure(funds, "ind_trade_margin_value"));
		assertEquals("200.00", figure(funds, "ind_trade_loan_value"));
		assertTrue(usd.contains(a.a(value / 7.8, 2)));

		AccountInfo.info = null;
		// With AccountInfo.info cleared, the drawn holding value stays the same.
		assertTrue(drawn(funds).contains(a.a(value / 7.8, 2)));
		funds.lineHeight = 20; // the tap band is the header row
		// A down event at y 20 falls in the header band and opens an alert with an empty message.
		funds.chartView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 20, 0));
		assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void refusalCodeReadsAsTextAndLackOfFundsLeadsToTheFundsScreen() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain message is shown as it is, and OK starts nothing.
		TradeFormatter.showMessage(screen, "股票代码不存在");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("股票代码不存在", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// The code -8 is turned into the lack-of-funds text. OK then opens FundsActivity and
		// finishes the current screen.
		TradeFormatter.showMessage(screen, "-8");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("可用资金或可卖数量不足，请查看资金", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FundsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void holdingArithmetic() {
		HoldingInfo h = new HoldingInfo();
		h.volume = "2000";
		h.lastPrice = "62.80";
		h.prevPrice = "62.50";
		// Market value is volume times last price: 2000 x 62.80 = 125600. Profit is volume times
		// the change from prevPrice: 2000 x 0.30 = 600.
		assertEquals(125600.0, h.getMarketValue(), 1e-6);
		assertEquals(600.0, h.getProfit(), 1e-6);
		// A zero prevPrice gives zero profit instead of 2000 x 62.80.
		h.prevPrice = "0";
		assertEquals(0.0, h.getProfit(), 0);
	}
}
