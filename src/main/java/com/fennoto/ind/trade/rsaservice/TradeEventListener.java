/*
 * Declares the two callbacks a screen implements to hear about trade connection trouble.
 */
package com.fennoto.ind.trade.rsaservice;

/**
 * 交易连接的状态事件：状态码变化（4 为断线）与心跳中断.
 */
public interface TradeEventListener {

	void onTradeStatusChanged(int tag);

	void onTradeInterrupted();
}
