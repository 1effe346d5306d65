/*
 * Supplies the DetailTemplateActivity overrides for a holding detail page: the title with the
 * account id, the back label, the column titles, the toolbar and view filling. fillViews writes
 * one HoldingInfo into twelve text views. The toolbar offers previous, next, sell and back tabs,
 * whose clicks go to DetailToolBarListener. openSellOrder starts DownOrderActivity with type S and
 * the selected holding's stock code.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.a;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarItem;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.model.HoldingInfo;
import com.fennoto.ind.trade.data.AccountInfo;

public class StockDetailActivity extends DetailTemplateActivity {

	// 打开下单页面卖出当前选中的持仓
	static void openSellOrder(StockDetailActivity detail) {
		// The stock code is added only when the list has items; with a null or empty list the
		// order page opens with just type S. currentIndex must lie within the list.
		Intent intent = new Intent();
		intent.setClass(detail, DownOrderActivity.class);
		Bundle bundle = new Bundle();
		if (detail.listModel != null && detail.listModel.getItems().size() > 0) {
			bundle.putSerializable("stockCode", ((HoldingInfo) detail.listModel.getItems().get(detail.currentIndex)).stockCode);
		}
		bundle.putSerializable("type", "S");
		intent.putExtras(bundle);
		// REORDER_TO_FRONT brings an existing DownOrderActivity forward instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		detail.startActivity(intent);
	}

	@Override
	protected final int getBackLabelId() {
		
		return MarketConfig.getIdentifier(resources, "bottom_back", "string");
	}

	@Override
	protected final String getPageTitle() {
		// The title is the trade_stock_detail text followed by the account id in brackets, e.g.
		// [1001] for account 1001; AccountInfo.account must be set.
		return new StringBuilder(resources.getString(MarketConfig.getIdentifier(resources, "trade_stock_detail", "string")))
		.append("[").append(AccountInfo.account.accountId).append("]").toString();
	}

	@Override
	protected final void onPageShown(){
		super.onPageShown();
	}
	
	@Override
	protected final void setupToolBar(ToolBar toolBar) {
		// Tabs are added in the order previous, next, sell, back.
		ToolBarItem prevTab=new ToolBarItem(MarketConfig.getIdentifier(resources,"menu_prev", "string") , MarketConfig.getIdentifier(resources,"menu_shangyi1", "drawable"), MarketConfig.getIdentifier(resources,"menu_shangyi2", "drawable"));
		toolBar.addTab(prevTab);
		ToolBarItem nextTab=new ToolBarItem(MarketConfig.getIdentifier(resources,"menu_next", "string") , MarketConfig.getIdentifier(resources,"menu_xiayi1", "drawable"), MarketConfig.getIdentifier(resources,"menu_xiayi2", "drawable"));
		toolBar.addTab(nextTab);
		ToolBarItem sellTab=new ToolBarItem(MarketConfig.getIdentifier(resources,"menu_sell", "string") , MarketConfig.getIdentifier(resources,"menu_maichu", "drawable"), MarketConfig.getIdentifier(resources,"menu_maichu", "drawable"));
		toolBar.addTab(sellTab);
		ToolBarItem backTab=new ToolBarItem(MarketConfig.getIdentifier(resources,"bottom_menu_back", "string"), MarketConfig.getIdentifier(resources,"menu_fanhui1", "drawable"), MarketConfig.getIdentifier(resources,"menu_fanhui2", "drawable"));
		toolBar.addTab(backTab);
		toolBar.setmOnTabClickListener(new DetailToolBarListener(this));
	}

	@Override
	protected final void fillViews(TextView[] views, Object data) {
		// Anything that is not a HoldingInfo, including null, leaves the views unchanged.
		if(data==null||!(data instanceof HoldingInfo)){
			return;
		} else {
			HoldingInfo h = (HoldingInfo)data;
			// views needs at least 12 entries. Writes go by fixed index, not in index order: the
			// market goes to 2 before marketCap goes to 1, and the cost goes to 8 after the profit
			// goes to 9.
			views[0].setText(h.stockCode);
			// The market value is passed as both arguments to getMarketName.
			views[2].setText(TradeFormatter.getMarketName(resources, h.market, h.market));
			views[1].setText(h.marketCap);
			// Quantity and, below, available count are turned into text with StringBuilder.append,
			// so they show in their plain toString form.
			views[3].setText(new StringBuilder().append(h.getQuantity()).toString());
			//现价
			views[4].setText(a.a(a.a(h.lastPrice, 0D), 3));
			// The last price, previous price and cost each go through a.a with 0D and then a.a
			// with 3; the market value and profit go straight to a.a with 3.
			views[5].setText(new StringBuilder().append(h.getAvailable()).toString());
			//市值
			views[6].setText(new StringBuilder().append(a.a(h.getMarketValue(), 3)).toString());
			//昨结算
			views[7].setText(a.a(a.a(h.prevPrice, 0D), 3));
			//持仓盈亏
			views[9].setText(a.a(h.getProfit(), 3));
			//成本
			views[8].setText(a.a(a.a(h.getCost(3), 0D), 3));
			//持买量
			views[10].setText(h.prevVolume);
			//成交时间
			views[11].setText(h.tradeDate);
		}
	}

	@Override
	protected final CharSequence[] getColumnTitles() {
		return resources.getStringArray(MarketConfig.getIdentifier(resources, "ind_trade_stock_titles", "array"));
	}
	
	@Override
	protected final void clearLoadingState() {
		setLoading(false);
	}
}
