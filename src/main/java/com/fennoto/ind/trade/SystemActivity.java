/*
 * Settings screen for the logged-in account. onCreate builds the layout, a six-tab bottom toolbar
 * and a title bar showing the account id. onResume shows or hides the Password entry by
 * AccountInfo.passwordMode, wires both password entries and starts a QuoteTask thread that onPause
 * stops. Either entry opens PassActivity with a type extra, 1 for Password and 0 for
 * LoginPassword, which PassActivity uses to pick its title.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarItem;
import com.fennoto.common.market.QuoteTask;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;

public class SystemActivity extends TradeBaseActivity implements OnClickListener{
    private QuoteTask quoteUpdater;
    Resources resources;

    @Override
    public void onClick(View v) {
    	// Only the two password views get this listener in onResume, so one of the branches below
    	// sets the target class.
    	Intent it = new Intent();
    	if(v.getId() == MarketConfig.getIdentifier(resources,"Password", "id")){
    		it.setClass(this, PassActivity.class);
    		Bundle b = new Bundle();
            // In PassActivity, 1 selects the trade_pass title.
            b.putInt("type",1);
    		it.putExtras(b);
    	}else if(v.getId() == MarketConfig.getIdentifier(resources,"LoginPassword", "id")){
    		it.setClass(this, PassActivity.class);
            Bundle b = new Bundle();
            // In PassActivity, 0, like any value other than 1, selects the trade_pass_login title.
            b.putInt("type",0);
            it.putExtras(b);
    	}
    	// REORDER_TO_FRONT brings an existing PassActivity forward instead of stacking a new one.
    	it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resources = this.getResources();
        MarketConfig.init(resources);
        setContentView(MarketConfig.getIdentifier(resources,"ind_trade_system", "layout"));

        ToolBar toolBar= (ToolBar) findViewById(MarketConfig.getIdentifier(resources,"bottomToolBar", "id"));
        // Tabs are added only to an empty toolbar, so a toolbar that already has tabs keeps them;
        // clicks on the six tabs added here go to SystemToolBarListener.
        if(toolBar.getmTabMembers().size()==0){
            ToolBarItem positionTab = new ToolBarItem(MarketConfig.getIdentifier(resources,"bottom_menu_position", "string"), MarketConfig.getIdentifier(resources,"menu_chicang1", "drawable"), MarketConfig.getIdentifier(resources,"menu_chicang2", "drawable"));
            toolBar.addTab(positionTab);
            ToolBarItem orderTab = new ToolBarItem(MarketConfig.getIdentifier(resources,"bottom_menu_order", "string"), MarketConfig.getIdentifier(resources,"menu_xiadan1", "drawable"), MarketConfig.getIdentifier(resources,"menu_xiadan2", "drawable"));
            toolBar.addTab(orderTab);
            ToolBarItem queryTab = new ToolBarItem(MarketConfig.getIdentifier(resources,"bottom_menu_query", "string"), MarketConfig.getIdentifier(resources,"menu_chaxun1", "drawable"), MarketConfig.getIdentifier(resources,"menu_chaxun2", "drawable"));
            toolBar.addTab(queryTab);
            ToolBarItem settingTab = new ToolBarItem(MarketConfig.getIdentifier(resources,"bottom_menu_setting", "string"), MarketConfig.getIdentifier(resources,"menu_shezhi2", "drawable"), MarketConfig.getIdentifier(resources,"menu_shezhi2", "drawable"));
            toolBar.addTab(settingTab);
            ToolBarItem refreshTab = new ToolBarItem(MarketConfig.getIdentifier(resources,"bottom_menu_refresh", "string"), MarketConfig.getIdentifier(resources,"menu_shuanxin1", "drawable"), MarketConfig.getIdentifier(resources,"menu_shuanxin2", "drawable"));
            toolBar.addTab(refreshTab);
            ToolBarItem backTab = new ToolBarItem(MarketConfig.getIdentifier(resources,"bottom_menu_back", "string"), MarketConfig.getIdentifier(resources,"menu_fanhui1", "drawable"), MarketConfig.getIdentifier(resources,"menu_fanhui2", "drawable"));
            toolBar.addTab(backTab);
            toolBar.setmOnTabClickListener(new SystemToolBarListener(this));
        }

        ToolBar titleBar = (ToolBar) findViewById(MarketConfig.getIdentifier(resources,"topToolBar", "id"));
        // The title is the trade_system text with the account id in brackets, e.g. [1001];
        // AccountInfo.account must be set before this screen opens.
        String name = resources.getString(MarketConfig.getIdentifier(resources,"trade_system", "string"))
                + "[" + AccountInfo.account.accountId + "]";
        titleBar.setTitleText(name);
        titleBar.setButtonText(MarketConfig.getIdentifier(resources,"inquiry_text","string"));
        titleBar.setmOnTabClickListener(new SystemTitleListener(this));
    }

    
	/**
	 * Pairs with onResume, which creates a new QuoteTask each time.
	 */
	@Override
	protected void onPause() {
		//暂停行情更新
		quoteUpdater.setRunning(false);
        super.onPause();
	}
    
    @Override
    public void onResume() {
        super.onResume();
    	// passwordMode 0 shows the trade password entry; any other value hides it with GONE, which
    	// also frees its layout space. The listener below is attached either way.
    	if(AccountInfo.passwordMode==0){
    		findViewById(MarketConfig.getIdentifier(resources,"Password", "id")).setVisibility(View.VISIBLE);
    	}else{
    		findViewById(MarketConfig.getIdentifier(resources,"Password", "id")).setVisibility(View.GONE);
    	}
		// Listeners are set again on every resume; each call replaces the view's previous click
		// listener.
		findViewById(MarketConfig.getIdentifier(resources,"Password", "id")).setOnClickListener(this);
		findViewById(MarketConfig.getIdentifier(resources,"LoginPassword", "id")).setOnClickListener(this);
        new ActivityObserver(this);
        ActivityTracker.track(this);
        ActivityRegistry.register(this);
        
        // A fresh QuoteTask and thread on each resume; the previous task was given
        // setRunning(false) in onPause.
        quoteUpdater = new QuoteTask();
        new Thread(quoteUpdater).start();
        super.bindActivity(this);
    }
}
