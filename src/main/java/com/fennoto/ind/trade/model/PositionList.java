/*
 * Holds QuoteDetail entries and returns the same list object from getItems, so changes to it show
 * in items.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 成交记录列表.
 */
public class PositionList extends ItemListBase implements Serializable
{
	public List<QuoteDetail> items = new ArrayList<QuoteDetail>();

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}

}
