/*
 * Static helpers that parse numbers with a fallback, round them to text, read and write big-endian
 * byte fields, and turn a protocol reply map into model objects by reflection. The static block
 * fills two tables once. FIELDS pairs each reply key with the public String field that receives
 * it. ROWS gives, per list class, the reply key holding the rows, the list field that collects
 * them and the model class of each row. The map-to-model method reads both tables and calls itself
 * for every row, so each row class needs its own FIELDS entry.
 */
package android.support.v4.a;

import com.fennoto.ind.trade.model.AccountList;
import com.fennoto.ind.trade.model.CurrencyEntry;
import com.fennoto.ind.trade.model.CurrencyList;
import com.fennoto.ind.trade.model.CurrencyRate;
import com.fennoto.ind.trade.model.HoldingInfo;
import com.fennoto.ind.trade.model.HoldingList;
import com.fennoto.ind.trade.model.ItemListBase;
import com.fennoto.ind.trade.model.PositionList;
import com.fennoto.ind.trade.model.QuoteDetail;
import com.fennoto.ind.trade.model.StockHoldingItem;
import com.fennoto.ind.trade.model.StockInfo;
import com.fennoto.ind.trade.model.StockList;
import com.fennoto.ind.trade.model.TradeRecord;
import com.fennoto.ind.trade.model.TransactionList;
import com.fennoto.ind.trade.model.WatchList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目自用的工具：带默认值的数字解析、按位数格式化、大端字节读写，以及把交易协议应答（Map）转成模型对象。
 */
public final class a {

	/** 每个模型类：协议键与字段名成对排列 */
	private static final Map<Class, String[]> FIELDS = new HashMap<Class, String[]>();

	/** 每个列表类：存放行的协议键、列表字段名、行的模型类，三项一组 */
	private static final Map<Class, Object[]> ROWS = new HashMap<Class, Object[]>();

	static {
		// 登录应答：result 为状态，UDPI 为密码状态（"0" 须改密），AID 帐号，UN 用户名
		FIELDS.put(WatchList.class, new String[] {"result", "status", "message", "message", "UDPI", "pwdStatus",
				"AID", "accountNo", "UN", "accountName", "UN", "userName"});
		// 资金（CB）：FundsView 在冻结资金下画 totalAssets（COH），在信贷额度下画 holdingValue（CL）；
		// ME 为按仓值
		FIELDS.put(CurrencyEntry.class, new String[] {"CR", "symbol", "TI", "accountType", "AB", "cashAvailable",
				"PP", "buyingPower", "COH", "totalAssets", "CL", "holdingValue", "ME", "marginValue", "LV", "loanValue"});
		// 汇率（CCYRATE）：RATE 为一单位该币种折合资金的币种（CR）
		FIELDS.put(CurrencyRate.class, new String[] {"CCY", "currencyHeader", "RATE", "rateHeader"});
		// 持仓（SR）：QOH 为冻结（不可卖）数量，名称在 marketCap，币种在 remark
		FIELDS.put(HoldingInfo.class, new String[] {"SC", "stockCode", "EC", "market", "QTY", "volume", "QOH", "prevVolume",
				"AP", "costPrice", "PC", "prevPrice", "PR", "lastPrice", "SN", "marketCap", "CCY", "remark"});
		// 委托（TO）：amount 为买卖方向，side 为委托量，status 为已成交量，market 为订单类型，account 为交易所
		FIELDS.put(TradeRecord.class, new String[] {"OID", "orderCode", "SC", "stockCode", "OS", "amount", "OP", "price",
				"OQ", "side", "FQ", "status", "HT", "market", "EXC", "account", "HKE", "orderNo", "DT", "createDate",
				"TM", "createTime", "UD", "date", "UT", "time", "OSS", "remark"});
		// 成交（TH）：orderCode 为代码，status 为委托编号，quantity 与 side 为买卖方向，fee 为成交价，amount 为成交量
		FIELDS.put(QuoteDetail.class, new String[] {"SC", "orderCode", "EXC", "account", "OS", "side", "OS", "quantity",
				"OP", "fee", "FQ", "amount", "OID", "status", "UD", "date", "UT", "time"});
		// 现金提存（CM）：摘要、日期、金额、币种
		FIELDS.put(StockInfo.class, new String[] {"TD", "name", "DT", "market", "AT", "value", "CC", "type"});
		// 股票往来（SM）
		FIELDS.put(StockHoldingItem.class, new String[] {"SC", "code", "EC", "account", "QT", "quantity", "DT", "date",
				"TD", "status"});

		// The converter walks this array three entries at a time, so each group must stay
		// complete. CurrencyList has two groups: funds rows from CB go into items, and rate rows
		// from CCYRATE go into rates.
		ROWS.put(CurrencyList.class, new Object[] {"CB", "items", CurrencyEntry.class, "CCYRATE", "rates", CurrencyRate.class});
		ROWS.put(TransactionList.class, new Object[] {"SR", "items", HoldingInfo.class});
		ROWS.put(StockList.class, new Object[] {"TO", "items", TradeRecord.class});
		ROWS.put(PositionList.class, new Object[] {"TH", "items", QuoteDetail.class});
		ROWS.put(HoldingList.class, new Object[] {"CM", "items", StockInfo.class});
		ROWS.put(AccountList.class, new Object[] {"SM", "items", StockHoldingItem.class});
	}

