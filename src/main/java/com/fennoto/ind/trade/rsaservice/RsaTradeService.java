/*
 * Declares a single callback that tells a screen the trade connection ended.
 */
package com.fennoto.ind.trade.rsaservice;

/**
 * 交易连接断开时通知的界面.
 */
public interface RsaTradeService {

	void onDisconnected();
}
