/*
 * Touch listener that never consumes events, so every touch goes on to the view's normal handling.
 */
package com.fennoto.ind.trade;

import android.view.MotionEvent;
import android.view.View;

final class PassThroughTouchListener implements
		android.view.View.OnTouchListener {
	PassThroughTouchListener(LoginActivity activity) {
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
