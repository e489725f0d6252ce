/*
 * Checks the gift flow under Robolectric: the floating button, the code dialog and its
 * outside-touch close, and redemption against a local HTTP server, including a stopped server and
 * an answer that is not JSON. Each test builds the activity after granting INTERNET and drives
 * views directly. The award request runs on its own thread, so redeem waits in real time for a
 * toast while it idles the main looper. Analytics events are read back from the mosads log lines.
 */
package com.evmevex.yxads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evmevex.yxads.ui.MainView;
import com.evmevex.yxads.util.HttpHelper;
import com.pritatec.shengcundazuozhan.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.GiftServer;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private ActivityController<mosads_mymain_activity> controller;

    @Before
    public void start() {
        // Granted before the activity is built, because setup already loads ads, and those loads
        // fail without INTERNET.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // setup() takes the activity through create, start and resume, so the gift button is
        // already showing.
        controller = Robolectric.buildActivity(mosads_mymain_activity.class).setup();
    }

    @Test
    public void giftButtonFloatsAtTheRightEdgeUntilHidden() {
        Button button = (Button) MainView.mainView;
        assertEquals("礼包", button.getText().toString());
        assertTrue(button.isAttachedToWindow());
        // RIGHT | CENTER_VERTICAL pins the button to the middle of the screen's right edge.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, ((WindowManager.LayoutParams) button.getLayoutParams()).gravity);
        controller.destroy();
        // Idling lets any work posted during destroy run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MainView.mainView);
        assertFalse(button.isAttachedToWindow());
    }

    @Test
    public void giftButtonOpensTheDialogAndOnlyAnOutsideTouchClosesIt() {
        MainView.mainView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.mosads_gitfview_editcode) instanceof EditText);
        // The width is 350 dp in pixels: 350 at density 1.0, 700 at density 2.0.
        assertEquals(Math.round(350 * controller.get().getResources().getDisplayMetrics().density),
                dialog.getWindow().getAttributes().width);
        // (10, 10) lies inside the decor view, so the dialog stays open; (-10, -10) is above and
        // left of it, and that press closes it.
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(dialog.isShowing());
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10, -10, 0));
        assertFalse(dialog.isShowing());
        // The close is logged, and showing the dialog recorded the giftviewshow event.
        assertTrue(ShadowLog.getLogsForTag("mosads").stream().anyMatch(item -> item.msg.equals("mosads_giftgetview close")));
        assertTrue(events().contains("giftviewshow"));
    }

    @Test
    public void redeemingCodesGivesGiftViewsToastsAndAddsTheMoney() throws Exception {
        // Port 0 lets the system choose a free port; the server knows two codes.
        GiftServer server = new GiftServer(0, "GIFT000001", "GIFT000002");
        // awardUrl is static, so it stays set after this test.
        HttpHelper.awardUrl = "http://localhost:" + server.port() + "/award";
        try {
            // An empty code gets the prompt toast and leaves the dialog open.
            assertEquals("请输入验证码！", redeem(""));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // GIFT00001 has one digit fewer than a known code and is refused as invalid.
            assertEquals("无效兑换码！", redeem("GIFT00001"));
            assertEquals("领取成功！", redeem("GIFT000001"));
            // The stored money goes 300 and then 600, so each first redemption adds 300.
            assertEquals("300", money());
            assertEquals("领取成功！", redeem("GIFT000002"));
            assertEquals("600", money());
            // Redeeming a code a second time gives the already-redeemed toast, and an unknown code
            // gives the invalid toast.
            assertEquals("已兑换过！", redeem("GIFT000001"));
            assertEquals("无效兑换码！", redeem("UNKNOWN0001"));
        } finally {
            server.stop();
        }
        // With the server stopped the connection fails: the network-failure toast comes and the
        // money stays 600.
        assertEquals("兑换失败，请检查网络！", redeem("GIFT000002"));
        assertEquals("600", money());
        // Every outcome above logged its own event.
        assertTrue(events().containsAll(List.of("giftget", "giftGetSuccess", "giftGetFail", "giftGetNetFail")));
    }

    @Test
    public void anUnreadableAnswerIsAParseError() throws Exception {
        // The server answers 200 with HTML, so the request counts as a success and the app's own
        // reading of the body must fail.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/award", exchange -> {
            byte[] body = "<html>not json</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HttpHelper.awardUrl = "http://localhost:" + server.getAddress().getPort() + "/award";
        try {
            assertEquals("解析错误，兑换失败！", redeem("GIFT000001"));
        } finally {
            server.stop(0);
        }
    }

    /** Types the code into the gift dialog, taps get and returns the toast that answers. */
    private String redeem(String code) throws InterruptedException {
        // Each click opens a dialog, and the latest one is the one this click opened.
        MainView.mainView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mosads_gitfview_editcode)).setText(code);
        // Counting the toasts first lets the loop tell this answer from an earlier one.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.mosads_gitfview_btnget).performClick();
        // Sleeps and idles in turns for up to 5 s. The answer arrives on another thread and only
        // posts its callback, which runs when the main looper is idled.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no toast came within 5 s, this returns the previous toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    private String money() {
        // Reads CheckMny from the UserData file; it is null until a redemption has stored it.
        return controller.get().getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("CheckMny", null);
    }

    /** The analytics events recorded so far. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mosads")) {
            if (item.msg.startsWith("event ")) {
                // Takes the text between "event " (6 characters) and the first colon: "event
                // giftget: x" gives giftget.
                events.add(item.msg.substring(6, item.msg.indexOf(':')));
            }
        }
        return events;
    }
}
