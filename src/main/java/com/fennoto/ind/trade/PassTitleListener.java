/*
 * Gives the password-change page SystemTitleListener's query button handling unchanged.
 */
package com.fennoto.ind.trade;

/**
 * 改密页顶部的查询按钮，与设置页的相同。
 */
final class PassTitleListener extends SystemTitleListener {

    PassTitleListener(PassActivity activity) {
        super(activity);
    }
}
