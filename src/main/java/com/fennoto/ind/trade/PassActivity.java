/*
 * Lets the user change the account's password. onCreate loads the form and, if the bottom toolbar
 * is empty, adds six tabs; onResume picks the title from the type extra and starts a QuoteTask
 * thread that onPause stops. Pressing OK checks the trimmed fields on the UI thread, shows a
 * progress dialog that cannot be cancelled, creates PassResultHandler and starts a worker thread
 * on run. run sends the passwords through TradeApi.changePwd, stores the reply in resultCode and
 * posts message 0. The handler must therefore exist before the thread starts, and resultCode means
 * something only once that message arrives.
 */
package com.fennoto.ind.trade;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.a.a;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarItem;
import com.fennoto.common.market.QuoteTask;
import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;

import java.util.HashMap;
import java.util.Map;

public class PassActivity extends TradeBaseActivity implements OnClickListener,Runnable{
    private QuoteTask quoteUpdater;
    //原密码、新密码、确认密码
    private EditText oldPwdText,newPwdText,confirmPwdText;
    private Handler resultHandler;
    /**
     * Written by run on the worker thread just before message 0 is sent; PassResultHandler reads
     * it after that message.
     */
    int resultCode;
    /**
     * Set in onClick before the worker starts and read by run; it is trimmed, so spaces at either
     * end never reach the request.
     */
    String newPassword ;
    /**
     * Read from the type extra in onResume: 1 selects the trade_pass title, and any other value
     * selects trade_pass_login.
     */
    private int passType;

    Resources resources;
    ProgressDialog progressDialog;

    private String oldPassword,confirmPassword;

    DatabaseHelper dbHelper;

