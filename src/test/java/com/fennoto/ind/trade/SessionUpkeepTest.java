package com.fennoto.ind.trade;

import static com.fennoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennoto.TestSupport;
import com.fennoto.TestSupport.Condition;
import com.fennoto.common.market.MainActivity;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TradeServer;

/** After a new login a dropped trade connection is logged in again; the server's -2 logs out, to the login screen from a trade screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionUpkeepTest {

	@Test
	public void droppedConnectionLogsInAgainAndMinusTwoLogsOut() throws Exception {
		final TradeServer server = TestSupport.connect();
		AccountInfo.connectFailTimes = 3; // three failed re-logins before: a new login starts afresh
		TestSupport.login("10001", "123456");
		SystemActivity screen = Robolectric.buildActivity(SystemActivity.class).setup().get();

		final TradeApi dropped = TradeApi.dataService;
		server.dropConnections("10001");
		waitFor(new Condition() {
			public boolean met() {
				return TradeApi.dataService != dropped;
			}
		});
		// AutoConnectThread holds the lock until it has logged in or given up
		synchronized (TradeBaseActivity.lock) {
			assertEquals(0, AccountInfo.connectFailTimes);
		}
		assertNotSame(dropped, TradeApi.dataService);
		assertTrue(((RSADataServiceImpl) TradeApi.dataService).isConnected());

		server.kick("10001");
		waitFor(new Condition() {
			public boolean met() {
				return screen.isFinishing();
			}
		});
		assertFalse(AccountInfo.autoConnect);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// a -2 under a market screen logs out as well
		TestSupport.connect();
		TestSupport.login("10001", "123456");
		Robolectric.buildActivity(MainActivity.class).setup();
		server.kick("10001");
		waitFor(new Condition() {
			public boolean met() {
				return !AccountInfo.autoConnect;
			}
		});
		assertFalse(AccountInfo.autoConnect);
	}
}
