package com.fennoto.common.market.model;

import java.util.ArrayList;

/**
 * K 线数据：每根为 {日期, 开, 高, 低, 收, 成交量}
 */
public class KLineModel extends DataModel {
	public ArrayList<String[]> bars = new ArrayList<String[]>();
}
