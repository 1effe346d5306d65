/*
 * Gives the result page the same back button as TradeBackListener, which finishes the page.
 */
package com.fennoto.ind.trade;

/**
 * 结果页的后退按钮，与交易页的相同。
 */
final class ResultBackListener extends TradeBackListener {

    ResultBackListener(ResultList activity) {
        super(activity);
    }
}
