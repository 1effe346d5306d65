/*
 * Holds HoldingInfo entries, each deriving quantity and profit figures from its strings, and
 * returns that list from getItems.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票持仓列表
 */
public class TransactionList extends ItemListBase implements Serializable
{
	public List<HoldingInfo> items = new ArrayList<HoldingInfo>();

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}
}
