/*
 * Registers the given activity with BaseActivity as soon as the observer is constructed.
 */
package com.fennoto.ind.trade;

import android.app.Activity;

import com.fennoto.common.market.BaseActivity;

/**
 * 界面观察者：创建时把界面登记到 BaseActivity 的界面栈
 */
public class ActivityObserver {

	public ActivityObserver(Activity activity) {
		BaseActivity.registerActivity(activity);
	}
}
