/*
 * Serializable base giving the models that extend it symbol, label and memo fields.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;

public class BaseModel implements Serializable
{
	public String symbol;
	public String label;
	public String memo;
}
