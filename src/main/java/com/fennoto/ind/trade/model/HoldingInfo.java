/*
 * Stores one holding as strings and derives numbers from them on request: volume, volume minus
 * prevVolume, market value, change percent and profit against prevPrice. Every getter except
 * getCost catches exceptions and returns 0 or null instead of throwing, so a bad field yields a
 * default rather than an error.
 */
package com.fennoto.ind.trade.model;

import android.support.v4.a.a;
import java.io.Serializable;

/**
 * 单个股票持仓信息.
 */
public class HoldingInfo implements Serializable
{
	public String market;
	public String volume;
	public String stockCode;
	public String costPrice;
	public String prevVolume;
	public String prevPrice;
	public String changeAmount;
	public String lastPrice;
	public String marketCap;
	public String remark;
	public String tradeDate;


	/** 持仓数量 */
	public final long getQuantity()
	{
		return getVolume();
	}

	/** 可卖数量：持仓减去冻结 */
	public final long getAvailable()
	{
		// Computed as volume minus prevVolume through getVolumeChange.
		return getVolumeChange();
	}

	/** 成本价，保留 decimals 位小数 */
	public final String getCost(int decimals)
	{
		return a.a(a.a(this.costPrice, 0.0D), decimals);
	}

	public final long getVolume()
	{
		long ret = 0;

		// On an exception the stack trace is printed and 0 returned.
		try
		{

			ret = a.a(this.volume, 0L, 10);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	public final double getMarketValue()
	{
		double ret = 0.0D;
		try
		{
			long vol = getVolume();
			double price = a.a(this.lastPrice, 0.0);

			ret = price * vol;
		}
		catch (Exception localException)
		{
		}
		return ret;
	}

	public final String getChangePercent(int decimals)
	{
		String ret = null;
		try
		{
			double last = a.a(this.lastPrice, 0.0D);
			double prev = a.a(this.prevPrice, 0.0D);

			// A non-positive last or previous price returns null, which also keeps the division
			// below from dividing by zero.
			if ((last <= 0.0D) || (prev <= 0.0D))
			{
				return ret;
			}
			// The ratio times 100 gives the percent, e.g. last 11 and prev 10 give 0.1 and so 10.
			double changeRate = (last - prev) / prev;

			return a.a(changeRate * 100.0D, decimals);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public final double getProfit()
	{
		double ret = 0.0D;

		try
		{

			// Quantity here goes through the int overload, unlike getVolume, which uses the long
			// one.
			int qty = a.a(this.volume, 0, 10);
			double last = a.a(this.lastPrice, 0.0D);
			double prev = a.a(this.prevPrice, 0.0D);


			if ((last <= 0.0D) || (prev <= 0.0D))
			{
				return ret;
			}

			// Profit is measured against prevPrice, not costPrice, e.g. 100 units, last 11 and
			// prev 10 give 100.
			return qty * (last - prev);
		}
		catch (Exception localException)
		{
		}
		return ret;
	}

	public final long getVolumeChange()
	{
		long ret = 0L;
		try
		{
			ret = a.a(this.volume, 0L, 10) - a.a(this.prevVolume, 0L, 10);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
}
