/*
 * Shows the trading account's funds screen: a FundsView chart, a DataTable of holdings, a currency
 * Spinner and top and bottom toolbars. onCreate builds the bottom toolbar, measures text with a
 * TextView's Paint to fix column widths and line height, adds the chart, and creates the spinner
 * once. Each onResume then sets up the top toolbar and the table, shows the progress view and
 * starts a DataLoadThread. Most fields are package-private, and this activity is handed to
 * FundsView, FundsHandler, DataLoadThread and every listener it creates. reset clears both models
 * and reloads, and openStockDetail passes the holdings model and a row index to
 * StockDetailActivity.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.common.common.component.CustomView;
import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarItem;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.model.CurrencyList;
import com.fennoto.ind.trade.model.TransactionList;

import java.util.ArrayList;
import java.util.List;

public class FundsActivity extends TradeBaseActivity {
	/** 资源，FundsView 也从这里取 */
	Resources resources;
	private ToolBar topToolBar;
	private ToolBar bottomToolBar;
	
	/** 显示股票市值的图形组件 */
	FundsView chartView;
	
	/** 资金数据 */
	CurrencyList fundsModel;
	/**
	 * Taken from a throwaway TextView in onCreate; it is used for all the text measurements below
	 * and then set to white.
	 */
	Paint paint;
	int lineHeight; // 文字行高
	int screenWidth; // 屏幕宽度
	private int codeWidth; // 代码列宽度，固定值
	private int nameWidth; // 股票名称列宽度，固定值
	int digitWidth; // 单个数字的宽度
	/**
	 * Loaded in onCreate from the same string array that initTable uses for the table header.
	 */
	CharSequence[] titles = null;
	/**
	 * These defaults are replaced in onCreate by the yellow and label_color resource colours.
	 */
	int highlightColor = 0xFFFFFF00, labelColor = -1;
	
	/** 持仓数据，传给股票详情界面 */
	TransactionList model;
	/**
	 * Looked up again on every initTable call, so it is rebound on each resume.
	 */
	DataTable dataTable;
	
	/** 进度条 */
	CustomView progressDialog;
	
	/** 货币选择器 */
	Spinner spinner;
	String currency;
	/** 选中的币种代码，由 CurrencySelectListener 设置 */
	String selectedMoney;
	
	/**
	 * Created while the activity is constructed and given this activity.
	 */
	Handler handler = new FundsHandler(this);
	
	/** 初始化表格，包括表头和列宽 */
	private void initTable() {
		int id = MarketConfig.getResId(resources, "data_table", "id");
		dataTable = (DataTable) findViewById(id);
		dataTable.setOnRowClickListener(new DataRowClickListener(this));
		
		id = MarketConfig.getResId(resources, "ind_trade_stock_titles", "array");
		CharSequence[] hTitles = resources.getTextArray(id);
		dataTable.setHeaderTitles(hTitles);
		
		// One width per header title: column 1 gets nameWidth and every other column gets
		// codeWidth. For example, five titles give {code, name, code, code, code}.
		int[] widthArray = new int[hTitles.length];
		for (int i = 0; i < widthArray.length; i++) {
			if (i == 1) widthArray[i] = nameWidth;
			else widthArray[i] = codeWidth;
		}
		dataTable.setBaseColIndexArray(null);
		dataTable.setColWidthArray(widthArray);
	}
	
	/** 在异步线程中加载数据 */
	private void loadData() {
		// Each call starts a new thread and keeps no reference to it. onResume and reset both come
		// here.
		DataLoadThread thread = new DataLoadThread(this);
		thread.start();
	}
	
	/** 打开持仓股票的详情界面 */
	public final void openStockDetail(int index) {
		Intent intent = new Intent();
		intent.setClass(this, StockDetailActivity.class);
		Bundle bundle = new Bundle();
		// The whole holdings model travels with the row index, so the detail screen receives every
		// row, not just the tapped one.
		bundle.putSerializable("model", model);
		bundle.putInt("index", index);
		
		intent.putExtras(bundle);
		// REORDER_TO_FRONT brings an existing StockDetailActivity forward instead of stacking a
		// second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	/** 创建资金界面，包括底部工具条、货币选择器，并为之绑定事件监听器 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		// Window features must be requested before setContentView at the next step, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		int layoutId = MarketConfig.getResId(resources, "ind_trade_funds", "layout");
		setContentView(layoutId);
		
		// 创建底部菜单
		ToolBar toolbar = (ToolBar) findViewById(MarketConfig.getResId(resources,
						"bottomToolBar", "id"));
		// The order of the addItem calls below fixes each item's position on the toolbar:
		// position, order, query, setting, refresh, back.
		this.bottomToolBar = toolbar;
		int posTitle = MarketConfig.getResId(resources, "bottom_menu_position", "string");
		int posImageNor = MarketConfig.getResId(resources, "menu_chicang2", "drawable");
		int posImagePressed = MarketConfig.getResId(resources, "menu_chicang2", "drawable");
		ToolBarItem positionItem = new ToolBarItem(posTitle, posImageNor, posImagePressed);
		toolbar.addItem(positionItem);
		
		int orderTitle = MarketConfig.getResId(resources, "bottom_menu_order", "string");
		int orderImageNor = MarketConfig.getResId(resources, "menu_xiadan1", "drawable");
		int orderImagePressed = MarketConfig.getResId(resources, "menu_xiadan2", "drawable");
		ToolBarItem orderItem = new ToolBarItem(orderTitle, orderImageNor, orderImagePressed);
		toolbar.addItem(orderItem);
		
		// The pos* locals are reused for each of the remaining items.
		posTitle = MarketConfig.getResId(resources, "bottom_menu_query", "string");
		posImageNor = MarketConfig.getResId(resources, "menu_chaxun1", "drawable");
		posImagePressed = MarketConfig.getResId(resources, "menu_chaxun2", "drawable");
		ToolBarItem queryItem = new ToolBarItem(posTitle, posImageNor, posImagePressed);
		toolbar.addItem(queryItem);
		
		posTitle = MarketConfig.getResId(resources, "bottom_menu_setting", "string");
		posImageNor = MarketConfig.getResId(resources, "menu_shezhi1", "drawable");
		posImagePressed = MarketConfig.getResId(resources, "menu_shezhi2", "drawable");
		ToolBarItem settingItem = new ToolBarItem(posTitle, posImageNor, posImagePressed);
		toolbar.addItem(settingItem);
		
		posTitle = MarketConfig.getResId(resources, "bottom_menu_refresh", "string");
		posImageNor = MarketConfig.getResId(resources, "menu_shuanxin1", "drawable");
		posImagePressed = MarketConfig.getResId(resources, "menu_shuanxin2", "drawable");
		ToolBarItem refreshItem = new ToolBarItem(posTitle, posImageNor, posImagePressed);
		toolbar.addItem(refreshItem);
		
		posTitle = MarketConfig.getResId(resources, "bottom_menu_back", "string");
		posImageNor = MarketConfig.getResId(resources, "menu_fanhui1", "drawable");
		posImagePressed = MarketConfig.getResId(resources, "menu_fanhui2", "drawable");
		ToolBarItem backItem = new ToolBarItem(posTitle, posImageNor, posImagePressed);
		toolbar.addItem(backItem);
		toolbar.setmOnTabClickListener(new BottomTabClickListener(this));
		
		paint = new TextView(this).getPaint();
		// Width of ten 'T' characters, rounded up, plus 2 pixels of padding. For example, a
		// measured 87.3 gives 88 + 2 = 90.
		codeWidth = (int) Math.ceil(paint.measureText("TTTTTTTTTT")) + 2;
		// Room for eight Chinese characters, rounded up; only column 1 uses it.
		nameWidth = (int) Math.ceil(paint.measureText("股票股票股票股票"));
		FontMetrics fm = paint.getFontMetrics();
		// Measured from top, not ascent, so the extra space above the glyphs is included. For
		// example, top -14.2 and descent 3.6 give ceil(17.8) = 18.
		lineHeight = (int) Math.ceil(fm.descent - fm.top);
		// Truncated, not rounded, so it can be slightly smaller than the real glyph width.
		digitWidth = (int) paint.measureText("2");
		
		// 在计算完文字高度和数字宽度后，恢复颜色为白色
		int colorId = MarketConfig.getResId(resources, "white", "color");
		colorId = resources.getColor(colorId);
		paint.setColor(colorId);
		
		int idArray = MarketConfig.getResId(resources, "ind_trade_stock_titles",
						"array");
		this.titles = resources.getTextArray(idArray);
		int colorRes = MarketConfig.getResId(resources, "yellow", "color");
		highlightColor = resources.getColor(colorRes);
		
		colorRes = MarketConfig.getResId(resources, "label_color", "color");
		labelColor = resources.getColor(colorRes);
		
		// 添加资金图形组件
		chartView = new FundsView(this, this);
		int rootId = MarketConfig.getResId(resources, "Funds_View_Layout", "id");
		LinearLayout layout = (LinearLayout) findViewById(rootId);
		layout.addView(chartView);
		
		int msg = MarketConfig.getResId(resources, "progress_msg", "string");
		String title = resources.getString(msg);
		// Created once here; onResume sets its message again and shows it.
		progressDialog = new CustomView(this, title);
		
		// 增加货币选择器
		registerActivity(this);
		// Guards against adding a second spinner if one is already held.
		if (this.spinner == null) {
			Spinner spinner = new Spinner(this);
			spinner.setVisibility(Spinner.INVISIBLE);
			RelativeLayout.LayoutParams sLayout = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Half a line plus two lines, less 5 pixels. For example, lineHeight 18 gives 9 + 36 -
			// 5 = 40.
			sLayout.topMargin = (lineHeight >> 1) + lineHeight * 2 - 5;
			sLayout.leftMargin = 0;
			
			int id = MarketConfig.getResId(resources, "Funds_View_Layout", "id");
			LinearLayout fundsLayout = (LinearLayout) findViewById(id);
			fundsLayout.addView(spinner, sLayout);
			
			ViewGroup.LayoutParams lps = spinner.getLayoutParams();
			// Two text lines tall, for example 36 pixels when lineHeight is 18.
			lps.height = lineHeight * 2;
			spinner.setLayoutParams(lps);
			this.spinner = spinner;
		}

		spinner.setEnabled(true);
		// List positions 0, 1 and 2 follow the order of these three resource strings.
		List<String> data = new ArrayList<String>();
		data.add(resources.getString(MarketConfig.getResId(resources, "hkd_money_codename", "string")));
		data.add(resources.getString(MarketConfig.getResId(resources, "cny_money_codename", "string")));
		data.add(resources.getString(MarketConfig.getResId(resources, "usa_money_codename", "string")));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new CurrencySelectListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Asks the chart to redraw from any thread before the rest of the screen is rebuilt.
		chartView.postInvalidate();
		topToolBar = (ToolBar) findViewById(MarketConfig.getResId(resources, "topToolBar", "id"));
		topToolBar.setMove(false);
		
		int title = MarketConfig.getResId(resources, "trade_money_stock", "string");
		String titlestr = resources.getString(title);
		// With no account, string concatenation inserts the word null, so the title ends in
		// "[null]".
		titlestr += "[" + (AccountInfo.account == null ? null : AccountInfo.account.userId) + "]";
		topToolBar.setTitleText(titlestr);
		
		int posRes = MarketConfig.getResId(resources, "trade_exit", "string");
		topToolBar.setButtonText(posRes);
		topToolBar.setmOnTabClickListener(new TopMenuListener(this));
		initTable();
		
		posRes = MarketConfig.getResId(resources, "progress_msg", "string");
		titlestr = resources.getString(posRes);
		progressDialog.setMessage(titlestr);
		// The progress view is shown before the load starts, so it covers the whole fetch.
		progressDialog.show();
		loadData();
		super.onResume();
	}
	
	/** 退出确认框 */
	protected final void showExitDialog() {
		CharSequence exitTitle = resources.getString(MarketConfig.getResId(resources, "trade_exit", "string"));
		CharSequence exitMsg = resources.getString(MarketConfig.getResId(resources, "trade_exit_info", "string"));
		CharSequence okMsg = resources.getString(MarketConfig.getResId(resources, "dialog_ok", "string"));
		CharSequence cancelMsg = resources.getString(MarketConfig.getResId(resources, "dialog_cancel", "string"));
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						this)
						.setTitle(exitTitle)
						.setMessage(exitMsg)
						.setPositiveButton(okMsg, new ExitConfirmListener(this))
						.setNegativeButton(cancelMsg, new ExitCancelListener(this));
		
		AlertDialog exitDialog = builder.create();
		exitDialog.show();
	}
	
	/** 复位 */
	public final void reset() {
		// Both models are nulled before the new load starts. Unlike onResume, the progress message
		// is not set again here.
		this.fundsModel = null;
		this.model = null;
		progressDialog.show();
		loadData();
	}
}
