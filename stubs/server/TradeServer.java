package server;

import android.support.v4.a.a;

import com.fennoto.ind.trade.rsaservice.DataUtil;
import com.fennoto.ind.trade.rsaservice.DesCipher;
import com.fennoto.ind.trade.rsaservice.DomainMessage;
import com.fennoto.ind.trade.rsaservice.TableMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

/**
 * Stands in for the broker's trade server that com.fennoto.ind.trade.rsaservice.RSADataServiceImpl talks to, on
 * 127.0.0.1:18002. It keeps accounts (one password each, password status), cash per currency, rates, a
 * reference price per stock, holdings, orders, trades and cash/stock movements; it books, amends, cancels and fills
 * orders against them and computes every answer from that state.
 * <p>
 * Frames are [length 4][protocol 2][body]. On connect the server sends 31300 with its RSA public key (X.509); the
 * client answers 31302 with its DES key encrypted by it. After that every request is a 31303 frame holding a DES
 * encrypted inner frame, and every answer is one too, except 31301 (the challenge sent back, DES encrypted) and
 * 10012 (heartbeat). Codes, domain and table layouts are those of DataUtil, DomainMessage and TableMessage.
 * System codes (31003): 1 ok, -1 login refused, -2 logged in elsewhere, -3 old password wrong, -8 not enough
 * funds or shares, -10 order refused (message says why), -11 not logged in.
 */
public final class TradeServer implements Runnable {

	public static final int PORT = 18002;

	private static TradeServer instance;

	/** User id -> account. */
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Currency -> HKD for one unit; the rates answer gives them per unit of the account's base currency. */
	public final Map<String, Double> rates = new LinkedHashMap<String, Double>();
	/** Code -> stock with its reference price. */
	public final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
	/** Open connections. */
	public final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	/** Fees as the client's ChargeInfo carries them: commission %, minimum, stamp (per mille), levy %. */
	public String commissionRate = "0.25", minCommission = "50", stampRate = "1", levyRate = "0.0027";

	private final KeyPair keyPair;
	private final ServerSocket serverSocket;
	private int nextOrderId = 1;

	/** One account. */
	public static final class Account {
		public final String userId, name;
		/** The one password: login, orders (TPW) and the change (OLPW/NLPW or OTPW/NTPW) use it. */
		public String loginPwd, pwdStatus;
		public String lastLogin = "";
		/** "1" cash account, "2" margin account; the funds answer is in the base currency. */
		public String type = "1", currency = "HKD";
		/** Credit limit in the base currency; share of the holdings' market value a margin account may borrow on. */
		public double creditLimit, marginRatio = 0.5;
		public final Map<String, Double> cash = new LinkedHashMap<String, Double>();
		/** Cash held for open buy orders, per currency. */
		public final Map<String, Double> frozen = new LinkedHashMap<String, Double>();
		public final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
		public final List<Order> orders = new CopyOnWriteArrayList<Order>();
		public final List<String[]> trades = new CopyOnWriteArrayList<String[]>();
		/** DT, TD, VD, CC, AT */
		public final List<String[]> cashMoves = new CopyOnWriteArrayList<String[]>();
		/** DT, TD, VD, SC, QT, EC */
		public final List<String[]> stockMoves = new CopyOnWriteArrayList<String[]>();

		Account(String userId, String pwd, String pwdStatus, String name) {
			this.userId = userId;
			this.loginPwd = pwd;
			this.pwdStatus = pwdStatus;
			this.name = name;
			for (String ccy : new String[] {"HKD", "CNY", "USD"}) {
				cash.put(ccy, 0.0);
				frozen.put(ccy, 0.0);
			}
		}
	}

	/** A stock the server trades. */
	public static final class Stock {
		public final String code, name, exchange, currency;
		public final double prevClose;
		public double price;

		Stock(String code, String name, String exchange, String currency, double prevClose, double price) {
			this.code = code;
			this.name = name;
			this.exchange = exchange;
			this.currency = currency;
			this.prevClose = prevClose;
			this.price = price;
		}
	}

	/** Shares held; onHold are in open sell orders. */
	public static final class Holding {
		public long quantity, onHold;
		public double averagePrice;
	}

