/*
 * Adds nothing to ChoiceCancelListener, so cancelling the refresh behaves as it does.
 */
package com.fennoto.common.market;

/**
 * 取消刷新行情服务器列表：与取消服务器刷新的选择相同，关闭 refreshDialog
 */
final class RefreshCancelListener extends ChoiceCancelListener {

	RefreshCancelListener(LoginActivity activity) {
		super(activity);
	}
}
