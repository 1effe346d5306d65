/*
 * Draws the trade funds screen on a canvas and turns taps on it into dialogs or a currency picker.
 * onDraw lays out the user and account header, the currency row and the label rows, then calls
 * drawPositionSummary to right-align the converted amounts on the same baselines. While drawing,
 * onDraw records the pixel bounds of the account field and the currency text in fields that
 * onTouchEvent hit-tests later, so a tap only matches what the last draw showed. All figures come
 * from shared state on FundsActivity and the static AccountInfo.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v4.a.a;
import android.view.MotionEvent;
import android.view.View;

import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.model.CurrencyEntry;
import com.fennoto.ind.trade.model.CurrencyRate;
import com.fennoto.ind.trade.model.HoldingInfo;

import java.util.Iterator;
import java.util.List;

final class FundsView extends View {
	private FundsActivity activity;
	/**
	 * Row pitch used between drawn rows, set once from the activity in the constructor.
	 */
	private int lineHeight;
	/**
	 * Left edge of the account tap zone, recorded in onDraw; 0 until the first draw.
	 */
	private int valueColumnX = 0;
	/**
	 * Right edge of the account tap zone; while it is 0, no x can satisfy the account branch of
	 * onTouchEvent.
	 */
	private float accountFieldEnd = 0;
	/**
	 * Horizontal bounds of the drawn currency text, set only when selectedMoney is non-null;
	 * otherwise they keep the values from the last draw.
	 */
	private float ccyTextStart = 0;
	private float ccyTextEnd = 0;
	/**
	 * Vertical bounds of the currency row for hit-testing, from one activity line above its
	 * baseline to half a line below it.
	 */
	private float ccyRowTop = 0;
	private float ccyRowBottom = 0;
	/**
	 * Decimal count for the amounts after the first three, which pass a literal 2.
	 */
	private int decimalPlaces = 2;

	public FundsView(FundsActivity activity, Context context) {
		super(context);
		this.activity = activity;
		// Half a line is added with a shift: 20 + (20 >> 1) = 30, and odd heights round down, so
		// 21 gives 31.
		this.lineHeight = activity.lineHeight + (activity.lineHeight >> 1);
	}

	/**
	 * Cuts text to its longest prefix whose measured width fits in width, without adding any mark.
	 * Each longer prefix is measured until one overflows. With 12-pixel characters and width 50,
	 * "abcdef" overflows at "abcde" (60) and gives "abcd". Null gives "", an empty string gives
	 * null, and text that fits comes back whole.
	 */
	private String ellipsize(float width, String text) {
		if (text != null) {
			int index;
			String result = null;
			for (index = 0; index < text.length(); ++index) {
				result = text.substring(0, index + 1);
				if (this.activity.paint.measureText(result) > width) {
					return text.substring(0, index);
				}
			}
			return result;
		} else {
			return "";
		}
	}

	/**
	 * Draws the amounts of entry in two right-aligned columns, ending at mid and at right, on the
	 * baselines of the label rows drawn by onDraw. Each amount is divided by the rate of the
	 * selected currency, and nothing is drawn when entry is null.
	 */
	private void drawPositionSummary(Canvas canvas, CurrencyEntry entry) {
		// currency exchange rate
		double exchangeRate = 1.0d;
		List<CurrencyRate> rates = null;
		Iterator<CurrencyRate> iterator = null;
		int index = 0;
		String text = null;
		// The rate comes from the entry whose currencyHeader equals selectedMoney. The loop
		// doesn't stop early, so the last match wins, and with no match the rate stays 1.0.
		rates = AccountInfo.currencyRates.rates;
		iterator = rates.iterator();
		CurrencyRate rate = null;
		while (iterator.hasNext()) {
			rate = iterator.next();
			if (rate.currencyHeader.equals(this.activity.selectedMoney)) {
				exchangeRate = a.a(rate.rateHeader, 1.0d);
			}
		}
		int right = this.activity.screenWidth - 10;
		if (entry != null) {
			// Values in the left column end one digit short of the centre, mirroring the right
			// label column, which starts one digit past it.
			int mid = (right >> 1) - this.activity.digitWidth;
			// This matches onDraw's first label row. With an activity lineHeight of 20 and a row
			// pitch of 30, 10 + 20 + ((30 + 10) << 1) = 110. The shift binds more loosely than +,
			// so the whole sum is doubled.
			int y = (this.activity.lineHeight >> 1) + this.activity.lineHeight
					+ (this.lineHeight + (this.activity.lineHeight >> 1) << 1);
			this.activity.paint.setColor(this.activity.highlightColor);
			// Each field goes through a.a with default 0.0, is divided by the rate, and then goes
			// through a.a with the decimal count.
			text = a.a(a.a(entry.cashAvailable, 0.0d) / exchangeRate, 2);

			canvas.drawText(text, mid
					- this.activity.paint.measureText(text), y,
					this.activity.paint);
			text = a.a(a.a(entry.buyingPower, 0.0d) / exchangeRate, 2);
			canvas.drawText(text, right
					- this.activity.paint.measureText(text), y,
					this.activity.paint);
			y += this.lineHeight;
			text = a.a(a.a(entry.totalAssets, 0.0d) / exchangeRate, 2);
			canvas.drawText(text, mid
					- this.activity.paint.measureText(text), y,
					this.activity.paint);

			HoldingInfo holding = null;
			double marketValue = 0.0d;
			double profits = 0.0d;
			double holdingRate = 1.0d;
			// Holdings are summed only when a model is present; otherwise market value and profit
			// both stay 0.
			if (this.activity.model != null) {
				for (index = 0; index < this.activity.model.items.size(); ++index) {
					holding = (HoldingInfo) this.activity.model.items.get(index);
					// The rate is reset for each holding so one holding's rate never carries over
					// to the next.
					holdingRate = 1.0d;
					rates = AccountInfo.currencyRates.rates;
					iterator = rates.iterator();
					while (iterator.hasNext()) {
						rate = iterator.next();
						if (rate.currencyHeader.equals(holding.remark)) {
							holdingRate = a.a(rate.rateHeader, 1.0d);
						}
					}
					// Each holding is converted by its own currency rate (1.0 when none matches),
					// then by the selected rate. For example, 100 × 7.8 / 1.0 = 780.
					marketValue += holding.getMarketValue() * holdingRate;
					profits += holding.getProfit() * holdingRate;
				}
			}
			// Market value goes in the right column of the second row, beside total assets.
			text = a.a(marketValue / exchangeRate, this.decimalPlaces);
			canvas.drawText(text, right
					- this.activity.paint.measureText(text), y,
					this.activity.paint);
			y += this.lineHeight;
			text = a.a(profits / exchangeRate, this.decimalPlaces);
			canvas.drawText(text, mid
					- this.activity.paint.measureText(text), y,
					this.activity.paint);
			// The right column of the third row adds available cash to the converted holdings
			// before dividing by the selected rate.
			text = a.a((a.a(entry.cashAvailable, 0.0d) + marketValue) / exchangeRate,
					this.decimalPlaces);
			canvas.drawText(text, right
					- this.activity.paint.measureText(text), y,
					this.activity.paint);

			y = y + this.lineHeight;
			// entry is non-null here, so this is only the accountType test. For "1" one value is
			// drawn; anything else draws margin and loan values, in step with the labels onDraw
			// chose.
			boolean isCashAccount = entry != null ? "1".equals(entry.accountType)
					: true;
			if (isCashAccount) {
				text = a.a(a.a(entry.holdingValue, 0.0d) / exchangeRate,
						this.decimalPlaces);
				canvas.drawText(text, mid
						- this.activity.paint.measureText(text), y,
						this.activity.paint);
			} else {
				text = a.a(a.a(entry.marginValue, 0.0d) / exchangeRate,
						this.decimalPlaces);
				canvas.drawText(text, mid
						- this.activity.paint.measureText(text), y,
						this.activity.paint);

				text = a.a(a.a(entry.loanValue, 0.0d) / exchangeRate,
						this.decimalPlaces);
				canvas.drawText(text, right
						- this.activity.paint.measureText(text), y,
						this.activity.paint);
			}
		}
	}

	/**
	 * Draws everything from top to bottom, advancing y by baselines, and records tap bounds along
	 * the way. Any exception is printed and stops the rest of the drawing instead of crashing the
	 * view.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		try {
			// Only the first funds item is shown; with no model or no items, entry is null and the
			// amounts are skipped.
			CurrencyEntry entry = (this.activity.fundsModel != null && this.activity.fundsModel.items
					.size() > 0) ? ((CurrencyEntry) (this.activity.fundsModel.items
					.get(0))) : null;

			// boxEnd leaves a 10-pixel right margin. Right-column labels start one digit past the
			// centre, and left-column values end one digit before it.
			int boxEnd = this.activity.screenWidth - 10;
			int pushX = (boxEnd >> 1) + this.activity.digitWidth;
			int mid = (boxEnd >> 1) - this.activity.digitWidth;
			// The first baseline sits one and a half activity lines down, e.g. 30 for a lineHeight
			// of 20.
			float y = (this.activity.lineHeight >> 1) + this.activity.lineHeight;
			String userTitle = this.activity.resources.getString(MarketConfig
					.getResourceId(this.activity.resources, "trade_user",
							"string"));

			String account = this.activity.resources.getString(MarketConfig
					.getResourceId(this.activity.resources, "trade_acid",
							"string"));

			this.activity.paint.setColor(this.activity.labelColor);
			// Padding spaces widen the label, so the underline and the marker at its end reach
			// past the text.
			String title = "   " + userTitle + "    ";
			canvas.drawLine(0, y + (this.activity.lineHeight >> 1),
					this.activity.paint.measureText(title), y
							+ (this.activity.lineHeight >> 1),
					this.activity.paint);

			// A small right triangle whose right angle sits under the label's end, half an
			// activity line on each side.
			Path arrow = new Path();
			arrow.moveTo(this.activity.paint.measureText(title), y);
			arrow.lineTo(this.activity.paint.measureText(title), y
					+ (this.activity.lineHeight >> 1));
			arrow.lineTo(this.activity.paint.measureText(title)
					- (this.activity.lineHeight >> 1), y
					+ (this.activity.lineHeight >> 1));
			arrow.close();
			canvas.drawPath(arrow, this.activity.paint);

			String accountTitle = "   " + account + "    ";
			canvas.drawLine(pushX, y + (this.activity.lineHeight >> 1),
					this.activity.paint.measureText(accountTitle) + pushX, y
							+ (this.activity.lineHeight >> 1),
					this.activity.paint);
			arrow = new Path();
			arrow.moveTo(pushX + this.activity.paint.measureText(accountTitle), y);
			arrow.lineTo(pushX + this.activity.paint.measureText(accountTitle), y
					+ (this.activity.lineHeight >> 1));
			arrow.lineTo(pushX + this.activity.paint.measureText(accountTitle)
					- (this.activity.lineHeight >> 1), y
					+ (this.activity.lineHeight >> 1));
			arrow.close();
			canvas.drawPath(arrow, this.activity.paint);

			this.activity.paint.setColor(this.activity.labelColor);
			canvas.drawText(title, 0, y, this.activity.paint);

			this.activity.paint.setColor(this.activity.highlightColor);
			String userName = "";
			if (AccountInfo.info != null && AccountInfo.info.userName != null
					&& !AccountInfo.info.userName.equals("")) {
				// The user name is cut to fit between the end of the label and the edge of the
				// left column.
				userName = ellipsize(mid
						- this.activity.paint.measureText(title),
						AccountInfo.info.userName);
			}

			canvas.drawText(userName, this.activity.paint.measureText(title),
					y, this.activity.paint);
			this.activity.paint.setColor(this.activity.labelColor);
			// Records the account zone bounds tested by onTouchEvent; the end is boxEnd minus the
			// width of the drawn user name.
			this.valueColumnX = pushX;
			canvas.drawText(accountTitle, pushX, y, this.activity.paint);
			this.accountFieldEnd = boxEnd
					- this.activity.paint.measureText(userName);

			this.activity.paint.setColor(this.activity.highlightColor);
			account = AccountInfo.info != null ? AccountInfo.info.accountNo : "";
			boolean isCashAccount = true;
			// With an entry, the account number is replaced by its type label, and isCashAccount
			// picks which bottom labels are drawn; without an entry, the cash layout is used.
			if (entry != null) {
				if ("1".equals(entry.accountType)) {
					account = this.activity.resources.getString(MarketConfig
							.getResourceId(this.activity.resources,
									"ind_trade_account_type_cash", "string"));
					isCashAccount = true;
				} else {
					account = this.activity.resources.getString(MarketConfig
							.getResourceId(this.activity.resources,
									"ind_trade_account_type_margin", "string"));
					isCashAccount = false;
				}
			} else {
				isCashAccount = true;
			}
			canvas.drawText(account, pushX
					+ this.activity.paint.measureText(accountTitle), y,
					this.activity.paint);

			// The next row is one row pitch plus half an activity line lower: 30 + 30 + 10 = 70
			// for a lineHeight of 20.
			y += this.lineHeight + (this.activity.lineHeight >> 1);
			// The currency tap band spans from one activity line above the baseline to half a line
			// below it.
			this.ccyRowTop = (y - this.activity.lineHeight);
			this.ccyRowBottom = y + (this.activity.lineHeight >> 1);

			this.activity.paint.setColor(this.activity.labelColor);
			title = this.activity.resources.getString(MarketConfig
					.getResourceId(this.activity.resources,
							"trade_ccy_type_selection", "string"));
			canvas.drawText(title, 0, y, this.activity.paint);
			// The currency selector and its tap bounds appear only once a currency is selected.
			if (this.activity.selectedMoney != null) {
				title = "    "
						+ TradeFormatter.formatCurrency(this.activity.resources,
								this.activity.selectedMoney,
								this.activity.selectedMoney) + "    ";
				// The selector text starts right after the unpadded row label.
				this.ccyTextStart = this.activity.paint.measureText(this.activity.resources
						.getString(MarketConfig.getResourceId(
								this.activity.resources,
								"trade_ccy_type_selection", "string")));
				canvas.drawText(title, this.ccyTextStart, y, this.activity.paint);
				this.ccyTextEnd = this.ccyTextStart + this.activity.paint.measureText(title);
				canvas.drawLine(this.ccyTextStart, y
						+ (this.activity.lineHeight >> 1), this.ccyTextEnd, y
						+ (this.activity.lineHeight >> 1), this.activity.paint);
				arrow = new Path();
				arrow.moveTo(this.ccyTextEnd, y);
				arrow.lineTo(this.ccyTextEnd, y
						+ (this.activity.lineHeight >> 1));
				arrow.lineTo(this.ccyTextEnd - (this.activity.lineHeight >> 1), y
						+ (this.activity.lineHeight >> 1));
				arrow.close();
				canvas.drawPath(arrow, this.activity.paint);
			}

			// Label rows start here, one row pitch apart. drawPositionSummary computes this same
			// first baseline on its own, so changing the spacing here needs the same change there.
			y = y + this.lineHeight + (this.activity.lineHeight >> 1);
			this.activity.paint.setColor(this.activity.labelColor);
			canvas.drawText(this.activity.resources.getString(MarketConfig
					.getResourceId(this.activity.resources,
							"ind_trade_total_cash_label", "string")), 0, y,
					this.activity.paint);
			canvas.drawText(this.activity.resources.getString(MarketConfig
					.getResourceId(this.activity.resources,
							"ind_trade_available_balance_label", "string")),
					pushX, y, this.activity.paint);

			y = y + this.lineHeight;
			canvas.drawText(this.activity.resources.getString(MarketConfig
					.getResourceId(this.activity.resources,
							"ind_trade_cash_onhold_label", "string")), 0, y,
					this.activity.paint);
			canvas.drawText(this.activity.resources.getString(MarketConfig
					.getResourceId(this.activity.resources,
							"ind_trade_holding_value", "string")), pushX, y,
					this.activity.paint);

			y = y + this.lineHeight;
			canvas.drawText(this.activity.resources.getString(MarketConfig
					.getResourceId(this.activity.resources,
							"ind_trade_profit_label", "string")), 0, y,
					this.activity.paint);
			canvas.drawText(this.activity.resources.getString(MarketConfig
					.getResourceId(this.activity.resources,
							"ind_trade_total_value", "string")), pushX, y,
					this.activity.paint);

			y = y + this.lineHeight;
			// The last row shows one label for cash accounts and two labels for the others.
			if (isCashAccount) {
				canvas.drawText(this.activity.resources.getString(MarketConfig
						.getResourceId(this.activity.resources,
								"ind_trade_credit_limit", "string")), 0, y,
						this.activity.paint);
			} else {
				canvas.drawText(this.activity.resources.getString(MarketConfig
						.getResourceId(this.activity.resources,
								"ind_trade_margin_value", "string")), 0, y,
						this.activity.paint);
				canvas.drawText(this.activity.resources.getString(MarketConfig
						.getResourceId(this.activity.resources,
								"ind_trade_loan_value", "string")), pushX, y,
						this.activity.paint);
			}

			// Values are drawn last, onto the label rows just laid out.
			this.drawPositionSummary(canvas, entry);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Width is always the full display width and height is seven row pitches, whatever the measure
	 * specs say, so the credit or margin row's baseline (ten activity lines down) fits.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The dimensions set by the super call are overwritten right after it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(this.activity.getWindowManager().getDefaultDisplay()
				.getWidth(), this.lineHeight * 7);
	}

	/**
	 * Hit-tests a press against three zones. The left part of the header band shows the user name,
	 * the account zone shows the account type, and the currency text opens the spinner if it is
	 * enabled. Returning false leaves ACTION_DOWN unconsumed, so the rest of the gesture isn't
	 * delivered here and each action fires on the press.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The header band is y between half an activity line and two lines, 10 to 40 for a
		// lineHeight of 20; x must stop one digit before the centre.
		if (x > 0 && x < (this.activity.screenWidth >> 1) - this.activity.digitWidth
				&& y > this.activity.lineHeight >> 1
				&& y < this.activity.lineHeight << 1) {
			new AlertDialog.Builder(this.activity).setTitle(

					MarketConfig.getResourceId(this.activity.resources, "trade_user", "string"))
					.setMessage(AccountInfo.info != null ? AccountInfo.info.userName : "").setPositiveButton(

							MarketConfig.getResourceId(this.activity.resources, "dialog_ok", "string"),
							new OkClickListener(this)).create().show();
		} else if (x > this.valueColumnX && x < this.accountFieldEnd
				&& y > this.activity.lineHeight >> 1
				&& y < this.activity.lineHeight << 1) {
			// The type is read again from the first funds item, and the message is empty when
			// there is none.
			CurrencyEntry entry = (this.activity.fundsModel != null && this.activity.fundsModel.items
					.size() > 0) ? ((CurrencyEntry) (this.activity.fundsModel.items
					.get(0))) : null;

			String msg = entry != null ? "1".equals(entry.accountType) ? this.activity.resources
					.getString(MarketConfig.getResourceId(this.activity.resources, "ind_trade_account_type_cash", "string"))
					: this.activity.resources.getString(MarketConfig.getResourceId(this.activity.resources, "ind_trade_account_type_margin", "string"))
					: "";

			new AlertDialog.Builder(this.activity).setTitle(MarketConfig
					.getResourceId(this.activity.resources, "trade_acid", "string"))
					.setMessage(msg)
					.setPositiveButton(
							MarketConfig.getResourceId(this.activity.resources, "dialog_ok", "string"),
							new AccountOkClickListener(this)).create().show();
		} else if (x > this.ccyTextStart && x < this.ccyTextEnd
				&& y > this.ccyRowTop && y < this.ccyRowBottom
				&& this.activity.spinner != null && this.activity.spinner.isEnabled()) {
			// performClick opens the spinner's list of choices, as a tap on the spinner itself
			// would.
			this.activity.spinner.performClick();
		}
		return false;
	}
}
