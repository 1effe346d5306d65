/*
 * Serializable order or quote row whose fields are all strings; formatDateTime joins an
 * eight-character date and a time of two to six digits into one display string.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;

/**
 * 报价明细
 */
public class QuoteDetail extends BaseModel implements Serializable
{
	public String orderCode;
	public String price;
	public String quantity;
	public String amount;
	public String fee;
	public String status;
	public String side;
	public String time;
	public String date;
	public String remark;
	public String market;
	public String currency;
	public String account;

	/**
	 * 日期时间的格式化
	 * 
	 * @return
	 */
	public final String formatDateTime()
	{
		String rtnDate = "";
		String rtnTime = "";

		// A null date or one shorter than 8 gives no date part, and characters past 8 are dropped,
		// e.g. 12345678 becomes 1234-56-78.
		if (null != date && date.length() >= 8)
		{
			rtnDate += date.substring(0, 4) + "-";
			rtnDate += date.substring(4, 6) + "-";
			rtnDate += date.substring(6, 8);
		}

		// Shorter times are padded as if leading zeros were lost: 93005 gives 09:30:05, 3005 gives
		// 00:30:05, 305 gives 00:03:05, 05 gives 00:00:05; lengths 0 and 1 give no time.
		if (null != time && time.length() >= 6)
		{
			rtnTime += time.substring(0, 2) + ":";
			rtnTime += time.substring(2, 4) + ":";
			rtnTime += time.substring(4, 6);
		}
		else if (null != time && time.length() == 5)
		{
			rtnTime = "0" + time.substring(0, 1) + ":" + time.substring(1, 3) + ":" + time.substring(3);
		}
		else if (null != time && time.length() == 4)
		{
			rtnTime = "00:" + time.substring(0, 2) + ":" + time.substring(2);
		}
		else if (null != time && time.length() == 3)
		{
			rtnTime = "00:0" + time.substring(0, 1) + ":" + time.substring(1);
		}
		else if (null != time && time.length() == 2)
		{
			rtnTime = "00:00:" + time.substring(0);
		}

		// A time with no date part yields a leading space, e.g. " 09:30:05".
		if (!rtnTime.equals(""))
		{
			rtnDate += " " + rtnTime;
		}

		return rtnDate;
	}
}
