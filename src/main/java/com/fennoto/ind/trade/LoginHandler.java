/*
 * Handles messages on the Looper of the thread that built it, using results that the login
 * screen's workers leave on LoginActivity. A message with what 1 reports a password change through
 * resultCode; any other what reports a login through loginResult. A login ends in the
 * change-password dialog, an error, a server-refresh prompt, or success. On success the account is
 * saved, and the handler either opens the next screen or first starts a stock lookup on a new
 * thread.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.model.StockQuery;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.model.WatchList;
import com.fennoto.ind.trade.rsaservice.RsaServiceManager;

import java.util.List;

/**
 * 处理登录线程的消息和结果
 */
final class LoginHandler extends Handler {

	private LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	/** 登录成功后保存帐户信息和登录状态；行情登录界面的交易登录模块也用它 */
	static void keepLoginResult(WatchList loginResult) {
		if (AccountInfo.info == null) {
			AccountInfo.info = loginResult;
		} else {
			AccountInfo.info.accountNo = loginResult.accountNo;
			AccountInfo.info.accountName = loginResult.accountName;
		}
		AccountInfo.loginMode = 1;
		
		MarketConfig.loginState = 0;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Password-change result: 1 closes the dialog with a success toast, -1 shows a connection
		// error, and any other code is shown as its number text.
		if (msg.what == 1) {
			this.activity.progressDialog.dismiss();
			if (this.activity.resultCode == 1) {
				this.activity.changePwdDialog.dismiss();
				Toast toast = Toast.makeText(this.activity,
						MarketConfig.getResourceId(this.activity.resources, "change_pass_success", "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (this.activity.resultCode == -1) {
				Toast toast = Toast.makeText(this.activity,
							MarketConfig.getResourceId(this.activity.resources, "conn_error", "string"),
							Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				TradeFormatter.showMessage(this.activity, this.activity.resultCode + "", true);
			}
		} else {
			if (this.activity.loginResult != null) {
				// Password status "0" is checked before login status, so such a user gets the
				// change dialog, with the password field cleared, even when the login succeeded.
				if ("0".equals(this.activity.loginResult.pwdStatus)) {
					TextView titleView = (TextView) this.activity.changePwdDialog
								.findViewById(MarketConfig.getResourceId(this.activity.resources, "changPWDTitle", "id"));
					titleView.setText(this.activity.resources.getString(
									MarketConfig.getResourceId(this.activity.resources, "change_pass_title", "string"),
									this.activity.userId));
					this.activity.progressDialog.dismiss();
					this.activity.passwordEdit.setText("");
					this.activity.changePwdDialog.show();
				} else if ("1".equals(this.activity.loginResult.status)) {
					if(MarketConfig.indMode) {
						// After the prefix is set, each key field is read as a resource name and
						// overwritten with that resource's text.
						MarketConfig.setPrefix("ind_");

						MarketConfig.userTitleKey = this.activity.resources
								.getString(MarketConfig.getResourceId(this.activity.resources,
										MarketConfig.userTitleKey, "string"));
						MarketConfig.acidTitleKey = this.activity.resources
								.getString(MarketConfig.getResourceId(this.activity.resources,
														MarketConfig.acidTitleKey,
														"string"));
						MarketConfig.okKey = this.activity.resources
										.getString(MarketConfig.getResourceId(this.activity.resources,
														MarketConfig.okKey,
														"string"));
						MarketConfig.cancelKey = this.activity.resources
										.getString(MarketConfig.getResourceId(this.activity.resources,
														MarketConfig.cancelKey,
														"string"));
						MarketConfig.helpKey = this.activity.resources
										.getString(MarketConfig.getResourceId(this.activity.resources,
														MarketConfig.helpKey,
														"string"));
					}
					
					keepLoginResult(this.activity.loginResult);
					
					// With no code, or with stockQuery already fetched, go to the next screen.
					// Otherwise look up the stock first; this handler runs again with the result.
					if (this.activity.code == null || "".equals(this.activity.code) || this.activity.stockQuery != null) {
						List activities = BaseActivity.getActivityStack();
						// Drops the last entry of the activity stack before leaving; this needs a
						// non-empty stack.
						activities.remove(activities.size() - 1);

						RsaServiceManager.getInstance().connect(0L, 30000L);
						// An account that is already chosen is kept; only an unset one takes the
						// login's account number.
						if (AccountInfo.selectedAccount == null) {
							AccountInfo.selectedAccount = AccountInfo.info.accountNo;
						}
						LoginActivity.saveUserInfo(this.activity);
						if (this.activity.nextActivity == null) {
							// The destination defaults to FundsActivity when the caller named
							// none.
							this.activity.nextActivity = FundsActivity.class;
						}
						Intent intent = new Intent();
						intent.setClass(this.activity, this.activity.nextActivity);
						Bundle nextExtras = null;
						// The activity's own extras bundle is reused, so its entries are forwarded
						// along with stockinfo.
						if (this.activity.extras != null) {
							nextExtras = this.activity.extras;
						} else {
							nextExtras = new Bundle();
						}
						if (this.activity.dataService != null && this.activity.dataService.model != null) {
							// Only an answered (status 1) StockQuery model is passed on, as "stockinfo".
							// updatingModel is raised only around the assignment.
							if (this.activity.dataService.model.status == 1) {
								if (this.activity.dataService.model instanceof StockQuery) {
									MarketConfig.updatingModel = true;
									this.activity.stockQuery = (StockQuery) this.activity.dataService.model;
									MarketConfig.updatingModel = false;
									nextExtras.putSerializable("stockinfo", this.activity.stockQuery);
								}
							}
						}
						intent.putExtras(nextExtras);
						// REORDER_TO_FRONT brings an existing instance of the destination forward
						// instead of stacking a copy, and the login screen then finishes.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						this.activity.startActivity(intent);
						this.activity.finish();
					} else {
						// Looks up the stock by code with market and request type 0. dataService
						// posts to the activity's handler and runs on a new thread.
						this.activity.stockQuery = new StockQuery();
						this.activity.stockQuery.code = this.activity.code;
						this.activity.stockQuery.market = 0;
						this.activity.stockQuery.requestType = 0;
						this.activity.dataService.setHandler(this.activity.handler);
						this.activity.dataService.searchStockInfo(this.activity.stockQuery);
						new Thread(this.activity.dataService).start();
					}
					
					// The dialog is dismissed on both paths, so no progress dialog stays open
					// while the lookup runs.
					this.activity.progressDialog.dismiss();
				} else {
					this.activity.progressDialog.dismiss();
					// The error text is the status code unless the result carries a non-empty
					// message.
					String errorText = this.activity.loginResult.status;
					if (this.activity.loginResult.message != null
							&& !"".equals(this.activity.loginResult.message)) {
						errorText = this.activity.loginResult.message;
					}
					TradeFormatter.showError(this.activity, errorText);
				}
			} else {
				// A null loginResult leads to a refresh prompt built from the
				// net_disconnect_new_server text.
				LoginActivity.promptServerRefresh(this.activity, MarketConfig.getResourceId(this.activity.resources, "net_disconnect_new_server", "string"));
				this.activity.progressDialog.dismiss();
			}
		}
	}
}
