/*
 * Carries one watched stock plus account fields as plain strings; getItems returns a private list
 * of BaseModel entries.
 */
package com.fennoto.ind.trade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的股票对象
 */
public class WatchList extends ItemListBase
{
	public String exchange;
	/**
	 * Declared volatile, so a write from one thread is visible to reads on another without
	 * locking.
	 */
	public volatile String stockCode;
	public String stockName;
	public String pwdStatus;
	public String status;
	public String message;
	public String accountNo;
	public String accountName;
	public String userName;
	private List<BaseModel> watchItems = new ArrayList<BaseModel>();

	@Override
	public final List<?> getItems()
	{
		return this.watchItems;
	}

}
