/*
 * Prints rather than asserts. Each print shows only direct TextView children of a container, so
 * nested views are skipped. The rewarded video's result is printed from its callback, and the main
 * looper is idled so that callbacks posted so far run before any redemption.
 */
package com.evmevex.yxads;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evmevex.yxads.ui.MainView;
import com.pritatec.shengcundazuozhan.R;
import com.pritatec.shengcundazuozhan.XiaoMiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its Android host here, and prints what is on screen; then does
 * the game engine's part (banner, interstitial, rewarded video). With -Dcode=X it also redeems X
 * in the gift dialog. Outside the default test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        // Granted before setup, because the splash ad loads during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // setup() runs onCreate, which already showed the splash ad printed below.
        mosads_mymain_activity activity = Robolectric.buildActivity(mosads_mymain_activity.class).setup().get();
        XiaoMiSDK sdk = XiaoMiSDK.getInstance(activity);
        System.out.println("gift button: " + ((Button) MainView.mainView).getText());
        print("splash", sdk.splashLayout);
        sdk.showBanner(0);
        print("banner", sdk.flayout);
        sdk.showInsert();
        // The interstitial goes into the window's decor view, not the content view, so that is the
        // container printed.
        print("interstitial", (ViewGroup) activity.getWindow().getDecorView());
        sdk.showVedioAd(result -> System.out.println("rewarded video: " + result));
        shadowOf(Looper.getMainLooper()).idle();
        String code = System.getProperty("code");
        if (code != null) {
            MainView.mainView.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.mosads_gitfview_editcode)).setText(code);
            dialog.findViewById(R.id.mosads_gitfview_btnget).performClick();
            // Waits only while no toast at all has been shown in the run, polling and idling every
            // 10 ms for up to 5 s; then it prints the latest toast.
            for (long end = System.currentTimeMillis() + 5000; ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("gift code " + code + ": " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(String name, ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                System.out.println(name + ": " + ((TextView) child).getText());
            }
        }
    }
}
