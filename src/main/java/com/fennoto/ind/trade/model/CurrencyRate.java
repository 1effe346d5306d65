/*
 * Rate row with mid, sell and buy rates as strings; the two header fields default to CCY and RATE.
 */
package com.fennoto.ind.trade.model;

/**
 * 汇率信息
 */
public final class CurrencyRate extends BaseModel
{
	public String currencyHeader = "CCY";
	public String rateHeader = "RATE";
	public String midRate;
	public String sellRate;
	public String buyRate;
}