    @Override
    public void onClick(View v) {
        if(v.getId() == MarketConfig.getIdentifier(resources,"ButtonOk", "id")){
    		// All three values are trimmed, so a field of only spaces counts as empty. The checks
    		// stop at the first failure: a 5-character new password shows newpwd_warning even when
    		// the confirmation also differs, and 9 characters fail the same way.
    		oldPassword = oldPwdText.getText().toString().trim();
    		newPassword=newPwdText.getText().toString().trim();
    		confirmPassword=confirmPwdText.getText().toString().trim();
    		
    		//1、原登录密码不能为空！2、新登录密码位数由6到8位 3、请确认密码不能为空或与新密码不相同！
    		if("".equals(oldPassword)){
				// makeText gets a string resource id, so the text is looked up from resources;
				// each warning toast is centred on screen.
				Toast toast = Toast.makeText(this, MarketConfig.getIdentifier(resources,"pwd_warning", "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else if(newPassword.length()<6||newPassword.length()>8){
				Toast toast = Toast.makeText(this, MarketConfig.getIdentifier(resources,"newpwd_warning", "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else if(!newPassword.equals(confirmPassword)){
				Toast toast = Toast.makeText(this, MarketConfig.getIdentifier(resources,"confirm_error", "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{

                //进度条
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(resources.getString(MarketConfig.getIdentifier(resources,"progress_msg", "string")));
                progressDialog.setIndeterminate(true);
                progressDialog.setMax(100);
                progressDialog.incrementProgressBy(30);
                progressDialog.incrementSecondaryProgressBy(70);
                // With setCancelable(false) the back key cannot close the dialog, so it stays up
                // until code dismisses it; key events also reach PassKeyListener.
                progressDialog.setCancelable(false);
                progressDialog.show();

                //progressDialog背景不变暗
                final WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
                // A dim amount of 0.001 together with FLAG_DIM_BEHIND leaves the screen behind
                // almost undimmed.
                params.dimAmount = 0.001f;
                progressDialog.getWindow().setAttributes(params);
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressDialog.setOnKeyListener(new PassKeyListener(this));
                //启动 handler发消息
                resultHandler = new PassResultHandler(this);
                //启动新线程提交修改
                Thread t = new Thread(this);
                // resultHandler is assigned before start because run posts to it as soon as
                // changePwd returns.
                t.start();
			
			}
    	}else if(v.getId() == MarketConfig.getIdentifier(resources,"ButtonCancel", "id")){
    		this.finish();
    	}else if(v.getId() == MarketConfig.getIdentifier(resources,"Menu_Back", "id")){
    		Intent it = new Intent();
    		it.setClass(this, FundsActivity.class);
    		it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		// Goes back to FundsActivity, bringing an existing instance forward; this screen is
    		// not finished.
    		startActivity(it);
    	}
    	
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resources = this.getResources();
        MarketConfig.init(resources);
        setContentView(MarketConfig.getIdentifier(resources,"ind_trade_pass", "layout"));
		oldPwdText=(EditText)findViewById(MarketConfig.getIdentifier(resources,"OldPassText", "id"));
		newPwdText=(EditText)findViewById(MarketConfig.getIdentifier(resources,"NewPwdText", "id"));
		confirmPwdText=(EditText)findViewById(MarketConfig.getIdentifier(resources,"ConfirmPwdText", "id"));
		findViewById(MarketConfig.getIdentifier(resources,"ButtonOk", "id")).setOnClickListener(this);
		findViewById(MarketConfig.getIdentifier(resources,"ButtonCancel", "id")).setOnClickListener(this);

        dbHelper = new DatabaseHelper(this);

        ToolBar toolBar= (ToolBar) findViewById(MarketConfig.getIdentifier(resources,"bottomToolBar", "id"));
        // Tabs are added only when the toolbar is empty, so a toolbar that already has tabs keeps
        // them and gets no PassToolBarListener here.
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
            toolBar.setmOnTabClickListener(new PassToolBarListener(this));
        }
    }



	/**
	 * Each onResume starts a new QuoteTask thread; this turns the current one off with
	 * setRunning(false) before the activity pauses.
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
        ActivityTracker.track(this);
        ActivityRegistry.register(this);

        //行情定时更新
        quoteUpdater = new QuoteTask();
		new Thread(quoteUpdater).start();
        Bundle b=this.getIntent().getExtras();
        // The launching intent must carry extras, or getExtras returns null. A missing type key
        // gives 0 from getInt, and so the login-password title.
        passType=b.getInt("type");
		// The title is the chosen string followed by the account id in brackets, e.g. the
		// trade_pass text then [1001] for account 1001.
		String name = resources.getString(
					passType==1?MarketConfig.getIdentifier(resources,"trade_pass", "string"):
							MarketConfig.getIdentifier(resources,"trade_pass_login", "string"))
					+ "[" + AccountInfo.account.accountId + "]";
        ToolBar titleBar = (ToolBar) findViewById(MarketConfig.getIdentifier(resources,"topToolBar", "id"));
        titleBar.setTitleText(name);
        titleBar.setButtonText(MarketConfig.getIdentifier(resources,"inquiry_text","string"));
        titleBar.setmOnTabClickListener(new PassTitleListener(this));
        super.bindActivity(this);
    }

	@Override
	public void run() {
		//开始提交数据//改密
		Map map = new HashMap();
		// Runs on the worker thread; oldPassword and newPassword were set by onClick before start.
		map.put("AID", AccountInfo.account.accountId);
		map.put("OLPW", oldPassword);
		map.put("NLPW", newPassword);
		//不改交易密码
		map.put("OTPW", "");
		map.put("NTPW", "");
		TradeApi api = TradeApi.getInstance(0);
		Map m = api.changePwd(map);
		// String.valueOf turns a missing result into the text null before it is passed to a.a with
		// -1 and 10.
		this.resultCode = a.a(String.valueOf(m.get("result")), -1, 10);
		// PassResultHandler handles message 0 on the UI thread, because it was created in onClick
		// there.
		resultHandler.sendEmptyMessage(0);
	}
	
}
