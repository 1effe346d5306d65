/*
 * Logs into the trade server from the market login screen. login stores the credentials and starts
 * run on a new thread. run resets the shared login state in AccountInfo, the RSA service manager
 * and TradeApi, and points MarketConfig.serverList at the trade servers. It then sends the login
 * to the chosen server and replies through the handler: what 1 on success, or what 0 with obj
 * holding the text to show.
 */
package com.fennoto.ind.trade;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.model.WatchList;
import com.fennoto.ind.trade.rsaservice.RsaServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情登录界面使用的交易登录模块：在后台线程用行情登录界面的交易服务器列表登录，成功发消息 1，失败发其他消息并带上提示文字
 */
public class TradeLoginModule extends android.support.v4.app.m implements Runnable {

	private Resources resources;
	/** 行情登录界面选中的交易服务器序号 */
	private int serverIndex;
	private Handler handler;
	private String userId, userPwd;

	/**
	 * Only the activity's Resources are kept, for building the error text on the worker thread.
	 */
	public TradeLoginModule(com.fennoto.common.market.LoginActivity activity, int tradeServerIndex, Handler handler) {
		this.resources = activity.getResources();
		this.serverIndex = tradeServerIndex;
		this.handler = handler;
	}

	@Override
	public void login(String id, String pwd) {
		userId = id;
		userPwd = pwd;
		// The credentials are stored in fields first because run takes no arguments.
		new Thread(this).start();
	}

	/** 与交易登录界面相同：复位登录状态，登录，成功后保存帐户信息并开始连接维护 */
	@Override
	public void run() {
		AccountInfo.needLogin = true;
		AccountInfo.loginCount = 0;
		RsaServiceManager.getInstance().reset();
		// serverList is cleared before it is filled, so it holds exactly the trade servers for
		// this login.
		MarketConfig.serverList.clear();
		MarketConfig.serverList.addAll(MarketConfig.tradeServers);
		TradeApi.dataService = null;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userID", userId);
		paramMap.put("userPWD", userPwd);
		WatchList loginResult = (WatchList) android.support.v4.a.a.a(TradeApi.getInstance(serverIndex).login(paramMap),
				WatchList.class);
		// The message starts with what 0; only the success branch changes it to 1.
		Message msg = handler.obtainMessage(0);
		if (loginResult == null) {
			// A null login result is reported with the connection-error text.
			msg.obj = resources.getString(MarketConfig.getResourceId(resources, "conn_error", "string"));
		} else if ("1".equals(loginResult.status)) {
			LoginHandler.keepLoginResult(loginResult);
			// Connection upkeep starts only after the login result has been stored.
			RsaServiceManager.getInstance().connect(0L, 30000L);
			// An account that is already selected is kept; otherwise the login's accountNo becomes
			// the selection.
			if (AccountInfo.selectedAccount == null) {
				AccountInfo.selectedAccount = AccountInfo.info.accountNo;
			}
			msg.what = 1;
		} else {
			// 有提示文字时显示提示文字，否则显示状态
			msg.obj = loginResult.message != null && !"".equals(loginResult.message) ? loginResult.message : loginResult.status;
		}
		// Sent in every case, so each login call yields exactly one reply message.
		handler.sendMessage(msg);
	}
}
