package com.fennoto.ind.trade.rsaservice;

import android.support.v4.a.a;

/**
 * 交易协议的报文工具：报文为 [总长 4][协议号 2][内容]；加密报文的协议号为 31303，内容是 DES 加密的内层报文.
 * <p>
 * 请求与应答的协议号：31000 登录、31004 登出、31007 汇率、31010 资金持仓、31012 历史委托成交、31008 下单、
 * 31009 改密码、31014 挑战、21000 心跳（应答 10012）。应答：31003 系统消息码、31016/31200 域、
 * 31005 持仓表、31006 汇率表、31011 委托表、31028 成交表、31018 现金提存表、31021 股票往来表、
 * 31017/31020 清空记录缓存、31024 上次登录、31001 拒绝、31002 受理、31300 RSA 公钥、31301 挑战应答.
 */
public final class DataUtil {

	private DataUtil() {
	}

	/** 应答的协议号是否属于该请求 */
	public static boolean isProtocalMatched(int request, int response) throws Exception {
		if (response == 31001 || response == 31002) {
			return true;
		}
		switch (request) {
		case 31007:
			return response == 31006;
		case 31010:
			return response == 31016 || response == 31005;
		case 31012:
			return response == 31011 || response == 31028;
		case 31008:
			return response == 31200;
		default:
			return false;
		}
	}

	/** 域报文加密后的请求 */
	public static byte[] commonDomain(DomainMessage dm, byte[] desKey, int protocol) {
		try {
			return encryptFrame(desKey, frame(protocol, dm.toBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 明文报文 */
	public static byte[] frame(int protocol, byte[] body) {
		byte[] data = new byte[body.length + 6];
		a.a(a.a(data.length, 4), data, 0);
		a.a(a.a(protocol, 2), data, 4);
		a.a(body, data, 6);
		return data;
	}

	/** 把内层报文加密，包成 31303 报文 */
	public static byte[] encryptFrame(byte[] desKey, byte[] inner) throws Exception {
		return frame(31303, DesCipher.encrypt(desKey, inner));
	}
}
