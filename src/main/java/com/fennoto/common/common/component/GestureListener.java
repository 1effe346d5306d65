/*
 * Horizontal swipe callbacks; only a right swipe receives its start and end coordinates.
 */
package com.fennoto.common.common.component;

/**
 * 左右滑动手势的回调
 */
public interface GestureListener {
	void onSwipeLeft();

	void onSwipeRight(int startX, int startY, int endX, int endY);
}
