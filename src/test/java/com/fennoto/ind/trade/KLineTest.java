package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static com.fennoto.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoto.TestSupport;
import com.fennoto.TestSupport.Condition;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.service.MarketConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import server.QuoteServer;

/** A long press on a row of today's orders asks the quote stub for the K-line; DataTableHandler (message 0) opens KLineActivity. */
@RunWith(RobolectricTestRunner.class)
public class KLineTest {

	@Test
	public void kLineOfTheSelectedRowOpensWithTheStubsBars() throws Exception {
		TestSupport.connect();
		TestSupport.login("10001", "123456");
		String id = (String) TestSupport.order("OAT=1,OID=,AID=10001,SC=00700,OS=1,OP=300.000,OQ=100,TPW=123456,OTP=LO,EC=HKEX").get("OID");
		final OrderList list = Robolectric.buildActivity(OrderList.class, new Intent().putExtra("type", 1)).setup().get();
		// the list's own name look-ups share the quote service: let them finish first
		waitFor(new Condition() {
			public boolean met() {
				return !list.loading.isShowing();
			}
		});

		// a long press on the booked order's row asks the quote stub for its K-line
		for (int i = 1; i < list.tableView.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.tableView.getChildAt(i);
			if (((TextView) row.getChildAt(11)).getText().toString().equals(id)) {
				row.performLongClick();
			}
		}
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
