/*
 * Stand-in for the bytedance ads SDK (com.bytedance.sdk.openadsdk), an ad service that is not
 * rebuilt: a plain stand-in written from this tree's callers (SplashActivity) that shows no ad.
 * Why a request gave no ad.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {

    private final String msg;

    public CSJAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
