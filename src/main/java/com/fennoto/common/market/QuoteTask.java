/*
 * Runs as a loop on its own thread until setRunning(false) or an interrupt, posting a refresh to
 * the main thread after each sleep; the posted task calls onDataUpdated on the top activity when
 * it is a BaseActivity.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fennoto.common.market.service.MarketConfig;

/**
 * 行情定时刷新：运行期间每隔 MarketConfig.refreshInterval 秒在主线程调用栈顶界面的 onDataUpdated
 */
public class QuoteTask implements Runnable {
	private volatile boolean running = true;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void setRunning(boolean running) {
		this.running = running;
	}

	/** 立即在主线程刷新一次栈顶界面 */
	public void refresh() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity top = BaseActivity.getTopActivity();
				if (top instanceof BaseActivity) {
					((BaseActivity) top).onDataUpdated();
				}
			}
		});
	}

	@Override
	public void run() {
		while (running) {
			try {
				// The max with 1 keeps a zero or negative interval from spinning: refreshInterval
				// 0 still sleeps 1000 ms.
				Thread.sleep(Math.max(1, MarketConfig.refreshInterval) * 1000L);
			} catch (InterruptedException e) {
				return;
			}
			// Checked again after the sleep, so setRunning(false) during the wait skips the last
			// refresh.
			if (running) {
				refresh();
			}
		}
	}
}
