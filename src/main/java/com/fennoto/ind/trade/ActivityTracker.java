/*
 * Two static entry points that both register an activity on the BaseActivity stack; register
 * simply delegates to track.
 */
package com.fennoto.ind.trade;

import android.app.Activity;

import com.fennoto.common.market.BaseActivity;

/**
 * 界面跟踪：把界面登记到 BaseActivity 的界面栈
 */
public class ActivityTracker {

	public static void track(Activity activity) {
		BaseActivity.registerActivity(activity);
	}

	public static void register(Activity activity) {
		track(activity);
	}
}
