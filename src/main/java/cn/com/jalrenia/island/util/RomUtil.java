/*
 * Classifies the device's maker family by looking for brand words in the manufacturer and brand
 * build fields; each public check passes its family's words to one shared matcher.
 */
package cn.com.jalrenia.island.util;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the phone maker's ROM apart by the device's manufacturer and brand.
 */
public class RomUtil {

    public static boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return is("vivo", "iqoo");
    }

    public static boolean isEmui() {
        return is("huawei", "honor");
    }

    public static boolean isMiui() {
        return is("xiaomi", "redmi");
    }

    private static boolean is(String... names) {
        // Lowercasing with the root locale keeps the match independent of the device language, and
        // contains means a word anywhere in either field counts.
        String device = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (device.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
