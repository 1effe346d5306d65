/*
 * Client for the market server at one index of MarketConfig.marketServers, shared through
 * getInstance. Queries only store a request line and its model under the instance lock; run()
 * takes the pending line, sends it over a fresh socket, fills the model and sends message 0 to the
 * handler whether or not the call succeeded. Each order book subscription has its own long-lived
 * socket and thread whose pushes replace model and send the same message 0, so the handler has to
 * read model and its status to see what arrived. Login, click-price and balance calls block on the
 * caller's thread.
 */
package com.fennoto.common.market.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fennoto.common.market.MarketDataTableUITemplate;
import com.fennoto.common.market.model.DataModel;
import com.fennoto.common.market.model.KLineModel;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockOrderDetail;
import com.fennoto.common.market.model.StockOrderModel;
import com.fennoto.common.market.model.StockQuery;
import com.fennoto.common.market.model.StockQuote;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 行情服务器的客户端，每个行情服务器序号（MarketConfig.marketServers）一个实例。
 * 查询方法先记下请求和 model，run() 在线程中把请求发给服务器，应答填入 model 后给 handler 发消息 0；
 * 订阅的买卖盘由各自的推送线程以 StockOrderModel 送到 handler。
 * 与服务器之间每个请求一个连接，一行请求、一行应答，字段以 | 分隔，应答第二个字段为结果码（0 成功），失败时第三个字段为原因。
 */
public class DataService implements Runnable {

	/**
	 * One instance per server index, created on first request; nothing removes it from the map.
	 */
	private static final Map<Integer, DataService> instances = new HashMap<Integer, DataService>();
	/** 等待应答的最长毫秒数 */
	public static final int TIMEOUT = 30000;

	/** 当前的查询对象，应答后 status 为 1（查股票成功时换成 StockQuote），失败时小于 0 */
	public DataModel model;
	/** 最近一次请求等待应答的毫秒数，连接失败或超时为 30000 */
	public int timer;
	public Activity currActivity;
	/** 服务器给出的失败原因 */
	public String message;

	private final int serverIndex;
	/**
	 * Gets message 0 after each run() and each push; while null, results are only stored in model.
	 */
	private Handler handler;
	/** 待 run() 发送的请求行 */
	private String request;
	/** 已订阅买卖盘推送的代码及其连接 */
	private final Map<String, Socket> channels = new HashMap<String, Socket>();

	private DataService(int serverIndex) {
		this.serverIndex = serverIndex;
	}

	/**
	 * Synchronized so two threads asking for the same index get one instance, and with it one
	 * shared model, handler and request slot.
	 */
	public static synchronized DataService getInstance(int serverIndex) {
		DataService service = instances.get(serverIndex);
		if (service == null) {
			service = new DataService(serverIndex);
			instances.put(serverIndex, service);
		}
		return service;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** 用户名和密码登录，返回服务器的结果码（0 成功），无应答时为 -1；延时行情服务器不查帐号 */
	public int login(String userId, String password, String extra) {
		return loginAs("PWD", userId, password);
	}

	/** 以密码的 MD5 摘要登录 */
	public int loginMD5(String userId, String brokerKey, String password, String extra) {
		try {
			StringBuilder digest = new StringBuilder();
			// A null password is digested as an empty one; each digest byte becomes two lowercase
			// hex digits, so the 16-byte MD5 is sent as 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest((password == null ? "" : password).getBytes("UTF-8"))) {
				digest.append(String.format("%02x", b & 0xff));
			}
			return loginAs("MD5", userId, digest.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** 以交易帐号登录行情服务器 */
	public int loginTrade(String userId, String password, String extra) {
		return loginAs("TRADE", userId, password);
	}

	private int loginAs(String kind, String userId, String secret) {
		// The server's realTime flag travels in the login line; an index past the end of the list
		// sends 0.
		int realTime = serverIndex < MarketConfig.marketServers.size() ? MarketConfig.marketServers.get(serverIndex).realTime : 0;
		String[] answer = call("LOGIN|" + realTime + "|" + kind + "|" + userId + "|" + secret);
		// A reply whose second field is "3" returns 3, no reply returns -1, and a non-numeric code
		// throws NumberFormatException.
		return answer == null ? -1 : Integer.parseInt(answer[1]);
	}

	/** 上报设备资料（在自己的线程中发送） */
	public void sendProperties(String model, String os, String softType, String version, String brokerKey) {
		final String line = "PROPS|" + model + "|" + os + "|" + softType + "|" + version + "|" + brokerKey;
		// The reply is discarded, but call still overwrites this instance's message and timer from
		// that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				call(line);
			}
		}).start();
	}

	/**
	 * 查股票资料（StockInfo 或 StockQuery，null 为不查）。不在主线程的调用者（如交易协议补股票名称）
	 * 不另开线程而轮询 model.status，这时就地查询。
	 */
	public void searchStockInfo(DataModel query) {
		String code = query instanceof StockQuery ? ((StockQuery) query).code : query instanceof StockInfo ? ((StockInfo) query).code : null;
		// A null query clears both the model and any pending request, so a later run() sends
		// nothing.
		setRequest(query, query == null ? null : "STOCK|" + code);
		// Off the main thread the call is made here; takeRequest empties the slot, so a later
		// run() returns without messaging the handler.
		if (query != null && Looper.myLooper() != Looper.getMainLooper()) {
			answer(takeRequest(), query);
		}
	}

