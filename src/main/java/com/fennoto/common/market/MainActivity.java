/*
 * Home screen that shows the market_main layout, registers itself on the screen list and opens the
 * trade login screen when the MainTradeLogin view is clicked.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennoto.common.market.service.MarketConfig;

/**
 * 行情首页：行情登录成功后进入，由此打开交易登录
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MarketConfig.getResId(getResources(), "market_main", "layout"));
		findViewById(MarketConfig.getResId(getResources(), "MainTradeLogin", "id")).setOnClickListener(this);
		registerActivity(this);
	}

	@Override
	public void onClick(View view) {
		// Only that view has this listener, so no id check is needed.
		Intent intent = new Intent();
		intent.setClass(this, com.fennoto.ind.trade.LoginActivity.class);
		startActivity(intent);
	}
}
