/*
 * Holds StockHoldingItem entries and returns that same list from getItems for ItemListBase
 * callers.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 股票往来记录列表.
 */
public class AccountList extends ItemListBase implements Serializable
{
	public List<StockHoldingItem> items = new ArrayList<StockHoldingItem>();

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}
}
