/*
 * Static helpers that keep the app's settings in the default SharedPreferences and check whether
 * the app's accessibility service and notification listener are enabled. Each getter opens the
 * default preferences and reads one key, falling back to a fixed default when the key is absent.
 * Each setter writes one key with apply(), which updates the in-memory copy at once and writes to
 * disk in the background. getControlEnabled combines the two permission checks with the stored
 * on/off flag. Two package lists are stored as Gson JSON strings, and two lookups search a
 * Notification list by its type field.
 */
package cn.com.jalrenia.island.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import cn.com.jalrenia.island.R;

import com.google.gson.Gson;
import com.talvelor.entity.AppPackageList;
import com.talvelor.entity.Notification;

import java.util.List;

/**
 * Holds no instance state and caches nothing: every method looks up the default preferences again
 * from the Context it is given, so any Context of the same app sees the same values.
 */
public class SPUtil {
    /**
     * Read by getControlEnabled, where it defaults to true when never written.
     */
    public static final String CONTROL_ENABLED = "CONTROL_ENABLED";
    public static final String WALLPAPER_UPDATED = "WALLPAPER_UPDATED";
    /**
     * Island geometry keys. Their getters default to 0 for X, 5 for Y, 30 for height and 150 for
     * width.
     */
    public static final String X_POS = "X_POS";
    public static final String Y_POS = "Y_POS";
    public static final String HEIGHT_POS = "HEIGHT_POS";
    public static final String WIDTH_POS = "WIDTH_POS";
    /**
     * Private, so these two keys can only be read or written through their getter and setter pairs
     * below.
     */
    private static final String WALLPAPER_COLOR = "WALLPAPER_COLOR";
    private static final String AUTO_CLOSE_NOTI = "AUTO_CLOSE_NOTI";

    /**
     * Holds a Gson-serialized AppPackageList string, not a primitive. It is written by setCallPkg
     * and read by getCallPkg.
     */
    public static final String SELECTED_PKG = "SELECTED_PKG";

    /**
     * Also a Gson JSON string, paired with setFilterPkg and getSelectedFilterPkg.
     */
    public static final String FILTER_PKG = "FILTER_PKG";
    /**
     * These three color keys store packed ARGB ints. Their getters fall back to the
     * DEFAULT_*_SELECTED_COLOR strings, parsed with Color.parseColor.
     */
    public static final String TEXT_DEFAULT_COLOR = "TEXT_DEFAULT_COLOR";
    public static final String BG_DEFAULT_COLOR = "BG_DEFAULT_COLOR";
    public static final String SHADOW_DEFAULT_COLOR = "SHADOW_DEFAULT_COLOR";
    public static final String WEATHER_OPEN = "WEATHER_OPEN";
    public static final String IPHONE_CALL = "IPHONE_CALL";
    public static final String VOLUME_ISLAND = "VOLUME_ISLAND";
    public static final String MINI_MODE = "MINI_MODE";
    public static final String PET_OPEN = "PET_OPEN";
    public static final String FAST_START = "FAST_START";
    public static final String CLOCK_ISLAND_NAME = "CLOCK_ISLAND_NAME";
    public static final String CLOCK_ISLAND = "CLOCK_ISLAND";
    public static final String WOODFISH = "WOODFISH";
    public static final String PET_OPEN_NAME = "PET_OPEN_NAME";
    public static final String CLEAN = "CLEAN";
    public static final String OUO_OPEN = "OUO_OPEN";
    public static final String TODOLIST = "TODOLIST";
    public static final String LOCKSCREEN = "LOCKSCREEN";

    public static final String BATTERY = "BATTERY";

    public static final String NOTIFICATION = "NOTIFICATION";
    /**
     * Boolean flags for which notifications to hide. Each one defaults to false in its getter.
     */
    public static final String HIDE_CLEARABLE_NOTIF = "HIDE_CLEARABLE_NOTIF";
    public static final String HIDE_SILENT_NOTIF = "HIDE_SILENT_NOTIF";
    public static final String HIDE_BLUETOOTH_NOTIF = "HIDE_BLUETOOTH_NOTIF";
    public static final String HIDE_AFTER_CLEAR_NOTIF = "HIDE_AFTER_CLEAR_NOTIF";
    /**
     * Defaults to false in getShowOnLock, while SHOW_IN_FULL_SCREEN defaults to true in
     * getShowInFullScreen.
     */
    public static final String SHOW_IN_LOCK = "SHOW_IN_LOCK";
    public static final String SHOW_IN_FULL_SCREEN = "SHOW_IN_FULL_SCREEN";
    public static final String FROM_PET_SERVICE = "from_pet_service";
    public static final String FROM_NOTIFICATION_SERVICE = "from_notification_service";
    public static final String FROM_WOODFISH_SERVICE = "from_woodfish_service";
    public static final String FROM_CLEAN_SERVICE = "from_clean_service";
    public static final String FROM_OUO_SERVICE = "from_ouo_service";
    public static final String FROM_TODOLIST_SERVICE = "from_todolist_service";
    public static final String FROM_LIVESCORE_SERVICE = "from_livescore_service";
    public static final String FROM_FAST_START_SERVICE = "from_fast_start_service";
    public static final String FROM_CLOCK_ISLAND_SERVICE = "from_clock_island_service";

