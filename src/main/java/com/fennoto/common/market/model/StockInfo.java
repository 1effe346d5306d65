/*
 * Stock details query: the caller sets only code, and DataService.answer puts the reply into a new
 * StockQuote instead of filling this object.
 */
package com.fennoto.common.market.model;

/**
 * 股票资料查询：查询时只填 code，应答带回名称、每手股数、小数位、买卖价、开盘价和价格上下限
 */
public class StockInfo extends DataModel {
	public String code;
	public String name;
	/** 现价 */
	public float price;
	public int lotSize;
	public int decimalPlaces;
	public float bidPrice, askPrice;
	public float openPrice;
	public double upperPrice, lowerPrice;
	/** 每笔委托的最大股数 */
	public long maxQuantity;
	/** 成交金额 */
	public double value;
}
