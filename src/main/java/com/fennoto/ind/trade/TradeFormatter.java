/*
 * Turns server codes into display text and shows alert dialogs for the trade screens. Most
 * formatters go through lookup, which pairs a keys array and a values array from resources by
 * position. formatOrderType instead splits the entries of one array at a colon. Every
 * showMessage-style helper ends in the three-argument showMessage, which builds an info alert.
 * That alert's OK button is handled by a FundsRedirectListener wrapping the activity and the raw
 * message.
 */
package com.fennoto.ind.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.text.TextUtils;

import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.model.BaseModel;
import com.fennoto.ind.trade.model.ItemListBase;

/**
 * 交易界面共用的格式化和提示：代码转文字（市场、币种、买卖、订单类型、状态、结果码）及提示框。
 */
final class TradeFormatter {

	/** 在 keys 数组中找 code，返回 values 数组同一位置的文字；找不到时返回 defaultText */
	private static String lookup(Resources res, String keys, String values, String code, String defaultText) {
		// Both arrays are read from resources on every call; nothing is cached.
		CharSequence[] codes = res.getTextArray(MarketConfig.getResourceId(res, keys, "array"));
		CharSequence[] names = res.getTextArray(MarketConfig.getResourceId(res, values, "array"));
		// The loop stops at the shorter array, so a key without a matching value is never found
		// and falls through to defaultText.
		for (int i = 0; i < codes.length && i < names.length; i++) {
			// Matching is an exact string comparison; when keys repeat, the first equal key wins.
			if (codes[i].toString().equals(code)) {
				return names[i].toString();
			}
		}
		// Also returned for a null code, since no key equals null.
		return defaultText;
	}

	/** 市场代码列表（HKEX 在 SHA 之前） */
	static String[] getMarketCodes(Resources res) {
		return res.getStringArray(MarketConfig.getResourceId(res, "trade_market_codes", "array"));
	}

	/** 市场名称列表，与 getMarketCodes 一一对应 */
	static String[] getMarketNames(Resources res) {
		return res.getStringArray(MarketConfig.getResourceId(res, "trade_market_names", "array"));
	}

	/** 交易所代码的市场名称 */
	static CharSequence getMarketName(Resources res, String code, String defaultText) {
		return lookup(res, "trade_market_codes", "trade_market_names", code, defaultText);
	}

	/** 币种代码的名称 */
	static String formatCurrency(Resources res, String code, String defaultText) {
		return lookup(res, "trade_currency_codes", "trade_currency_names", code, defaultText);
	}

	/** 记录的 account 字段存的是交易所代码，显示为市场名称 */
	static CharSequence formatAccount(Resources res, String code, String defaultText) {
		// Delegates to getMarketName, so account values are resolved through the trade_market
		// arrays.
		return getMarketName(res, code, defaultText);
	}

	/** 订单状态代码的文字 */
	static CharSequence formatOrderStatus(Resources res, String code, String defaultText) {
		return lookup(res, "trade_order_status_codes", "trade_order_status_names", code, defaultText);
	}

	/** 买卖方向 "1"/"2" 的文字 */
	static CharSequence formatSide(Resources res, String code, String defaultText) {
		return lookup(res, "trade_orderside_keys", "trade_orderside_values", code, defaultText);
	}

	/** 订单类型代码的文字，取自 "代码:文字" 形式的订单类型列表 */
	static CharSequence formatOrderType(Resources res, String code, String defaultText) {
		String[] types = res.getStringArray(MarketConfig.getResourceId(res, "trade_common_trade_buy_tradetypelist", "array"));
		for (String type : types) {
			// Entries are split at their first colon and checked in array order: for code "X", an
			// entry "X:Text" yields "Text".
			if (type.substring(0, type.indexOf(":")).equals(code)) {
				return type.substring(type.indexOf(":") + 1);
			}
		}
		return defaultText;
	}

	/** 有代码的行情数据直接显示在详情界面 */
	static void showQuote(DetailTemplateActivity template, BaseModel model) {
		template.fillViews(template.views, model);
	}

	/** 列表查询失败时提示服务器的文字，没有文字时提示结果码 */
	static void showMessage(Activity activity, ItemListBase table) {
		// The server message is preferred. A null or empty message falls back to the result code,
		// which is then translated as a code.
		showMessage(activity, TextUtils.isEmpty(table.message) ? table.result : table.message, true);
	}

	/** 提示结果码对应的文字 */
	static void showErrorCode(Activity activity, String code) {
		// This wrapper, like showError and the two-argument showMessage, always asks for code
		// translation.
		showMessage(activity, code, true);
	}

	/** 提示服务器的文字，已知结果码显示其文字 */
	static void showError(Activity activity, String message) {
		showMessage(activity, message, true);
	}

	/** 提示服务器的文字，已知结果码显示其文字 */
	static void showMessage(Activity activity, String message) {
		showMessage(activity, message, true);
	}

	/**
	 * 弹出提示框。isCode 为真时 message 可能是结果码，已知的码换成文字；
	 * 确定键交给 FundsRedirectListener，结果码 -8、-202、-69 由它转到资金界面。
	 */
	static void showMessage(Activity activity, String message, boolean isCode) {
		Resources res = activity.getResources();
		// With isCode, the raw message doubles as the default, so an unknown code or free text is
		// shown as it is. Without isCode, no lookup happens.
		String text = isCode ? lookup(res, "trade_error_codes", "trade_error_texts", message, message) : message;
		// The raw message, not the translated text, goes into ActivityRegistry, so the OK handler
		// receives the original code.
		new AlertDialog.Builder(activity)
				.setTitle(MarketConfig.getResourceId(res, "alert_info", "string"))
				.setMessage(text)
				.setPositiveButton(MarketConfig.getResourceId(res, "dialog_ok", "string"),
						new FundsRedirectListener(new ActivityRegistry(activity, message)))
				.create().show();
	}
}
