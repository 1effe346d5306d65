/*
 * Carries one stock movement record as public string fields, without parsing quantity or date.
 */
package com.fennoto.ind.trade.model;

/**
 * 股票往来记录（存入、提取、买卖交收）；account 为交易所代码，status 为摘要.
 */
public class StockHoldingItem extends BaseModel
{
	public String code;
	public String name;
	public String account;
	public String quantity;
	public String date;
	public String status;
}
