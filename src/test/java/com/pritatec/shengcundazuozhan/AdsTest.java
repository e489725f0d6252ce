/*
 * Robolectric tests of the ad helper: its containers and permission request at start, the banner,
 * the interstitial and its cooldown, the timed interstitial, the rewarded video and the splash ad.
 * An ad shows up as a TextView reading AD, and a click on it closes it. Each test first resets the
 * static singleton and the timing fields and then builds a new activity, because static state
 * outlives a test in the same process.
 */
package com.pritatec.shengcundazuozhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmevex.yxads.mosads_mymain_activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private mosads_mymain_activity activity;
    private XiaoMiSDK sdk;

    @Before
    public void start() throws Exception {
        // The SDK is a process-wide singleton: each test starts the app anew.
        Field instance = XiaoMiSDK.class.getDeclaredField("sSDKManagerInstance");
        // Lets the test write the field whatever its access.
        instance.setAccessible(true);
        // The field is static, so the target object is null; once cleared, the next getInstance
        // builds a helper for this test's activity.
        instance.set(null, null);
        // These counters and adTimer are set back to fixed values before setup, so an earlier
        // test's changes do not carry over.
        XiaoMiSDK.cntime = XiaoMiSDK.insertTimeCount = 120;
        XiaoMiSDK.btTime = XiaoMiSDK.timeCount = 120;
        XiaoMiSDK.adTimer = -1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        activity = Robolectric.buildActivity(mosads_mymain_activity.class).setup().get();
        sdk = XiaoMiSDK.getInstance(activity);
    }

    @Test
    public void startAddsTheContainersAndAsksForThePermissionsARefusalShowsTheToast() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // All three containers hang directly on the content view.
        assertSame(content, sdk.flayout.getParent());
        assertSame(content, sdk.topFlayout.getParent());
        assertSame(content, sdk.VedioLayout.getParent());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only these two are asked for, and in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // One denial among the answers is enough for the refusal toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限不通过,请在设置中允许必要权限!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowsInTheTopContainerHidesAndHoldsItsCooldownAfterAClose() {
        // hideBanner makes the container INVISIBLE, and showBanner makes it VISIBLE again. A tap
        // closes the ad, and a showBanner right after a close adds none.
        sdk.showBanner(0);
        assertNotNull(ad(sdk.flayout));
        sdk.hideBanner();
        assertEquals(View.INVISIBLE, sdk.flayout.getVisibility());
        sdk.showBanner(0);
        assertEquals(View.VISIBLE, sdk.flayout.getVisibility());
        ad(sdk.flayout).performClick();
        assertNull(ad(sdk.flayout));
        sdk.showBanner(0);
        assertNull(ad(sdk.flayout));
    }

    @Test
    public void interstitialShowsThenItsCooldownBlocksTheNext() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        sdk.showInsert();
        // The interstitial sits in the decor view. After a click closes it, an immediate
        // showInsert adds none.
        ad(decor).performClick();
        assertNull(ad(decor));
        sdk.showInsert();
        assertNull(ad(decor));
    }

    @Test
    public void timedInterstitialRepeatsEveryAdTimerSeconds() throws InterruptedException {
        // With adTimer 1 and cntime -1, showTimmerInsert must produce an ad, and after that one is
        // closed a second must follow; each round waits up to 5 s.
        XiaoMiSDK.adTimer = 1;
        XiaoMiSDK.cntime = -1;
        sdk.showTimmerInsert();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int shown = 0; shown < 2; shown++) {
            for (long end = System.currentTimeMillis() + 5000; ad(decor) == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // If no ad came within 5 s, ad() returns null and this line throws, failing the test.
            ad(decor).performClick();
        }
    }

    @Test
    public void rewardedVideoReportsAnEarlyCallCompletesReloadsAndReportsAFailedLoad() throws InterruptedException {
        List<XiaoMiSDK.VedioResult> results = new ArrayList<>();
        // The first call comes from another thread with the worker cleared and must report ERROR.
        // The next two report COMPLETE, the second after a reload. Denying INTERNET then makes the
        // next load fail, which adds the last ERROR.
        sdk.mLandscapeVideoAdWorker = null;
        Thread caller = new Thread(() -> sdk.showVedioAd(results::add));
        caller.start();
        // join makes sure the call has returned before the main looper is idled.
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();
        sdk.showVedioAd(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        sdk.showVedioAd(results::add);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(XiaoMiSDK.VedioResult.ERROR, XiaoMiSDK.VedioResult.COMPLETE, XiaoMiSDK.VedioResult.COMPLETE,
                XiaoMiSDK.VedioResult.ERROR), results);
    }

    @Test
    public void splashAdShowsInANewFullScreenContainerRemovedWhenItEndsOrFails() {
        // Setup already showed the splash ad at full height in a container on the content view. A
        // click ends it and removes the container, and with INTERNET denied a new showSplashAd
        // fails and leaves no container attached.
        assertNotNull(ad(sdk.splashLayout));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sdk.splashLayout.getLayoutParams().height);
        assertSame(activity.findViewById(android.R.id.content), sdk.splashLayout.getParent());
        ad(sdk.splashLayout).performClick();
        assertNull(sdk.splashLayout.getParent());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        sdk.showSplashAd();
        assertNull(sdk.splashLayout.getParent());
    }

    /** The stand-in's placeholder ad in the container, or null. */
    private static View ad(ViewGroup container) {
        // contentEquals is used because getText returns a CharSequence, which String.equals would
        // not match unless it were a String.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView && "AD".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }
}
