/*
 * Holds the trade login's process-wide state as static fields: the current account and login
 * result, the funds, holdings and record lists received from the server, and the reconnect flags
 * and counters. TradeLoginModule resets needLogin and loginCount before it logs in, and fills
 * selectedAccount afterwards. The two static methods map an exchange code to a quote-code prefix.
 */
package com.fennoto.ind.trade.data;

import com.fennoto.ind.trade.model.Account;
import com.fennoto.ind.trade.model.AccountList;
import com.fennoto.ind.trade.model.ChargeInfo;
import com.fennoto.ind.trade.model.CurrencyList;
import com.fennoto.ind.trade.model.HoldingList;
import com.fennoto.ind.trade.model.PositionList;
import com.fennoto.ind.trade.model.TransactionList;
import com.fennoto.ind.trade.model.WatchList;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易登录的全局状态：当前帐户、服务器送来的资金/持仓/记录缓存、自动重连的开关与计数.
 */
public final class AccountInfo {

	/** 当前登录的帐户 */
	public static Account account;
	/**
	 * Reset to 0 by TradeLoginModule.run at the start of each login.
	 */
	public static int loginCount;
	/**
	 * Set to true by TradeLoginModule.run at the start of each login.
	 */
	public static boolean needLogin;
	public static String userId;
	/** 现金提存记录 */
	public static HoldingList cashRecords;
	/** 佣金参数 */
	public static ChargeInfo chargeInfo;
	/** 资金 */
	public static CurrencyList fundsList;
	/** 股票持仓 */
	public static TransactionList stockHoldings;
	/** 股票往来记录 */
	public static AccountList stockRecords;
	/** 当日成交推送 */
	public static PositionList todayOrders;
	/** 交易者信息（userName 为用户名，pwdStatus 为密码状态） */
	public static WatchList traderInfo;
	/** 登录结果 */
	public static WatchList info;
	/**
	 * After a successful login, filled from info.accountNo only while it is still null.
	 */
	public static String selectedAccount;
	public static int loginMode;
	/** 断线后是否自动重新登录 */
	public static boolean autoConnect;
	/** 连续重连失败的次数 */
	public static int connectFailTimes;
	/** 汇率（rates） */
	public static CurrencyList currencyRates;
	/** 下过单的股票：代码 → 市值 */
	public static Map<String, Object> stockCache = new HashMap<String, Object>();
	/** 0：登录密码与交易密码分开 */
	public static int passwordMode;

	/**
	 * The private constructor leaves the class as a holder of static members only.
	 */
	private AccountInfo() {
	}

	/** 交易所代码对应的行情代码前缀：港股 E，沪股 B */
	public static String getMarketCode(String exchange) {
		// These are exact, case-sensitive matches; any other exchange, including null, gives an
		// empty prefix.
		if ("HKEX".equals(exchange)) {
			return "E";
		} else if ("SHA".equals(exchange)) {
			return "B";
		}
		return "";
	}

	/** 下单界面的市场代码对应的行情代码前缀 */
	public static String getMarketPrefix(String marketCode) {
		// Same mapping as getMarketCode, for example "SHA" gives "B" and "HKEX" gives "E".
		return getMarketCode(marketCode);
	}
}