    public static final String FROM_WEATHER_SERVICE = "from_weather_service";
    public static final String FROM_VOLUME_ISLAND_SERVICE = "from_volume_island_service";
    public static final String FROM_SILENT_SERVICE = "from_silent_service";
    public static final String FROM_RESTART_SERVICE = "from_restart_service";
    public static final String FROM_BLUETOOTH_SERVICE = "from_bluetooth_service";
    public static final String LOCKSCREEN_WALLPAPER_NAME = "LOCKSCREEN_WALLPAPER_NAME";
    public static final String LOCKSCREEN_FONT_COLOR = "LOCKSCREEN_FONT_COLOR";
    public static final String BATTERY_SOUND = "BATTERY_SOUND";


    /**
     * Color.parseColor gives a six-digit "#RRGGBB" full alpha, so this default is opaque white.
     */
    public static final String DEFAULT_TEXT_SELECTED_COLOR = "#ffffff";
    /**
     * Eight digits are read as "#AARRGGBB", so this is opaque black.
     */
    public static final String DEFAULT_BG_SELECTED_COLOR = "#ff000000";
    /**
     * Alpha 00 makes this fully transparent, so the shadow is invisible until a color is stored.
     */
    public static final String DEFAULT_SHADOW_SELECTED_COLOR = "#00ffffff";

    /**
     * Declared without final, so these four are mutable static fields rather than compile-time
     * constants, unlike the keys around them.
     */
    public static String VOLUME_PLUSE_DOWN = "VOLUME_PLUSE_DOWN";
    public static String VOLUME_PLUSE_UP = "VOLUME_PLUSE_UP";
    public static String VOLUME_MINUS_DOWN = "VOLUME_MINUS_DOWN";
    public static String VOLUME_MINUS_UP = "VOLUME_MINUS_UP";
    public static final String HIDE_IN_LANDSCAPE_SCREEN = "HIDE_IN_LANDSCAPE_SCREEN";
    /**
     * The value under this key is kept as a raw string. getVolumeIslandPositionGson returns it
     * unparsed, leaving decoding to the caller.
     */
    public static final String VOLUME_ISLAND_POSITION_GSON = "VOLUME_ISLAND_POSITION_GSON";
    public static final String TYPE_AIRBUDS = "TYPE_AIRBUDS";
    public static final String TYPE_OUO = "TYPE_OUO";
    public static final String TYPE_TODOLIST = "TYPE_TODOLIST";
    public static final String TYPE_LIVESCORE = "TYPE_LIVESCORE";
    public static final String TYPE_FAST_START = "TYPE_FAST_START";
    public static final String TYPE_LOCKSCREEN = "TYPE_LOCKSCREEN";

    public static final String TYPE_CLOCK_ISLAND = "TYPE_CLOCK_ISLAND";
    public static final String TYPE_CLEAN = "TYPE_CLEAN";
    public static final String TYPE_WOODFISH = "TYPE_WOODFISH";
    public static final String TYPE_VOLUME_ISLAND = "TYPE_VOLUME_ISLAND";
    public static final String TYPE_WEATHER = "TYPE_WEATHER";

    /**
     * The values carry a "CAT_" prefix that differs from the field names. Any comparison against
     * Notification.type, for example through findNotifInList, must use these exact values.
     */
    public static final String TYPE_CHARGING = "CAT_CHARGING";
    public static final String TYPE_SILENT = "CAT_SILENT";



    /**
     * Linear scan that returns the first Notification whose type equals name, or null when none
     * matches. Entries with a null type are skipped rather than dereferenced. A null name never
     * matches, since equals(null) is false. The list itself must be non-null, because the for-each
     * loop would throw NullPointerException. Example: for types [null, "CAT_SILENT", "CAT_SILENT"]
     * and name "CAT_SILENT", the second element is returned and the third is never reached.
     */
    public static Notification findNotifInList(List<Notification> list, String name) {
        for (Notification notif : list)
            if(notif.type != null)
                if (notif.type.equals(name))
                    return notif;
        return null;
    }

