package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the market-data (quote) server that com.fennoto.common.market.service.DataService talks to,
 * on 127.0.0.1:18001. It keeps its own users, a stock table and the click-price allowance of each account,
 * and computes every answer from them.
 *
 * One UTF-8 request line per connection, one answer line; fields are separated by '|', the answer's second
 * field is the result code (0 ok) and a failure's third field is the reason shown to the user.
 * <pre>
 * LOGIN|realTime|kind|user|secret  kind PWD or TRADE: secret is the password; MD5: its hex MD5. realTime 0 (delayed
 *                                  quotes) needs no account.
 * PROPS|model|os|softType|version|brokerKey   records the device.
 * STOCK|code      -> STOCK|0|code|name|market|lot|decimals|last|bid|ask|open|upper|lower|maxQuantity|turnover
 * PRICE|code      -> PRICE|0|code|BOOK
 * SUB|code|secs   -> PUSH|0|code|BOOK now, then after each lot traded every secs seconds, until the client closes.
 * CLICK|code|acct -> CLICK|0|code|BOOK, using one of the account's click-price queries (HKEX code without letter).
 * BALANCE|acct    -> BALANCE|0|remaining click-price queries
 * KLINE|code      -> KLINE|0|code|date,open,high,low,close,volume;... (daily bars up to yesterday)
 * BOOK = prevClose|bid|ask|time|open|high|low|last|volume|turnover|20 prices|20 volumes
 *        (levels 0-9 are ask 10 .. ask 1, levels 10-19 bid 1 .. bid 10).
 * </pre>
 * Codes carry the market letter the app puts in front: E for HKEX, B for SHA.
 */
public class QuoteServer {

	public static final int PORT = 18001;
	/** Click-price queries an account has before its first one. */
	public static final int FREE_CLICKS = 10;

	private static QuoteServer instance;

	/** Login id -> password. */
	public final Map<String, String> users = new LinkedHashMap<String, String>();
	/** Code -> stock. */
	public final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
	/** Account -> click-price queries left. */
	public final Map<String, Integer> clicks = new HashMap<String, Integer>();
	/** Accepted logins in order: the user id, or "" for the delayed server. */
	public final List<String> logins = new CopyOnWriteArrayList<String>();
	/** Reported devices, one "model|os|softType|version|brokerKey" each. */
	public final List<String> devices = new CopyOnWriteArrayList<String>();

	private final ServerSocket serverSocket;

	/** One stock; the price moves by one tick each time a lot trades. */
	public static class Stock {
		public final String code, name;
		/** 1 HKEX, 2 SHA */
		public final int market;
		public final int lot, decimals;
		public final long maxQuantity;
		public final double prevClose, open;
		public double last, high, low, turnover;
		public long volume;

		Stock(String code, String name, int market, int lot, int decimals, long maxQuantity, double prevClose, double open, double last) {
			this.code = code;
			this.name = name;
			this.market = market;
			this.lot = lot;
			this.decimals = decimals;
			this.maxQuantity = maxQuantity;
			this.prevClose = prevClose;
			this.open = open;
			this.last = last;
			this.high = Math.max(open, last);
			this.low = Math.min(open, last);
		}

		/** Price step above a price: the HKEX spread table, 0.01 on SHA. */
		double tick(double price) {
			if (market != 1) {
				return 0.01;
			}
			double[] limits = {0.25, 0.5, 10, 20, 100, 200, 500, 1000, 2000, 5000};
			double[] steps = {0.001, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2};
			for (int i = 0; i < limits.length; i++) {
				if (price < limits[i] - 1e-9) {
					return steps[i];
				}
			}
			return 5;
		}

		double up(double price, int ticks) {
			for (int i = 0; i < ticks; i++) {
				price = round(price + tick(price));
			}
			return price;
		}

		double down(double price, int ticks) {
			for (int i = 0; i < ticks; i++) {
				price = round(price - tick(price - 1e-6));
			}
			return price;
		}

		double bid() {
			return last;
		}

		double ask() {
			return up(last, 1);
		}

		/** Limits: 10% around the previous close, on the tick grid. */
		double upper() {
			double price = prevClose;
			while (up(price, 1) <= prevClose * 1.1 + 1e-9) {
				price = up(price, 1);
			}
			return price;
		}

		double lower() {
			double price = prevClose;
			while (down(price, 1) >= prevClose * 0.9 - 1e-9) {
				price = down(price, 1);
			}
			return price;
		}

		/** Shares queued at a level: more the further from the best price. */
		long depth(int distance) {
			return (long) lot * (5 + 3 * distance);
		}

		synchronized String book() {
			StringBuilder prices = new StringBuilder();
			StringBuilder volumes = new StringBuilder();
			for (int i = 0; i < 20; i++) {
				double price = i < 10 ? up(ask(), 9 - i) : down(bid(), i - 10);
				prices.append('|').append(format(price));
				volumes.append('|').append(depth(i < 10 ? 9 - i : i - 10));
			}
			return format(prevClose) + "|" + format(bid()) + "|" + format(ask()) + "|" + new SimpleDateFormat("HH:mm:ss").format(new Date())
					+ "|" + format(open) + "|" + format(high) + "|" + format(low) + "|" + format(last) + "|" + volume + "|" + format(turnover)
					+ prices + volumes;
		}

		/** One lot trades, alternately at the ask and one tick lower. */
		synchronized void trade() {
			last = (volume / lot) % 2 == 0 ? ask() : down(last, 1);
			volume += lot;
			turnover = round(turnover + last * lot);
			high = Math.max(high, last);
			low = Math.min(low, last);
		}