	/** 查买卖盘，应答填入 order.detail */
	public void searchPrice(StockOrderModel order) {
		setRequest(order, "PRICE|" + order.code);
	}

	/** 查 K 线，并把代码和名称记为所选的行（DataTableHandler 以之为标题） */
	public void searchKLine(String code, String name) {
		MarketDataTableUITemplate.setSelectedRow(code, name);
		// A fresh KLineModel each time keeps bars from an earlier query from piling up.
		setRequest(new KLineModel(), "KLINE|" + code);
	}

	/** subscribe 为 1 时订阅代码的买卖盘推送（每 interval 秒一次），0 时取消 */
	public void requestItemChannel(String code, int subscribe, int interval) {
		// The channels lock also guards ItemChannel's identity check, so a push cannot be
		// delivered after its socket is replaced here.
		synchronized (channels) {
			Socket old = channels.remove(code);
			if (old != null) {
				try {
					// Closing the old socket makes its thread's blocked readLine throw, which ends
					// that thread.
					old.close();
				} catch (Exception e) {
				}
				// 已排队而未处理的推送也不再送出
				if (handler != null) {
					// This removes every queued what-0 message on the handler, a pending query
					// result included, since results and pushes share code 0.
					handler.removeMessages(0);
				}
			}
			if (subscribe == 1) {
				Socket socket = new Socket();
				// The socket is registered before its thread starts, so the thread's first
				// identity check finds its own entry.
				channels.put(code, socket);
				new Thread(new ItemChannel(socket, code, interval)).start();
			}
		}
	}

	/** 点击报价：按帐号扣一次点击次数，data 为行情 */
	public StockOrderModel searchClickPrice(String code, String account) {
		// Blocks the caller for up to the connect and read timeouts; no reply gives null, and on a
		// non-zero result code data stays null and status stays 0.
		String[] answer = call("CLICK|" + code + "|" + account);
		if (answer == null) {
			return null;
		}
		StockOrderModel result = new StockOrderModel();
		result.code = code;
		result.resultCode = Integer.parseInt(answer[1]);
		if (result.resultCode == 0) {
			result.data = parseDetail(answer, 3);
			result.status = 1;
		}
		return result;
	}

	/** 帐号剩余的点击次数，放在 value */
	public StockOrderModel selectBlanceNum(String account) {
		String[] answer = call("BALANCE|" + account);
		if (answer == null) {
			return null;
		}
		StockOrderModel result = new StockOrderModel();
		result.resultCode = Integer.parseInt(answer[1]);
		if (result.resultCode == 0) {
			result.value = Integer.parseInt(answer[2]);
			result.status = 1;
		}
		return result;
	}

