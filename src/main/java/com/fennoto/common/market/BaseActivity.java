/*
 * Base screen class that keeps one static list of live screens, with the most recent last. Screens
 * add themselves through registerActivity or its two instance wrappers, onDestroy removes them,
 * and exitLogin finishes a snapshot of the list. The reads and updates here lock on the list
 * itself.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：维护全局的界面栈（最近显示的在栈顶），并提供连接和数据更新的回调
 */
public class BaseActivity extends Activity {
	private static final List<Activity> activityStack = new ArrayList<Activity>();

	/** 日志标签 */
	public String tag = getClass().getSimpleName();

	private View activityView;

	/** 界面栈；界面销毁时移出，调用者也可直接增删 */
	public static List<Activity> getActivityStack() {
		return activityStack;
	}

	/** 栈顶界面，栈空时为 null */
	public static Activity getTopActivity() {
		synchronized (activityStack) {
			return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
		}
	}

	/** 把界面放到栈顶（已在栈中时移到栈顶，不重复） */
	public static void registerActivity(Activity activity) {
		synchronized (activityStack) {
			// Removing first keeps one entry per screen, so registering again moves the screen to
			// the top.
			activityStack.remove(activity);
			activityStack.add(activity);
		}
	}

	public void bindActivity(Activity activity) {
		registerActivity(activity);
	}

	public void setActivity(Activity activity) {
		registerActivity(activity);
	}

	/** 基类的浮层视图（基类不放内容，也不把它加入界面）；子类恢复时把它隐藏 */
	public View getActivityView() {
		if (activityView == null) {
			activityView = new View(this);
		}
		return activityView;
	}

	/** 连接服务器成功 */
	public void onConnected() {
	}

	/** 与服务器的连接断开 */
	public void onDisconnected() {
	}

	/** 行情数据已更新（QuoteTask 定时调用） */
	public void onDataUpdated() {
	}

	/** 关闭栈中所有界面，退出登录 */
	public void exitLogin() {
		List<Activity> activities;
		synchronized (activityStack) {
			// Screens are finished from a copy taken under the lock, because each finish later
			// leads to onDestroy removing the screen from the list.
			activities = new ArrayList<Activity>(activityStack);
			activityStack.clear();
		}
		for (Activity activity : activities) {
			activity.finish();
		}
		// This screen is finished as well, even if it was not in the list.
		finish();
	}

	@Override
	protected void onDestroy() {
		synchronized (activityStack) {
			activityStack.remove(this);
		}
		super.onDestroy();
	}
}
