/*
 * Holds currency entries plus rate rows; findByCurrency picks one entry by symbol with an HKD and
 * then first-entry fallback, and getItems exposes only the entries.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 货币集合
 */
public class CurrencyList extends ItemListBase implements Serializable
{
	public List<CurrencyEntry> items = new ArrayList<CurrencyEntry>();
	public List<CurrencyRate> rates = new ArrayList<CurrencyRate>();
	
	// 取第一个所求币种的条目（null 为未设币种），没有则取港币，再没有则取第一个
	public final CurrencyEntry findByCurrency(String currencyValue)
	{
		/**
		 * 查找汇率信息
		 */
		int size = this.items.size();
		CurrencyEntry entry = null;
		CurrencyEntry resultEntry = null;
		CurrencyEntry resultEntryHKD = null;
		for (int index = 0; index < size; index++)
		{
			entry = this.items.get(index);
			// An entry of the asked currency (a null symbol for null) wins at once, ahead of any
			// HKD entry.
			if (currencyValue == null ? entry.symbol == null : currencyValue.equals(entry.symbol))
			{
				resultEntry = entry;
				break;
			}
		}
		if (null == resultEntry && this.items != null && this.items.size() > 0)
		{
			for (int index = 0; index < this.items.size(); index++)
			{
				// The loop never breaks, so when several entries are HKD the last one is taken.
				if ("HKD".equals(this.items.get(index).symbol))
				{
					resultEntryHKD = this.items.get(index);
				}
			}
			
			if(null == resultEntryHKD)
			{
				resultEntry = this.items.get(0);//没找到港币的出售价就取第一个币种的售出价
			}
			else
			{
				resultEntry = resultEntryHKD;
			}
		}
		
		// Null only when the list is empty; e.g. asking for USD in [EUR, HKD] returns the HKD
		// entry, and in [EUR, JPY] the EUR entry.
		return resultEntry;
	}

	@Override
	public final List<?> getItems()
	{
		return this.items;
	}
}
