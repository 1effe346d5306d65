/*
 * Runs LoginActivity against the quote and web stub servers that TestSupport starts, and drives
 * the form through small helpers. view and text resolve resources by name, login fills in and
 * submits the form, opened waits for the next started activity, and items reads a spinner's
 * entries. The tests cover the delay and instant servers, the refresh of both server lists from
 * the web stub, the filter on trade-server sections, the key-value parser and the broker choice.
 * Tests that change JVM-wide state (MarketConfig.language, the default locale, the stub's lists)
 * restore it in finally blocks.
 */
package com.fennoto.common.market;

import static com.fennoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.TestSupport;
import com.fennoto.TestSupport.Condition;
import com.fennoto.common.market.service.MarketConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.QuoteServer;
import server.WebServer;

/** The market login against the quote and web stubs, and the rules of its server lists. */
@RunWith(RobolectricTestRunner.class)
public class MarketLoginTest {

	/**
	 * Runs what is queued on the main looper, so that work posted by clicks and selections is done
	 * before the next assert.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The cast is unchecked, so a wrong view type only shows up as a ClassCastException where the
	 * result is used.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T view(Activity screen, String name) {
		return (T) screen.findViewById(MarketConfig.getResId(screen.getResources(), name, "id"));
	}

	private static String text(Activity screen, String name) {
		return screen.getString(MarketConfig.getResId(screen.getResources(), name, "string"));
	}

	/**
	 * Servers start before the activity is built, and the looper is idled after setup. Anything
	 * posted during creation has therefore run before the test touches the screen.
	 */
	private static LoginActivity open() {
		TestSupport.startServers();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idle();
		return screen;
	}

	/** Market-only login ("行情") on the server at the index, keeping id and password when asked. */
	private static void login(LoginActivity screen, int server, String id, String password, boolean keep) {
		((TextView) view(screen, "DelayRadio")).performClick();
		((Spinner) view(screen, "ServerList")).setSelection(server);
		// This idle lets the server selection's handler run before the check box and the fields
		// are set.
		idle();
		screen.keepPwdCheck.setChecked(keep);
		((EditText) view(screen, "LoginIdText")).setText(id);
		((EditText) view(screen, "LoginPwdText")).setText(password);
		((TextView) view(screen, "LoginOk")).performClick();
		idle();
	}

