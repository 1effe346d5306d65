package com.fennoto.ind.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票监控列表
 */
public class StockList extends ItemListBase implements Serializable
{
	/**
	 * getItems returns this same list, not a copy.
	 */
	public List<StockInfo> items = new ArrayList<StockInfo>();

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}
}
