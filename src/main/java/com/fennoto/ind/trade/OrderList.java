/*
 * One screen shows several kinds of records chosen by the "type" extra. onResume reads it, picks
 * the header titles and column widths, then lets the template reload. loadTable branches on type
 * to fetch the records, while buildRow and getStock branch on the record's class. Types 8 and 9
 * take records held by RsaProtocolHandler, and the other types query orders or trades by date
 * range. A row tap sends the whole table and the absolute index to OrderDetailActivity.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.a;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.model.AccountList;
import com.fennoto.ind.trade.model.ItemListBase;
import com.fennoto.ind.trade.model.PositionList;
import com.fennoto.ind.trade.model.QuoteDetail;
import com.fennoto.ind.trade.model.StockHoldingItem;
import com.fennoto.ind.trade.model.StockInfo;
import com.fennoto.ind.trade.model.StockList;
import com.fennoto.ind.trade.model.TradeRecord;
import com.fennoto.ind.trade.rsaservice.RsaProtocolHandler;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 查询列表，"type" 按 OrderDetailActivity 的编号选记录：1 当日委托，2 历史委托，6 当日成交，7 历史成交，8 现金提存，9 股票往来；点一行打开其明细。
 */
public class OrderList extends DataTableTemplateActivity implements DataTable.OnRowClickListener {
	/** 记录种类 */
	int type;

	/** 已开的列表被带到前面时按新的 "type" 显示 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the next onResume read the new type; without it, getIntent would still
		// return the first intent.
		setIntent(intent);
	}

	/** 表头与明细界面的列标题相同，每列十个字符宽；日期时间列和现金的金额列宽一倍，放得下整个值 */
	@Override
	protected void onResume() {
		// type is read before super.onResume, because the template's title and reload both use it.
		type = getIntent().getExtras().getInt("type");
		// Titles by range: below 6 are order titles, 6 and 7 are trade titles, 8 is cash, and
		// anything else is stock records.
		String titles = type < 6 ? "ind_trade_orderlist_titles" : type < 8 ? "ind_trade_history_trade_titles"
				: type == 8 ? "ind_trade_cashlist_titles" : "ind_trade_stockrecords_titles";
		CharSequence[] headers = resources.getTextArray(MarketConfig.getResourceId(resources, titles, "array"));
		int[] widths = new int[headers.length];
		// Base width is the measured width of ten T characters, rounded up, plus 2 pixels.
		Arrays.fill(widths, (int) Math.ceil(new TextView(this).getPaint().measureText("TTTTTTTTTT")) + 2);
		// Columns doubled per type; for example, type 1 doubles columns 10 and 12, and type 9
		// doubles none.
		for (int i : type < 6 ? new int[]{10, 12} : type < 8 ? new int[]{6} : type == 8 ? new int[]{2} : new int[0]) {
			widths[i] *= 2;
		}
		tableView.setHeaderTitles(headers);
		tableView.setBaseColIndexArray(null);
		tableView.setColWidthArray(widths);
		tableView.setOnRowClickListener(this);
		// Called last so the headers, widths and type are in place before the template reloads.
		super.onResume();
	}

	@Override
	final String getListTitle() {
		// type indexes the title array directly, so it must be within that array's length.
		return resources.getStringArray(MarketConfig.getResourceId(resources, "ind_trade_query_titles", "array"))[type];
	}

	/** 委托和成交查当日或一个月前到昨日，提存和往来取登录时收到的记录；都补上股票名称 */
	@Override
	final ItemListBase loadTable() {
		if (type == 8) {
			return RsaProtocolHandler.getCashRecords();
		} else if (type == 9) {
			AccountList records = RsaProtocolHandler.getStockRecords();
			RsaProtocolHandler.fillStockNames(records);
			return records;
		}
		// Both dates start as today, which gives same-day queries for types other than 2 and 7.
		Calendar bd = Calendar.getInstance();
		Calendar ed = Calendar.getInstance();
		// For types 2 and 7, the range runs from one month ago to yesterday; for example, day 15
		// gives day 15 of the previous month through day 14.
		if (type == 2 || type == 7) {
			bd.add(Calendar.MONTH, -1);
			ed.add(Calendar.DATE, -1);
		}
		// type < 6 is true for orders and false for trades.
		ItemListBase list = RsaProtocolHandler.queryHistoryOrders(bd, ed, type < 6);
		// The returned class decides how names are filled, and anything that is not a StockList is
		// treated as a PositionList.
		if (list instanceof StockList) {
			RsaProtocolHandler.fillHistoryNames((StockList) list);
		} else {
			RsaProtocolHandler.fillOrderNames((PositionList) list);
		}
		return list;
	}

