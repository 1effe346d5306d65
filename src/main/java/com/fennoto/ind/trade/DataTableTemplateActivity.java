/*
 * Base for paged list screens. refresh shows the loading view, resets page to 0 and starts
 * DataLoadRunnable on a new thread. Paging only changes page and sends message 2 to
 * DataTableHandler, while table keeps the loaded records and cellValues holds the current page
 * built by buildCellValues through the subclass's buildRow. A static field points at the most
 * recently resumed instance so the static swipe methods act on it. A long press asks getStock for
 * a symbol and, if there is one, runs a K-line search through DataService with this screen's
 * handler.
 */
package com.fennoto.ind.trade;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.fennoto.common.common.component.CustomView;
import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarItem;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.model.ItemListBase;

import java.util.Arrays;
import java.util.List;

/**
 * 分页表格界面模板：顶部标题栏（上一页、下一页、查询）、表格和底部菜单；子类在后台线程加载数据并给出每条记录的一行。
 * 长按指股票的一行时向行情服务器查其 K 线，应答由本界面的 handler 以消息 0 打开 K 线界面。
 */
public abstract class DataTableTemplateActivity extends TradeBaseActivity implements DataTable.OnRowLongClickListener {
	/** 每页行数 */
	static final int PAGE_SIZE = 10;

	/** 当前显示的表格界面，滑动翻页时用 */
	private static DataTableTemplateActivity current;

	Resources resources;
	TradeApi tradeApi;

	/** 加载到的数据及当前页的单元格 */
	ItemListBase table;
	/**
	 * getRowColors sizes its arrays by this row count, so while it is null no rows are colored.
	 */
	String[][] cellValues;

	/** 当前页，从 0 开始 */
	int page;

	Handler handler = new DataTableHandler(this);
	DataTable tableView;
	CustomView loading;
	ToolBar titleBar;

	private TemplateRefreshListener refreshListener = new TemplateRefreshListener(this);
	private TemplateGestureListener gestureListener = new TemplateGestureListener(this);
	/**
	 * Touch-down position and table scroll offset, compared on ACTION_UP to tell a page swipe from
	 * horizontal scrolling of the table.
	 */
	private float downX, downY;
	private int downScrollX;

	/** 在后台线程中向服务器取数据 */
	abstract ItemListBase loadTable() throws Exception;

	/** 一条记录在表格中的一行 */
	abstract String[] buildRow(Object item);

	/** 标题，不含帐号 */
	abstract String getListTitle();

