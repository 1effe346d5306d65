package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 行情服务查询对象的基类：DataService.model 所指的对象
 */
public class DataModel implements Serializable {
	/** 请求类型，新查询置 0 */
	public int requestType;
	/** 0 已提交，1 已应答，小于 0 失败 */
	public int status;
}
