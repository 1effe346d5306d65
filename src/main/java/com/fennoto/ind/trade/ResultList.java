/*
 * Shows an order result screen. onCreate reads the result extra; onResume sets the title and
 * layout, wires Menu_Back to ResultBackListener, registers the activity and starts a QuoteTask
 * thread that onPause stops.
 */
package com.fennoto.ind.trade;

import android.content.res.Resources;
import android.os.Bundle;

import com.fennoto.common.market.QuoteTask;
import com.fennoto.common.market.service.MarketConfig;

public class ResultList extends TradeBaseActivity {
    //行情刷新
    private QuoteTask quoteUpdater;

    private Resources resources;

    /**
     * Android creates activities through a public no-argument constructor.
     */
    public ResultList(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, or getExtras returns null and the next line
        // throws.
        Bundle b=this.getIntent().getExtras();
        //获取返回值
        Object result = b.getSerializable("result");
    }

    @Override
    protected void onPause() {
        //暂停行情更新
        quoteUpdater.setRunning(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resources = this.getResources();
        MarketConfig.init(resources);
        setTitle(MarketConfig.getIdentifier(resources,"trade_order_result", "string"));
        // setContentView runs on every resume, so the views and the back listener are rebuilt each
        // time the screen returns.
        setContentView(MarketConfig.getIdentifier(resources,"ind_trade_result", "layout"));
        new ActivityObserver(this);
        findViewById(MarketConfig.getIdentifier(resources,"Menu_Back", "id")).setOnClickListener(new ResultBackListener(this));//后退
        ActivityTracker.track(this);
        ActivityRegistry.register(this);

        quoteUpdater = new QuoteTask();
        new Thread(quoteUpdater).start();
        super.bindActivity(this);
    }

}
