/*
 * DataService.answer sets market from reply field 4 when the reply's result code is 0.
 */
package com.fennoto.common.market.model;

/**
 * 按代码查股票所属市场（交易登录后带代码进入下单时使用）
 */
public class StockQuery extends DataModel {
	public String code;
	public int market;
}
