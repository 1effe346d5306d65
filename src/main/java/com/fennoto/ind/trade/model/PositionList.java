package com.fennoto.ind.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户的资产持仓列表.
 */
public class PositionList extends ItemListBase implements Serializable
{
	/**
	 * getItems returns this same list, not a copy.
	 */
	public List<NameValue> items = new ArrayList<NameValue>();

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}

}
