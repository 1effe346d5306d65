/*
 * Gives list replies result and message fields and an abstract getItems.
 */
package com.fennoto.ind.trade.model;

import java.util.List;

public abstract class ItemListBase extends BaseModel
{
	/** 应答结果码，"1" 为成功 */
	public String result;
	/** 应答的提示文字，失败时为服务器给的原因 */
	public String message;

	public abstract List<?> getItems();
}
