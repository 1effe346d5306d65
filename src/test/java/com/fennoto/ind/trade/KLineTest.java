package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoto.TestSupport;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.TradeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.QuoteServer;
import server.TradeServer;

/** J15: a K-line answered by the quote stub reaches DataTableHandler (message 0) and opens KLineActivity. */
@RunWith(RobolectricTestRunner.class)
public class KLineTest {

	private static ServerInfo server(int port) {
		ServerInfo info = new ServerInfo();
		info.ip = "127.0.0.1";
		info.port = port;
		return info;
	}

	@Test
	public void kLineOfTheSelectedRowOpensWithTheStubsBars() throws Exception {
		TestSupport.startServers();
		MarketConfig.serverList.clear();
		MarketConfig.serverList.add(server(TradeServer.PORT));
		MarketConfig.marketServers.clear();
		MarketConfig.marketServers.add(server(QuoteServer.PORT));
		TradeApi.dataService = null;
		Map<String, String> account = new HashMap<String, String>();
		account.put("userID", "10001");
		account.put("userPWD", "123456");
		assertEquals("1", TradeApi.getInstance(0).login(account).get("result"));
		OrderList list = Robolectric.buildActivity(OrderList.class, new Intent().putExtra("type", 1)).setup().get();

		DataService service = DataService.getInstance(0);
		service.setHandler(list.handler);
		service.searchKLine("E00700", "腾讯控股");
		new Thread(service).start();
		for (int i = 0; i < 200 && shadowOf(list).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent intent = shadowOf(list).getNextStartedActivity();
		KLineActivity chart = Robolectric.buildActivity(KLineActivity.class, intent).setup().get();

		TextView title = chart.findViewById(MarketConfig.getResId(chart.getResources(), "KLineTitle", "id"));
		assertEquals("腾讯控股[00700]", title.getText().toString());
		ListView rows = chart.findViewById(MarketConfig.getResId(chart.getResources(), "KLineList", "id"));
		String[] bars = QuoteServer.start().stocks.get("E00700").kline().split(";");
		assertEquals(bars.length, rows.getAdapter().getCount());
		String[] last = bars[bars.length - 1].split(",");
		assertEquals(last[0] + " 开 " + last[1] + " 高 " + last[2] + " 低 " + last[3] + " 收 " + last[4] + " 量 " + last[5],
				rows.getAdapter().getItem(bars.length - 1));
	}
}
