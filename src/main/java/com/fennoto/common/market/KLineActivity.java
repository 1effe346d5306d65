/*
 * Screen that reads a title and a serialized KLineModel from its Intent and lists one formatted
 * line per bar. The layout, view ids and row format are looked up by name through MarketConfig,
 * and the screen registers itself on the shared screen list.
 */
package com.fennoto.common.market;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoto.common.market.model.KLineModel;
import com.fennoto.common.market.service.MarketConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * K 线界面：显示传入的标题（"title"）和 K 线（"kline"）的各根，一根一行
 */
public class KLineActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources resources = getResources();
		setContentView(MarketConfig.getResId(resources, "market_kline", "layout"));
		((TextView) findViewById(MarketConfig.getResId(resources, "KLineTitle", "id"))).setText(getIntent().getStringExtra("title"));
		KLineModel kline = (KLineModel) getIntent().getSerializableExtra("kline");
		List<String> rows = new ArrayList<String>();
		for (String[] bar : kline.bars) {
			// Each bar's strings fill the kline_row placeholders in order, so every bar needs as
			// many entries as the format uses.
			rows.add(resources.getString(MarketConfig.getResId(resources, "kline_row", "string"), (Object[]) bar));
		}
		((ListView) findViewById(MarketConfig.getResId(resources, "KLineList", "id")))
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		registerActivity(this);
	}
}
