/*
 * Order book snapshot that DataService.parseDetail fills from a query reply, a click-price reply
 * or a push.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 买卖盘：priceLevel0..9 为卖十至卖一，priceLevel10..19 为买一至买十，volumeLevel 为各档股数；另有点击报价所示的行情
 */
public class StockOrderDetail implements Serializable {
	public float bidPrice, askPrice;
	public double previousClose;
	/**
	 * DataService sets these price and volume fields through reflection by the names priceLevelN
	 * and volumeLevelN, so renaming or retyping one leaves it and every later level at 0.
	 */
	public double priceLevel0, priceLevel1, priceLevel2, priceLevel3, priceLevel4, priceLevel5, priceLevel6, priceLevel7,
			priceLevel8, priceLevel9, priceLevel10, priceLevel11, priceLevel12, priceLevel13, priceLevel14, priceLevel15,
			priceLevel16, priceLevel17, priceLevel18, priceLevel19;
	public long volumeLevel0, volumeLevel1, volumeLevel2, volumeLevel3, volumeLevel4, volumeLevel5, volumeLevel6, volumeLevel7,
			volumeLevel8, volumeLevel9, volumeLevel10, volumeLevel11, volumeLevel12, volumeLevel13, volumeLevel14, volumeLevel15,
			volumeLevel16, volumeLevel17, volumeLevel18, volumeLevel19;
	/** 行情时间 */
	public String time;
	public double highPrice, lowPrice, openPrice, lastPrice;
	/** 成交股数 */
	public long volume;
	/** 成交金额 */
	public double turnover;
}
