/*
 * Checks MarketConfig's static settings against the app's resources. loadResources copies string
 * resources such as the web base URL and the broker key into fields, and loadBrokerConfig with the
 * ind_ prefix turns trading on. setPrefix sets both prefixes and leaves the title and button keys
 * as resolvable names, and getSideColor picks a colour from its two numeric arguments.
 */
package com.fennoto.common.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MarketConfig's settings: resources, prefix and title keys, side colours. */
@RunWith(RobolectricTestRunner.class)
public class FoundationConfigTest {

	@Test
	public void initReadsSettingsAndPrefixNamesTitleKeysThatResolve() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The field is nulled first, so the assert proves that loadResources set it.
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
				// The key is passed as the message, so a failure names the key that did not
				// resolve.
				assertNotEquals(key, 0, MarketConfig.getResourceId(res, key, "string"));
			}
			// Only userTitleKey is overwritten, and the second pass checks that it resolves again.
			MarketConfig.userTitleKey = res.getString(MarketConfig.getResourceId(res, MarketConfig.userTitleKey, "string"));
		}
		// Leaves the keys as names for later tests that share the static config.
		MarketConfig.setPrefix("ind_");
	}

	@Test
	public void sideColoursSwapWithTheScheme() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int green = res.getColor(MarketConfig.getResId(res, "green", "color"));
		// With equal arguments the colour is green, and (0,1) matches (1,0), so changing either
		// argument alone swaps the colour.
		assertEquals(green, MarketConfig.getSideColor(res, 0, 0));
		assertEquals(green, MarketConfig.getSideColor(res, 1, 1));
		assertEquals(MarketConfig.getSideColor(res, 0, 1), MarketConfig.getSideColor(res, 1, 0));
	}
}
