/*
 * Declares the trade protocol's codec. onResponse takes raw reply bytes from the server, and each
 * build method returns the byte payload for one request kind. The methods that take a map build
 * their payload from its request parameters.
 */
package com.fennoto.ind.trade.core;

import java.util.Map;

/**
 * 交易协议的编解码：解析服务器的应答，生成各个请求报文.
 */
public interface ProtocolCodec {

	void onResponse(byte[] data);

	byte[] buildChallengeRequest();

	byte[] buildLoginRequest(Map paramsMap);

	byte[] buildHeartbeatRequest();

	byte[] buildHistoryRequest(Map paramMap);

	byte[] buildOrderRequest(Map paramMap);

	byte[] buildChangePasswordRequest(Map paramMap);
}
