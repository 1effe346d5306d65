package com.fennoto.common.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MarketConfig's by-name lookup and settings, and the tables DatabaseHelper makes for the app's SQL. */
@RunWith(RobolectricTestRunner.class)
public class FoundationConfigTest {

	@Test
	public void lookupGivesTheSameIdUnderEachNameAndZeroForAMissingName() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int id = MarketConfig.getResId(res, "login_warning", "string");
		assertNotEquals(0, id);
		assertEquals(id, MarketConfig.getResourceId(res, "login_warning", "string"));
		assertEquals(id, MarketConfig.getIdentifier(res, "login_warning", "string"));
		assertEquals("login_warning", res.getResourceEntryName(id));
		assertEquals(0, MarketConfig.getResId(res, "no_such_name", "string"));
	}

	@Test
	public void initReadsSettingsAndPrefixNamesTitleKeysThatResolve() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		MarketConfig.webBaseUrl = null;
		MarketConfig.loadResources(res);
		assertEquals(res.getString(MarketConfig.getResId(res, "web_base_url", "string")), MarketConfig.webBaseUrl);
		assertEquals(res.getString(MarketConfig.getResId(res, "broker_key", "string")), MarketConfig.brokerKey);
		MarketConfig.loadBrokerConfig(RuntimeEnvironment.getApplication(), "ind_");
		assertTrue(MarketConfig.tradeEnabled);

		// LoginHandler turns each key into its text; the next setPrefix makes them names again.
		for (int login = 0; login < 2; login++) {
			MarketConfig.setPrefix("ind_");
			assertEquals("ind_", MarketConfig.resourcePrefix);
			assertEquals("ind_", MarketConfig.marketPrefix);
			for (String key : new String[]{MarketConfig.userTitleKey, MarketConfig.acidTitleKey, MarketConfig.okKey,
					MarketConfig.cancelKey, MarketConfig.helpKey}) {
				assertNotEquals(key, 0, MarketConfig.getResourceId(res, key, "string"));
			}
			MarketConfig.userTitleKey = res.getString(MarketConfig.getResourceId(res, MarketConfig.userTitleKey, "string"));
		}
		MarketConfig.setPrefix("ind_");
	}

	@Test
	public void sideColoursSwapWithTheSchemeAndNamesTurnTraditional() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int green = res.getColor(MarketConfig.getResId(res, "green", "color"));
		assertEquals(green, MarketConfig.getSideColor(res, 0, 0));
		assertEquals(green, MarketConfig.getSideColor(res, 1, 1));
		assertEquals(MarketConfig.getSideColor(res, 0, 1), MarketConfig.getSideColor(res, 1, 0));
		assertEquals("交易服務器", MarketConfig.toTraditional("交易服务器"));
	}

	@Test
	public void everyTableTheCodeUsesExistsWithItsColumns() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		String[][] tables = {
				{"userinfo", "userid", "password", "autologin", "servertype", "serverindex", "server2index", "language",
						"usage", "maxitems", "interval", "sizeindex", "pushflag", "int1"},
				{"info_servers", "sid", "servername", "serverip", "serverport", "realTime"},
				{"trade_servers", "sid", "serverkey", "servername", "serverip", "serverport"},
				{"brokersinfo", "brokercode", "brokername_chs", "brokername_cht", "brokericon"},
				{"brokers_selection", "brokercode"},
				{"trade_brokers_selection", "brokercode", "borkerindex"},
				{"trade_userinfo", "userid", "password", "autologin", "serverindex", "language", "maxitems", "interval"}};
		for (String[] table : tables) {
			assertTrue(table[0], db.tableExists(table[0]));
			List<String> columns = new ArrayList<String>();
			Cursor cursor = db.query("pragma table_info(" + table[0] + ")");
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(1));
			}
			cursor.close();
			for (int i = 1; i < table.length; i++) {
				assertTrue(table[0] + "." + table[i], columns.contains(table[i]));
			}
		}
		assertTrue(!db.tableExists("no_such_table"));
		db.execSQLWithArgs("insert into brokers_selection(brokercode) values(?)", new Object[]{"O'K"});
		Cursor cursor = db.query("select brokercode from brokers_selection limit 1");
		assertTrue(cursor.moveToFirst());
		assertEquals("O'K", cursor.getString(0));
		cursor.close();
		db.close();
	}
}
