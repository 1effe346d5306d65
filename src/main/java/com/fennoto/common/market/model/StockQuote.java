package com.fennoto.common.market.model;

/**
 * 服务器应答的股票资料（查询成功时 DataService.model 为此类）
 */
public class StockQuote extends StockInfo {
}
