/*
 * Base for record detail screens. onCreate reads the list and start index from the intent extras.
 * onResume rebuilds one title/value row per column title and starts a new QuoteTask thread, which
 * onPause stops. refreshData puts the record at currentIndex into data and sends message 1 to
 * DetailTemplateHandler. Subclasses supply the titles and fill the value views, and move steps
 * through the list without leaving its bounds.
 */
package com.fennoto.ind.trade;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.QuoteTask;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.model.ItemListBase;

/**
 * 详情界面模板：列表中的一条记录，每行左边是列标题，右边是 fillViews 填入的值；可前后翻看，标题栏按钮返回。
 */
public abstract class DetailTemplateActivity extends TradeBaseActivity implements MenuItemListener {
	/** 资源 */
	Resources resources;

	/** 记录列表及当前显示的位置 */
	ItemListBase listModel;
	int currentIndex;

	/** 当前显示的记录和值控件 */
	Object data;
	TextView[] views;

	/** 行情定时更新 */
	QuoteTask quoteUpdater;
	private Handler handler = new DetailTemplateHandler(this);
	private TableLayout table;

	protected abstract void setupToolBar(ToolBar toolBar);

	protected abstract void fillViews(TextView[] views, Object data);

	protected abstract CharSequence[] getColumnTitles();

	protected abstract int getBackLabelId();

	protected abstract String getPageTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = getResources();
		setContentView(MarketConfig.getResourceId(resources, "ind_trade_detail", "layout"));
		Bundle extras = getIntent().getExtras();
		// Callers must pass both the "model" and "index" extras.
		listModel = (ItemListBase) extras.getSerializable("model");
		currentIndex = extras.getInt("index");
		table = (TableLayout) findViewById(MarketConfig.getResourceId(resources, "detailTable", "id"));
		setupToolBar((ToolBar) findViewById(MarketConfig.getResourceId(resources, "bottomToolBar", "id")));
	}

	/** 每次显示时按列标题重建各行，再显示当前记录 */
	@Override
	protected void onResume() {
		super.onResume();
		ToolBar titleBar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "topToolBar", "id"));
		titleBar.setTitleText(getPageTitle());
		titleBar.setButtonText(getBackLabelId());
		titleBar.setmOnTabClickListener(this);
		CharSequence[] titles = getColumnTitles();
		// Rows are rebuilt from scratch on each resume, so old rows don't pile up and changed
		// titles take effect.
		table.removeAllViews();
		// A null title array yields no rows and an empty views array.
		views = new TextView[titles == null ? 0 : titles.length];
		for (int i = 0; i < views.length; i++) {
			TableRow row = new TableRow(this);
			TextView title = new TextView(this);
			title.setText(titles[i]);
			// 列标题与值之间空一个字
			title.setPadding(0, 0, (int) title.getTextSize(), 0);
			row.addView(title);
			views[i] = new TextView(this);
			row.addView(views[i]);
			table.addView(row);
		}
		// A new task is created on each resume; the previous one was told to stop in onPause.
		quoteUpdater = new QuoteTask();
		new Thread(quoteUpdater).start();
		onPageShown();
	}

	@Override
	protected void onPause() {
		quoteUpdater.setRunning(false);
		clearLoadingState();
		super.onPause();
	}

	/** 标题栏的返回按钮 */
	@Override
	public void onMenuItemSelected(int itemId) {
		// Only the back label id finishes the screen, and other ids are ignored.
		if (itemId == getBackLabelId()) {
			finish();
		}
	}

	protected void onPageShown() {
		loadData();
	}

	protected void loadData() {
		refreshData(false);
	}

	/** 取当前位置的记录，交给 DetailTemplateHandler 填入各行 */
	protected void refreshData(boolean loading) {
		setLoading(loading);
		data = listModel.getItems().get(currentIndex);
		// data is set before message 1 is sent, so the handler works with the new record.
		handler.sendEmptyMessage(1);
	}

	/** 加载中隐藏各行的值 */
	protected void setLoading(boolean loading) {
		table.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
	}

	protected void clearLoadingState() {
		setLoading(false);
	}

	/** 前后翻看：step 为 -1 或 1，到头时不动 */
	final void move(int step) {
		int index = currentIndex + step;
		// Example: with 5 items and index 4, a step of 1 gives 5, which is out of range, so the
		// screen stays on the same record.
		if (index >= 0 && index < listModel.getItems().size()) {
			currentIndex = index;
			loadData();
		}
	}
}
