/*
 * Serializable stock entry holding code, name, type, market and value, all as strings.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;

/**
 * 单个股票信息.
 */
public final class StockInfo implements Serializable
{
	public String code;

	public String name;

	public String type;

	public String market;

	public String value;
}
