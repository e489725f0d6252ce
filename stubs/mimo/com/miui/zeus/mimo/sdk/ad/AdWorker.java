/*
 * Stand-in for the ad SDK's workers (an ad service is not rebuilt here). A load succeeds at once
 * when it has a placement id and the app may use the network. show puts a plain block with the
 * word AD into the container; a tap on it closes it. A rewarded video, which has no container,
 * plays through at once.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

class AdWorker implements IAdWorker, IRewardVideoAdWorker {
    private final Context context;
    private final ViewGroup container;
    private final AdType type;
    private final String adId;
    private MimoAdListener listener;
    private TextView adView;
    private boolean ready;

    AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type, String adId) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.type = type;
        this.adId = adId;
    }

    @Override
    public void setListener(MimoRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void load() {
        load(adId);
    }

    @Override
    public void load(String adId) {
        if (adId == null || adId.isEmpty()) {
            listener.onAdFailed("no placement id");
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            listener.onAdFailed("no network");
            return;
        }
        ready = true;
        listener.onAdLoaded(1);
    }

    @Override
    public void loadAndShow(String adId) {
        load(adId);
        if (ready) {
            show();
        }
    }

    @Override
    public void show() {
        if (!ready) {
            listener.onAdFailed("no ad loaded");
            return;
        }
        ready = false;
        if (container != null && adView == null) {
            adView = new TextView(context);
            adView.setText("AD");
            adView.setTextSize(24);
            adView.setTextColor(Color.BLACK);
            adView.setBackgroundColor(Color.rgb(255, 193, 7));
            adView.setGravity(Gravity.CENTER);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recycle();
                    listener.onAdDismissed();
                }
            });
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT,
                    type == AdType.AD_BANNER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        }
        listener.onAdPresent();
        if (listener instanceof MimoRewardVideoListener) {
            MimoRewardVideoListener video = (MimoRewardVideoListener) listener;
            video.onVideoStart();
            video.onVideoComplete();
            video.onAdDismissed();
        }
    }

    @Override
    public void recycle() {
        ready = false;
        if (adView != null) {
            container.removeView(adView);
            adView = null;
        }
    }
}
