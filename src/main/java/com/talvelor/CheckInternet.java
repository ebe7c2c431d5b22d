package com.talvelor;

import android.content.Context;

import cn.com.jalrenia.island.util.T;

/**
 * Network check of the start screen; the same as {@link T#isNetworkAvailable(Context)}.
 */
public class CheckInternet {

    public static boolean isNetworkAvailable(Context context) {
        return T.isNetworkAvailable(context);
    }
}