	private a() {
	}

	/** 解析小数，失败返回默认值 */
	public static double a(String s, double def) {
		// Every exception falls through to def, including the one from trim on a null s. Blanks
		// are trimmed first, so " 1.5 " gives 1.5 and "abc" gives def.
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 按进制解析长整数，失败返回默认值 */
	public static long a(String s, long def, int radix) {
		// In radix 16, "ff" gives 255. Empty, non-digit or out-of-range text returns def.
		try {
			return Long.parseLong(s.trim(), radix);
		} catch (Exception e) {
			return def;
		}
	}

	/** 按进制解析整数，失败返回默认值 */
	public static int a(String s, int def, int radix) {
		try {
			return Integer.parseInt(s.trim(), radix);
		} catch (Exception e) {
			return def;
		}
	}

	/** 数字文字保留 scale 位小数，grouping 为真时加千分位；不是数字按 0 */
	public static String a(String s, int scale, boolean grouping) {
		// Non-numeric text becomes 0.0 first, so "abc" at scale 2 prints "0.00". "1234.567" at
		// scale 2 with grouping prints "1,234.57".
		return format(a(s, 0.0d), scale, grouping);
	}

	/** 保留 scale 位小数（四舍五入） */
	public static String a(double v, int scale) {
		return format(v, scale, false);
	}

	/** 保留 scale 位小数（四舍五入），按十进制文字取值，避免 float 的尾数 */
	public static String a(float v, int scale) {
		// Float.toString gives the float's shortest text, so 0.1f becomes 0.1 rather than the
		// widened 0.10000000149011612.
		return format(Double.parseDouble(Float.toString(v)), scale, false);
	}

	/** 数量（整数也用它）：去掉多余的小数 0，grouping 为真时加千分位 */
	public static String a(double v, boolean grouping) {
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return String.valueOf(v);
		}
		// Up to three decimals with trailing zeros dropped: 2.0 gives "2", 0.12345 gives "0.123",
		// and 1234.5 with grouping gives "1,234.5".
		DecimalFormat format = new DecimalFormat(grouping ? "#,##0.###" : "0.###");
		// DecimalFormat rounds HALF_EVEN by default; with HALF_UP, 0.0625 prints "0.063" instead
		// of "0.062".
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(v);
	}

