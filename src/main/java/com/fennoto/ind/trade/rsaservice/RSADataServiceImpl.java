/*
 * Implements TradeApi over one socket to the server given at construction. connect reads the
 * server's RSA key frame, sends a fresh DES key under it as 31302, starts the reader thread and
 * waits for the challenge reply. Every later request is DES-wrapped. Callers block in request,
 * which parks a result map in requestQueue, sends, and polls until the map gains "result", the
 * socket drops or ten seconds pass. The volatile socket field is the shared disconnect signal:
 * drop nulls it and closes the socket, which ends both the reader and every wait loop.
 */
package com.fennoto.ind.trade.rsaservice;

import android.app.Activity;
import android.support.v4.a.a;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.TradeBaseActivity;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.model.Account;
import com.fennoto.ind.trade.model.CurrencyList;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * 与交易服务器的一条连接：连接时收服务器的 RSA 公钥，用它送出随机的 DES 密钥，再用挑战确认；
 * 读线程把每个报文交给 RsaProtocolHandler，请求放进队列，等到应答写入 "result" 或超时.
 */
public final class RSADataServiceImpl extends TradeApi implements Runnable {

	/** 等待应答的时间（毫秒） */
	static final long TIMEOUT = 10000L;

	/** 挑战应答报文 */
	public byte[] reChallengeInfo;
	/** 挑战是否已应答 */
	public volatile boolean isChallengeResponsed;

	private final ServerInfo server;
	/**
	 * A map is added before its send and removed after its wait, so it is listed exactly while its
	 * caller waits.
	 */
	private final ConcurrentLinkedQueue<Map> requestQueue = new ConcurrentLinkedQueue<Map>();
	private final RsaProtocolHandler handler = new RsaProtocolHandler(this);
	/**
	 * Holds the new key from each successful connect; while it is null, domainRequest sends
	 * nothing.
	 */
	private byte[] deskey;
	/**
	 * Null means not connected. It is set only after the key exchange and is cleared first by
	 * drop, so pollers in other threads stop waiting.
	 */
	private volatile Socket socket;
	private InputStream input;
	private OutputStream output;
	/**
	 * logout compares the calling thread with this one so that it does not wait for the reader's
	 * own exit.
	 */
	private Thread reader;
	/** 主动断开（登出）时为真，读线程结束时不再通知断线 */
	private volatile boolean closing;
	/** 最近一次心跳应答的时间 */
	private volatile long heartbeatTime;

	public RSADataServiceImpl(ServerInfo server) {
		this.server = server;
	}

	public ConcurrentLinkedQueue<Map> getRequestQueue() {
		return requestQueue;
	}

	public byte[] getDeskey() {
		return deskey;
	}

	public boolean isConnected() {
		return socket != null;
	}

