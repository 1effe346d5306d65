/*
 * Static holder for the selected row's code and name. setSelectedRow replaces the array, so arrays
 * returned earlier keep the old values.
 */
package com.fennoto.common.market;

/**
 * 行情表格所选的行：K 线请求记下代码和名称，K 线界面以之为标题
 */
public class MarketDataTableUITemplate {

	private static String[] selectedRow = {"", ""};

	/** 所选行的 {代码, 名称} */
	public static String[] getSelectedRow() {
		return selectedRow;
	}

	public static void setSelectedRow(String code, String name) {
		selectedRow = new String[]{code, name};
	}
}