	private static String format(double v, int scale, boolean grouping) {
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return String.valueOf(v);
		}
		// BigDecimal.valueOf reads the double's shortest text. So 1.005 at scale 2 becomes 1.01,
		// where new BigDecimal(1.005) would round to 1.00.
		BigDecimal rounded = BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP);
		if (!grouping) {
			return rounded.toPlainString();
		}
		// Scale 3 builds "#,##0.000". The value is already rounded, so the format's own rounding
		// leaves it unchanged.
		StringBuilder pattern = new StringBuilder("#,##0");
		for (int i = 0; i < scale; i++) {
			pattern.append(i == 0 ? ".0" : "0");
		}
		return new DecimalFormat(pattern.toString()).format(rounded);
	}

	/** 从 off 起读 len 个字节的大端整数；超出数组的部分不读 */
	public static int a(byte[] b, int off, int len) {
		// The mask keeps negative bytes from sign-extending, so {0x01, 0xFF} with len 2 gives 511.
		// Only the last four bytes read fit in the int.
		int v = 0;
		for (int i = off; i < off + len && i < b.length; i++) {
			v = (v << 8) | (b[i] & 0xff);
		}
		return v;
	}

	/** 从 off 起按 charset 取 len 个字节的文字，去掉尾部的 0 字节 */
	public static String a(byte[] b, int off, int len, String charset) {
		try {
			// The length is clipped to the bytes left after off. A null array, an off past the end
			// or an unknown charset lands in the catch and gives "".
			String s = new String(b, off, Math.min(len, b.length - off), charset);
			int end = s.length();
			while (end > 0 && s.charAt(end - 1) == 0) {
				end--;
			}
			return s.substring(0, end);
		} catch (Exception e) {
			return "";
		}
	}

	/** 整数的 len 字节大端表示 */
	public static byte[] a(int v, int len) {
		// Bytes are filled from the end, keeping the low eight bits each time, so 258 with len 2
		// gives {0x01, 0x02}. The shift is arithmetic, so for len above 4 the extra leading bytes
		// hold 0 or 0xFF.
		byte[] b = new byte[len];
		for (int i = len - 1; i >= 0; i--) {
			b[i] = (byte) v;
			v >>= 8;
		}
		return b;
	}

	/** 把 src 整个复制到 dst 的 off 处 */
	public static void a(byte[] src, byte[] dst, int off) {
		System.arraycopy(src, 0, dst, off, src.length);
	}

	/** 补 0 或截断到 len 字节 */
	public static byte[] a(byte[] b, int len) {
		byte[] r = new byte[len];
		System.arraycopy(b, 0, r, 0, Math.min(len, b.length));
		return r;
	}

	/** 小数的 8 字节大端表示 */
	public static byte[] a(double v) {
		long bits = Double.doubleToLongBits(v);
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) bits;
			bits >>= 8;
		}
		return b;
	}

	/** 换行统一为 \r\n，供按 \r\n 分行的配置解析使用 */
	public static String b(String s) {
		// Collapsing \r\n to \n first keeps existing pairs from becoming \r\r\n. A lone \r is left
		// as is.
		return s == null ? "" : s.replace("\r\n", "\n").replace("\n", "\r\n");
	}

	/**
	 * 协议应答转成模型：按类的对照表把键值写入同名字段；列表类再把行逐个转换，并带上 result。
	 * map 为 null 或转换失败时返回 null。
	 */
	public static Object a(Map map, Class c) {
		if (map == null) {
			return null;
		}
		try {
			// c must have a public no-argument constructor. Any reflection error, or a row that is
			// not a Map, is caught below and makes the whole result null.
			Object model = c.newInstance();
			String[] fields = FIELDS.get(c);
			// A key absent from the reply leaves its field at the constructor default. Every
			// value, numeric or not, is stored as its String.valueOf text.
			for (int i = 0; fields != null && i < fields.length; i += 2) {
				Object value = map.get(fields[i]);
				if (value != null) {
					// getField finds only public fields. A key listed twice, such as UN for the
					// login reply, fills both fields with the same text.
					c.getField(fields[i + 1]).set(model, String.valueOf(value));
				}
			}
			Object[] rows = ROWS.get(c);
			for (int i = 0; rows != null && i < rows.length; i += 3) {
				// The list field must already be non-null, because rows are appended to it. A
				// reply without the row key leaves the list as the constructor made it.
				List source = (List) map.get(rows[i]);
				List target = (List) c.getField((String) rows[i + 1]).get(model);
				for (int j = 0; source != null && j < source.size(); j++) {
					// Each row is converted by a recursive call. A row that converts to null is
					// still added.
					target.add(a((Map) source.get(j), (Class) rows[i + 2]));
				}
			}
			if (model instanceof ItemListBase && map.get("result") != null) {
				((ItemListBase) model).result = String.valueOf(map.get("result"));
			}
			if (model instanceof ItemListBase && map.get("message") != null) {
				((ItemListBase) model).message = String.valueOf(map.get("message"));
			}
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
