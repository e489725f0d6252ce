/* Stand-in for the ad SDK's rewarded video listener (an ad service is not rebuilt here). */
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
