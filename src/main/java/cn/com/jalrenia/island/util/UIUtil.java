/*
 * Converts screen sizes between px and dp, taking pixel sizes from T's real display metrics and
 * dividing by the resources' density.
 */
package cn.com.jalrenia.island.util;

import android.content.Context;

/**
 * Screen sizes in px and dp.
 */
public class UIUtil {

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return T.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return T.getScreenHeight(context);
    }

    public static float px2dip(Context context, float px) {
        // e.g. 1080 px at density 2.75 gives about 392.7 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
