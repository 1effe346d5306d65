/*
 * Exercises TradeApi and RsaProtocolHandler against the trade stub. It checks decoded login
 * answers, placing and cancelling orders, the order and holdings tables as the models read them,
 * DesCipher on a known vector, and the result codes the server sends back. setUp connects and
 * tearDown logs out of instance 0. Orders are built by TestSupport.order from comma-separated
 * key=value pairs, and tests that book an order cancel it again with action 3, so the stub's held
 * quantity returns to where it was.
 */
package com.fennoto.ind.trade.rsaservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v4.a.a;

import com.fennoto.TestSupport;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.model.CurrencyRate;
import com.fennoto.ind.trade.model.HoldingInfo;
import com.fennoto.ind.trade.model.StockList;
import com.fennoto.ind.trade.model.TradeRecord;
import com.fennoto.ind.trade.model.TransactionList;
import com.fennoto.ind.trade.model.WatchList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import server.TradeServer;

/** The trade protocol through the codec and the trade stub: frames, converter, DES and server codes. */
@RunWith(RobolectricTestRunner.class)
public class TradeProtocolTest {

	private TradeServer server;

	@Before
	public void setUp() {
		server = TestSupport.connect();
	}

	@After
	public void tearDown() {
		TradeApi.getInstance(0).logout(null);
	}

	private static Map login(String user, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", user);
		map.put("userPWD", password);
		// Returns the raw answer map, so tests can read the result, the message and the fields of
		// a refused login.
		return TradeApi.getInstance(0).login(map);
	}

	private static Map<String, Object> order(String action, String id, String code, String side, String price, String qty,
			String tradePassword, String exchange) {
		// AID is fixed to 10001; for a cancel, the code, side, price, quantity and exchange are
		// passed empty.
		return TestSupport.order("OAT=" + action + ",OID=" + id + ",AID=10001,SC=" + code + ",OS=" + side + ",OP=" + price
				+ ",OQ=" + qty + ",TPW=" + tradePassword + ",OTP=LO,EC=" + exchange);
	}

	private static byte[] hex(String s) {
		// Prefixing "10" keeps leading zero digits and makes the value positive, so toByteArray
		// has exactly one extra leading byte for an even-length input; e.g. "0123" gives 10 01 23,
		// and the copy returns 01 23.
		byte[] b = new BigInteger("10" + s, 16).toByteArray();
		return Arrays.copyOfRange(b, 1, b.length);
	}

	@Test
	public void desWithTheClassicKnownKey() throws Exception {
		byte[] key = hex("133457799BBCDFF1");
		byte[] cipher = DesCipher.encrypt(key, hex("0123456789ABCDEF"));
		// Only the first eight bytes are compared with the one-block vector; decrypting the whole
		// output must give the plaintext back.
		assertArrayEquals(hex("85E813540F0AB405"), Arrays.copyOf(cipher, 8));
		assertArrayEquals(hex("0123456789ABCDEF"), DesCipher.decrypt(key, cipher));
	}

	@Test
	public void loginOrderAndOrderTableRoundTrip() {
		WatchList info = (WatchList) a.a(login("10001", "123456"), WatchList.class);
		assertEquals("1", info.status);
		assertEquals("10001", info.accountNo);
		assertEquals("陈大文", info.userName);
		assertEquals("1", info.pwdStatus);

		TradeServer.Holding held = server.accounts.get("10001").holdings.get("00005");
		long onHold = held.onHold;
		// a sell far above the reference price is booked and holds the shares
		Map<String, Object> answer = order("1", "", "5", "2", "99.000", "400", "123456", "HKEX");
		assertEquals("1", answer.get("result"));
		assertEquals("NEW", answer.get("OSS"));
		// Booking the sell adds its 400 shares to the holding's onHold count.
		assertEquals(onHold + 400, held.onHold);

		Calendar today = Calendar.getInstance();
		StockList orders = (StockList) RsaProtocolHandler.queryHistoryOrders(today, today, true);
		assertEquals("1", orders.result);
		TradeRecord booked = null;
		for (TradeRecord record : orders.items) {
			booked = answer.get("OID").equals(record.orderCode) ? record : booked;
		}
		assertEquals("00005", booked.stockCode);
		// The expected values show where the query puts each order field: amount carries the side,
		// side the quantity and account the exchange.
		assertEquals("2", booked.amount);
		assertEquals("99.000", booked.price);
		assertEquals("400", booked.side);
		assertEquals("0", booked.status);
		assertEquals("HKEX", booked.account);

		// Action 3 cancels by order id and releases the held shares.
		assertEquals("1", order("3", booked.orderCode, "", "", "", "", "123456", "").get("result"));
		assertEquals(onHold, held.onHold);
	}