    /**
     * Same scan and null handling as findNotifInList, but it reports only whether a match exists.
     * The result equals findNotifInList(list, name) != null.
     */
    public static boolean findNotifHaveList(List<Notification> list, String name) {
        for (Notification notif : list)
            if(notif.type != null)
                if (notif.type.equals(name))
                return true;
        return false;
    }


    /**
     * Returns true only when the system accessibility manager exists, accessibility is switched on
     * globally, and one of the enabled services it lists belongs to this app's package. Any other
     * outcome falls through to the false return after logging.
     */
    public static boolean checkAccessibilityEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // 开启的服务列表
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            // The FEEDBACK_GENERIC mask limits the list to services that declare generic feedback.
            // A service of this app that declares only other feedback types would not be found
            // here.
            List<AccessibilityServiceInfo> accessibilityServiceInfoList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
            for (AccessibilityServiceInfo info : accessibilityServiceInfoList) {
                // Only the package name is compared, so any enabled accessibility service from
                // this package counts, whatever its class.
                if (info.getResolveInfo().serviceInfo.packageName.equals(context.getPackageName())) {
                    Log.i("TAG1",context.getPackageName()+":无障碍活着");
                    return true;
                }
            }
        }
        // Reached when the manager is null, accessibility is off, or no listed service matches the
        // package.
        Log.i("TAG1","无障碍死掉");
        return false;
    }
    /**
     * Reads the secure setting that Android uses to list enabled notification listeners, as
     * colon-separated component names, each beginning with its package name. Returns whether this
     * app's package appears in it.
     */
    public static boolean checkNotificationEnabled(Context context) {
        try {
            String packageNames = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            // A plain substring test on the whole setting string. When the setting is missing and
            // getString returns null, this call throws, and the catch below turns that into false.
            return packageNames.contains(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Writes the flag and returns the preferences it wrote to, so a caller can read back at once.
     * apply() has already updated the in-memory copy even if the disk write is still pending.
     */
    public static SharedPreferences setControlEnabled(Context c, boolean enabled) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(CONTROL_ENABLED, enabled).apply();
        return pref;
    }

    /**
     * The stored flag matters only when both permissions are granted. Otherwise the result is
     * false whatever was saved. Example: both checks pass and the key was never set, so the result
     * is true. Accessibility is off and the key holds true, so the result is false.
     */
    public static boolean getControlEnabled(Context c) {
        // Both checks run on every call before the && is evaluated, so both log lines and the
        // settings read happen even when accessibility already failed.
        boolean accessibility = checkAccessibilityEnabled(c);
        boolean notification = checkNotificationEnabled(c);
        if(accessibility && notification) {
            SharedPreferences pref;
            pref = PreferenceManager.getDefaultSharedPreferences(c);
            // The default true means a fresh install with both permissions granted counts as
            // enabled.
            return pref.getBoolean(CONTROL_ENABLED, true);
        }
        else
            return false;
    }

    /**
     * Defaults to false until setWallpaperUpdated writes the key.
     */
    public static boolean isWallpaperUpdated(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(WALLPAPER_UPDATED, false);
    }

    /**
     * Each position and size setter stores a raw int with no range check, so negative or oversized
     * values are saved as given.
     */
    public static void setXPosOfIsland(Context c, int x) {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putInt(X_POS, x).apply();
    }

    public static int getXPosOfIsland(Context c) {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(X_POS,0);
    }

    public static void setYPosOfIsland(Context c, int y) {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putInt(Y_POS, y).apply();
    }

    public static int getYPosOfIsland(Context c) {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Unlike X, which defaults to 0, Y falls back to 5 when no value has been stored.
        return pref.getInt(Y_POS,5);
    }

    public static void setWidthOfIsland(Context c, int w) {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putInt(WIDTH_POS, w).apply();
    }

    public static int getWidthOfIsland(Context c) {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Default width when the key is absent.
        return pref.getInt(WIDTH_POS,150);
    }

    public static void setHeightOfIsland(Context c, int h) {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putInt(HEIGHT_POS, h).apply();
    }

    public static int getHeightOfIsland(Context c) {
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Default height when the key is absent.
        return pref.getInt(HEIGHT_POS,30);
    }

    public static void setWallpaperUpdated(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(WALLPAPER_UPDATED, enabled).apply();
    }

    public static int getWallpaperColor(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // The fallback color is taken from the app's R.color.selected resource on each call when
        // nothing is stored, so changing that resource changes the default.
        return pref.getInt(WALLPAPER_COLOR, c.getResources().getColor(R.color.selected));
    }

    public static void setWallpaperColor(Context c, int color){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putInt(WALLPAPER_COLOR, color).apply();
    }

    public static boolean getShowOnLock(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(SHOW_IN_LOCK, false);
    }

    public static void setShowOnLock(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(SHOW_IN_LOCK, enabled).apply();
    }

    public static boolean getHideInLandscapeScreen(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(HIDE_IN_LANDSCAPE_SCREEN, false);
    }

    public static void setHideInLandscapeScreen(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(HIDE_IN_LANDSCAPE_SCREEN, enabled).apply();
    }

    public static boolean getShowInFullScreen(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns true by default, the opposite of the other show/hide flags here.
        return pref.getBoolean(SHOW_IN_FULL_SCREEN, true);
    }

    /**
     * Starts with a capital S, unlike the other setters. Callers must use this exact name.
     */
    public static void SetShowInFullScreen(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(SHOW_IN_FULL_SCREEN, enabled).apply();
    }
    public static boolean getAutoCloseNoti(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(AUTO_CLOSE_NOTI, false);
    }

    public static void setAutoCloseNoti(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(AUTO_CLOSE_NOTI, enabled).apply();
    }

    public static boolean getHideAfterClearNotif(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(HIDE_AFTER_CLEAR_NOTIF, false);
    }

    public static void setHideAfterClearNotif(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(HIDE_AFTER_CLEAR_NOTIF, enabled).apply();
    }

    public static boolean getIphoneCall(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(IPHONE_CALL, false);
    }

    public static void setIphoneCall(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(IPHONE_CALL, enabled).apply();
    }

    /**
     * Deserializes the JSON stored under SELECTED_PKG with a new Gson instance. When the key is
     * absent, the empty default string goes straight to Gson and whatever it yields is returned
     * unchecked. Malformed stored text makes Gson throw JsonSyntaxException.
     */
    public static AppPackageList getCallPkg(Context c){
        SharedPreferences pref;
        Gson gson = new Gson();
        pref = PreferenceManager.getDefaultSharedPreferences(c);
        String data = pref.getString(SELECTED_PKG, "");
        return gson.fromJson(data, AppPackageList.class);
    }

    /**
     * Serializes the whole AppPackageList under SELECTED_PKG. This key is shared with getCallPkg,
     * so the two form a round trip.
     */
    public static void setCallPkg(Context c, AppPackageList app){
        SharedPreferences pref;
        Gson gson = new Gson();
        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putString(SELECTED_PKG, gson.toJson(app)).apply();
    }

    /**
     * Reads FILTER_PKG the same way getCallPkg reads its key. It pairs with setFilterPkg despite
     * the different method names.
     */
    public static AppPackageList getSelectedFilterPkg(Context c){
        SharedPreferences pref;
        Gson gson = new Gson();
        pref = PreferenceManager.getDefaultSharedPreferences(c);
        String data = pref.getString(FILTER_PKG, "");
        return gson.fromJson(data, AppPackageList.class);
    }

    /**
     * Replaces the entire stored filter list in one write. Nothing is merged with the previous
     * value.
     */
    public static void setFilterPkg(Context c, AppPackageList app){
        SharedPreferences pref;
        Gson gson = new Gson();
        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putString(FILTER_PKG, gson.toJson(app)).apply();
    }

    public static void setTextDefaultColor(Context c, int color){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putInt(TEXT_DEFAULT_COLOR, color).apply();
    }

    public static int getTextDefaultColor(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Falls back to opaque white parsed from DEFAULT_TEXT_SELECTED_COLOR.
        return pref.getInt(TEXT_DEFAULT_COLOR, Color.parseColor(DEFAULT_TEXT_SELECTED_COLOR));
    }

    public static void setBgDefaultColor(Context c, int color){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putInt(BG_DEFAULT_COLOR, color).apply();
    }

    public static int getBgDefaultColor(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Falls back to opaque black parsed from DEFAULT_BG_SELECTED_COLOR.
        return pref.getInt(BG_DEFAULT_COLOR, Color.parseColor(DEFAULT_BG_SELECTED_COLOR));
    }

    public static boolean getMiniMode(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(MINI_MODE, false);
    }

    public static void setMiniMode(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(MINI_MODE, enabled).apply();
    }

    public static boolean getPetOpen(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(PET_OPEN, false);
    }

    public static void setPetOpen(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(PET_OPEN, enabled).apply();
    }

    /**
     * Returns the stored name string, or the fixed literal default when none has been saved.
     */
    public static  String getPetOpenName(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getString(PET_OPEN_NAME, "qiuqian");
    }

    public static void setPetOpenName(Context c, String name){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putString(PET_OPEN_NAME, name).apply();
    }

    public static  boolean getWoodFish(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(WOODFISH, false);
    }

    public static void setWoodFish(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(WOODFISH, enabled).apply();
    }

    public static boolean getClean(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(CLEAN, false);
    }

    public static void setClean(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(CLEAN, enabled).apply();
    }

    public static boolean getOuoOpen(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(OUO_OPEN, false);
    }

    public static void setOuoOpen(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(OUO_OPEN, enabled).apply();
    }

    public static boolean getToDoList(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(TODOLIST, false);
    }

    public static void setToDoList(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(TODOLIST, enabled).apply();
    }

    public static boolean getLockScreen(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(LOCKSCREEN, false);
    }

    public static void setLockScreen(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(LOCKSCREEN, enabled).apply();
    }

    public static String getLockscreenWallpaperName(Context context){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The wallpaper name is kept as a string, and its default is the string "0", not an int.
        return pref.getString(LOCKSCREEN_WALLPAPER_NAME, "0");
    }

    public static void setLockscreenWallpaperName(Context context, String value){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(LOCKSCREEN_WALLPAPER_NAME, value).apply();
    }

    public static int getLockscreenFontColor(Context context){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to opaque white when no font color has been stored.
        return pref.getInt(LOCKSCREEN_FONT_COLOR, Color.parseColor("#FFFFFF"));
    }

    public static void setLockscreenFontColor(Context context, int value){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putInt(LOCKSCREEN_FONT_COLOR, value).apply();
    }


    public static boolean getBattery(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(BATTERY, false);
    }

    public static void setBattery(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(BATTERY, enabled).apply();
    }

    public static String getBatterySound(Context context){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The battery sound choice is stored as a string, with default "1".
        return pref.getString(BATTERY_SOUND, "1");
    }

    public static void setBatterySound(Context context, String value){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(BATTERY_SOUND, value).apply();
    }

    public static boolean getHideClearableNotif(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(HIDE_CLEARABLE_NOTIF, false);
    }

    public static void setHideClearableNotif(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(HIDE_CLEARABLE_NOTIF, enabled).apply();
    }

    public static boolean getHideSilentNotif(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(HIDE_SILENT_NOTIF, false);
    }

    public static void setHideSilentNotif(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(HIDE_SILENT_NOTIF, enabled).apply();
    }

    public static boolean getHideBlueToothNotif(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(HIDE_BLUETOOTH_NOTIF, false);
    }

    public static void setHideBlueToothNotif(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(HIDE_BLUETOOTH_NOTIF, enabled).apply();
    }

    public static boolean getWeatherOpen(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(WEATHER_OPEN, false);
    }

    public static void setWeatherOpen(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(WEATHER_OPEN, enabled).apply();
    }

    public static void setShadowDefaultColor(Context c, int color){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putInt(SHADOW_DEFAULT_COLOR, color).apply();
    }

    public static int getShadowDefaultColor(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Falls back to the fully transparent shadow parsed from DEFAULT_SHADOW_SELECTED_COLOR.
        return pref.getInt(SHADOW_DEFAULT_COLOR, Color.parseColor(DEFAULT_SHADOW_SELECTED_COLOR));
    }

    public static boolean getFastStart(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(FAST_START, false);
    }

    public static void setFastStart(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(FAST_START, enabled).apply();
    }

    public static boolean getClockIsland(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(CLOCK_ISLAND, false);
    }

    public static void setClockIsland(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(CLOCK_ISLAND, enabled).apply();
    }

    public static String getClockIslandName(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns "default" when no clock island name has been stored.
        return pref.getString(CLOCK_ISLAND_NAME, "default");
    }

    public static void setClockIslandName(Context c, String name){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putString(CLOCK_ISLAND_NAME, name).apply();
    }

    public static boolean getVolumeIsland(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(VOLUME_ISLAND, false);
    }

    public static void setVolumeIsland(Context c, boolean enabled){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putBoolean(VOLUME_ISLAND, enabled).apply();
    }

    /**
     * Returns the stored JSON as plain text, or an empty string when nothing was saved. Callers
     * must handle that empty case before parsing.
     */
    public static String getVolumeIslandPositionGson(Context c){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getString(VOLUME_ISLAND_POSITION_GSON, "");
    }

    /**
     * Stores the JSON text exactly as given, without validating it.
     */
    public static void setVolumeIslandPositionGson(Context c, String json){
        SharedPreferences pref;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.edit().putString(VOLUME_ISLAND_POSITION_GSON, json).apply();
    }


}
