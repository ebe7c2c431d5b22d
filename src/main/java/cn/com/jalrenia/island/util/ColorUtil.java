package cn.com.jalrenia.island.util;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class ColorUtil {

    /** The same colour with its alpha replaced (0..255). */
    public static int modifyAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** The colour moved towards white by ratio (0..1), keeping its alpha. */
    public static int getBiWhiteColor(int color, float ratio) {
        return ColorUtils.blendARGB(color, Color.argb(Color.alpha(color), 255, 255, 255), ratio);
    }
}
