/*
 * Trading login screen. onCreate creates the trade_userinfo table if needed and restores the saved
 * account, server index and quote settings into MarketConfig. It then fills the broker and server
 * spinners, binds the buttons and builds the change-password dialog. Pressing OK with both fields
 * filled shows a non-cancelable progress dialog and runs run() on a new thread; run() logs in
 * through TradeApi for the chosen server and sends empty message 0 to LoginHandler. onResume
 * resets the login state and starts a QuoteTask thread, which onPause stops. The static helpers
 * take the activity as a parameter instead of using this.
 */
package com.fennoto.ind.trade;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.QuoteTask;
import com.fennoto.common.market.BrokerAdapter;
import com.fennoto.common.market.model.StockQuery;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.model.WatchList;
import com.fennoto.ind.trade.rsaservice.RsaServiceManager;
import com.fennoto.pub.InitInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股票交易登录界面，登录在后台线程中进行，结果通过 handler 通知
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
				Runnable {

	/** 用户初始帐户 */
	String userId;
	/** 用户密码 */
	String userPwd;
	/** 登录成功后返回的信息 */
	WatchList loginResult;
	/** 基础服务 */
	DataService dataService;
	/** 交易接口 */
	TradeApi tradeService;
	/** 国际化文字资源 */
	Resources resources;
	/** 登陆进度栏 */
	ProgressDialog progressDialog;
	/** 数据库访问公共组件 */
	DatabaseHelper dbHelper;
	/**
	 * Set in onCreate from initInfo.getBrokerIndex over the "brokers" array.
	 */
	int brokerIndex;
	Bundle extras;
	/** 登录后导向的Activity */
	Class nextActivity;
	/**
	 * code comes from the launching intent's "code" extra.
	 */
	String code, serverName;
	/** Spinner 当前选项 */
	int serverIndex, loginMode;
	/** 修改密码的结果：1 成功，-1 连接错误，其他为服务器返回的代码 */
	int resultCode;
	StockQuery stockQuery;
	/**
	 * Both fields live inside changePwdDialog, not in the activity layout.
	 */
	EditText confirmPwdEdit, newPwdEdit;
	private EditText userIdEdit;
	EditText passwordEdit;
	/**
	 * Holds the "brokers" array. onCreate shadows this name with a local holding the "names"
	 * array.
	 */
	CharSequence[] brokerNames = null;

	InitInfo initInfo;
	private Spinner serverSpinner;
	/**
	 * Raw adapter over the shared MarketConfig.serverList.
	 */
	private ArrayAdapter serverAdapter;
	private Spinner brokerSpinner;
	BrokerAdapter brokerAdapter;
	/** 异步消息处理 */
	Handler handler = new LoginHandler(this);
	/**
	 * Built once in onCreate; its OK and Cancel keys share one ChangePwdClickListener.
	 */
	Dialog changePwdDialog;
	/**
	 * Replaced by a new QuoteTask on every resume.
	 */
	private QuoteTask heartbeat;

	// 设置服务器列表
	final void setupServerSpinner(DatabaseHelper dbHelper,
					Resources resources, Context context) {
		// Fills MarketConfig.serverList first; the clamp below depends on its new size.
		this.initInfo.loadServerList(dbHelper, resources);
		int count = MarketConfig.serverList.size();
		// Keeps the saved index inside the list. For example, index 5 with 3 servers becomes 2.
		// With an empty list the index becomes -1.
		if (this.serverIndex > count - 1) {
			this.serverIndex = MarketConfig.serverList.size() - 1;
		}

		serverAdapter = new ArrayAdapter(context,
						android.R.layout.simple_spinner_item,
						MarketConfig.serverList);
		serverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serverSpinner.setAdapter(serverAdapter);
		serverSpinner.setSelection(this.serverIndex, true);
		serverSpinner.setOnItemSelectedListener(new ServerItemSelectedListener(this));
		serverSpinner.setOnTouchListener(new PassThroughTouchListener(this));
		serverSpinner.setOnFocusChangeListener(new EmptyFocusChangeListener(this));
	}

	/** 断网时提示刷新服务器列表 */
	static void promptServerRefresh(LoginActivity activity, int messageId) {
		// Shows the same dialog as the RefreshServer button.
		activity.showNetDisconnectDialog();
	}

	/** 按资源中配置的类名启动界面，并关闭登录界面 */
	static void startActivityByName(LoginActivity activity, String name, Context context, Resources resources) {
		try {
			Intent intent = new Intent();
			// The target class name is resolved through initInfo from a resource name and loaded
			// by reflection.
			intent.setClass(context, Class.forName(activity.initInfo.getClassName(name, resources)));
			activity.startActivity(intent);
			activity.finish();
			// After finishing, the last entry of the shared activity stack is dropped. Any
			// exception here, including a class not found or an empty stack, is printed and the
			// method returns.
			List stack = BaseActivity.getActivityStack();
			stack.remove(stack.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保存最近登录的帐号和服务器索引 */
	static void saveUserInfo(LoginActivity activity) {
		// The table is meant to keep a single row. The update has no WHERE clause, and the insert
		// happens only when no row exists.
		Cursor cursor = activity.dbHelper.query("select userid,password,autologin from trade_userinfo limit 1");
		// 转义单引号，避免帐号内容破坏SQL语句
		String safeUserId = activity.userId == null ? null : activity.userId.replace("'", "''");
		if (cursor != null && cursor.getCount() > 0) {
			// The password column is written blank, not with userPwd. A null userId is
			// concatenated as the text null, giving userid='null'.
			activity.dbHelper.execSql("update trade_userinfo set userid='" + safeUserId + "',password='',serverindex="
					+ activity.serverIndex);
		} else {
			activity.dbHelper.execSql("insert into trade_userinfo(userid,password,autologin,serverindex,language,maxitems,interval) values('"
					+ safeUserId + "', '',0," + activity.serverIndex + "," + MarketConfig.language + ",30,3);");
		}
		cursor.close();
	}
	
	// 断网提示请求刷新服务器列表
	final void showNetDisconnectDialog() {
		
		int resId = MarketConfig.getResId(resources, "alert_info", "string");
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						this).setTitle(resId);
		resId = MarketConfig.getResId(resources, "net_disconnect_new_server",
						"string");
		String message = resources.getString(resId);
		builder.setMessage(message);
		resId = MarketConfig.getResId(resources, "dialog_ok", "string");
		message = resources.getString(resId);
		// OK goes to UpdateServerClickListener. Cancel sits on the neutral button and uses an
		// empty listener.
		builder.setPositiveButton(message,new UpdateServerClickListener(this));
		resId = MarketConfig.getResId(resources, "dialog_cancel", "string");
		message = resources.getString(resId);
		builder.setNeutralButton(message, new EmptyDialogClickListener(this));
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 根据点击的控件ID，进行不同的处理：如果是登陆ok，开启进度栏消息框，进行登陆；
	 * 如果是刷新地址，弹出提示框；如果是登陆cancel，清空输入并关闭界面
	 * */
	@Override
	public void onClick(View v) {
		// Resource ids are resolved again on every click and compared with the clicked view's id.
		if (v.getId() == MarketConfig.getResId(resources, "LoginOk", "id")) { // 登陆ok
			
			// getCurrentFocus() returns null when no view has focus, and the chained call then
			// throws. The empty catch lets login go on anyway.
			try {
				// 隐藏软键盘
				InputMethodManager mImmManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mImmManager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}

			// Values are trimmed, so input made only of spaces counts as empty.
			userId = userIdEdit.getText().toString().trim(); // 获取用户帐号
			userPwd = passwordEdit.getText().toString().trim(); // 获取用户密码
			if ("".equals(userId) || "".equals(userPwd)) { // 如果用户帐号密码有一个为空，提示错误
				Toast toast = Toast.makeText(
						this,
						MarketConfig.getResId(resources,
								"login_warning", "string"),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else {
				// A new dialog is created on each OK press and kept in the field.
				progressDialog = new ProgressDialog(this); // 进度栏提示登陆进程

				progressDialog
						.setMessage(resources
								.getString(MarketConfig
										.getResId(
												resources,
												"progress_msg",
												"string")));
				progressDialog.setIndeterminate(true);
				progressDialog.setMax(100);
				progressDialog.incrementProgressBy(30);
				progressDialog.incrementSecondaryProgressBy(70);
				// It cannot be cancelled by touch; key presses, including back, go to
				// BackKeyListener.
				progressDialog.setCancelable(false);
				progressDialog.show();

				// 透明化背景
				WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
				// FLAG_DIM_BEHIND with a near-zero amount leaves the screen behind almost
				// undimmed.
				lp.dimAmount = 0.001f;
				progressDialog.getWindow().setAttributes(lp);
				progressDialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);

				// 处理按键事件
				progressDialog.setOnKeyListener(new BackKeyListener(this));
				// This activity is the Runnable, so run() below executes on the new thread.
				new Thread(this).start(); // 开启登陆线程
			}

		} else if (v.getId() == MarketConfig.getResId(resources, "RefreshServer", "id")) {
			// 刷新地址列表；提示框提示

			showNetDisconnectDialog();
		} else if (v.getId() == MarketConfig.getResId(resources, "LoginCancel", "id")) { // 取消登陆；即退出登陆界面
			// The fields are cleared before finish so no typed credentials remain in the views.
			userIdEdit.setText("");
			passwordEdit.setText("");
			finish();
		}
	}
	
	/** 读取保存的登录信息，初始化券商和服务器列表、登录按钮及修改密码对话框 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dbHelper = new DatabaseHelper(this);
		// 如果用户帐户数据表不存在就创建
		dbHelper.execSql("create table if not exists trade_userinfo(uid integer primary key autoincrement,userid varchar(30),password varchar(30),autologin integer,serverindex integer,language integer,maxitems integer,interval integer,str1 varchar(30),str2 varchar(30),int1 integer,int2 integer);");

		// 获取用户信息表查询数据，若有，则加载数据
		Cursor c = dbHelper
				.query("select userid,password,autologin,serverindex,language,maxitems,interval from trade_userinfo limit 1");
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			userId = c.getString(0); // 用户帐号
			userPwd = c.getString(1); // 用户密码
			this.serverIndex = c.getInt(3);
			// 还原用户的配置参数
			MarketConfig.maxItems = c.getInt(5); // 行情记录最大条数
			MarketConfig.refreshInterval = c.getInt(6); // 行情定时刷新间隔
		}
		c.close();
		resources = getResources();
		MarketConfig.loadResources(resources); // 获取国际化文字资源
		// 加载读取xml的布局文件
		int id = MarketConfig.getResId(resources, "ind_trade_login", "layout");
		setContentView(id);

		ToolBar toolbar = (ToolBar) findViewById(MarketConfig.getResId(resources,
						"topToolBar", "id"));
		id = MarketConfig.getResId(resources, "trade_login_label", "string");
		toolbar.setTitle(id);
		id = MarketConfig.getResId(resources, "prev_back", "string");
		toolbar.setButtonText(id);
		toolbar.setmOnTabClickListener(new BackNavigationListener(this));

		// 券商列表框和服务器列表框
		brokerSpinner = (Spinner) findViewById(MarketConfig.getResId(resources, "brokerList", "id"));
		serverSpinner = (Spinner) findViewById(MarketConfig.getResId(resources, "ServerList", "id"));
		initInfo = new InitInfo();
		// Whether the layout has a broker spinner decides the mode: with brokers it sets
		// marketPrefix to "ind_", without them it sets marketCode to "IND".
		if (brokerSpinner != null) {
			MarketConfig.marketPrefix = "ind_";
			// 初始化券商列表
			DatabaseHelper dbHelper = this.dbHelper;
			Resources resources = this.resources;
			int brokerId = MarketConfig.getResId(resources, "brokers", "array");
			brokerNames = resources.getTextArray(brokerId);
			brokerId = MarketConfig.getResId(resources, "names", "array");
			// The local "names" array gives both the item count and the labels; the field's
			// "brokers" array is passed alongside to getBrokerData.
			CharSequence[] brokerNames = resources
					.getTextArray(brokerId);
			// 根据资源文件设置brokerAdapter
			List brokerArray = BrokerAdapter.buildItems(brokerNames,
					initInfo.getBrokerData(brokerNames.length, this.brokerNames, resources));
			this.brokerAdapter = new BrokerAdapter(this, brokerArray);
			brokerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			brokerIndex = initInfo.getBrokerIndex(this.brokerNames,
					dbHelper);// 获取券商索引值
			brokerAdapter.setSelectedIndex(brokerIndex); // 设置索引值
			brokerSpinner.setVisibility(View.VISIBLE);
			brokerSpinner.setAdapter(brokerAdapter);
			brokerSpinner.setSelection(brokerIndex, true);
			brokerSpinner.setOnItemSelectedListener(new BrokerItemSelectedListener(this,
							dbHelper, this, resources));
			// Broker servers are loaded before setupServerSpinner, which reads the server list.
			initInfo.loadBrokerServers(this.dbHelper, this.resources);
			setupServerSpinner(this.dbHelper, this.resources, this);
		} else {
			MarketConfig.marketCode = "IND";
			setupServerSpinner(this.dbHelper, resources, this);
		}

		// 显示用户最近登录的常用帐号
		this.userIdEdit = (EditText) findViewById(MarketConfig.getResId(this.resources, "LoginIdText", "id"));
		passwordEdit = (EditText) findViewById(MarketConfig.getResId(resources, "LoginPwdText", "id"));
		// One-shot flag: the saved id is filled in once and the flag is cleared, so later
		// creations leave the field blank.
		if (MarketConfig.fillSavedUserId) {
			userIdEdit.setText(userId);
			MarketConfig.fillSavedUserId = false;
		}
		// 绑定登录和取消事件
		findViewById(MarketConfig.getResId(resources, "LoginOk", "id"))
				.setOnClickListener(this);
		findViewById(MarketConfig.getResId(resources, "LoginCancel", "id"))
				.setOnClickListener(this);
		findViewById(MarketConfig.getResId(resources, "RefreshServer", "id"))
				.setOnClickListener(this);

		// 登录成功后的自动跳转支持
		extras = getIntent().getExtras();
		if (extras != null) {
			nextActivity = (Class) extras.getSerializable("nextactivity");
			code = extras.getString("code");
		}
		TradeApi.dataService = null;

		// Runs after setupServerSpinner, so it uses the clamped server index.
		tradeService = TradeApi.getInstance(serverIndex);
		dataService = DataService.getInstance(0);

		ActivityTracker.register(this);
		changePwdDialog = new Dialog(this);
		changePwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		changePwdDialog.setContentView(MarketConfig.getResId(resources,
						"ind_trade_changepwd_dialog", "layout"));
		ChangePwdClickListener cpl = new ChangePwdClickListener(this);
		changePwdDialog
				.findViewById(MarketConfig.getResId(resources, "keyOk", "id"))
				.setOnClickListener(cpl);
		changePwdDialog.findViewById(
						MarketConfig.getResId(resources, "keyCancel", "id"))
				.setOnClickListener(cpl);

		newPwdEdit = (EditText) changePwdDialog.findViewById(MarketConfig.getResId(resources, "newPWDEditText", "id"));
		confirmPwdEdit = (EditText) changePwdDialog.findViewById(MarketConfig.getResId(resources, "confirmNewPWDEditText", "id"));

		// Cleared on every creation of the login screen.
		AccountInfo.userId = null;
	}
	
	@Override
	protected void onPause() {
		// Stops the heartbeat thread started in onResume.
		this.heartbeat.setRunning(false);
		super.onPause();
	}
	
	/** 复位登录状态 */
	@Override
	public void onResume() {
		// Login is forced again and the counter reset each time this screen returns to the
		// foreground, together with the RSA service state.
		AccountInfo.needLogin = true;
		AccountInfo.loginCount = 0;
		RsaServiceManager.getInstance().reset();

		super.onResume();
		super.registerActivity(this);
		// The heartbeat starts on every resume and is stopped in onPause.
		this.heartbeat = new QuoteTask();
		new Thread(this.heartbeat).start();
	}
	
	/**
	 * 在后台线程中登录，完成后通知 handler
	 * */
	@Override
	public void run() {
		// Looks up TradeApi again for serverIndex at the moment of login, not the value used in
		// onCreate.
		tradeService = TradeApi.getInstance(serverIndex);
		Map paramMap = new HashMap();
		paramMap.put("userID", userId);
		paramMap.put("userPWD", userPwd);
		// The value returned by tradeService.login is handed to android.support.v4.a.a.a with
		// WatchList.class, and the result is cast and stored in loginResult.
		loginResult = (WatchList) android.support.v4.a.a.a(tradeService.login(paramMap),
						WatchList.class);
		// handler was created with the activity, so message 0 is handled on the thread that built
		// it, not on this login thread.
		handler.sendEmptyMessage(0); // 登录操作
	}
}
