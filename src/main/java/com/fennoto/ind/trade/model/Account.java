/*
 * Holds the logged-in account's credentials as plain public fields, serializable along with the
 * object.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;

/**
 * 当前登录的交易帐户：帐号、用户名、登录密码与交易密码.
 */
public class Account implements Serializable
{
	public String accountId;
	public String userId;
	public String password;
	public String tradePassword;
}