	/** 发送待发的请求，应答填入 model 后通知 handler */
	@Override
	public void run() {
		DataModel query;
		String line;
		// Model and request are read together under the lock, so a concurrent setRequest cannot
		// pair a new line with the old model.
		synchronized (this) {
			query = model;
			line = takeRequest();
		}
		if (line == null) {
			return;
		}
		answer(line, query);
		// Sent on failure too; the handler tells the outcome apart by model.status: 1, -1 or -2.
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	private synchronized void setRequest(DataModel query, String line) {
		model = query;
		request = line;
	}

	private synchronized String takeRequest() {
		String line = request;
		request = null;
		return line;
	}

	/** 发出请求并把应答填入查询对象 */
	private void answer(String line, DataModel query) {
		String[] answer = call(line);
		if (answer == null) {
			// -2 means no reply at all; -1 means the server answered with a non-zero result code.
			query.status = -2;
		} else if (!"0".equals(answer[1])) {
			query.status = -1;
		} else if (query instanceof StockQuery) {
			((StockQuery) query).market = Integer.parseInt(answer[4]);
			query.status = 1;
		} else if (query instanceof StockInfo) {
			// A new StockQuote replaces model and the query object is left unchanged, so callers
			// must read model; fields 2, 3 and 5 to 14 give code, name, lot size, decimals, price,
			// bid, ask, open, upper and lower limit, maximum quantity and value, and index 4 is
			// skipped.
			StockQuote quote = new StockQuote();
			quote.code = answer[2];
			quote.name = answer[3];
			quote.lotSize = Integer.parseInt(answer[5]);
			quote.decimalPlaces = Integer.parseInt(answer[6]);
			quote.price = Float.parseFloat(answer[7]);
			quote.bidPrice = Float.parseFloat(answer[8]);
			quote.askPrice = Float.parseFloat(answer[9]);
			quote.openPrice = Float.parseFloat(answer[10]);
			quote.upperPrice = Double.parseDouble(answer[11]);
			quote.lowerPrice = Double.parseDouble(answer[12]);
			quote.maxQuantity = Long.parseLong(answer[13]);
			quote.value = Double.parseDouble(answer[14]);
			quote.status = 1;
			model = quote;
		} else if (query instanceof StockOrderModel) {
			((StockOrderModel) query).detail = parseDetail(answer, 3);
			query.status = 1;
		} else if (query instanceof KLineModel) {
			// Bars are separated by ';' and a bar's values by ',', so "a,b,c,d,e,f;g,h,i,j,k,l"
			// adds two six-element arrays.
			for (String bar : answer[3].split(";")) {
				((KLineModel) query).bars.add(bar.split(","));
			}
			query.status = 1;
		}
	}

	/**
	 * 买卖盘字段（从 start 起）：昨收|买一|卖一|时间|开|高|低|现价|成交量|成交额|20 档价格|20 档股数
	 */
	private static StockOrderDetail parseDetail(String[] fields, int start) {
		StockOrderDetail detail = new StockOrderDetail();
		// With start 3 the header takes fields 3 to 12, prices 13 to 32 and volumes 33 to 52, so a
		// reply needs 53 fields.
		detail.previousClose = Double.parseDouble(fields[start]);
		detail.bidPrice = Float.parseFloat(fields[start + 1]);
		detail.askPrice = Float.parseFloat(fields[start + 2]);
		detail.time = fields[start + 3];
		detail.openPrice = Double.parseDouble(fields[start + 4]);
		detail.highPrice = Double.parseDouble(fields[start + 5]);
		detail.lowPrice = Double.parseDouble(fields[start + 6]);
		detail.lastPrice = Double.parseDouble(fields[start + 7]);
		detail.volume = Long.parseLong(fields[start + 8]);
		detail.turnover = Double.parseDouble(fields[start + 9]);
		// A bad or missing level stops the loop with the rest left at 0 and the detail still
		// returned; a bad header field instead throws to the caller.
		try {
			for (int i = 0; i < 20; i++) {
				StockOrderDetail.class.getField("priceLevel" + i).setDouble(detail, Double.parseDouble(fields[start + 10 + i]));
				StockOrderDetail.class.getField("volumeLevel" + i).setLong(detail, Long.parseLong(fields[start + 30 + i]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/** 连接本实例的行情服务器 */
	private void connect(Socket socket) throws Exception {
		ServerInfo server = MarketConfig.marketServers.get(serverIndex);
		socket.connect(new InetSocketAddress(server.ip, server.port), TIMEOUT);
		socket.setSoTimeout(TIMEOUT);
	}

	/** 发一行请求、读一行应答，按 | 拆开；连接失败或超时返回 null */
	private String[] call(String line) {
		long start = System.currentTimeMillis();
		// Reset first so a reason from an earlier call is never reported for this one.
		message = null;
		Socket socket = new Socket();
		try {
			connect(socket);
			OutputStream out = socket.getOutputStream();
			out.write((line + "\n").getBytes("UTF-8"));
			out.flush();
			String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			if (answer == null) {
				timer = TIMEOUT;
				return null;
			}
			timer = (int) (System.currentTimeMillis() - start);
			// The -1 limit keeps trailing empty fields, so indices stay fixed: "A|1|" splits into
			// three fields with an empty reason.
			String[] fields = answer.split("\\|", -1);
			// A line without a bar has no fields[1]; the exception is caught below and treated
			// like no reply.
			if (!"0".equals(fields[1]) && fields.length > 2) {
				message = fields[2];
			}
			return fields;
		} catch (Exception e) {
			e.printStackTrace();
			timer = TIMEOUT;
			return null;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 一个代码的买卖盘推送：发出订阅后逐行读推送，每行作为 StockOrderModel 放入 model 并通知 handler，
	 * 直到取消订阅关闭连接
	 */
	private final class ItemChannel implements Runnable {
		private final Socket socket;
		private final String code;
		private final int interval;

		ItemChannel(Socket socket, String code, int interval) {
			this.socket = socket;
			this.code = code;
			this.interval = interval;
		}

		@Override
		public void run() {
			try {
				connect(socket);
				// After connecting, the read timeout is removed so the thread can wait
				// indefinitely between pushes.
				socket.setSoTimeout(0);
				OutputStream out = socket.getOutputStream();
				out.write(("SUB|" + code + "|" + interval + "\n").getBytes("UTF-8"));
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String push;
				while ((push = in.readLine()) != null) {
					String[] fields = push.split("\\|", -1);
					StockOrderModel order = new StockOrderModel();
					order.code = fields[2];
					order.detail = parseDetail(fields, 3);
					order.status = 1;
					synchronized (channels) {
						// Stops once the code has been cancelled or resubscribed with a newer
						// socket.
						if (channels.get(code) != socket) {
							break;
						}
						// Each push overwrites the shared model, replacing any query result the
						// handler has not read yet.
						model = order;
						if (handler != null) {
							handler.sendEmptyMessage(0);
						}
					}
				}
			} catch (Exception e) {
				// 取消订阅时连接被关闭
			} finally {
				synchronized (channels) {
					// Removes only its own entry, so a newer subscription for the same code
					// survives this thread's exit.
					if (channels.get(code) == socket) {
						channels.remove(code);
					}
				}
			}
		}
	}
}
