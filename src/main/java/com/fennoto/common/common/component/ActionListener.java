/*
 * Callback a screen implements to react to an action, such as a refresh, identified by its index.
 */
package com.fennoto.common.common.component;

/**
 * 界面动作（如刷新）的回调
 */
public interface ActionListener {
	void onAction(int index);
}