	/** 各列与 OrderDetailActivity.fillViews 写的值相同 */
	@Override
	final String[] buildRow(Object item) {
		// Branches on the record's class rather than on type, so each row matches its own item.
		if (item instanceof TradeRecord) {
			TradeRecord r = (TradeRecord) item;
			// A null type, or the text "null", is shown as an empty cell.
			return new String[]{r.quantity, r.price, text(TradeFormatter.formatAccount(resources, r.account, r.account)),
					a.a(a.a(r.fee, 0.0), 3), r.side, text(TradeFormatter.formatOrderStatus(resources, r.remark, r.remark)), r.status,
					text(TradeFormatter.formatSide(resources, r.amount, r.amount)), text(TradeFormatter.formatOrderType(resources, r.market, r.market)),
					r.orderNo, r.formatCreateDateTime(), r.orderCode, r.formatDateTime(), AccountInfo.account.accountId,
					(r.type == null || "null".equals(r.type)) ? "" : r.type};
		} else if (item instanceof QuoteDetail) {
			QuoteDetail d = (QuoteDetail) item;
			return new String[]{d.price, d.orderCode, text(TradeFormatter.formatAccount(resources, d.account, d.account)),
					text(TradeFormatter.formatSide(resources, d.quantity, d.quantity)), a.a(a.a(d.fee, 0.0), 3), d.amount,
					d.formatDateTime(), d.status};
		} else if (item instanceof StockInfo) {
			StockInfo s = (StockInfo) item;
			// Value and type combine; for example, 500 and X give "500(X)".
			return new String[]{s.name, s.market, s.value + "(" + s.type + ")"};
		}
		// Any class not matched above is taken as a StockHoldingItem.
		StockHoldingItem h = (StockHoldingItem) item;
		return new String[]{h.code, h.name, text(TradeFormatter.formatAccount(resources, h.account, h.account)), h.quantity, h.date, h.status};
	}

	private static String text(CharSequence s) {
		// Null formatter results become empty cells instead of the text "null".
		return s == null ? "" : s.toString();
	}

	/** 委托、成交和股票往来的一行指其股票，行情代码为交易所前缀加代码；现金提存不指股票 */
	@Override
	final String[] getStock(Object item) {
		if (item instanceof TradeRecord) {
			TradeRecord r = (TradeRecord) item;
			// The prefix comes from the record's account; for example, prefix P and code 00001
			// give P00001.
			return new String[]{AccountInfo.getMarketCode(r.account) + r.stockCode, r.quantity};
		} else if (item instanceof QuoteDetail) {
			QuoteDetail d = (QuoteDetail) item;
			return new String[]{AccountInfo.getMarketCode(d.account) + d.orderCode, d.price};
		} else if (item instanceof StockHoldingItem) {
			StockHoldingItem h = (StockHoldingItem) item;
			return new String[]{AccountInfo.getMarketCode(h.account) + h.code, h.name};
		}
		// Cash records and any other class return null, so a long press on them does nothing.
		return null;
	}

	/** 带上整个列表和所点记录的位置打开明细 */
	@Override
	public void onRowClick(int row) {
		Intent intent = new Intent();
		intent.setClass(this, OrderDetailActivity.class);
		Bundle b = new Bundle();
		// The detail screen gets the full loaded list, so it can step between records.
		b.putSerializable("model", table);
		// Absolute index; for example, row 4 on page 1 is record 14.
		b.putInt("index", page * PAGE_SIZE + row);
		b.putInt("type", type);
		intent.putExtras(b);
		startActivity(intent);
	}
}
