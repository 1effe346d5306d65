/*
 * One market or trade server entry; toString returns the name, so adapter-backed lists display it.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 服务器条目（行情或交易服务器），下拉列表显示其名称
 */
public class ServerInfo implements Serializable {
	public String ip;
	public int port;
	public String name;
	/** 1 实时行情，0 延时行情 */
	public int realTime;

	@Override
	public String toString() {
		return name;
	}
}
