package com.fennoto.common.market.model;

/**
 * 买卖盘查询、推送和点击报价的结果：detail/data 为 StockOrderDetail，resultCode 0 为成功，value 为剩余次数
 */
public class StockOrderModel extends DataModel {
	public String code;
	/** 买卖盘（查询或推送） */
	public Object detail;
	public int resultCode;
	/** 点击报价的行情 */
	public Object data;
	/** 剩余点击次数 */
	public int value;
}
