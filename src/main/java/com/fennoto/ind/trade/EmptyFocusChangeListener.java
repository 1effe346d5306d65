/*
 * Focus-change handler that ignores every focus change it receives.
 */
package com.fennoto.ind.trade;

import android.view.View;

final class EmptyFocusChangeListener implements View.OnFocusChangeListener {
	EmptyFocusChangeListener(LoginActivity activity) {
	}
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
	}
}
