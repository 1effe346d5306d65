/*
 * Supplies the trade login screen with server and broker data, kept in database tables and
 * resources. Servers come from trade_servers when it has rows; otherwise they come from a resource
 * array chosen by marketPrefix and uatMode. updateServers refills that table from downloaded text
 * split into cms_hk_server_ sections, and loadBrokerServers runs it only while the table is empty.
 * Broker icons and class names are looked up by resource name through MarketConfig.getResId.
 */
package com.fennoto.pub;

import android.content.res.Resources;
import android.database.Cursor;

import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.HttpFetcher;
import com.fennoto.common.market.service.MarketConfig;

/**
 * 交易登录界面的初始化信息：交易服务器列表、券商图标、券商选择和券商对应的界面类名
 */
public class InitInfo {

	/** 读取交易服务器列表到 MarketConfig.serverList：先取 trade_servers 表，无记录时取资源中的 "ip|port|name" 列表 */
	public void loadServerList(DatabaseHelper dbHelper, Resources resources) {
		// The list is cleared first, so repeated calls replace it instead of appending to it.
		MarketConfig.serverList.clear();
		Cursor cursor = dbHelper.query("select servername,serverip,serverport from trade_servers order by sid");
		while (cursor.moveToNext()) {
			ServerInfo serverInfo = new ServerInfo();
			serverInfo.name = cursor.getString(0);
			serverInfo.ip = cursor.getString(1);
			serverInfo.port = cursor.getInt(2);
			MarketConfig.serverList.add(serverInfo);
		}
		cursor.close();
		// Resource entries are used only when the table gave no rows. Each entry must split on '|'
		// into at least three parts, or indexing throws.
		if (MarketConfig.serverList.isEmpty()) {
			String[] serverValues = resources.getStringArray(MarketConfig.getResId(resources,
					MarketConfig.marketPrefix + (MarketConfig.uatMode ? "trade_serverlist_uat" : "trade_serverlist"), "array"));
			for (String serverValue : serverValues) {
				String[] parts = serverValue.split("\\|");
				ServerInfo serverInfo = new ServerInfo();
				serverInfo.ip = parts[0];
				serverInfo.port = android.support.v4.a.a.a(parts[1], 7709, 10);
				serverInfo.name = parts[2];
				MarketConfig.serverList.add(serverInfo);
			}
		}
	}

	/** 从网站下载交易服务器列表（与行情登录界面相同的 cms_hk_server_ 各节），替换 trade_servers 表 */
	public void updateServers(DatabaseHelper dbHelper, Resources resources) {
		String url = resources.getString(MarketConfig.getResId(resources, MarketConfig.marketPrefix
				+ (MarketConfig.uatMode ? "trade_server_update_url_uat" : "trade_server_update_url"), "string"));
		String content = new HttpFetcher().fetch(url);
		// 没有取到服务器列表时保留原列表
		if (content == null || content.toLowerCase().indexOf("cms_hk_server_") < 0) {
			return;
		}
		try {
			// Reinterprets the text's ISO-8859-1 bytes as GBK; if that fails, the text stays as
			// fetched.
			content = new String(content.getBytes("ISO-8859-1"), "GBK");
		} catch (Exception e) {
		}
		// Old rows are deleted before the sections are read, so the table ends with only
		// downloaded servers, or none if no section qualifies.
		dbHelper.execSql("delete from trade_servers");
		String[] sections = content.split("(?i)cms_hk_server_");
		// Index 0 is the text before the first marker, so it is skipped.
		for (int i = 1; i < sections.length; i++) {
			String serverName = getValue(sections[i], "servername");
			String serverIp = getValue(sections[i], "serverip");
			int port = android.support.v4.a.a.a(getValue(sections[i], "serverport"), -1, 10);
			// A section is stored only with a non-empty name, a non-empty ip and a port of zero or
			// more; the key may be empty.
			if (!"".equals(serverName) && !"".equals(serverIp) && port >= 0) {
				Object[] args = {getValue(sections[i], "key"), serverName, serverIp, port};
				dbHelper.execSQLWithArgs("insert into trade_servers(serverkey,servername,serverip,serverport) values(?, ?, ?, ?)", args);
			}
		}
	}

	/** 取一节中 "key=value" 行的值（键不分大小写，去掉两端引号），没有时为空串 */
	private static String getValue(String section, String key) {
		// Lines split on LF or CRLF, and the first line whose trimmed key matches wins. Example:
		// ServerName = "Main" gives Main.
		for (String line : section.split("\r?\n")) {
			int index = line.indexOf('=');
			if (index > 0 && line.substring(0, index).trim().equalsIgnoreCase(key)) {
				return line.substring(index + 1).trim().replaceAll("^\"|\"$", "");
			}
		}
		return "";
	}

	/** 券商对应界面的类名：取名为 name 的字符串资源；没有该资源时抛出异常 */
	public String getClassName(String name, Resources resources) {
		return resources.getString(MarketConfig.getResId(resources, name, "string"));
	}

	/** 券商图标：每个券商代码对应小写名的图片资源，代码为空时用 tsci */
	public int[] getBrokerData(int count, CharSequence[] brokerKeys, Resources resources) {
		int[] icons = new int[count];
		for (int i = 0; i < count; i++) {
			String iconName = brokerKeys[i].toString().trim();
			// count must not exceed brokerKeys.length. A blank key maps to the tsci drawable; any
			// other key maps to its lowercased name.
			icons[i] = MarketConfig.getResId(resources, "".equals(iconName) ? "tsci" : iconName.toLowerCase(), "drawable");
		}
		return icons;
	}

	/** 上次选择的券商在列表中的序号（trade_brokers_selection 表），没有时为 0 */
	public int getBrokerIndex(CharSequence[] brokerKeys, DatabaseHelper dbHelper) {
		int index = 0;
		Cursor cursor = dbHelper.query("select brokercode from trade_brokers_selection limit 1");
		if (cursor.moveToFirst()) {
			// Every key is compared, so with duplicate codes the last match wins; no stored row or
			// no match leaves 0.
			for (int i = 0; i < brokerKeys.length; i++) {
				if (brokerKeys[i].toString().equals(cursor.getString(0))) {
					index = i;
				}
			}
		}
		cursor.close();
		return index;
	}

	/** 券商的交易服务器：trade_servers 表还没有记录时从网站下载 */
	public void loadBrokerServers(DatabaseHelper dbHelper, Resources resources) {
		Cursor cursor = dbHelper.query("select sid from trade_servers limit 1");
		// Only an empty table triggers a download, so servers already stored are not refreshed
		// here.
		boolean empty = cursor.getCount() == 0;
		cursor.close();
		if (empty) {
			updateServers(dbHelper, resources);
		}
	}
}
