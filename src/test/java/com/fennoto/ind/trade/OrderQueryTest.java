/*
 * Drives OrderList and OrderDetailActivity against the trade stub returned by TestSupport.connect:
 * it seeds the stub's accounts, logs in through TestSupport and then reads the rendered table
 * rows. Helpers open a list by its type extra, poll the main looper until the loading dialog
 * closes, join a row's cells into one pipe-separated string, and click a row to open its detail
 * screen. Each test connects in setUp and logs out of TradeApi instance 0 in tearDown, so no
 * session carries into the next test. The last test checks the date and time formatting of the
 * record models and needs no server.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennoto.TestSupport;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.model.QuoteDetail;
import com.fennoto.ind.trade.model.TradeRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import server.TradeServer;

/** The query list against the trade stub, its pages and a record's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderQueryTest {

	/**
	 * Stub server whose accounts and sessions the tests change directly to shape what the lists
	 * show.
	 */
	private TradeServer trade;

	@Before
	public void setUp() {
		trade = TestSupport.connect();
	}

	@After
	public void tearDown() {
		// Ends the session on instance 0, so the next test's login starts without one.
		TradeApi.getInstance(0).logout(null);
	}

	private static AlertDialog message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The loading spinner is a ProgressDialog and may be the latest dialog; returning null for
		// it means only a message box reaches the assertions.
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	/** Opens the list of the type and waits until it has loaded. */
	private static OrderList open(int type) throws InterruptedException {
		return loaded(Robolectric.buildActivity(OrderList.class, new Intent().putExtra("type", type)).setup().get());
	}

	private static OrderList loaded(OrderList list) throws InterruptedException {
		// Polls at most 300 times with 50 ms sleeps, about 15 seconds, and idles the main looper
		// each time so the posted result can close the dialog; on timeout the list is returned
		// still loading and the caller's assertions fail.
		for (int i = 0; i < 300 && list.loading.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	private static String row(OrderList list, int row) {
		StringBuilder text = new StringBuilder();
		// Table child 0 is not a data row, so data row n is child n+1; each cell's text is
		// followed by a '|', e.g. cells A and B give "A|B|".
		ViewGroup view = (ViewGroup) list.tableView.getChildAt(row + 1);
		for (int i = 0; i < view.getChildCount(); i++) {
			text.append(((TextView) view.getChildAt(i)).getText()).append('|');
		}
		return text.toString();
	}

	/** Clicks the row and returns the detail screen it opens. */
	private static OrderDetailActivity detail(OrderList list, int row, int type) {
		list.tableView.getChildAt(row + 1).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The started intent must carry the list type and the clicked index; the -1 default makes
		// a missing index fail rather than match row 0.
		assertEquals(type, intent.getIntExtra("type", 0));
		assertEquals(row, intent.getIntExtra("index", -1));
		return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
	}

	@Test
	public void todaysOrdersListTheBookedOrderAnEmptyHistoryShowsMinus32AndARefusedListTheServersText() throws Exception {
		TradeServer.Account account = trade.accounts.get("10002");
		TestSupport.login("10002", account.loginPwd);
		String id = (String) TestSupport.order("OAT=1,OID=,AID=10002,SC=5,OS=1,OP=50.000,OQ=400,TPW=" + account.loginPwd
				+ ",OTP=LO,EC=HKEX").get("OID");

		OrderList list = open(1);
		int found = -1;
		// Scans every data row for the order id in the twelfth cell; a later match overwrites an
		// earlier one, and found stays -1 if no row matches.
		for (int i = 0; i < list.tableView.getChildCount() - 1; i++) {
			found = row(list, i).split("\\|")[11].equals(id) ? i : found;
		}
		assertTrue(row(list, found).startsWith("汇丰控股|50.000|港股|"));
		assertTrue(TestSupport.texts(detail(list, found, 1)).contains("汇丰控股"));

		open(2);
		// This account has no type 2 records, so the list shows the no-record message instead of
		// rows.
		assertEquals("没有查询到记录", shadowOf(message()).getMessage().toString());

		// the server no longer takes the session as logged in: it refuses with -11 and its text
		for (TradeServer.Session session : trade.sessions) {
			// With every session's account cleared, the stub treats the connection as not logged
			// in.
			session.account = null;
		}
		open(1);
		assertEquals("请先登录", shadowOf(message()).getMessage().toString());
	}

	@Test
	public void theQueryEntryOpensEachOfTheSixListsByItsTitle() throws Exception {
		TestSupport.login("10001", "123456");
		SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
		// The titles array is indexed by list type, so titles[type] is the entry to click in the
		// choice dialog.
		String[] titles = system.getResources().getStringArray(system.getResources().getIdentifier("ind_trade_query_titles", "array", system.getPackageName()));
		ActivityController<OrderList> controller = null;
		for (int type : new int[] {1, 2, 6, 7, 8, 9}) {
			system.findViewById(system.getResources().getIdentifier("bottom_menu_query", "string", system.getPackageName())).performClick();
			ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			choice.clickOnItem(Arrays.asList(choice.getItems()).indexOf(titles[type]));
			Intent intent = shadowOf(system).getNextStartedActivity();
			// after the first, the open list is brought to the front with the new choice
			controller = controller == null ? Robolectric.buildActivity(OrderList.class, intent).setup() : controller.pause().newIntent(intent).resume();
			assertTrue(TestSupport.texts(loaded(controller.get())).contains(titles[type] + "[10001]"));
		}
	}

	@Test
	public void cashWithdrawalDetailShowsTheLabelAndTheUnsignedAmountThenPagesOn() throws Exception {
		// Appends a withdrawal with a negative amount, so the first row of the type 8 list shows
		// the amount signed, with its currency in brackets.
		trade.accounts.get("10002").cashMoves.add(new String[] {"20240105", "取款", "20240105", "HKD", "-250.00"});
		TestSupport.login("10002", trade.accounts.get("10002").loginPwd);
		OrderList list = open(8);
		assertEquals("取款|20240105|-250.00(HKD)|", row(list, 0));

		OrderDetailActivity detail = detail(list, 0, 8);
		// The detail screen drops the sign and shows the amount under its own label.
		assertTrue(TestSupport.texts(detail).contains("提取 250.00(HKD)"));
		int next = detail.getResources().getIdentifier("menu_next", "string", detail.getPackageName());
		detail.findViewById(next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After next, the detail shows the second row's first cell; prev then brings the
		// withdrawal back.
		assertTrue(TestSupport.texts(detail).contains(row(list, 1).split("\\|")[0]));
		int prev = detail.getResources().getIdentifier("menu_prev", "string", detail.getPackageName());
		detail.findViewById(prev).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TestSupport.texts(detail).contains("提取 250.00(HKD)"));
	}

	private static void await(OrderList list, int children) throws InterruptedException {
		// Waits up to 100 polls of 50 ms for the table to hold exactly that many children, the
		// non-data child included, then asserts the count so a timeout fails here.
		for (int i = 0; i < 100 && list.tableView.getChildCount() != children; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(children, list.tableView.getChildCount());
	}

	@Test
	public void pagesOfTenRowsTurnWithTheTopBarAndASwipe() throws Exception {
		for (int i = 0; i < 10; i++) {
			trade.accounts.get("10002").cashMoves.add(new String[] {"20240101", "存入", "20240101", "HKD", "1.00"});
		}
		TestSupport.login("10002", trade.accounts.get("10002").loginPwd);
		OrderList list = open(8);
		// Total records, including any the account already had, so at least ten after the deposits
		// above.
		int rows = list.table.getItems().size();
		await(list, 11);
		list.findViewById(list.getResources().getIdentifier("menu_next", "string", list.getPackageName())).performClick();
		// The next page holds what is left after the first ten; e.g. 13 records give 3 rows and 4
		// children. The check assumes the records fit in two pages.
		await(list, rows - 10 + 1);
		long t = SystemClock.uptimeMillis();
		// A down at x 50 and an up at x 300 on the same line is a rightward swipe, which turns
		// back to the first page of ten.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 100, 0));
		await(list, 11);
	}

	@Test
	public void dateTimeFormatPadsShortTimes() {
		TradeRecord record = new TradeRecord();
		record.date = "20240105";
		// Times shorter than six digits are left-padded with zeros, so a five-digit time gets one
		// zero and a three-digit time three; a null time leaves the date alone.
		record.time = "93005";
		assertEquals("2024-01-05 09:30:05", record.formatDateTime());
		record.time = "130";
		assertEquals("2024-01-05 00:01:30", record.formatDateTime());
		record.time = null;
		assertEquals("2024-01-05", record.formatDateTime());
		record.createDate = "20240105";
		assertEquals("2024-01-05", record.formatCreateDateTime());
		QuoteDetail detail = new QuoteDetail();
		// A four-character date gives no date part, only the space and the padded time; an empty
		// or null time gives an empty string.
		detail.date = "2024";
		detail.time = "45";
		assertEquals(" 00:00:45", detail.formatDateTime());
		detail.time = "";
		assertEquals("", detail.formatDateTime());
		detail.time = null;
		assertEquals("", detail.formatDateTime());
	}
}
