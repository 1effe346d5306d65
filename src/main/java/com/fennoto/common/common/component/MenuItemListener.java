/*
 * Single-method callback that ToolBar calls from its click handler, after any tab selection
 * change.
 */
package com.fennoto.common.common.component;

/**
 * 工具条菜单项（标签或标题按钮）被点击时的回调，itemId 为该项标题的字符串资源 id
 */
public interface MenuItemListener {
	void onMenuItemSelected(int itemId);
}
