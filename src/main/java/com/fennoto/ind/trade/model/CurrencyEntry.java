/*
 * Carries one currency's cash, buying power and limits as strings, in public fields that are set
 * directly.
 */
package com.fennoto.ind.trade.model;

/**
 * 一个币种的资金：symbol 为币种，accountType "1" 为现金帐户；totalAssets 为冻结资金，holdingValue 为信贷额度（FundsView 在这两个标签下画它们）.
 */
public class CurrencyEntry extends BaseModel
{
	public String accountType;
	public String cashAvailable;
	public String buyingPower;
	public String totalAssets;
	public String holdingValue;
	public String marginValue;
	public String loanValue;
}
