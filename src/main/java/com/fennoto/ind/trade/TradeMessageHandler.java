package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

/**
 * The Class TradeMessageHandler.
 */
final class TradeMessageHandler extends Handler {
	
	/** The activity. */
	private TradeBaseActivity activity;
	
	/**
	 * Instantiates a new trade message handler.
	 *
	 * @param activity the activity
	 */
	TradeMessageHandler(TradeBaseActivity activity) {
	    super();
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Messages that arrive while no listener is set are dropped. Only message 4 reaches the
		// listener, as onDisconnected; every other code is ignored.
		if( null != activity.listener ) {
			switch (msg.what) {
		        case 5:
		            break;
		        case 1:
		            break;
		        case 4:
		        	activity.listener.onDisconnected();
		            break;
		        case 2:
		            break;
		        case 3:
		            break;
		        default:
		            break;
		    }
		}
	}

}
