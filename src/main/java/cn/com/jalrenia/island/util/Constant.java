package cn.com.jalrenia.island.util;

import android.content.Context;
import android.media.SoundPool;

import java.util.Map;

/**
 * App-wide constants: server addresses, SDK ids, prefs names and the texts of the agreements.
 * Server addresses are plain statics. Their defaults are example hosts; the system property
 * {@code island.server} (e.g. {@code -Disland.server=http://127.0.0.1:8080}) points them all at the
 * stand-ins on this machine, and tests may assign a field directly.
 */
public class Constant {
    /** Base address that replaces every server host below when {@code island.server} is set. */
    public static final String LOCAL_SERVER = System.getProperty("island.server");

    /** The default address, or the same path on this machine's stand-in. */
    static String server(String address) {
        if (LOCAL_SERVER == null) return address;
        return LOCAL_SERVER + address.replaceFirst("^https?://[^/]+", "");
    }

    // App server: JSON config (ad, noadvalue, channel, cpu_url, money_server_id, pid, value, versionName)
    public static String APP_SERVER_URL = server("https://island.example.com/app/config");

    // Help pages shown in Help's WebView
    public static String HELP_URL_QA = server("https://island.example.com/help/qa.html");
    public static String HELP_URL_ACTIVATION_AUTOSTART = server("https://island.example.com/help/autostart.html");
    public static String HELP_URL_ACTIVATION_LOCKAPP = server("https://island.example.com/help/lockapp.html");
    public static String HELP_URL_ACTIVATION_BATTERY = server("https://island.example.com/help/battery.html");
    public static String HELP_URL_LOCKSCREEN_DISABLE = server("https://island.example.com/help/lockscreen.html");

    // Parse server holding the accounts (class PARSE_SERVER_DB) and the local datastore's objects
    public static String PARSE_APP_ID = "island";
    public static String PARSE_SERVER_URL = server("https://island.example.com/parse/");
    public static final String PARSE_SERVER_DB = "Account";

    // Bytedance splash ad slot (the ad SDK is a stand-in that shows nothing)
    public static final String TT_SPLASH_SID = "887000000";

    // WeChat open platform
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String WX_APP_SECRET = "00000000000000000000000000000000";
    // T prefs files (and, lowercased, keys) that hand results between the WeChat entry activities and AccountCenter
    public static final String WX_TEMP_LOGIN_CODE = "WX_TEMP_LOGIN_CODE";
    public static final String WX_TEMP_PREPAY_ID = "WX_TEMP_PREPAY_ID";
    public static final String WX_PAY_PARTNER_ORDER_ID = "WX_PAY_PARTNER_ORDER_ID";
    public static final String WX_PAY_PARTNER_ORDER_ID_PREFIX = "island";

    // Settings that a reward video unlocks: each is a T prefs file and, lowercased, its key ("true" = locked)
    public static String REWARD_VIDEO_PARM = "";
    public static final String AD_LOCK_X = "AD_LOCK_X";
    public static final String AD_LOCK_Y = "AD_LOCK_Y";
    public static final String AD_LOCK_WIDTH = "AD_LOCK_WIDTH";
    public static final String AD_LOCK_HEIGHT = "AD_LOCK_HEIGHT";
    public static final String AD_LOCK_COLOR = "AD_LOCK_COLOR";
    public static final String AD_LOCK_LOCKSCREEN = "AD_LOCK_LOCKSCREEN";
    public static final String AD_LOCK_LANDSCAPESCREEN = "AD_LOCK_LANDSCAPESCREEN";
    public static final String AD_LOCK_FULLSCREEN = "AD_LOCK_FULLSCREEN";
    public static final String AD_LOCK_WALLPAPER = "AD_LOCK_WALLPAPER";
    public static final String AD_LOCK_AUTOSTART = "AD_LOCK_AUTOSTART";

    // Step of the byte swap over the pet_*/ouo_* gif assets. The assets are not in this tree.
    public static final int KMDSize = 1000;

    // Agreements and lists shown by GameSettingDetail; $$$$$$$ stands for the app name
    public static final String yonghuxieyi = "<h4>用户协议</h4><p>$$$$$$$用户协议。</p>";
    public static final String yinsi = "<h4>隐私政策</h4><p>$$$$$$$隐私政策。</p>";
    public static final String huiyuanxieyi = "<h4>会员服务协议</h4><p>$$$$$$$会员服务协议。</p>";
    public static final String list_personal_info_cn = "<h4>个人信息收集清单</h4><p>$$$$$$$收集的个人信息。</p>";
    public static final String list_sdk_info_cn = "<h4>第三方SDK目录</h4><p>$$$$$$$使用的第三方SDK。</p>";

    /** Plays the raw sound {@code name}, loading it into the pool first when it is not there yet. */
    public static void playSound(Context context, SoundPool soundPool, Map<String, Integer> soundPoolMap, String name) {
        if (soundPool == null || soundPoolMap == null) return;
        Integer soundId = soundPoolMap.get(name);
        if (soundId != null) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
            return;
        }
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (resId == 0) return;
        final int loadingId = soundPool.load(context, resId, 1);
        soundPoolMap.put(name, loadingId);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0 && sampleId == loadingId) pool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
    }

    /** Frees the pool and forgets the sounds it held. */
    public static void destroySound(SoundPool soundPool, Map<String, Integer> soundPoolMap) {
        if (soundPool != null) soundPool.release();
        if (soundPoolMap != null) soundPoolMap.clear();
    }
}
