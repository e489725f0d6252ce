/*
 * HttpHelper calls exactly one of these per request, on the main thread.
 */
package com.evmevex.yxads.util;

public interface ResultCallback {
    void onSuccess(String body);

    void onError(ErrorResult e);
}
