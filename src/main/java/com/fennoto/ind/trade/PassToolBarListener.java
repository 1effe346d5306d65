/*
 * Gives the password-change page SystemToolBarListener's bottom toolbar actions unchanged.
 */
package com.fennoto.ind.trade;

/**
 * 改密页底部工具条，与设置页的相同。
 */
final class PassToolBarListener extends SystemToolBarListener {

    PassToolBarListener(PassActivity activity) {
        super(activity);
    }
}
