/*
 * Keeps a dialog's owning activity together with a server result code, and offers a static
 * shortcut that registers an activity on the BaseActivity stack.
 */
package com.fennoto.ind.trade;

import android.app.Activity;

import com.fennoto.common.market.BaseActivity;

/**
 * 界面登记：静态 register 把界面登记到 BaseActivity 的界面栈；对象形式记下提示框所属界面和服务器返回码
 */
public class ActivityRegistry {
	/** 提示框所属的界面 */
	Activity activity;
	private String resultCode;

	public ActivityRegistry(Activity activity, String resultCode) {
		this.activity = activity;
		this.resultCode = resultCode;
	}

	public static void register(Activity activity) {
		BaseActivity.registerActivity(activity);
	}

	/**
	 * Static accessor that reads the code from the given instance, so a null registry throws
	 * NullPointerException.
	 */
	public static String getResultCode(ActivityRegistry registry) {
		return registry.resultCode;
	}
}
