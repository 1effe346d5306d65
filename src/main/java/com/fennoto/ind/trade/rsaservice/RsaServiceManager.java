/*
 * Runs one daemon thread that sends heartbeats on the current RSADataServiceImpl while it is
 * connected. When a heartbeat goes unanswered, it tells the trade screen on top. The thread field
 * marks the live thread: connect replaces it, stop clears it and interrupts the thread, and run
 * loops only while the field still holds the running thread.
 */
package com.fennoto.ind.trade.rsaservice;

import android.app.Activity;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.ind.trade.TradeBaseActivity;
import com.fennoto.ind.trade.data.TradeApi;

import java.util.Map;

/**
 * 登录后的交易会话维护：按间隔向交易服务器发心跳，没有应答时通知当前交易界面重连.
 */
public final class RsaServiceManager implements Runnable {

	private static RsaServiceManager instance;

	private volatile Thread thread;
	private long delay;
	private long interval;

	private RsaServiceManager() {
	}

	public static synchronized RsaServiceManager getInstance() {
		if (instance == null) {
			instance = new RsaServiceManager();
		}
		return instance;
	}

	/** delayMs 后开始心跳，之后每 intervalMs 一次，每次等应答至多 intervalMs */
	public synchronized void connect(long delayMs, long intervalMs) {
		// Any running heartbeat thread is stopped first, so at most one stays current.
		stop();
		delay = delayMs;
		interval = intervalMs;
		thread = new Thread(this, "trade-heartbeat");
		thread.setDaemon(true);
		thread.start();
	}

	/** 停止心跳并断开当前连接 */
	public synchronized void reset() {
		stop();
		if (TradeApi.dataService instanceof RSADataServiceImpl) {
			((RSADataServiceImpl) TradeApi.dataService).close();
		}
	}

	private void stop() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	public void run() {
		Thread self = Thread.currentThread();
		try {
			Thread.sleep(delay);
			// Example: connect(5000, 30000) sends the first heartbeat after 5 s. Each round then
			// waits up to 30 s for a reply and sleeps 30 s more.
			while (thread == self) {
				TradeApi api = TradeApi.dataService;
				if (api instanceof RSADataServiceImpl && ((RSADataServiceImpl) api).isConnected()) {
					Map result = ((RSADataServiceImpl) api).heartbeat(interval);
					Activity top = BaseActivity.getTopActivity();
					// The field is checked again after the wait, so a thread stopped in the
					// meantime reports nothing.
					if (!"1".equals(result.get("result")) && thread == self && top instanceof TradeBaseActivity) {
						((TradeBaseActivity) top).onTradeInterrupted();
					}
				}
				Thread.sleep(interval);
			}
		} catch (InterruptedException e) {
			// 已停止
		}
	}
}
