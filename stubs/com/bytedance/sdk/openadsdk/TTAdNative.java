/*
 * Stand-in for the bytedance ads SDK (com.bytedance.sdk.openadsdk), an ad service that is not
 * rebuilt: a plain stand-in written from this tree's callers (SplashActivity) that shows no ad.
 * A splash request fails at once (reported on the main thread, as an SDK callback would be).
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadFail(CSJAdError error);

        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadFail(new CSJAdError("no ad: the ads SDK is a stand-in"));
            }
        });
    }
}
