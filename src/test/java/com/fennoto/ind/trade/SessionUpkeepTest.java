package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fennoto.TestSupport;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.TradeServer;

/** J14: a dropped trade connection is logged in again; the server's -2 logs out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionUpkeepTest {

	private interface Condition {
		boolean met();
	}

	private static void await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.met(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void droppedConnectionLogsInAgainAndMinusTwoLogsOut() throws Exception {
		TestSupport.startServers();
		final TradeServer server = TradeServer.start();
		ServerInfo info = new ServerInfo();
		info.ip = "127.0.0.1";
		info.port = TradeServer.PORT;
		MarketConfig.serverList.clear();
		MarketConfig.serverList.add(info);
		TradeApi.dataService = null;
		Map<String, String> login = new HashMap<String, String>();
		login.put("userID", "10001");
		login.put("userPWD", "123456");
		assertEquals("1", TradeApi.getInstance(0).login(login).get("result"));
		SystemActivity screen = Robolectric.buildActivity(SystemActivity.class).setup().get();

		final TradeApi dropped = TradeApi.dataService;
		server.dropConnections("10001");
		await(new Condition() {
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
		await(new Condition() {
			public boolean met() {
				return screen.isFinishing();
			}
		});
		assertFalse(AccountInfo.autoConnect);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
