/* Stand-in for the ad SDK (an ad service is not rebuilt here): it needs no setup, so it is always ready. */
package com.miui.zeus.mimo.sdk;

public class MimoSdk {
    public static boolean isSdkReady() {
        return true;
    }
}
