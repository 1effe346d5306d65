/*
 * Defines the trade operations the screens call and keeps one shared implementation in a static
 * field. getInstance creates an RSADataServiceImpl on first use and returns that same object
 * afterwards. Each operation takes a parameter map and answers with a map.
 */
package com.fennoto.ind.trade.data;

import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;

import java.util.Map;

/**
 * 交易服务器的接口：登录、登出、资金持仓、历史委托成交、下单改单撤单、改密码；应答都带 "result"（"1" 成功）与 "message".
 */
public abstract class TradeApi {

	/** 当前使用的服务 */
	public static TradeApi dataService;

	/** 取当前服务；没有时为 MarketConfig.serverList 中第 serverIndex 个交易服务器新建一个 */
	public static synchronized TradeApi getInstance(int serverIndex) {
		// Only the first call chooses the server, and later indexes are ignored until dataService
		// is set back to null.
		if (dataService == null) {
			dataService = new RSADataServiceImpl(MarketConfig.serverList.get(serverIndex));
		}
		return dataService;
	}

	public abstract Map<String, String> login(Map<String, String> paramMap);

	public abstract Map logout(Map paramMap);

	public abstract Map queryFundsAndHoldingStock(Map paramMap);

	public abstract Map queryHistoryOrderAndTrade(Map paramMap);

	public abstract Map<String, Object> handleOrder(Map<String, Object> paramMap);

	public abstract Map changePwd(Map paramMap);
}
