/*
 * Collects stateless static helpers used across the app. Preferences go through private, named
 * SharedPreferences files; the parsing helpers fall back to a caller default instead of throwing;
 * screen sizes come from the display's real metrics; the date helpers share the yyyy-MM-dd and
 * yyyy-MM-dd HH:mm:ss patterns with the China locale.
 */
package cn.com.jalrenia.island.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Small static helpers: named SharedPreferences files, parsing, dates, screen sizes, memory and
 * the companion apps.
 */
public class T {

    /** The string {@code key} of the prefs file {@code spName}, or {@code def}. */
    public static String getSP(Context context, String spName, String key, String def) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putSP(Context context, String spName, String key, String value) {
        // apply() writes to disk in the background, so a read right after sees the new value in
        // memory even though it may not be on disk yet.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** True for null, "" and white space only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static int intValue(String s, int def) {
        try {
            // A null s throws on trim and lands in the catch, so null, blank and non-numeric text
            // all give def; e.g. " 42 " gives 42.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double doubleValue(String s, double def) {
        try {
            // Same fallback as intValue; Double.parseDouble also accepts forms such as "1e3",
            // which gives 1000.0.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dpTopx(Context context, float dp) {
        // The cast truncates: at density 2.75, 1 dp is 2.75 px and becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dpTopx(context, dp);
    }

    /** Whether the view already stands in a window. */
    public static boolean isViewInFloatingWindow(View view) {
        // True as soon as the view has a parent, even before it is attached.
        return view.isAttachedToWindow() || view.getParent() != null;
    }

    /** Opens the companion app when it is installed, otherwise its page in the app store. */
    public static void installApp(Context context, String pkg) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // activity.
        if (launch != null) {
            // NEW_TASK is needed because context may not be an activity.
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openThirdPartyApp(Context context, String pkg) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // Does nothing when the package has no launch intent.
        if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both report unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The install channel: the manifest's UMENG_CHANNEL meta-data. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Empty string when the manifest has no meta-data or lacks the key.
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Date getNow() {
        return new Date();
    }

    /** {@code to - from} in the unit of the Calendar field (SECOND, MINUTE, HOUR, DATE). */
    public static long dateDiff(Date from, Date to, int calendarField) {
        // Negative when to is before from; integer division truncates toward zero, e.g. 90 minutes
        // of ms with HOUR gives 1.
        long ms = to.getTime() - from.getTime();
        switch (calendarField) {
            case Calendar.MILLISECOND:
                return ms;
            case Calendar.SECOND:
                return ms / 1000;
            case Calendar.MINUTE:
                return ms / 60000;
            case Calendar.HOUR:
            case Calendar.HOUR_OF_DAY:
                return ms / 3600000;
            // Any other field, DATE included, counts whole days.
            default:
                return ms / 86400000;
        }
    }

    public static Date dateAdd(Date date, int amount, TimeUnit unit) {
        // toMillis saturates at the long limits instead of overflowing.
        return new Date(date.getTime() + unit.toMillis(amount));
    }

    /** Today as yyyy-MM-dd. */
    public static String format() {
        return format(new Date());
    }

    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat on each call, because its instances hold parsing state and cannot
        // be shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Parses yyyy-MM-dd HH:mm:ss, or returns {@code def}. */
    public static Date datetimeValue(String s, Date def) {
        try {
            // Text after a valid prefix is ignored; a null s or text without the time part throws,
            // and def is returned.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s);
        } catch (Exception e) {
            return def;
        }
    }

    /** A count-down text: "[d天]HH:mm:ss". */
    public static String dateToDayHourMinSec(long millis) {
        // Negative input clamps to zero; e.g. 90061000 ms is 90061 s, that is 1 day plus 3661 s,
        // giving "1天01:01:01".
        long s = Math.max(millis, 0) / 1000;
        long days = s / 86400;
        String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60);
        return days > 0 ? days + "天" + hms : hms;
    }

    public static List<String> string2List(String s, String regex) {
        // split drops trailing empty strings; the copy into an ArrayList makes the list resizable.
        return new ArrayList<>(Arrays.asList(s.split(regex)));
    }

    /** Free memory, e.g. "3.21 GB". */
    public static String getAvailMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // availMem is in bytes, so dividing by 2^30 gives gigabytes, shown with two decimals.
        return new DecimalFormat("0.00").format(info.availMem / 1073741824d) + " GB";
    }

    /** Total memory from /proc/meminfo, rounded up to whole gigabytes, e.g. "8G". */
    public static String getTotalRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            // The first line of /proc/meminfo is MemTotal; stripping non-digits turns "MemTotal:
            // 7823456 kB" into 7823456, which over 1048576 kB per GB rounds up to 8.
            long kb = Long.parseLong(line.replaceAll("\\D+", ""));
            return (long) Math.ceil(kb / 1048576d) + "G";
        } catch (Exception e) {
            // Any read or parse failure reports 0G.
            return "0G";
        }
    }

    /** a / b in percent, rounded to {@code scale} decimals; 0 when b is 0. */
    public static double getPercent(double a, double b, int scale) {
        if (b == 0) return 0;
        // e.g. a=1, b=3, scale=2: 33.333… rounds half up to 33.33.
        return new BigDecimal(a / b * 100).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
