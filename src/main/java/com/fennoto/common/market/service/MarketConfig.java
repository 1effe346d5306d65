/*
 * Global state as static fields: resource lookup by name, login and display settings, and the
 * market and trade server lists. The static block applies the default prefix when the class loads,
 * so the title keys are set before any use. initResources fills webBaseUrl and brokerKey;
 * loadServers calls it itself, downloads the server list and replaces both the info_servers table
 * and marketServers.
 */
package com.fennoto.common.market.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.fennoto.common.market.model.ServerInfo;
import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置：按名称查找资源、登录与行情的各项设置、行情和交易服务器列表
 */
public class MarketConfig {

	/** 应用的包名，按名称查找资源时使用 */
	private static final String PACKAGE_NAME = "com.fennoto";

	/** 券商代码，取自字符串资源 broker_key */
	public static String brokerKey = "";
	/** 网站地址，取自字符串资源 web_base_url */
	public static String webBaseUrl;
	/** 资源名前缀（行情登录用 resourcePrefix，交易登录用 marketPrefix），由 setPrefix 一并设置 */
	public static String resourcePrefix = "ind_";
	public static String marketPrefix = "ind_";
	/** 交易登录模块类名所在的字符串资源名 */
	public static String tradeLoginClassKey = "trade_login_class";
	public static String versionText;
	public static String marketCode = "IND";
	/** 交易帐号前缀（点击报价时拼在帐号前） */
	public static String accountPrefix = "IND";
	/** 服务器给出的预计时间（initEstTime 取得的原文） */
	public static String estTime;

	/** 登录成功后标题所用字符串资源的名称，LoginHandler 把它们换成所解析的文字 */
	public static String userTitleKey, acidTitleKey, okKey, cancelKey, helpKey;

	/**
	 * Only fullAccess starts true; the other three start false.
	 */
	public static boolean tradeEnabled, uatMode, delayMode, fullAccess = true;
	public static boolean loginActive, loginPending;
	public static boolean fillSavedUserId = true;
	public static boolean indMode = true;
	public static boolean updatingModel, reloadRequired, hidePriceButton;
	public static boolean webPriceEnabled = true;
	public static boolean connecting, loggedOut, isExiting, isPaused;

	/** 网络状态：0 断开，1 连通 */
	public static int networkState = 1;
	/** 交易状态：交易登录成功后为非 0；只有非 0 时断线才自动重连 */
	public static int tradeStatus;
	public static int loginState;
	/** 语言：1 简体，2 繁体 */
	public static int language = 1;
	/** 用户设置（userinfo 表）：行情记录最大条数、刷新间隔、用途、推送开关 */
	public static int maxItems = 30, interval = 30, usage, pushFlag = 1;
	/** 行情定时刷新间隔（秒） */
	public static int refreshInterval = 3;
	/** 颜色方案：0 涨绿跌红，其它相反 */
	public static int colorScheme;
	public static int decimalPlaces = 2;
	public static int quantityScale = 0;
	public static int clientVersion = 1;

	/** 行情服务器列表 */
	public static List<ServerInfo> marketServers = new ArrayList<ServerInfo>();
	/** 行情登录界面的交易服务器列表 */
	public static List<ServerInfo> tradeServers = new ArrayList<ServerInfo>();
	/** 交易登录界面的交易服务器列表（InitInfo.loadServerList 填写） */
	public static List<ServerInfo> serverList = new ArrayList<ServerInfo>();

	static {
		setPrefix("ind_");
	}

	/** 按名称和类型取资源 id，找不到时为 0 */
	public static int getResId(Resources res, String name, String type) {
		// Looks names up in the fixed PACKAGE_NAME package; Resources.getIdentifier gives 0 when
		// nothing matches.
		return res.getIdentifier(name, type, PACKAGE_NAME);
	}

	public static int getResourceId(Resources res, String name, String type) {
		return getResId(res, name, type);
	}

	public static int getIdentifier(Resources res, String name, String type) {
		return getResId(res, name, type);
	}

	/** 买卖方向的颜色：side 0 买，1 卖，2 其它；方案 0 买绿卖红，其它方案相反 */
	public static int getSideColor(Resources res, int colorScheme, int side) {
		// A missing color resource gives id 0, for which getColor throws
		// Resources.NotFoundException.
		int green = res.getColor(getResId(res, "green", "color"));
		int red = Color.parseColor("#ff232d");
		// colorScheme 0 with side 0 gives green, colorScheme 1 with side 0 gives the red value,
		// and any side other than 0 or 1 gives white.
		if (side == 0) {
			return colorScheme == 0 ? green : red;
		} else if (side == 1) {
			return colorScheme == 0 ? red : green;
		}
		return res.getColor(getResId(res, "white", "color"));
	}