	@Test
	public void holdingsTableBecomesHoldingInfoAsTheScreensReadIt() {
		login("10001", "123456");
		Map<String, Object> sell = order("1", "", "600000", "2", "50", "200", "123456", "SHA");
		Map result = TradeApi.getInstance(0).queryFundsAndHoldingStock(null);
		assertEquals("1", result.get("result"));
		HoldingInfo holding = null;
		for (HoldingInfo h : ((TransactionList) a.a(result, TransactionList.class)).items) {
			holding = "600000".equals(h.stockCode) ? h : holding;
		}
		TradeServer.Holding held = server.accounts.get("10001").holdings.get("600000");
		assertEquals(held.quantity, holding.getQuantity());
		// The sell booked above holds 200 shares, so available is quantity minus onHold as the
		// stub counts it.
		assertEquals(held.quantity - held.onHold, holding.getAvailable());
		assertEquals(a.a(held.averagePrice, 3), holding.getCost(3));
		// Market value is quantity times the stub's current price, compared within 0.001.
		assertEquals(held.quantity * server.stocks.get("600000").price, holding.getMarketValue(), 0.001);
		assertEquals("浦发银行", holding.marketCap);
		assertEquals("CNY", holding.remark);
		CurrencyRate cny = null;
		for (CurrencyRate rate : AccountInfo.currencyRates.rates) {
			cny = "CNY".equals(rate.currencyHeader) ? rate : cny;
		}
		// The funds query also fills AccountInfo.currencyRates, so the CNY rate is compared with
		// the stub's table.
		assertEquals(server.rates.get("CNY"), a.a(cny.rateHeader, 0.0), 1e-9);
		// Cancels the sell so the holding's shares are released.
		order("3", (String) sell.get("OID"), "", "", "", "", "123456", "");
	}

	@Test
	public void serverCodesReachTheCaller() {
		Map refused = login("10001", "wrong");
		assertEquals("-1", refused.get("result"));
		assertEquals("用户名或密码错误", refused.get("message"));
		// the same connection asking before a login
		Map range = new HashMap();
		range.put("BD", "20000101");
		range.put("ED", "20991231");
		// Before a successful login, the same connection is refused with -11.
		assertEquals("-11", TradeApi.getInstance(0).queryHistoryOrderAndTrade(range).get("result"));

		login("10001", "123456");
		assertEquals("-10", order("1", "", "00700", "1", "380", "100", "bad", "HKEX").get("result"));
		// -10 answers a bad trade password, and -8 answers a buy of ten million shares.
		assertEquals("-8", order("1", "", "00700", "1", "380", "10000000", "123456", "HKEX").get("result"));

		TradeServer.Account fresh = server.accounts.get("10002");
		fresh.loginPwd = "888888";
		fresh.pwdStatus = "0";
		assertEquals("0", ((WatchList) a.a(login("10002", "888888"), WatchList.class)).pwdStatus);
		Map change = new HashMap();
		change.put("AID", "10002");
		change.put("OLPW", "000000");
		change.put("NLPW", "246810");
		// A wrong old password gives -3; String.valueOf lets the check pass whatever type the
		// result has.
		assertEquals("-3", String.valueOf(TradeApi.getInstance(0).changePwd(change).get("result")));
		change.put("OLPW", "888888");
		assertEquals("1", TradeApi.getInstance(0).changePwd(change).get("result"));
		assertEquals("246810", fresh.loginPwd);
		// A successful change also sets pwdStatus to 1; the next lines put the account back for
		// other tests.
		assertEquals("1", fresh.pwdStatus);
		fresh.loginPwd = "888888";
		fresh.pwdStatus = "0";
	}
}
