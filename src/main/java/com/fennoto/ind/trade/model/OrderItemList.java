/*
 * Wraps QuoteDetail entries, returned as the same list from getItems.
 */
package com.fennoto.ind.trade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托队列记录.
 */
public class OrderItemList extends ItemListBase
{
	public List<QuoteDetail> items = new ArrayList<QuoteDetail>();

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}
}
