/*
 * Starts the app. onCreate first stores the window manager in a static field that other code reads
 * through getWinManager, then sets up the main and gift views and shows the main one. It then has
 * the ad helper prepare banner, interstitial and video ads and show a splash ad. Permission
 * answers go on to PermissionsUtils without the permission names.
 */
package com.evmevex.yxads;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.evmevex.yxads.ui.GiftView;
import com.evmevex.yxads.ui.MainView;
import com.pritatec.shengcundazuozhan.PermissionsUtils;
import com.pritatec.shengcundazuozhan.XiaoMiSDK;

public class mosads_mymain_activity extends Activity {
    private static WindowManager winManager;

    public static WindowManager getWinManager() {
        return winManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        winManager = getWindowManager();
        MainView.init(this);
        GiftView.init(this);
        MainView.show();
        XiaoMiSDK sdk = XiaoMiSDK.getInstance(this);
        sdk.initBannerAd();
        sdk.initIntAd();
        sdk.initVedioAd();
        sdk.showSplashAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Hides the main view before the activity goes; GiftTest checks that the button has then
        // left its window.
        MainView.hide();
        super.onDestroy();
    }
}
