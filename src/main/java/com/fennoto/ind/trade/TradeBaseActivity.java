/*
 * Base for the trade screens, acting as both RsaTradeService and TradeEventListener. Status
 * changes are passed to TradeMessageHandler with the status as msg.what, and logout calls TradeApi
 * and then notifies LogoutHandler. A disconnect or an interruption may start an AutoConnectThread
 * when the conditions on reconnectTrade hold.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fennoto.common.common.util.CommonUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.rsaservice.RsaTradeService;
import com.fennoto.ind.trade.rsaservice.TradeEventListener;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;

public class TradeBaseActivity extends BaseActivity implements RsaTradeService,TradeEventListener {
	/**
	 * Refers to this activity from onCreate until onDestroy, and is null after that.
	 */
	RsaTradeService listener;
	/**
	 * Both handlers are created with the instance, so they use the looper of the thread that
	 * constructs the activity, and messages sent from other threads are handled there.
	 */
	private Handler logoutHandler = new LogoutHandler(this);
	private Handler interruptHandler = new TradeMessageHandler(this);
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	public void onTradeMessage(String s){
		
	}
	
	@Override
	protected void onCreate(Bundle b) {
		listener = this;
		super.onCreate(b);
	}

	@Override
	protected void onDestroy() {
		listener = null;
		super.onDestroy();
	}
	
	/**
	 * Reconnects only when fewer than 3 reconnects have been made, no connection is in progress,
	 * the user is not logged out, tradeStatus is non-zero, autoConnect is on and the network is
	 * available.
	 */
	private void reconnectTrade(long interval,int times){
		if (AccountInfo.connectFailTimes < 3 && !MarketConfig.connecting  && !MarketConfig.loggedOut && MarketConfig.tradeStatus != 0
				&& AccountInfo.autoConnect && CommonUtil.isNetworkAvailable(this)){	
			// times is passed as given: 3 after a disconnect and 1 after an interruption.
			new AutoConnectThread(this, times, 1000L).start();
		}
	}
	
	static final Object lock = new Object();

	@Override
	public final void onTradeStatusChanged(int tag) {
		// May be called from any thread; the tag reaches TradeMessageHandler as msg.what.
		interruptHandler.sendEmptyMessage(tag);
	}
	
	public final void logoutAndNotify(){
		// logout(null) runs on the caller's thread before LogoutHandler gets message 0.
		TradeApi.getInstance(0).logout(null);
		logoutHandler.sendEmptyMessage(0);
	}

	@Override
	public final void onConnected() {
		super.onConnected();
	}

	@Override
	public final void onDisconnected() {
		super.onDisconnected();
		reconnectTrade(1000,3);
	}

	@Override
	public final void onTradeInterrupted() {
		reconnectTrade(1000,1);
	}

}
