/*
 * Holds StockInfo entries (code, name, type, market, value) and returns that list from getItems.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 现金提存记录列表.
 */
public class HoldingList extends ItemListBase implements Serializable
{
	public List<StockInfo> items = new ArrayList<StockInfo>();

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}
}
