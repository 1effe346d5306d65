/*
 * Shows one record on a detail screen whose title, column headings and field values all depend on
 * an integer "type" from the launching intent. onResume stores that type before the superclass
 * resumes, and the overrides below supply the template base class with a title, column titles,
 * toolbar items and filled text views. Types 1–4 pair with TradeRecord, 6–7 with QuoteDetail, 8
 * with StockInfo and 9 with StockHoldingItem. Any other type gets an empty title, null column
 * titles and no filled fields. Titles and order fields read the shared AccountInfo.account.
 */
package com.fennoto.ind.trade;

import android.support.v4.a.a;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarItem;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.model.QuoteDetail;
import com.fennoto.ind.trade.model.StockHoldingItem;
import com.fennoto.ind.trade.model.StockInfo;
import com.fennoto.ind.trade.model.TradeRecord;

public class OrderDetailActivity extends DetailTemplateActivity {
	/**
	 * Type code taken from the intent; every switch below branches on it.
	 */
	private int displayType;

	@Override
	protected void onResume() {
		// This is assigned before super.onResume() so that any override reached from the
		// superclass resume sees the current type; a missing key gives 0, which matches no case.
		displayType = getIntent().getExtras().getInt("type");
		super.onResume();
	}

	@Override
	protected final String getPageTitle() {
		switch (this.displayType) {
		case 1:
		case 2:
		case 3:
		case 4:
			// The title reads as the label followed by "[accountId]", so AccountInfo.account must
			// be set before this screen resumes.
			return new StringBuilder(this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_orderdetail", "string"))).append("[").append(AccountInfo.account.accountId).append("]").toString();
		case 6:
		case 7:
			return new StringBuilder(this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_tradedetail", "string"))).append("[").append(AccountInfo.account.accountId).append("]").toString();
		case 8:
			return new StringBuilder(this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_currency_access_detail", "string"))).append("[").append(AccountInfo.account.accountId).append("]").toString();
		case 9:
			return new StringBuilder(this.resources.getString(MarketConfig.getResourceId(this.resources, "trade_stock_access_detail", "string"))).append("[").append(AccountInfo.account.accountId).append("]").toString();
		}
		// Reached for 0, 5 and any code above 9.
		return "";
	}

	@Override
	protected final void loadData() {
		super.refreshData(false);
	}

	@Override
	protected final void fillViews(TextView[] textViews, Object data) {
		// Null data, or data whose class does not match the current type, leaves every view
		// unchanged.
		if (data != null) {
			if (data instanceof TradeRecord) {
				switch (this.displayType) {
				case 1:
				case 2:
				case 3:
				case 4:
					// Uses indexes 0 to 14, so the array needs at least 15 views.
					TradeRecord tradeRecord = (TradeRecord) data;
					textViews[0].setText(tradeRecord.quantity);
					textViews[1].setText(tradeRecord.price);
					textViews[2].setText(TradeFormatter.formatAccount(this.resources, tradeRecord.account, tradeRecord.account));
					textViews[3].setText(a.a(a.a(tradeRecord.fee, 0.0), 3));
					textViews[4].setText(tradeRecord.side);
					textViews[5].setText(TradeFormatter.formatOrderStatus(this.resources, tradeRecord.remark, tradeRecord.remark));
					textViews[6].setText(tradeRecord.status);
					textViews[7].setText(TradeFormatter.formatSide(this.resources, tradeRecord.amount, tradeRecord.amount));
					textViews[8].setText(TradeFormatter.formatOrderType(this.resources, tradeRecord.market, tradeRecord.market));
					textViews[9].setText(tradeRecord.orderNo);
					textViews[10].setText(tradeRecord.formatCreateDateTime());
					textViews[11].setText(tradeRecord.orderCode);
					textViews[12].setText(tradeRecord.formatDateTime());
					textViews[13].setText(AccountInfo.account.accountId);
					// A null type and the literal text "null" both display as empty.
					String typeText = (tradeRecord.type == null || "null".equals(tradeRecord.type)) ? "" : tradeRecord.type;
					textViews[14].setText(typeText);
					break;
				}
			} else if (data instanceof QuoteDetail) {
				switch (this.displayType) {
				case 6:
				case 7:
					// Uses indexes 0 to 7, so at least 8 views are needed.
					QuoteDetail quoteDetail = (QuoteDetail) data;
					textViews[0].setText(quoteDetail.price);
					textViews[1].setText(quoteDetail.orderCode);
					textViews[2].setText(TradeFormatter.formatAccount(this.resources, quoteDetail.account, quoteDetail.account));
					textViews[3].setText(TradeFormatter.formatSide(this.resources, quoteDetail.quantity, quoteDetail.quantity));
					textViews[4].setText(a.a(a.a(quoteDetail.fee, 0.0), 3));
					textViews[5].setText(quoteDetail.amount);
					textViews[6].setText(quoteDetail.formatDateTime());
					textViews[7].setText(quoteDetail.status);
					break;
				}
			} else if (data instanceof StockInfo) {
				switch (this.displayType) {
				case 8:
					StockInfo stockInfo = (StockInfo) data;
					textViews[0].setText(stockInfo.name);
					textViews[1].setText(stockInfo.market);
					// With no recognised sign, such as a zero or unparsable value, no deposit or
					// withdrawal label is prefixed.
					String flag = "";
					double amount = 0.0;
					try {
						// A null value throws NullPointerException and a non-numeric one throws
						// NumberFormatException; both are swallowed below, leaving the flag empty.
						amount = Double.parseDouble(stockInfo.value);

						// the sign of the value tells a deposit from a withdrawal
						if (amount > 0) {
							flag = resources.getString(MarketConfig.getResourceId(resources, "trade_cash_deposit", "string")) + " ";
						} else if (amount < 0) {
							flag = resources.getString(MarketConfig.getResourceId(resources, "trade_cash_draw", "string")) + " ";
						}
					} catch (Exception e) {
					}
					// The sign is already carried by the flag, so every plus and minus character
					// is dropped; for example "-150.00" with type "HKD" shows the withdrawal
					// label, a space, then "150.00(HKD)".
					String value = stockInfo.value != null ? stockInfo.value.replace("+", "").replace("-", "") : "";
					textViews[2].setText(new StringBuilder(flag).append(value).append("(").append(stockInfo.type).append(")").toString());
					break;
				}
			} else if (data instanceof StockHoldingItem) {
				switch (displayType) {
				case 9:
					// Uses indexes 0 to 5, so at least 6 views are needed.
					StockHoldingItem holdingItem = (StockHoldingItem) data;
					textViews[0].setText(holdingItem.code);
					textViews[1].setText(holdingItem.name);
					textViews[2].setText(TradeFormatter.formatAccount(resources, holdingItem.account, holdingItem.account));
					textViews[3].setText(holdingItem.quantity);
					textViews[4].setText(holdingItem.date);
					textViews[5].setText(holdingItem.status);
					break;
				}
			}
		}
	}

	@Override
	protected final void setupToolBar(ToolBar toolBar) {
		// Items are added in the order previous, next, back, each with a string label and two
		// drawables.
		toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "menu_prev", "string"), MarketConfig.getResourceId(resources, "menu_shangyi1", "drawable"), MarketConfig.getResourceId(resources, "menu_shangyi2", "drawable")));
		toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "menu_next", "string"), MarketConfig.getResourceId(resources, "menu_xiayi1", "drawable"), MarketConfig.getResourceId(resources, "menu_xiayi2", "drawable")));
		toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_back", "string"), MarketConfig.getResourceId(resources, "menu_fanhui1", "drawable"), MarketConfig.getResourceId(resources, "menu_fanhui2", "drawable")));
		toolBar.setmOnTabClickListener(new TabClickListener(this));
	}

	@Override
	protected final CharSequence[] getColumnTitles() {
		// Stays null for any type with no matching case.
		CharSequence[] array = null;
		switch (this.displayType) {
		case 1:
		case 2:
		case 3:
		case 4:
			array = this.resources.getTextArray(MarketConfig.getResourceId(this.resources, "ind_trade_orderlist_titles", "array"));
			break;
		case 6:
		case 7:
			array = this.resources.getTextArray(MarketConfig.getResourceId(this.resources, "ind_trade_history_trade_titles", "array"));
			break;
		case 8:
			array = this.resources.getTextArray(MarketConfig.getResourceId(this.resources, "ind_trade_cashlist_titles", "array"));
			break;
		case 9:
			array = this.resources.getTextArray(MarketConfig.getResourceId(resources, "ind_trade_stockrecords_titles", "array"));
			break;
		}
		return array;
	}

	@Override
	protected final int getBackLabelId() {
		return MarketConfig.getResourceId(resources, "bottom_back", "string");
	}

}
