/*
 * Trade screen. onCreate requests a custom title and loads the layout, keeping resources for
 * onResume. onResume measures a line height from a default TextView's font, calls
 * searchStockInfo(null) on DataService instance 0 and then starts it on its own thread, wires
 * Menu_Back to TradeBackListener, registers the activity and starts a QuoteTask thread that
 * onPause stops.
 */
package com.fennoto.ind.trade;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.fennoto.common.market.QuoteTask;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.MarketConfig;

public class TradeActivity extends TradeBaseActivity {
    private QuoteTask quoteUpdater;

    private Resources resources;
    private Paint textPaint;
    private int lineHeight;
    private DataService dataService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_CUSTOM_TITLE must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The launching intent must carry extras, or getExtras returns null.
        Bundle b=this.getIntent().getExtras();
        //获取返回值
        Object trade = b.getSerializable("trade");
        resources = this.getResources();
        setContentView(MarketConfig.getIdentifier(resources,"ind_trade_trade", "layout"));
        CharSequence[] tradeSideKeys = resources.getTextArray(MarketConfig.getIdentifier(resources,"trade_orderside_keys", "array"));
        CharSequence[] tradeSideValues = resources.getTextArray(MarketConfig.getIdentifier(resources,"trade_orderside_values", "array"));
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
        MarketConfig.init(resources);
        TextView tv = new TextView(this);
        textPaint = tv.getPaint();
        // The line height is descent minus top, rounded up. Because top is negative the two
        // extents add: with top -20.3 and descent 5.1, ceil(25.4) gives 26.
        Paint.FontMetrics   fm = textPaint.getFontMetrics();
        //计算每个item的高
        lineHeight = (int) (Math.ceil(fm.descent - fm.top));
        textPaint.setColor(resources.getColor(MarketConfig.getIdentifier(resources,"white", "color")));


        //开启获取数据的线程
        dataService = DataService.getInstance(0);
        dataService.searchStockInfo(null);
		// searchStockInfo(null) is called before the service's thread is started.
		new Thread(dataService).start();
        new ActivityObserver(this);
        findViewById(MarketConfig.getIdentifier(resources,"Menu_Back", "id")).setOnClickListener(new TradeBackListener(this));//后退
        ActivityTracker.track(this);
        ActivityRegistry.register(this);
        
        quoteUpdater = new QuoteTask();
        new Thread(quoteUpdater).start();
        super.bindActivity(this);
    }

}
