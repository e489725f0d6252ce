/* Stand-in for the ad SDK's worker interface (an ad service is not rebuilt here). */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    boolean isReady();

    void load(String adId);

    void show();

    void loadAndShow(String adId);

    void recycle();
}
