package com.fennoto.ind.trade;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennoto.common.market.service.MarketConfig;

import org.json.JSONObject;

/**
 * The Class OrderConfirmDialog.
 */
public final class OrderConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Instantiates a new order confirm dialog.
     *
     * @param downOrderActivity     the down order activity
     * @param titleResId            the title res id
     * @param accountId             the account id
     * @param orderId               the order id
     * @param code                  the code
     * @param name                  the name
     * @param price                 the price
     * @param num                   the num
     * @param total                 the total
     * @param okButtonTextResId     the ok button text res id
     * @param jsonObject            the json object
     * @param progressDialog        the progress dialog
     */
    public OrderConfirmDialog(DownOrderActivity downOrderActivity, int titleResId, String accountId, String orderId, String code, String name, String price, String num, String total, int okButtonTextResId, JSONObject jsonObject, ProgressDialog progressDialog) {
        // The activity is also the Runnable that OK starts on a new thread. The progress dialog is
        // shared with the caller and is shown or dismissed from here.
        super(downOrderActivity);
        activity = downOrderActivity;
        this.accountId = accountId;
        titleRes = titleResId;
        stockCode = code;
        stockName = name;
        commissionPrice = price;
        commissionNum = num;
        commissionTotal = total;
        okButtonTextRes = okButtonTextResId;
        // Because commissionData is null when the dialog is built, onCreate hides the commission
        // table.
        commissionData = null;
        orderNumber = orderId;
        this.progressDialog = progressDialog;
    }

    /** The activity. */
    private DownOrderActivity activity;

    /** The progress dialog. */
    private ProgressDialog progressDialog;

    /** The title res. */
    private int titleRes;

    /** The account id. */
    private String accountId;

    /** The stock code. */
    private String stockCode;

    /** The stock name. */
    private String stockName;

    /** The commission price. */
    private String commissionPrice;

    /** The commission num. */
    private String commissionNum;

    /** The commission total. */
    private String commissionTotal;

    /** The order number. */
    private String orderNumber;

    /** The resources. */
    private Resources resources;

    /** The ok button. */
    private Button okButton;

    /** The account id view. */
    private TextView accountIdView;

    /** The stock code view. */
    private TextView stockCodeView;

    /** The stock name view. */
    private TextView stockNameView;

    /** The commission price view. */
    private TextView commissionPriceView;

    /** The commission num view. */
    private TextView commissionNumView;

    /** The commission total view. */
    private TextView commissionTotalView;

    /** The commission data. */
    private JSONObject commissionData;
    /** The ok button text res. */
    private int okButtonTextRes;

    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        resources = activity.getResources();
        MarketConfig.applyResources(resources);
        setTitle(titleRes);
        // The layout and every view below are found by resource name through MarketConfig, so
        // these names must match the layout. The content view must be set before findViewById can
        // find them.
        setContentView(MarketConfig.getResourceId(resources, "ind_trade_common_charge_alertdialog", "layout"));

        // The order number row is changed only when an order id was passed; otherwise the layout's
        // own setting for that row stands.
        if (orderNumber != null) {
            (findViewById(MarketConfig.getResourceId(resources, "tradeOrderNumRow", "id"))).setVisibility(View.VISIBLE);
            ((TextView) findViewById(MarketConfig.getResourceId(resources, "tradeOrderNum", "id"))).setText(orderNumber);
        }

        if (commissionData == null) {
            (findViewById(MarketConfig.getResourceId(resources, "commissionTableLayout", "id"))).setVisibility(View.GONE);
        }

        accountIdView = ((TextView) findViewById(MarketConfig.getResourceId(resources, "AccountId", "id")));
        stockCodeView = ((TextView) findViewById(MarketConfig.getResourceId(resources, "StockCode", "id")));
        stockNameView = ((TextView) findViewById(MarketConfig.getResourceId(resources, "StockName", "id")));
        commissionPriceView = ((TextView) findViewById(MarketConfig.getResourceId(resources, "CommisionPrice", "id")));
        commissionNumView = ((TextView) findViewById(MarketConfig.getResourceId(resources, "CommisionNum", "id")));
        commissionTotalView = ((TextView) findViewById(MarketConfig.getResourceId(resources, "CommisionTotal", "id")));
        accountIdView.setText(accountId);
        stockCodeView.setText(stockCode);
        stockNameView.setText(stockName);
        commissionPriceView.setText(commissionPrice);
        commissionNumView.setText(commissionNum);
        commissionTotalView.setText(commissionTotal);
        okButton = ((Button) findViewById(MarketConfig.getResourceId(resources, "ButtonOk", "id")));
        // okButtonTextRes is a string resource id, so each caller chooses the OK label.
        okButton.setText(okButtonTextRes);
        okButton.setOnClickListener(this);
        (findViewById(MarketConfig.getResourceId(resources, "ButtonCancel", "id"))).setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();

        if (id == MarketConfig.getResourceId(resources, "ButtonOk", "id")) {
            // OK closes this dialog first, shows the progress dialog if it is hidden, then runs
            // the activity on a new thread.
            cancel();

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            (new Thread(activity)).start();
        } else if (id == MarketConfig.getResourceId(resources, "ButtonCancel", "id")) {
            // Cancel also dismisses the progress dialog, so one shown before this dialog does not
            // stay on screen.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            cancel();
        }
    }

}
