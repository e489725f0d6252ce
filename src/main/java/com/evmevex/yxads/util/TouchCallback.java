/*
 * OutsideTouchDialog calls onDismiss when a touch falls outside it.
 */
package com.evmevex.yxads.util;

public interface TouchCallback {
    void onDismiss();
}
