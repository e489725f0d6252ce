/*
 * Shows a small floating view pinned to the right edge of the screen over the app, and its button
 * opens the GiftView dialog. init must run first to set the activity and the WindowManager from
 * mosads_mymain_activity.getWinManager(). show inflates and attaches the view once, and hide
 * detaches it; mainView being null means nothing is attached.
 */
package com.evmevex.yxads.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.androidquery.AQuery;
import com.evmevex.yxads.util.AnalyticsHelper;
import com.evmevex.yxads.util.ResourceUtil;
import com.evmevex.yxads.mosads_myLog;
import com.evmevex.yxads.mosads_mymain_activity;

public class MainView {
    public static Activity activity;//上下文
    /**
     * Taken from mosads_mymain_activity in init; show and hide both use it to add and remove the
     * view.
     */
    public  static WindowManager windowManager;
    /**
     * Non-null only while the view is attached; show and hide use it as the attached flag.
     */
    public static View mainView;

    /**
     * Removes the view only if it is attached; a call with nothing shown just logs.
     */
    public static void hide(){
        if(mainView != null){
            mosads_myLog.log("mosads_mainview hide");
            windowManager.removeView(mainView);
            mainView = null;
        }else{
            mosads_myLog.log("mosads_mainview err hide mMainView == null");
        }

    }


    public static void  init(Activity act){
        activity =act;
        mainView = null;
        windowManager = mosads_mymain_activity.getWinManager();
        mosads_myLog.log("mosads_mainview init");
    }


    /**
     * Wires the gift button in the inflated layout to record an analytics event and open the gift
     * dialog.
     */
    private static void initMainView(View view) {
        AQuery  aq=new AQuery(view);
        // 点击
        int click_bnid = ResourceUtil.getViewId(activity, "mosads_mainviewgift_click_btn");
        mosads_myLog.log("mosads_mainview initMainView onclick mosads_native_click_bnid");
        aq.id(click_bnid).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mosads_myLog.log("gift acitive onclick mosads_mainviewgift_click_btnid");
                AnalyticsHelper.sendEvent("giftviewshow","mainviewgift_onclick");
                GiftView.show();
            }
        });

    }

    public static void show(){
        // Repeated show calls return here, so the view is never added to the window twice.
        if(mainView != null){
            mosads_myLog.log("mosads_mainview err show mMainView != null");
            return;
        }
        mosads_myLog.log("mosads_mainview show");
        //悬浮窗显示
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        // The window never takes key focus, so typing goes to the app beneath while the floating
        // view still gets its own taps.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //设置成这样就变成了悬浮窗，透传
        // A pixel format with an alpha channel, so transparent parts of the layout show what lies
        // beneath.
        lp.format = PixelFormat.RGBA_8888;


        int mainviewId = ResourceUtil.getLayoutId(activity, "mosads_mainactivityview_activity");
        mainView = View.inflate(activity, mainviewId, null);
        initMainView(mainView);
        // mainView is assigned before addView, so hide can later remove this exact view.
        windowManager.addView(mainView, lp);
    }

}