	private static String opened(final LoginActivity screen) throws InterruptedException {
		// Login completes asynchronously, so waitFor polls until an activity is started. peek
		// leaves the intent in place for getNextStartedActivity to take.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			items.add(spinner.getAdapter().getItem(i).toString());
		}
		return items;
	}

	@Test
	public void delayServerNeedsNoAccountInstantServerChecksIt() throws Exception {
		// The device count is taken before login, so the wait below can spot the one new report at
		// index reported.
		QuoteServer quotes = QuoteServer.start();
		int reported = quotes.devices.size();
		LoginActivity delay = open();
		Locale locale = Locale.getDefault();
		// The locale is switched only around the first login, which is when the language gets
		// chosen. It is restored in finally because Locale's default is JVM-wide.
		Locale.setDefault(Locale.TAIWAN);
		try {
			// Server 0 opens MainActivity even with a blank id and password.
			login(delay, 0, "", "", false);
			assertEquals(MainActivity.class.getName(), opened(delay));
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals(2, MarketConfig.language); // traditional on a first run in Taiwan
		// The stub records an empty login id for the delay server.
		assertEquals("", quotes.logins.get(quotes.logins.size() - 1));
		waitFor(() -> quotes.devices.size() > reported);
		assertTrue(quotes.devices.get(reported).endsWith("|TSCI"));

		LoginActivity instant = open();
		// The instant server, at index 1, refuses a blank id locally with the login_warning toast.
		login(instant, 1, "", "", false);
		assertEquals(text(instant, "login_warning"), ShadowToast.getTextOfLatestToast());
		login(instant, 1, "demo", "1", false);
		// The wrong-password toast comes from the server's answer, so the test waits for it.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// With keep checked, the id, the password and server type 0 are stored in userinfo, which
		// the cursor reads back.
		login(instant, 1, "demo", "123456", true);
		assertEquals(MainActivity.class.getName(), opened(instant));
		assertEquals("demo", quotes.logins.get(quotes.logins.size() - 1));
		Cursor user = instant.database.query("select userid, password, servertype from userinfo");
		assertTrue(user.moveToFirst());
		assertEquals("demo", user.getString(0));
		assertEquals("123456", user.getString(1));
		assertEquals(0, user.getInt(2));

		// exitPressed is static, so it is reset before the two back presses. The first press only
		// shows the confirm toast; the second finishes the screen.
		LoginActivity.exitPressed = false;
		instant.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(text(instant, "market_confirm_exit"), ShadowToast.getTextOfLatestToast());
		instant.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(instant.isFinishing());
	}

	@Test
	public void refreshReloadsBothServerListsFromTheWeb() throws Exception {
		LoginActivity screen = open();
		WebServer web = WebServer.start();
		// These rows are appended to the stub's lists. The trade row's second field becomes its
		// spinner label, and the market row's third field holds a pair of names split by a bar.
		String[] trade = {"HK2", "备用交易", "127.0.0.1", "18012"};
		String[] market = {"127.0.0.1", "18001", "测试行情|測試行情", "1"};
		web.tradeServers.add(trade);
		web.marketServers.add(market);
		try {
			((TextView) view(screen, "RefreshServer")).performClick();
			// In the refresh dialog, item 1 reloads the trade list and item 0 reloads the market
			// list.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			idle();
			assertEquals("更新交易服务器成功", ShadowToast.getTextOfLatestToast());
			// The reloaded trade list holds the existing entry followed by the new row.
			assertEquals("[交易服务器, 备用交易]", items((Spinner) view(screen, "TradeServerList")).toString());

			// language 2 picks the part after the bar. It is set back to 1 in finally.
			MarketConfig.language = 2;
			((TextView) view(screen, "RefreshServer")).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			idle();
			assertEquals(text(screen, "market_server_update_success"), ShadowToast.getTextOfLatestToast());
			// a "简体|繁體" name shows the part of the language
			assertEquals("[延时行情, 实时行情, 測試行情]", items((Spinner) view(screen, "ServerList")).toString());
		} finally {
			MarketConfig.language = 1;
			web.tradeServers.remove(trade);
			web.marketServers.remove(market);
		}
	}

	@Test
	public void tradeServerSectionsNeedNameIpAndANumericPortOnce() {
		LoginActivity screen = open();
		WebServer web = WebServer.start();
		// The stub's list is copied so that the finally block can restore it for other tests.
		List<String[]> saved = new ArrayList<String[]>(web.tradeServers);
		web.tradeServers.clear();
		// Of the four sections only A is kept. B's port is not a number, C has no address, and D
		// repeats A's address and port.
		web.tradeServers.add(new String[]{"A", "主站", "127.0.0.1", "18002"});
		web.tradeServers.add(new String[]{"B", "坏端口", "127.0.0.1", "x"});
		web.tradeServers.add(new String[]{"C", "无地址", "", "18002"});
		web.tradeServers.add(new String[]{"D", "重复", "127.0.0.1", "18002"});
		try {
			LoginActivity.updateTradeServers(screen, MarketConfig.resourcePrefix);
			assertEquals("[主站]", items((Spinner) view(screen, "TradeServerList")).toString());
		} finally {
			web.tradeServers.clear();
			web.tradeServers.addAll(saved);
		}
	}

	@Test
	public void parseKeyValueReadsTheKeysLineAndDropsQuotes() {
		// The body takes the shape of a section: a header line, then key=value lines separated by
		// CRLF.
		String body = "1]\r\nservername=\"主站\"\r\nserverip=127.0.0.1\r\nserverport=18002";
		assertEquals("主站", LoginActivity.parseKeyValue(body, "servername"));
		assertEquals("18002", LoginActivity.parseKeyValue(body, "serverport"));
		// A key with no line of its own gives an empty string.
		assertEquals("", LoginActivity.parseKeyValue(body, "Key"));
		// A value that is a single quote character comes back unchanged rather than empty.
		assertEquals("\"", LoginActivity.parseKeyValue("a=\"\r\n", "a"));
	}

	@Test
	public void brokerChoiceIsKeptAndPrefixesTheLoginId() throws Exception {
		LoginActivity screen = open();
		// Opening the broker list loads four brokers and stores their icons in brokersinfo; HXS's
		// icon is checked as non-empty.
		screen.brokerListView.performClick();
		idle();
		assertEquals(4, screen.brokerAdapter.getCount());
		Cursor icon = screen.database.query("select brokericon from brokersinfo where brokercode='HXS'");
		assertTrue(icon.moveToFirst() && icon.getBlob(0).length > 0);
		// Choosing row 1 saves its code, FNT, in brokers_selection.
		screen.brokerListView.setSelection(1);
		idle();
		Cursor kept = screen.database.query("select brokercode from brokers_selection");
		assertTrue(kept.moveToFirst());
		assertEquals("FNT", kept.getString(0));
		login(screen, 1, "demo", "888888", false);
		assertEquals(MainActivity.class.getName(), opened(screen));
		// The login id is prefixed with the chosen broker's code and a dot.
		assertEquals("FNT.demo", screen.fullLoginId);
	}
}
