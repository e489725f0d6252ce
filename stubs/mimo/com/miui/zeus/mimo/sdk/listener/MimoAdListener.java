/* Stand-in for the ad SDK's listener (an ad service is not rebuilt here). */
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdClick();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded(int size);

    void onStimulateSuccess();
}
