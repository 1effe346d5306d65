package com.fennoto.ind.trade;

import com.fennoto.common.common.util.CommonUtil;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Class AutoConnectThread.
 */
final class AutoConnectThread extends Thread {
	
	/** The activity. */
	private TradeBaseActivity activity;
	
	/** The max tries. */
	private final int maxTries;
	
	/** The interval millis. */
	private final long intervalMillis;
	
	/**
	 * Instantiates a new auto connect thread.
	 *
	 * @param activity the activity
	 * @param maxTries the max tries
	 * @param intervalMillis the interval millis
	 */
	AutoConnectThread(TradeBaseActivity activity, int maxTries, long intervalMillis) {
        super();
		this.activity = activity;
		this.maxTries = maxTries;
		this.intervalMillis = intervalMillis;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		// The lock is held for the whole retry loop, sleeps included, so any other code that locks
		// TradeBaseActivity.lock waits until this thread logs in or gives up.
		synchronized (TradeBaseActivity.lock) {
			int tries = 0;
			boolean loggedIn = false;
			
			// connectFailTimes is shared and is reset only by a successful login, so three failures
			// since the last login stop this loop before its first try. A maxTries of 0 or less also
			// means no attempt.
			while(AccountInfo.connectFailTimes < 3 && !MarketConfig.isExiting && !MarketConfig.isPaused && MarketConfig.networkState != 0 && AccountInfo.autoConnect && !loggedIn && tries < maxTries && CommonUtil.isNetworkAvailable( activity)) {
				TradeApi.dataService = null;
				RSADataServiceImpl impl = (RSADataServiceImpl) TradeApi.getInstance(0);
				
				if(impl != null) {
					Map<String,String> requestData = new HashMap<String,String>();
					requestData.put("userID", AccountInfo.account.userId);
					requestData.put("userPWD", AccountInfo.account.password);
					Map< String, String > resultMap = impl.login( requestData );
					// Only a result of "1" counts as a login; a null map or any other value is a
					// failed try.
					if (resultMap != null && "1".equals(resultMap.get("result"))) {
						loggedIn = true;
					}
				}
				
				tries++;
				
				if( loggedIn ) {
					break;
				}
				
				AccountInfo.connectFailTimes++;
				
				if( tries < maxTries ) {
					try {
						// An interrupt only cuts the wait short; the loop checks its conditions
						// again and may retry.
						TimeUnit.MILLISECONDS.sleep(intervalMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			
			if( loggedIn ) {
				// Success resets the shared failure count, so a later reconnect gets its full
				// three failures again.
				AccountInfo.connectFailTimes = 0;
			}
		}
	}

}
