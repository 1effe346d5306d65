/*
 * Gives the order page and the update list the same query button as SystemTitleListener.
 */
package com.fennoto.ind.trade;

/**
 * 下单页和改单列表顶部的查询按钮，与设置页的相同：选择要打开的查询列表。
 */
class TopToolBarListener extends SystemTitleListener {

    TopToolBarListener(DownOrderActivity activity) {
        super(activity);
    }
}
