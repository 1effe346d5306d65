/*
 * Builds a picker of query record kinds from the ind_trade_query_titles array and opens OrderList
 * for the chosen one. show skips blank titles, so a list position and its array index can differ.
 * The types list keeps the original index of each shown item, and onClick maps the clicked
 * position back through it. show creates a new listener for each dialog, and that listener holds
 * the mapping.
 */
package com.fennoto.ind.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.fennoto.common.market.service.MarketConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易界面的查询入口：列出 ind_trade_query_titles 中有标题的记录种类，所选的一种以其下标为 "type" 打开 OrderList。
 */
final class QueryChoiceListener implements DialogInterface.OnClickListener {
	private Activity activity;
	/** 各项对应的 OrderList 类型 */
	private List<Integer> types = new ArrayList<Integer>();

	private QueryChoiceListener(Activity activity) {
		this.activity = activity;
	}

	/** 弹出记录种类的选择框 */
	static void show(Activity activity) {
		Resources res = activity.getResources();
		String[] titles = res.getStringArray(MarketConfig.getResourceId(res, "ind_trade_query_titles", "array"));
		QueryChoiceListener listener = new QueryChoiceListener(activity);
		List<String> items = new ArrayList<String>();
		for (int type = 0; type < titles.length; type++) {
			if (!TextUtils.isEmpty(titles[type])) {
				// Example: titles {"A", "", "C"} give items A and C with types 0 and 2, so
				// clicking position 1 opens type 2.
				listener.types.add(type);
				items.add(titles[type]);
			}
		}
		new AlertDialog.Builder(activity).setTitle(MarketConfig.getResourceId(res, "bottom_menu_query", "string"))
				.setItems(items.toArray(new String[items.size()]), listener).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderList.class);
		// which is the position among the shown items, not the array index, hence the lookup
		// through types.
		intent.putExtra("type", types.get(which).intValue());
		// REORDER_TO_FRONT brings an existing OrderList forward instead of stacking another
		// instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
