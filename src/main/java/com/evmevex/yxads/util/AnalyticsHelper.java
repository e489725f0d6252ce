package com.evmevex.yxads.util;

import com.evmevex.yxads.mosads_myLog;

/** Records analytics events. The code names no analytics service, so they go to the log. */
public class AnalyticsHelper {
    public static void sendEvent(String event, String detail) {
        mosads_myLog.log("event " + event + ": " + detail);
    }
}
