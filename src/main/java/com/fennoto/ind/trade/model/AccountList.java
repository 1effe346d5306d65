package com.fennoto.ind.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 交易账号列表.
 */
public class AccountList extends ItemListBase implements Serializable
{
	/**
	 * getItems returns this same list, not a copy.
	 */
	public List<Account> items = new ArrayList<Account>();

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}
}
