package com.fennoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.TradeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared test helper: starts the stand-in servers and reads the texts a screen shows.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Sends an order straight to the trade service, its fields as comma-joined KEY=value pairs; the server's answer. */
	public static Map<String, Object> order(String fields) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String pair : fields.split(",")) {
			map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		return TradeApi.getInstance(0).handleOrder(map);
	}

	/** Starts the quote, trade and web stand-ins (each start is idempotent). */
	public static void startServers() {
		server.QuoteServer.start();
		server.TradeServer.start();
		server.WebServer.start();
	}

	/** Points the app at the stubs; a session left by another test is logged out first, or its -2 would end ours. */
	public static server.TradeServer connect() {
		startServers();
		MarketConfig.serverList.clear();
		MarketConfig.serverList.add(server(server.TradeServer.PORT));
		MarketConfig.marketServers.clear();
		MarketConfig.marketServers.add(server(server.QuoteServer.PORT));
		if (TradeApi.dataService != null) {
			TradeApi.dataService.logout(null);
		}
		TradeApi.dataService = null;
		return server.TradeServer.start();
	}

	private static ServerInfo server(int port) {
		ServerInfo info = new ServerInfo();
		info.ip = "127.0.0.1";
		info.port = port;
		return info;
	}

	/** Logs in to the trade stub. */
	public static void login(String user, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", user);
		map.put("userPWD", password);
		assertEquals("1", TradeApi.getInstance(0).login(map).get("result"));
	}

	/** What a wait is for. */
	public interface Condition {
		boolean met();
	}

	/** Runs the main looper until the condition holds (at most 10 s), then once more. */
	public static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.met(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible TextViews in view order; an empty EditText gives its hint. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if ((text == null || text.length() == 0) && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
