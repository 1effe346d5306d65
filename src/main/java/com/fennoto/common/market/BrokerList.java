/*
 * Broker codes with names in two languages and icon bytes. setName and setIcon both register an
 * unseen code, so the key order is the order in which codes first appear.
 */
package com.fennoto.common.market;

import com.fennoto.common.market.service.MarketConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 券商列表：按加入次序的券商代码，及各代码的简体（1）、繁体（2）名称和图标
 */
public class BrokerList {

	private final List<String> keys = new ArrayList<String>();
	private final Map<String, String[]> names = new HashMap<String, String[]>();
	private final Map<String, byte[]> icons = new HashMap<String, byte[]>();

	public List getKeys() {
		return keys;
	}

	public byte[] getIcon(String key) {
		return icons.get(key);
	}

	/** lang 1 简体，2 繁体 */
	public String getName(String key, int lang) {
		String[] name = names.get(key);
		// lang must be 1 or 2, or the array index throws. A name never set returns null.
		return name == null ? null : name[lang - 1];
	}

	public void setName(String key, String name, int lang) {
		addKey(key);
		names.get(key)[lang - 1] = name;
	}

	public void setIcon(String key, byte[] icon) {
		addKey(key);
		icons.put(key, icon);
	}

	/** 按当前语言显示的名称 */
	public CharSequence getDisplayName(String key) {
		// Any language setting other than 1 shows the second name.
		return getName(key, MarketConfig.language == 1 ? 1 : 2);
	}

	private void addKey(String key) {
		if (!names.containsKey(key)) {
			keys.add(key);
			names.put(key, new String[2]);
		}
	}
}