		/** Daily bars of the ten days before today, walking back from the previous close. */
		public String kline() {
			int n = 10;
			double[] close = new double[n + 1];
			close[n] = prevClose;
			for (int i = n; i > 0; i--) {
				int move = (i + code.length() + name.length()) % 3 - 1;
				close[i - 1] = move > 0 ? up(close[i], 2 * move) : down(close[i], -2 * move);
			}
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, -n);
			StringBuilder bars = new StringBuilder();
			for (int i = 1; i <= n; i++) {
				double dayOpen = close[i - 1];
				double dayHigh = up(Math.max(dayOpen, close[i]), 1);
				double dayLow = down(Math.min(dayOpen, close[i]), 1);
				bars.append(i > 1 ? ";" : "").append(new SimpleDateFormat("yyyyMMdd").format(day.getTime())).append(',').append(format(dayOpen))
						.append(',').append(format(dayHigh)).append(',').append(format(dayLow)).append(',').append(format(close[i]))
						.append(',').append((long) lot * (50 + 7 * i));
				day.add(Calendar.DATE, 1);
			}
			return bars.toString();
		}

		String format(double price) {
			return String.format("%." + decimals + "f", price);
		}

		static double round(double price) {
			return Math.round(price * 1000) / 1000.0;
		}
	}

	private QuoteServer() throws Exception {
		users.put("demo", "123456");
		users.put("FNT.demo", "888888");
		users.put("DMO.guest", "666666");
		addStock(new Stock("E00005", "汇丰控股", 1, 400, 3, 4000000, 62.50, 62.60, 62.80));
		addStock(new Stock("E00700", "腾讯控股", 1, 100, 3, 1000000, 380.00, 381.00, 382.40));
		addStock(new Stock("B600000", "浦发银行", 2, 100, 2, 1000000, 7.50, 7.52, 7.55));
		serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "quote-stub");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void addStock(Stock stock) {
		stocks.put(stock.code, stock);
	}

	public static synchronized QuoteServer start() {
		if (instance == null) {
			try {
				instance = new QuoteServer();
			} catch (Exception e) {
				throw new IllegalStateException("quote stub cannot listen on " + PORT, e);
			}
		}
		return instance;
	}

	private void accept() {
		while (true) {
			try {
				final Socket socket = serverSocket.accept();
				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "quote-stub-client");
				worker.setDaemon(true);
				worker.start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			OutputStream out = socket.getOutputStream();
			if (line != null && line.startsWith("SUB|")) {
				push(line.split("\\|", -1), out);
			} else if (line != null) {
				out.write((answer(line.split("\\|", -1)) + "\n").getBytes("UTF-8"));
				out.flush();
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	String answer(String[] f) throws Exception {
		String command = f[0];
		if ("LOGIN".equals(command)) {
			return login(f[1], f[2], f[3], f[4]);
		} else if ("PROPS".equals(command)) {
			devices.add(f[1] + "|" + f[2] + "|" + f[3] + "|" + f[4] + "|" + f[5]);
			return "PROPS|0";
		} else if ("BALANCE".equals(command)) {
			return "BALANCE|0|" + clicksLeft(f[1]);
		}
		Stock stock = stocks.get("CLICK".equals(command) ? "E" + f[1] : f[1]);
		if (stock == null) {
			return command + "|-1|找不到股票代码 " + f[1];
		}
		if ("STOCK".equals(command)) {
			synchronized (stock) {
				return "STOCK|0|" + stock.code + "|" + stock.name + "|" + stock.market + "|" + stock.lot + "|" + stock.decimals + "|"
						+ stock.format(stock.last) + "|" + stock.format(stock.bid()) + "|" + stock.format(stock.ask()) + "|"
						+ stock.format(stock.open) + "|" + stock.format(stock.upper()) + "|" + stock.format(stock.lower()) + "|"
						+ stock.maxQuantity + "|" + stock.format(stock.turnover);
			}
		} else if ("PRICE".equals(command)) {
			return "PRICE|0|" + stock.code + "|" + stock.book();
		} else if ("CLICK".equals(command)) {
			synchronized (clicks) {
				int left = clicksLeft(f[2]);
				if (left <= 0) {
					return "CLICK|-3|点击报价次数已用完";
				}
				clicks.put(f[2], left - 1);
			}
			return "CLICK|0|" + f[1] + "|" + stock.book();
		} else if ("KLINE".equals(command)) {
			return "KLINE|0|" + stock.code + "|" + stock.kline();
		}
		return command + "|-9|不支持的请求";
	}

	private String login(String realTime, String kind, String user, String secret) throws Exception {
		if ("0".equals(realTime)) {
			logins.add("");
			return "LOGIN|0|延时行情";
		}
		String password = users.get(user);
		if (password == null) {
			return "LOGIN|-1|用户 " + user + " 不存在";
		}
		if ("MD5".equals(kind)) {
			StringBuilder digest = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) {
				digest.append(String.format("%02x", b & 0xff));
			}
			password = digest.toString();
		}
		if (!password.equals(secret)) {
			return "LOGIN|-2|密码错误";
		}
		logins.add(user);
		return "LOGIN|0|登录成功";
	}

	private int clicksLeft(String account) {
		synchronized (clicks) {
			Integer left = clicks.get(account);
			return left == null ? FREE_CLICKS : left;
		}
	}

	/** Sends the book now and again after each lot traded, every `seconds`, until the client closes. */
	private void push(String[] f, OutputStream out) throws Exception {
		Stock stock = stocks.get(f[1]);
		if (stock == null) {
			return;
		}
		long seconds = Math.max(1, Long.parseLong(f[2]));
		while (true) {
			out.write(("PUSH|0|" + stock.code + "|" + stock.book() + "\n").getBytes("UTF-8"));
			out.flush();
			Thread.sleep(seconds * 1000);
			stock.trade();
		}
	}
}
