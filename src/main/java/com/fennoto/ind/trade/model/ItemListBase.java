package com.fennoto.ind.trade.model;

import java.util.List;

/**
 * Base for list models; each subclass supplies its own items list.
 */
public abstract class ItemListBase extends BaseModel
{
	public abstract List<?> getItems();
}
