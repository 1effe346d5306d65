/*
 * A Spinner whose click first runs the listener set through setOnClickMyListener and only then
 * opens the dropdown as usual. That listener can therefore change the choices before they appear.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

/**
 * 券商下拉列表；点击时先通知 setOnClickMyListener 设置的监听器
 */
public class BrokerListView extends Spinner {
	private View.OnClickListener myListener;

	public BrokerListView(Context context) {
		super(context);
	}

	public void setOnClickMyListener(View.OnClickListener listener) {
		this.myListener = listener;
	}

	@Override
	public boolean performClick() {
		if (myListener != null) {
			myListener.onClick(this);
		}
		return super.performClick();
	}
}
