/*
 * Stand-in for the bytedance ads SDK (com.bytedance.sdk.openadsdk), an ad service that is not
 * rebuilt: a plain stand-in written from this tree's callers (SplashActivity) that shows no ad.
 * A loaded splash ad; the stand-in never loads one.
 */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public interface CSJSplashAd {

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);

        void onSplashAdClick(CSJSplashAd ad);
    }

    void setSplashAdListener(SplashAdListener listener);

    void showSplashView(ViewGroup container);
}
