/*
 * Holds TradeRecord entries and returns that list from getItems for ItemListBase callers.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 委托记录列表
 */
public class StockList extends ItemListBase implements Serializable
{
	public List<TradeRecord> items = new ArrayList<TradeRecord>();

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}
}