	/** One order; status NEW, PEX, FEX or CAN. */
	public static final class Order {
		public String id, code, side, type, status, date, time, updateDate, updateTime;
		public double price, reserved;
		public long quantity, filled;
	}

	/** One connection. */
	public final class Session implements Runnable {
		final Socket socket;
		OutputStream out;
		byte[] key;
		public Account account;

		Session(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				send(DataUtil.frame(31300, keyPair.getPublic().getEncoded()));
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
				byte[] frame = read(in);
				key = rsa.doFinal(DomainMessage.subBytes(frame, 2, frame.length - 2));
				while (true) {
					frame = read(in);
					if (a.a(frame, 0, 2) == 31303) {
						byte[] inner = DesCipher.decrypt(key, DomainMessage.subBytes(frame, 2, frame.length - 2));
						synchronized (TradeServer.this) {
							handle(this, a.a(inner, 4, 2), inner);
						}
					}
				}
			} catch (Exception e) {
				// the client went away or the connection was dropped
			}
			close();
		}

		synchronized void send(byte[] data) {
			try {
				out.write(data);
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void sendEncrypted(int protocol, byte[] body) {
			try {
				send(DataUtil.encryptFrame(key, DataUtil.frame(protocol, body)));
			} catch (Exception e) {
				close();
			}
		}

		public void close() {
			sessions.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private TradeServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keyPair = generator.generateKeyPair();
		rates.put("HKD", 1.0);
		rates.put("CNY", 1.08);
		rates.put("USD", 7.8);
		stocks.put("00700", new Stock("00700", "腾讯控股", "HKEX", "HKD", 380.00, 382.40));
		stocks.put("00005", new Stock("00005", "汇丰控股", "HKEX", "HKD", 62.50, 62.80));
		stocks.put("600000", new Stock("600000", "浦发银行", "SHA", "CNY", 7.50, 7.55));

		Account account = new Account("10001", "123456", "1", "陈大文");
		accounts.put(account.userId, account);
		deposit(account, 30, "HKD", 1000000, "00005", 2000);
		deposit(account, 30, "CNY", 50000, "600000", 5000);
		deposit(account, 30, "USD", 10000, null, 0);
		seedFill(account, 5, "00700", "1", 1000, 350.00);
		Account fresh = new Account("10002", "888888", "0", "李小明");
		accounts.put(fresh.userId, fresh);
		deposit(fresh, 2, "HKD", 100000, null, 0);

		serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static synchronized TradeServer start() {
		if (instance == null) {
			try {
				instance = new TradeServer();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			Thread thread = new Thread(instance, "trade-server");
			thread.setDaemon(true);
			thread.start();
		}
		return instance;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Session session = new Session(serverSocket.accept());
				sessions.add(session);
				Thread thread = new Thread(session, "trade-session");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Drops every connection of the user (or all when null), as a network failure would. */
	public void dropConnections(String userId) {
		for (Session session : sessions) {
			if (userId == null || (session.account != null && session.account.userId.equals(userId))) {
				session.close();
			}
		}
	}

	/** Tells the user's connections that the account logged in elsewhere (-2) and closes them. */
	public synchronized void kick(String userId) {
		kick(userId, null);
	}

	private void kick(String userId, Session except) {
		for (Session session : sessions) {
			if (session != except && session.account != null && session.account.userId.equals(userId)) {
				system(session, -2, "帐户已在别处登录");
				session.close();
			}
		}
	}

	private static byte[] read(DataInputStream in) throws IOException {
		byte[] frame = new byte[in.readInt() - 4];
		in.readFully(frame);
		return frame;
	}

	private void handle(Session session, int protocol, byte[] inner) throws Exception {
		if (protocol == 31014) {
			session.send(DataUtil.frame(31301, DesCipher.encrypt(session.key, inner)));
			return;
		} else if (protocol == 21000) {
			session.send(DataUtil.frame(10012, new byte[0]));
			return;
		} else if (protocol == 31000) {
			login(session, a.a(inner, 24, 20, "UTF-8"), a.a(inner, 44, 20, "UTF-8"));
			return;
		}
		Account account = session.account;
		if (account == null) {
			system(session, -11, "请先登录");
			return;
		}
		DomainMessage request = new DomainMessage();
		request.parse(DomainMessage.subBytes(inner, 6, inner.length - 6));
		if (protocol == 31004) {
			session.close();
		} else if (protocol == 31007) {
			TableMessage table = new TableMessage("CCYRATE", new String[] {"CCY", "RATE"});
			for (Map.Entry<String, Double> rate : rates.entrySet()) {
				table.addRow(new String[] {rate.getKey(), a.a(rate.getValue() / rates.get(account.currency), 10)});
			}
			sendTable(session, 31006, table);
		} else if (protocol == 31010) {
			session.sendEncrypted(31016, funds(account).toBytes());
			sendTable(session, 31005, holdings(account));
		} else if (protocol == 31012) {
			history(session, request.getFieldValue("BD"), request.getFieldValue("ED"));
		} else if (protocol == 31008) {
			order(session, request);
		} else if (protocol == 31009) {
			changePassword(session, request);
		} else {
			session.sendEncrypted(31001, new byte[0]);
		}
	}

	private void login(Session session, String userId, String password) {
		Account account = accounts.get(userId);
		if (account == null || !account.loginPwd.equals(password)) {
			system(session, -1, "用户名或密码错误");
			return;
		}
		kick(userId, session);
		session.account = account;
		session.sendEncrypted(31024, a.a(account.lastLogin.getBytes(), 30));
		account.lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		DomainMessage trader = new DomainMessage("T", null);
		trader.addField("UN", account.name);
		trader.addField("UDPI", account.pwdStatus);
		trader.addField("SD", today());
		session.sendEncrypted(31016, trader.toBytes());
		DomainMessage charge = new DomainMessage("C", null);
		charge.addField("CR", commissionRate);
		charge.addField("MC", minCommission);
		charge.addField("SR", stampRate);
		charge.addField("LR", levyRate);
		session.sendEncrypted(31016, charge.toBytes());
		session.sendEncrypted(31016, funds(account).toBytes());
		sendTable(session, 31005, holdings(account));
		// the stock movements come last: they complete the login on the client
		pushMovements(session);
	}

	private void pushMovements(Session session) {
		TableMessage cash = new TableMessage("CM", new String[] {"DT", "TD", "VD", "CC", "AT"});
		for (String[] row : session.account.cashMoves) {
			cash.addRow(row);
		}
		sendTable(session, 31018, cash);
		TableMessage stock = new TableMessage("SM", new String[] {"DT", "TD", "VD", "SC", "QT", "EC"});
		for (String[] row : session.account.stockMoves) {
			stock.addRow(row);
		}
		sendTable(session, 31021, stock);
	}

	private void sendTable(Session session, int protocol, TableMessage table) {
		byte[] tag = (session.account.userId + "\0").getBytes();
		byte[] data = table.toBytes();
		byte[] body = new byte[2 + tag.length + data.length];
		a.a(tag, body, 2);
		a.a(data, body, 2 + tag.length);
		session.sendEncrypted(protocol, body);
	}

	private void system(Session session, int code, String message) {
		byte[] text;
		try {
			text = message.getBytes("GBK");
		} catch (Exception e) {
			text = message.getBytes();
		}
		byte[] body = new byte[6 + text.length];
		a.a(a.a(code, 4), body, 0);
		a.a(a.a(text.length, 2), body, 4);
		a.a(text, body, 6);
		session.sendEncrypted(31003, body);
	}

	/**
	 * Funds in the account's base currency: available cash, buying power, cash on hold, credit limit, total assets,
	 * market value of the holdings; a margin account also its margin value (the holdings' value times the margin
	 * ratio) and loan (cash below zero).
	 */
	private DomainMessage funds(Account account) {
		double cash = 0, frozen = 0, marketValue = 0, base = rates.get(account.currency);
		for (String ccy : account.cash.keySet()) {
			cash += account.cash.get(ccy) * rates.get(ccy) / base;
			frozen += account.frozen.get(ccy) * rates.get(ccy) / base;
		}
		for (Map.Entry<String, Holding> entry : account.holdings.entrySet()) {
			Stock stock = stocks.get(entry.getKey());
			marketValue += entry.getValue().quantity * stock.price * rates.get(stock.currency) / base;
		}
		DomainMessage funds = new DomainMessage("CB", null);
		funds.addField("TI", account.type);
		funds.addField("CR", account.currency);
		funds.addField("AB", a.a(cash - frozen, 2));
		funds.addField("PP", a.a(cash - frozen, 2));
		funds.addField("COH", a.a(frozen, 2));
		funds.addField("CL", a.a(account.creditLimit, 2));
		funds.addField("TB", a.a(cash + marketValue, 2));
		funds.addField("MV", a.a(marketValue, 2));
		if ("2".equals(account.type)) {
			// ME is the margin value, LV the loan
			funds.addField("ME", a.a(marketValue * account.marginRatio, 2));
			funds.addField("LV", a.a(Math.max(0, -cash), 2));
		}
		funds.addField("DT", today());
		return funds;
	}

	private TableMessage holdings(Account account) {
		TableMessage table = new TableMessage("SR", new String[] {"SC", "QTY", "QOH", "AP", "PC", "EC", "SN", "PR", "CCY"});
		for (Map.Entry<String, Holding> entry : account.holdings.entrySet()) {
			Stock stock = stocks.get(entry.getKey());
			Holding holding = entry.getValue();
			table.addRow(new String[] {stock.code, String.valueOf(holding.quantity), String.valueOf(holding.onHold),
					a.a(holding.averagePrice, 3), a.a(stock.prevClose, 3), stock.exchange, stock.name, a.a(stock.price, 3),
					stock.currency});
		}
		return table;
	}

	private void history(Session session, String begin, String end) {
		TableMessage orders = new TableMessage("TO", new String[] {"OID", "AID", "HKE", "DT", "TM", "UD", "UT", "SC", "OS",
				"OP", "OQ", "FQ", "OSQ", "OSS", "HT", "EXC"});
		// newest first, as the client keeps today's trades
		for (int i = session.account.orders.size() - 1; i >= 0; i--) {
			Order order = session.account.orders.get(i);
			if (order.date.compareTo(begin) >= 0 && order.date.compareTo(end) <= 0) {
				orders.addRow(orderRow(session.account, order));
			}
		}
		sendTable(session, 31011, orders);
		TableMessage trades = new TableMessage("TH", new String[] {"OID", "AID", "DT", "TM", "UD", "UT", "SC", "OS", "OP",
				"FQ", "EXC"});
		for (int i = session.account.trades.size() - 1; i >= 0; i--) {
			String[] trade = session.account.trades.get(i);
			if (trade[4].compareTo(begin) >= 0 && trade[4].compareTo(end) <= 0) {
				trades.addRow(trade);
			}
		}
		sendTable(session, 31028, trades);
	}

	private String[] orderRow(Account account, Order order) {
		return new String[] {order.id, account.userId, "E" + order.id, order.date, order.time, order.updateDate,
				order.updateTime, order.code, order.side, a.a(order.price, 3), String.valueOf(order.quantity),
				String.valueOf(order.filled), String.valueOf(order.quantity - order.filled), order.status, order.type,
				stocks.get(order.code).exchange};
	}

	private void order(Session session, DomainMessage request) {
		Account account = session.account;
		if (!account.loginPwd.equals(request.getFieldValue("TPW"))) {
			system(session, -10, "交易密码错误");
			return;
		}
		String action = request.getFieldValue("OAT");
		Order order = null;
		if ("1".equals(action)) {
			String code = request.getFieldValue("SC");
			while ("HKEX".equals(request.getFieldValue("EC")) && code.length() < 5) {
				code = "0" + code;
			}
			if (!stocks.containsKey(code)) {
				system(session, -10, "没有这只股票：" + code);
				return;
			}
			order = new Order();
			order.code = code;
			order.side = request.getFieldValue("OS");
			order.type = request.getFieldValue("OTP");
			order.date = today();
			order.time = now();
		} else {
			for (Order o : account.orders) {
				if (o.id.equals(request.getFieldValue("OID")) && open(o)) {
					order = o;
				}
			}
			if (order == null) {
				system(session, -10, "委托不存在或已不能修改");
				return;
			}
			release(account, order);
		}
		Stock stock = stocks.get(order.code);
		if ("3".equals(action)) {
			order.status = "CAN";
		} else {
			long remaining = a.a(request.getFieldValue("OQ"), 0L, 10);
			double price = "AO".equals(order.type) ? stock.price : a.a(request.getFieldValue("OP"), 0.0);
			String refused = remaining <= 0 || price <= 0 ? "委托价格或数量错误" : reserve(account, order, price, remaining);
			if (refused != null) {
				if (order.id != null) {
					reserve(account, order, order.price, order.quantity - order.filled);
				}
				system(session, refused.startsWith("可") ? -8 : -10, refused);
				return;
			}
			order.price = price;
			order.quantity = order.filled + remaining;
			order.status = order.filled > 0 ? "PEX" : "NEW";
		}
		if (order.id == null) {
			order.id = String.valueOf(nextOrderId++);
			account.orders.add(order);
		}
		order.updateDate = today();
		order.updateTime = now();
		if (open(order) && crosses(order, stock.price)) {
			fill(account, order, stock.price);
			session.sendEncrypted(31200, tradeDomain(account, order).toBytes());
			pushMovements(session);
		} else {
			DomainMessage answer = new DomainMessage("TO", null);
			String[] names = {"OID", "AID", "HKE", "DT", "TM", "UD", "UT", "SC", "OS", "OP", "OQ", "FQ", "OSQ", "OSS", "HT"};
			String[] row = orderRow(account, order);
			for (int i = 0; i < names.length; i++) {
				answer.addField(names[i], row[i]);
			}
			session.sendEncrypted(31200, answer.toBytes());
		}
	}

	/** Holds cash (buy) or shares (sell) for the remaining quantity; gives the reason when they are short. */
	private String reserve(Account account, Order order, double price, long remaining) {
		Stock stock = stocks.get(order.code);
		if ("1".equals(order.side)) {
			double need = price * remaining + fee(price * remaining);
			double available = 0;
			for (String ccy : account.cash.keySet()) {
				available += (account.cash.get(ccy) - account.frozen.get(ccy)) * rates.get(ccy);
			}
			if (need * rates.get(stock.currency) > available + 1e-6) {
				return "可用资金不足";
			}
			account.frozen.put(stock.currency, account.frozen.get(stock.currency) + need);
			order.reserved = need;
		} else {
			Holding holding = account.holdings.get(order.code);
			if (holding == null || holding.quantity - holding.onHold < remaining) {
				return "可卖股份不足";
			}
			holding.onHold += remaining;
		}
		return null;
	}

	private void release(Account account, Order order) {
		Stock stock = stocks.get(order.code);
		if ("1".equals(order.side)) {
			account.frozen.put(stock.currency, account.frozen.get(stock.currency) - order.reserved);
			order.reserved = 0;
		} else {
			account.holdings.get(order.code).onHold -= order.quantity - order.filled;
		}
	}

	private static boolean open(Order order) {
		return "NEW".equals(order.status) || "PEX".equals(order.status);
	}

	private static boolean crosses(Order order, double price) {
		return "1".equals(order.side) ? order.price >= price : order.price <= price;
	}

	/** Fills the rest of the order at price: cash, holding, trade and movements change. */
	private void fill(Account account, Order order, double price) {
		release(account, order);
		Stock stock = stocks.get(order.code);
		long quantity = order.quantity - order.filled;
		double amount = price * quantity;
		boolean buy = "1".equals(order.side);
		double cashChange = buy ? -(amount + fee(amount)) : amount - fee(amount);
		account.cash.put(stock.currency, account.cash.get(stock.currency) + cashChange);
		Holding holding = account.holdings.get(order.code);
		if (holding == null) {
			holding = new Holding();
			account.holdings.put(order.code, holding);
		}
		if (buy) {
			holding.averagePrice = (holding.averagePrice * holding.quantity + amount) / (holding.quantity + quantity);
		}
		holding.quantity += buy ? quantity : -quantity;
		if (holding.quantity == 0) {
			account.holdings.remove(order.code);
		}
		order.filled = order.quantity;
		order.status = "FEX";
		order.updateDate = today();
		order.updateTime = now();
		account.trades.add(new String[] {order.id, account.userId, order.date, order.time, order.updateDate,
				order.updateTime, order.code, order.side, a.a(price, 3), String.valueOf(quantity), stock.exchange});
		String text = (buy ? "买入 " : "卖出 ") + order.code;
		account.cashMoves.add(new String[] {order.updateDate, text, order.updateDate, stock.currency, a.a(cashChange, 2)});
		account.stockMoves.add(new String[] {order.updateDate, text, order.updateDate, order.code,
				(buy ? "+" : "-") + quantity, stock.exchange});
	}

	private DomainMessage tradeDomain(Account account, Order order) {
		String[] trade = account.trades.get(account.trades.size() - 1);
		DomainMessage answer = new DomainMessage("TH", null);
		String[] names = {"OID", "AID", "DT", "TM", "UD", "UT", "SC", "OS", "OP", "FQ"};
		for (int i = 0; i < names.length; i++) {
			answer.addField(names[i], trade[i]);
		}
		answer.addField("ORDERSTATUS", order.status);
		return answer;
	}

	/** Fees as the order screen computes them. */
	private double fee(double amount) {
		double commission = Math.max(a.a(commissionRate, 0.0) * amount / 100, a.a(minCommission, 0.0));
		double stamp = Math.ceil(a.a(stampRate, 0.0) / 10 * amount / 100);
		long handling = Math.min(100, Math.max(2, (long) (0.02 * amount / 100)));
		return commission + a.a(levyRate, 0.0) * amount / 100 + stamp + handling;
	}

	private void changePassword(Session session, DomainMessage request) {
		Account account = session.account;
		String newLogin = request.getFieldValue("NLPW");
		String newTrade = request.getFieldValue("NTPW");
		if ((!"".equals(newLogin) && !account.loginPwd.equals(request.getFieldValue("OLPW")))
				|| (!"".equals(newTrade) && !account.loginPwd.equals(request.getFieldValue("OTPW")))) {
			system(session, -3, "原密码错误");
			return;
		}
		if (!"".equals(newLogin)) {
			account.loginPwd = newLogin;
			account.pwdStatus = "1";
		}
		if (!"".equals(newTrade)) {
			account.loginPwd = newTrade;
		}
		system(session, 1, "");
	}

	/** Opening state: a deposit of cash and shares daysAgo. */
	private void deposit(Account account, int daysAgo, String ccy, double amount, String code, long quantity) {
		String date = daysAgo(daysAgo);
		account.cash.put(ccy, account.cash.get(ccy) + amount);
		account.cashMoves.add(new String[] {date, "存入", date, ccy, a.a(amount, 2)});
		if (code != null) {
			Holding holding = new Holding();
			holding.quantity = quantity;
			holding.averagePrice = stocks.get(code).prevClose;
			account.holdings.put(code, holding);
			account.stockMoves.add(new String[] {date, "存入 " + code, date, code, "+" + quantity, stocks.get(code).exchange});
		}
	}

	/** Opening state: an order filled daysAgo, paid from the deposits. */
	private void seedFill(Account account, int daysAgo, String code, String side, long quantity, double price) {
		Order order = new Order();
		order.id = String.valueOf(nextOrderId++);
		order.code = code;
		order.side = side;
		order.type = "LO";
		order.price = price;
		order.quantity = quantity;
		order.status = "NEW";
		order.time = now();
		account.orders.add(order);
		fill(account, order, price);
		String date = daysAgo(daysAgo);
		order.date = date;
		order.updateDate = date;
		String[] trade = account.trades.get(account.trades.size() - 1);
		trade[2] = date;
		trade[4] = date;
		account.cashMoves.get(account.cashMoves.size() - 1)[0] = date;
		account.cashMoves.get(account.cashMoves.size() - 1)[2] = date;
		account.stockMoves.get(account.stockMoves.size() - 1)[0] = date;
		account.stockMoves.get(account.stockMoves.size() - 1)[2] = date;
	}

	private static String today() {
		return daysAgo(0);
	}

	private static String daysAgo(int days) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	private static String now() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}
}
