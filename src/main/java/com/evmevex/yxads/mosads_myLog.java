/*
 * Sends debug messages to Android's log under the tag mosads, which the tests read back.
 */
package com.evmevex.yxads;

import android.util.Log;

public class mosads_myLog {
    public static void log(String msg) {
        Log.d("mosads", msg);
    }
}
