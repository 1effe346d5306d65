/*
 * Immutable tab description read by ToolBar. The title string id doubles as the tab's view id, and
 * an icon id of 0 means no icon.
 */
package com.fennoto.common.common.component;

/**
 * 工具条的一项：标题字符串资源 id（也是该项的 id）、常态和按下时的图标
 */
public class ToolBarItem {
	final int titleRes;
	final int iconNormal;
	final int iconPressed;

	public ToolBarItem(int titleRes, int iconNormal, int iconPressed) {
		this.titleRes = titleRes;
		this.iconNormal = iconNormal;
		this.iconPressed = iconPressed;
	}
}