	/** 一条记录所指的股票 {行情代码, 名称}；不指股票时为 null */
	String[] getStock(Object item) {
		// Default for lists without stocks, which makes a long press do nothing.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = getResources();
		// MarketConfig receives the resources before any getResourceId lookup below.
		MarketConfig.init(resources);
		setContentView(MarketConfig.getResourceId(resources, "ind_trade_datatable", "layout"));
		tableView = (DataTable) findViewById(MarketConfig.getResourceId(resources, "data_table", "id"));
		tableView.setOnRowLongClickListener(this);
		loading = new CustomView(this, resources.getString(MarketConfig.getResourceId(resources, "progress_msg", "string")));

		// 顶部：上一页、下一页，按钮重新查询
		titleBar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "topToolBar", "id"));
		titleBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "menu_prev", "string"), MarketConfig.getResourceId(resources, "menu_shangyi1", "drawable"), MarketConfig.getResourceId(resources, "menu_shangyi2", "drawable")));
		titleBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "menu_next", "string"), MarketConfig.getResourceId(resources, "menu_xiayi1", "drawable"), MarketConfig.getResourceId(resources, "menu_xiayi2", "drawable")));
		// Subclasses may override getRefreshId to change the label of this button.
		titleBar.setButtonText(getRefreshId());
		titleBar.setmOnTabClickListener(new TemplateMenuListener(this));

		// 底部菜单：持仓、下单、查询、设置、刷新、返回
		ToolBar toolBar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "bottomToolBar", "id"));
		toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_position", "string"), MarketConfig.getResourceId(resources, "menu_chicang1", "drawable"), MarketConfig.getResourceId(resources, "menu_chicang2", "drawable")));
		toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_order", "string"), MarketConfig.getResourceId(resources, "menu_xiadan1", "drawable"), MarketConfig.getResourceId(resources, "menu_xiadan2", "drawable")));
		toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_query", "string"), MarketConfig.getResourceId(resources, "menu_chaxun1", "drawable"), MarketConfig.getResourceId(resources, "menu_chaxun2", "drawable")));
		toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_setting", "string"), MarketConfig.getResourceId(resources, "menu_shezhi1", "drawable"), MarketConfig.getResourceId(resources, "menu_shezhi2", "drawable")));
		toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_refresh", "string"), MarketConfig.getResourceId(resources, "menu_shuanxin1", "drawable"), MarketConfig.getResourceId(resources, "menu_shuanxin2", "drawable")));
		toolBar.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_back", "string"), MarketConfig.getResourceId(resources, "menu_fanhui1", "drawable"), MarketConfig.getResourceId(resources, "menu_fanhui2", "drawable")));
		toolBar.setmOnTabClickListener(new BottomMenuListener(this));
	}

	/** 每次显示都重新查询 */
	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume so swipeLeft and swipeRight act on the list currently in front.
		current = this;
		refreshTitle();
		// refresh resets page to 0, so returning to the screen always starts again at the first
		// page.
		refresh();
		super.bindActivity(this);
	}

	/** 推送的委托、成交或提存记录到达时重新加载 */
	@Override
	public void onTradeMessage(String message) {
		refreshListener.onAction(0);
	}

	/** 横向滑动超过 100 像素即翻页；滑动只是横向滚动了表格时不翻 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Scroll offset of the table's parent; if it changed between down and up, the gesture
		// scrolled the table instead of paging.
		int scrollX = ((View) tableView.getParent()).getScrollX();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			downScrollX = scrollX;
		} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > 100 && scrollX == downScrollX) {
			if (event.getX() < downX) {
				gestureListener.onSwipeLeft();
			} else {
				gestureListener.onSwipeRight((int) downX, (int) downY, (int) event.getX(), (int) event.getY());
			}
		}
		// Events always continue to normal dispatch, so taps and scrolling still reach the table.
		return super.dispatchTouchEvent(event);
	}

	/** 长按一行：记录指股票时经 DataService 查其 K 线，应答以消息 0 交给本界面的 handler */
	@Override
	public void onRowLongClick(int row) {
		// row counts within the current page, so the absolute index adds page * PAGE_SIZE; for
		// example, row 3 on page 2 is item 23.
		String[] stock = getStock(table.getItems().get(page * PAGE_SIZE + row));
		if (stock != null) {
			DataService service = DataService.getInstance(0);
			// getInstance(0) returns a shared service whose handler is switched to this screen
			// before the search starts.
			service.setHandler(handler);
			service.searchKLine(stock[0], stock[1]);
			loading.show();
			// The service itself is the Runnable and runs on a new thread.
			new Thread(service).start();
		}
	}

	/** 从第一页起在后台重新加载 */
	void reload() {
		page = 0;
		// table and cellValues are not cleared here, so they keep their old values until the load
		// completes.
		new Thread(new DataLoadRunnable(this)).start();
	}

	/** 显示进度框并重新加载 */
	void refresh() {
		loading.show();
		reload();
	}

	void refreshTable() {
		refresh();
	}

	/** 顶部重新查询按钮的文字 id */
	int getRefreshId() {
		return MarketConfig.getResourceId(resources, "inquiry_text", "string");
	}

	/** 当前页的单元格 */
	String[][] buildCellValues(ItemListBase table) {
		List items = table.getItems();
		// The last page holds the remainder; for example, 23 items on page 2 give 3 rows. page
		// must not go past the last page, because a negative size throws
		// NegativeArraySizeException.
		String[][] cells = new String[Math.min(PAGE_SIZE, items.size() - page * PAGE_SIZE)][];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = buildRow(items.get(page * PAGE_SIZE + i));
		}
		return cells;
	}

	void clearSelection() {
		tableView.refresh(false);
	}

	/** 标题后加帐号，如 "标题[12345]" */
	void refreshTitle() {
		// Requires AccountInfo.account to be non-null when the screen resumes.
		titleBar.setTitleText(getListTitle() + "[" + AccountInfo.account.accountId + "]");
	}

	static void goPrevPage(DataTableTemplateActivity activity) {
		// On page 0 nothing changes and no message is sent.
		if (activity.page > 0) {
			activity.page--;
			activity.handler.sendEmptyMessage(2);
		}
	}

	static void goNextPage(DataTableTemplateActivity activity) {
		// A next page exists only if its first index is below the item count. With 20 items on
		// page 1, (1+1)*10 = 20 is not below 20, so the page stays.
		if (activity.table != null && (activity.page + 1) * PAGE_SIZE < activity.table.getItems().size()) {
			activity.page++;
			activity.handler.sendEmptyMessage(2);
		}
	}

	/** 向左滑动看下一页 */
	static void swipeLeft() {
		goNextPage(current);
	}

	/** 向右滑动看上一页 */
	static void swipeRight() {
		goPrevPage(current);
	}

	/** 打开 K 线后列表仍留在后面，返回即可回到列表 */
	static boolean isFinishOnOpen(DataTableTemplateActivity activity) {
		return false;
	}

	/** 首列（名称）每行黄色 */
	static int[] getFirstRowColors(DataTableTemplateActivity activity, ItemListBase table) {
		return getRowColors(activity, "yellow");
	}

	/** 其余各列每行白色 */
	static int[] getSecondRowColors(DataTableTemplateActivity activity, ItemListBase table) {
		return getRowColors(activity, "white");
	}

	private static int[] getRowColors(DataTableTemplateActivity activity, String color) {
		// One color per row of the current page, and an empty array before any page has been
		// built.
		int[] colors = new int[activity.cellValues == null ? 0 : activity.cellValues.length];
		Arrays.fill(colors, activity.resources.getColor(MarketConfig.getResourceId(activity.resources, color, "color")));
		return colors;
	}
}
