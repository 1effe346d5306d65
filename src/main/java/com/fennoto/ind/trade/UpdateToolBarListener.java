/*
 * Gives the update-order list TopToolBarListener's query button unchanged.
 */
package com.fennoto.ind.trade;

/**
 * 改单列表顶部的查询按钮：与下单页顶部的相同。
 */
final class UpdateToolBarListener extends TopToolBarListener {

    UpdateToolBarListener(DownOrderActivity activity) {
        super(activity);
    }
}
