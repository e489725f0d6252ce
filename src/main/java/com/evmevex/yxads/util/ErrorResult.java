/*
 * Carries the error text that a failed award request hands to its callback.
 */
package com.evmevex.yxads.util;

public class ErrorResult {
    private final String errMsg;

    public ErrorResult(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
