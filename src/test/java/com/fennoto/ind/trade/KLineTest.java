package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static com.fennoto.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoto.TestSupport;
import com.fennoto.TestSupport.Condition;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.MarketConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.QuoteServer;

/** J15: a K-line answered by the quote stub reaches DataTableHandler (message 0) and opens KLineActivity. */
@RunWith(RobolectricTestRunner.class)
public class KLineTest {

	@Test
	public void kLineOfTheSelectedRowOpensWithTheStubsBars() throws Exception {
		TestSupport.connect();
		TestSupport.login("10001", "123456");
		final OrderList list = Robolectric.buildActivity(OrderList.class, new Intent().putExtra("type", 1)).setup().get();
		// the list's own name look-ups share the quote service: let them finish first
		waitFor(new Condition() {
			public boolean met() {
				return !list.loading.isShowing();
			}
		});

		DataService service = DataService.getInstance(0);
		service.setHandler(list.handler);
		service.searchKLine("E00700", "腾讯控股");
		new Thread(service).start();
		waitFor(new Condition() {
			public boolean met() {
				return shadowOf(list).peekNextStartedActivity() != null;
			}
		});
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