	/** 建立连接并商定 DES 密钥；已连接时直接返回 */
	private synchronized boolean connect() {
		// A live connection is reused, so a second login skips the key exchange.
		if (socket != null) {
			return true;
		}
		MarketConfig.connecting = true;
		Socket s = new Socket();
		try {
			// Both the connect and the key-frame read are bounded by TIMEOUT, 10 s.
			s.connect(new InetSocketAddress(server.ip, server.port), (int) TIMEOUT);
			s.setSoTimeout((int) TIMEOUT);
			input = s.getInputStream();
			output = s.getOutputStream();
			// 服务器先送来 31300：X.509 编码的 RSA 公钥
			byte[] keyFrame = readFrame(input);
			// The first two bytes of the frame are its protocol number, and the rest is the
			// encoded key.
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(DomainMessage.subBytes(keyFrame, 2, keyFrame.length - 2)));
			// A fresh DES key is made for each connection, and only its RSA-encrypted form goes on
			// the wire.
			deskey = KeyGenerator.getInstance("DES").generateKey().getEncoded();
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, publicKey);
			output.write(DataUtil.frame(31302, rsa.doFinal(deskey)));
			// The timeout is cleared so the reader can block indefinitely; the challenge wait
			// below keeps its own deadline.
			s.setSoTimeout(0);
			// The socket is published before the reader starts, because the wait loops treat a
			// null socket as a drop.
			socket = s;
			closing = false;
			// The flag is reset before the reader runs, so a flag left from an earlier connection
			// cannot pass this challenge.
			isChallengeResponsed = false;
			reader = new Thread(this, "trade-reader");
			reader.setDaemon(true);
			reader.start();
			// 挑战：服务器用同一密钥加密回送挑战内容，说明双方密钥一致
			byte[] challenge = handler.buildChallengeRequest();
			// This method holds the instance lock, which send also takes, so sends from other
			// threads wait until connect returns.
			send(challenge);
			long end = System.currentTimeMillis() + TIMEOUT;
			while (!isChallengeResponsed && socket != null && System.currentTimeMillis() < end) {
				sleep();
			}
			// The reply is decrypted without its two leading bytes and must yield 31014, the
			// challenge protocol. A missing or mismatched reply closes the connection and connect
			// reports false.
			if (!isChallengeResponsed || a.a(DesCipher.decrypt(deskey,
					DomainMessage.subBytes(reChallengeInfo, 2, reChallengeInfo.length - 2)), 4, 2) != 31014) {
				close();
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// The raw socket is closed here because the socket field may not have been
				// assigned when the failure came.
				s.close();
			} catch (IOException e1) {
			}
			close();
			return false;
		} finally {
			// The flag is cleared on every exit path, failures included.
			MarketConfig.connecting = false;
		}
	}

	/** 读一个报文，去掉 4 字节的总长 */
	private static byte[] readFrame(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		// The length counts its own four bytes, so length - 4 bytes follow. readFully blocks until
		// they all arrive, or throws EOFException at end of stream.
		int length = data.readInt();
		byte[] frame = new byte[length - 4];
		data.readFully(frame);
		return frame;
	}

	/** 读线程：逐个报文交给编解码器；连接非主动断开时通知当前交易界面（状态 4） */
	@Override
	public void run() {
		InputStream in = input;
		try {
			while (true) {
				byte[] frame = readFrame(in);
				// Heartbeat replies (10012) stamp heartbeatTime, which heartbeat compares with its
				// send time, and they still go on to the handler.
				if (a.a(frame, 0, 2) == 10012) {
					heartbeatTime = System.currentTimeMillis();
				}
				try {
					handler.onResponse(frame);
				} catch (Exception e) {
					// A frame the handler fails on is logged and skipped, and the connection stays
					// open.
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// 连接结束
		}
		// closing is read before drop so that a logout or close, which set it first, is not
		// reported as a line failure.
		boolean dropped = !closing;
		drop();
		Activity top = BaseActivity.getTopActivity();
		// Status 4 reaches only a trade screen that is on top; other screens get no notice.
		if (dropped && top instanceof TradeBaseActivity) {
			((TradeBaseActivity) top).onTradeStatusChanged(4);
		}
	}

	private void send(byte[] data) {
		OutputStream out = output;
		try {
			// Frames are written under the instance lock so that concurrent senders never
			// interleave their bytes.
			synchronized (this) {
				out.write(data);
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A write failure drops the connection, which ends the reader and lets every waiting
			// request finish with result -1.
			drop();
		}
	}

	/** 主动关闭连接；等待中的请求随即结束 */
	void close() {
		// closing is set before drop so that the reader skips the disconnect notice when its read
		// fails.
		closing = true;
		drop();
	}

	private void drop() {
		Socket s = socket;
		// The field is cleared before closing so other threads see the disconnect at once; closing
		// the socket makes the reader's blocked read throw.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static void sleep() {
		try {
			// This 20 ms step is the polling interval for every wait loop.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so that heartbeat's isInterrupted check can end its
			// loop.
			Thread.currentThread().interrupt();
		}
	}

	/** 发出请求报文并等待应答写入 "result"；断线或超时时 result 为 "-1" */
	private Map request(int protocol, byte[] data) {
		// The map is synchronized because other threads reach it through requestQueue while this
		// thread polls it.
		Map map = Collections.synchronizedMap(new HashMap());
		map.put("request_protocal", Integer.valueOf(protocol));
		// With a null frame (no key yet, or a failed build) or a dropped socket, nothing is sent
		// and the result is -1 at once.
		if (data != null && socket != null) {
			requestQueue.add(map);
			send(data);
			long end = System.currentTimeMillis() + TIMEOUT;
			// Example: with no answer, a call started at t = 0 gives up at t = 10000 ms and
			// returns result -1.
			while (!map.containsKey("result") && socket != null && System.currentTimeMillis() < end) {
				sleep();
			}
			requestQueue.remove(map);
		}
		if (!map.containsKey("result")) {
			map.put("result", "-1");
		}
		// "message" is always present, holding either the system_errInfo text or an empty string.
		Object message = map.get("system_errInfo");
		map.put("message", message == null ? "" : message);
		return map;
	}

	private Map domainRequest(String name, int protocol) {
		DomainMessage dm = new DomainMessage(name, null);
		// Every domain query carries the current account id, or an empty one before login.
		dm.addField("AID", AccountInfo.account == null ? "" : AccountInfo.account.accountId);
		return request(protocol, deskey == null ? null : DataUtil.commonDomain(dm, deskey, protocol));
	}

	/**
	 * 登录。连不上时返回 null；失败时连接保留，可以再试。成功时记下当前帐户（帐号即用户名，交易密码同登录密码）并清零重连失败次数，
	 * 应答带 AID、交易者的 UN（用户名）与 UDPI（密码状态）.
	 */
	@Override
	public Map<String, String> login(Map<String, String> paramMap) {
		// connect returns false both for an unreachable server and for a failed challenge; in
		// either case login returns null rather than a map.
		if (!connect()) {
			return null;
		}
		Map result = request(31000, handler.buildLoginRequest(paramMap));
		if ("1".equals(result.get("result"))) {
			Account account = new Account();
			account.userId = paramMap.get("userID");
			account.accountId = account.userId;
			account.password = paramMap.get("userPWD");
			account.tradePassword = account.password;
			AccountInfo.account = account;
			AccountInfo.userId = account.userId;
			AccountInfo.autoConnect = true;
			AccountInfo.needLogin = false;
			AccountInfo.loginCount++;
			AccountInfo.connectFailTimes = 0;
			MarketConfig.loggedOut = false;
			MarketConfig.tradeStatus = 1;
			result.put("AID", account.accountId);
			if (AccountInfo.traderInfo != null) {
				result.put("UN", AccountInfo.traderInfo.userName);
				result.put("UDPI", AccountInfo.traderInfo.pwdStatus);
			}
		}
		return result;
	}

	/** 登出：通知服务器后断开，不再自动重连 */
	@Override
	public Map logout(Map paramMap) {
		// These flags are cleared first so nothing reconnects while the session closes.
		AccountInfo.autoConnect = false;
		MarketConfig.loggedOut = true;
		MarketConfig.tradeStatus = 0;
		if (socket != null) {
			// closing is set before the LO frame so that the server's disconnect is not reported
			// as a line failure.
			closing = true;
			send(DataUtil.commonDomain(new DomainMessage("LO", null), deskey, 31004));
			// 服务器收到后断开；在读线程里调用时不等待
			long end = System.currentTimeMillis() + TIMEOUT;
			// Waits at most 10 s for the server to close; close then ends the socket in any case.
			while (socket != null && Thread.currentThread() != reader && System.currentTimeMillis() < end) {
				sleep();
			}
			close();
		}
		Map result = new HashMap();
		// Success is reported even when no connection was open.
		result.put("result", "1");
		result.put("message", "");
		return result;
	}

	/** 汇率、资金和持仓；成功时同时更新 AccountInfo 的资金与汇率 */
	@Override
	public Map queryFundsAndHoldingStock(Map paramMap) {
		Map rates = domainRequest("RCR", 31007);
		// A failed rate query returns its own map and skips the funds query.
		if (!"1".equals(rates.get("result"))) {
			return rates;
		}
		Map result = domainRequest("RFH", 31010);
		// CCYRATE is copied into the funds reply even when the funds query fails.
		result.put("CCYRATE", rates.get("CCYRATE"));
		if ("1".equals(result.get("result"))) {
			CurrencyList funds = (CurrencyList) a.a(result, CurrencyList.class);
			AccountInfo.fundsList = funds;
			AccountInfo.currencyRates = funds;
		}
		return result;
	}

	/** 日期 BD..ED（yyyyMMdd）内的委托（TO）与成交（TH） */
	@Override
	public Map queryHistoryOrderAndTrade(Map paramMap) {
		return request(31012, handler.buildHistoryRequest(paramMap));
	}

	/** 下单、改单、撤单（OAT 1/2/3） */
	@Override
	public Map<String, Object> handleOrder(Map<String, Object> paramMap) {
		return request(31008, handler.buildOrderRequest(paramMap));
	}

	/** 改登录密码（OLPW/NLPW）或交易密码（OTPW/NTPW）；成功时更新当前帐户 */
	@Override
	public Map changePwd(Map paramMap) {
		Map result = request(31009, handler.buildChangePasswordRequest(paramMap));
		// The local account is updated only on success, and only when an account is logged in.
		if ("1".equals(result.get("result")) && AccountInfo.account != null) {
			if (!"".equals(paramMap.get("NLPW")) && paramMap.get("NLPW") != null) {
				AccountInfo.account.password = String.valueOf(paramMap.get("NLPW"));
				// 帐户只有一个密码：下单用的交易密码随之改变，如登录时
				AccountInfo.account.tradePassword = AccountInfo.account.password;
			}
			// This runs after the login-password branch, so when both new passwords are given the
			// trade password ends as NTPW.
			if (!"".equals(paramMap.get("NTPW")) && paramMap.get("NTPW") != null) {
				AccountInfo.account.tradePassword = String.valueOf(paramMap.get("NTPW"));
			}
		}
		return result;
	}

	/** 心跳：等服务器回 10012；心跳线程被停止时不再等 */
	public Map heartbeat(long timeout) {
		Map result = new HashMap();
		// The time is taken before the send, so any reply stamped at or after it counts. Example:
		// sent at 1000 ms and stamped at 1005 ms gives "1".
		long sent = System.currentTimeMillis();
		if (socket != null) {
			send(handler.buildHeartbeatRequest());
			// Waits until a reply arrives, the timeout passes, the socket drops or this thread is
			// interrupted.
			while (heartbeatTime < sent && socket != null && System.currentTimeMillis() < sent + timeout
					&& !Thread.currentThread().isInterrupted()) {
				sleep();
			}
		}
		result.put("result", heartbeatTime >= sent ? "1" : "-1");
		result.put("message", "");
		return result;
	}
}
