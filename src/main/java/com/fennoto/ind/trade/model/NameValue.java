/*
 * A plain serializable name and value pair on top of BaseModel.
 */
package com.fennoto.ind.trade.model;

import java.io.Serializable;

public final class NameValue extends BaseModel implements Serializable
{
	public String name;
	public String value;
}