	/** 从资源读取网站地址和券商代码 */
	public static void initResources(Resources res) {
		webBaseUrl = res.getString(getResId(res, "web_base_url", "string"));
		brokerKey = res.getString(getResId(res, "broker_key", "string"));
	}

	public static void init(Resources res) {
		initResources(res);
	}

	public static void initialize(Resources res) {
		initResources(res);
	}

	public static void applyResources(Resources res) {
		initResources(res);
	}

	public static void loadResources(Resources res) {
		initResources(res);
	}

	/** 按用户设置（userinfo 表读出的值）设定行情刷新间隔 */
	public static void initSettings() {
		// Copies interval, so with the defaults refreshInterval goes from 3 to 30 seconds.
		refreshInterval = interval;
	}

	/**
	 * 设置资源前缀，并按前缀设定各标题键的资源名（登录成功后它们被换成文字，下次登录再按前缀设定）
	 */
	public static void setPrefix(String prefix) {
		// Both prefixes get the same value, and each title key is the prefix plus a fixed suffix:
		// "ind_" gives okKey "ind_trade_ok".
		resourcePrefix = prefix;
		marketPrefix = prefix;
		userTitleKey = prefix + "trade_user_title";
		acidTitleKey = prefix + "trade_acid_title";
		okKey = prefix + "trade_ok";
		cancelKey = prefix + "trade_cancel";
		helpKey = prefix + "trade_help";
	}

	/**
	 * 从网站下载行情服务器列表（每行 "ip|port|name|realTime"），写入 info_servers 表和 marketServers；
	 * 取到服务器时返回 true
	 */
	public static boolean loadServers(Context context) {
		// Read here so the base URL is set even if initResources was never called.
		initResources(context.getResources());
		String content = new HttpFetcher().fetch(webBaseUrl + "WebAPI/Api_server_list.aspx");
		try {
			// Turns the ISO-8859-1 string back into its bytes and decodes them as UTF-8 so
			// non-Latin server names come out right; a failed fetch stays empty and yields no
			// servers.
			content = new String(content.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
		}
		List<ServerInfo> servers = new ArrayList<ServerInfo>();
		for (String line : content.split("\r?\n")) {
			int first = line.indexOf('|');
			int second = line.indexOf('|', first + 1);
			// The name runs from the second bar to the last, so it may itself contain bars:
			// "host|8000|A|B|1" gives name "A|B" and realTime text "1".
			int last = line.lastIndexOf('|');
			// Needs at least three bars: in "host|8000|Main" last equals second, so the line is
			// skipped, as is any line with fewer bars.
			if (first < 0 || second < 0 || last <= second) {
				continue;
			}
			ServerInfo server = new ServerInfo();
			server.ip = line.substring(0, first).trim();
			server.port = android.support.v4.a.a.a(line.substring(first + 1, second).trim(), -1, 10);
			server.name = line.substring(second + 1, last);
			server.realTime = android.support.v4.a.a.a(line.substring(last + 1).trim(), 0, 10);
			// Entries whose port value comes out negative are dropped.
			if (server.port >= 0) {
				servers.add(server);
			}
		}
		// With no usable lines the table and marketServers are left as they were.
		if (servers.isEmpty()) {
			return false;
		}
		DatabaseHelper database = new DatabaseHelper(context);
		database.execSQL("delete from info_servers");
		for (ServerInfo server : servers) {
			database.execSQLWithArgs("insert into info_servers(servername,serverip,serverport,realTime) values(?, ?, ?, ?)",
					new Object[]{server.name, server.ip, server.port, server.realTime});
		}
		database.close();
		// Clears and refills the same list object, so code holding a reference to marketServers
		// sees the new entries.
		marketServers.clear();
		marketServers.addAll(servers);
		return true;
	}

	/** 按券商配置设定交易功能：资源中有该前缀的交易服务器列表时开启交易 */
	public static void loadBrokerConfig(Context context, String prefix) {
		Resources res = context.getResources();
		// uatMode picks the trade_serverlist_uat name; tradeEnabled is true only if that prefixed
		// array exists, so prefix "ind_" needs "ind_trade_serverlist".
		tradeEnabled = getResId(res, prefix + (uatMode ? "trade_serverlist_uat" : "trade_serverlist"), "array") != 0;
	}

	/** 从网站取预计时间，取不到时保持原值 */
	public static void initEstTime(String url) {
		String content = new HttpFetcher().fetch(url).trim();
		// A failed fetch returns an empty string, which trims to empty and keeps the previous
		// estTime.
		if (!"".equals(content)) {
			estTime = content;
		}
	}

	/** 简体转繁体（OpenCC 的字表） */
	public static String toTraditional(String text) {
		return ZhConverterUtil.toTraditional(text);
	}
}
