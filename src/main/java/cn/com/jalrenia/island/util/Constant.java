package cn.com.jalrenia.island.util;

import android.content.Context;
import android.media.SoundPool;

import java.util.Map;

/**
 * App-wide constants: server addresses, SDK ids, prefs names and the texts of the agreements.
 * Server addresses are plain statics. Their defaults are example hosts or the third-party sites the
 * code names; the system property {@code island.server} (e.g. {@code -Disland.server=127.0.0.1})
 * points them all at this machine, each at the port its stand-in listens on (see the README), and
 * tests may assign a field directly.
 */
public class Constant {
    /** The host that replaces every server host below when {@code island.server} is set. */
    public static final String LOCAL_SERVER = System.getProperty("island.server");

    /** The default address, or the same path on this machine at {@code localPort}. */
    static String server(String address, int localPort) {
        if (LOCAL_SERVER == null) return address;
        return "http://" + LOCAL_SERVER + ":" + localPort + address.replaceFirst("^https?://[^/]+", "");
    }

    // App server: JSON config (ad, noadvalue, channel, cpu_url, money_server_id, pid, value, versionName)
    public static String APP_SERVER_URL = server("https://island.example.com/app/config", 8080);

    // Help pages shown in Help's WebView
    public static String HELP_URL_QA = server("https://island.example.com/help/qa.html", 8080);
    public static String HELP_URL_ACTIVATION_AUTOSTART = server("https://island.example.com/help/autostart.html", 8080);
    public static String HELP_URL_ACTIVATION_LOCKAPP = server("https://island.example.com/help/lockapp.html", 8080);
    public static String HELP_URL_ACTIVATION_BATTERY = server("https://island.example.com/help/battery.html", 8080);
    public static String HELP_URL_LOCKSCREEN_DISABLE = server("https://island.example.com/help/lockscreen.html", 8080);

    // Weather 15-day pages (WeatherService adds "<city code>.shtml") and the live-score site (list page, match links)
    public static String WEATHER_URL = server("http://m2.weather.com.cn/mweather15d/", 8082);
    public static String LIVESCORE_URL = server("https://m.leisu.com", 8083);

    // Parse server holding the accounts (class PARSE_SERVER_DB) and the local datastore's objects
    public static String PARSE_APP_ID = "island";
    public static String PARSE_SERVER_URL = server("https://island.example.com/parse/", 1337);
    public static final String PARSE_SERVER_DB = "Account";

    // Bytedance splash ad slot (the ad SDK is a stand-in that shows nothing)
    public static final String TT_SPLASH_SID = "887000000";

    // WeChat open platform
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String WX_APP_SECRET = "00000000000000000000000000000000";
    // WeChat Pay merchant API key (signs pay requests, v2 MD5); the merchant id comes from the app server (PID)
    public static final String WX_PAY_API_KEY = "00000000000000000000000000000000";
    // WeChat sign-in (OAuth) and pay endpoints; stand-in: stubs/standin/WeChat
    public static String WX_ACCESS_TOKEN_URL = server("https://api.weixin.qq.com/sns/oauth2/access_token", 8081);
    public static String WX_USERINFO_URL = server("https://api.weixin.qq.com/sns/userinfo", 8081);
    public static String WX_PAY_UNIFIEDORDER_URL = server("https://api.mch.weixin.qq.com/pay/unifiedorder", 8081);
    public static String WX_PAY_ORDERQUERY_URL = server("https://api.mch.weixin.qq.com/pay/orderquery", 8081);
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

    // Read by the pet and ouo gif loaders; their assets are not in this tree.
    public static final int KMDSize = 1000;

    // Agreements and lists shown by GameSettingDetail; $$$$$$$ stands for the app name
    public static final String yonghuxieyi = "<h4>$$$$$$$用户协议</h4>"
            + "<p>欢迎使用$$$$$$$。本协议是您与$$$$$$$开发者之间关于使用本应用的约定，使用本应用即表示您同意本协议。</p>"
            + "<p>1. $$$$$$$以屏幕顶部的悬浮岛展示通知、充电、音量、天气、待办等信息，需要您开启无障碍服务和通知使用权。</p>"
            + "<p>2. 部分功能为会员功能，可试用；会员通过微信支付开通，会员权益以会员服务协议为准。</p>"
            + "<p>3. 请勿利用本应用从事违法活动。因设备系统限制导致的功能异常，我们将尽力修复，但不作保证。</p>"
            + "<p>4. 我们可能更新本协议，更新后会在应用内公布。</p>";
    public static final String yinsi = "<h4>$$$$$$$隐私政策</h4>"
            + "<p>本政策说明$$$$$$$如何收集、使用和保护您的个人信息。</p>"
            + "<p>1. 通知内容、电量、音量等信息只在您的设备上用于显示灵动岛，不会上传。</p>"
            + "<p>2. 登录时，我们经微信获取您的昵称、头像和用户标识，用于保存您的账号和会员状态；支付时记录订单号。</p>"
            + "<p>3. 查询天气时，您选择的城市会发送给天气服务。</p>"
            + "<p>4. 第三方SDK收集的信息见《第三方SDK目录》。</p>"
            + "<p>5. 您可以在账户中心退出登录或注销账号。</p>";
    public static final String huiyuanxieyi = "<h4>$$$$$$$会员服务协议</h4>"
            + "<p>开通会员即表示您同意本协议。</p>"
            + "<p>1. 岛主为限期会员，自开通或续费起366天内有效；岛王为永久会员。</p>"
            + "<p>2. 会员可不受试用限制地使用全部功能。</p>"
            + "<p>3. 会员通过微信支付开通，支付成功后自动生效；如未生效，请联系在线客服。</p>"
            + "<p>4. 注销账号后，会员权益随之失效。</p>";
    public static final String list_personal_info_cn = "<h4>$$$$$$$个人信息收集清单</h4>"
            + "<p>微信昵称、头像、用户标识：登录账号时收集，用于显示和保存账号。</p>"
            + "<p>订单号：支付时收集，用于开通会员和查询订单。</p>"
            + "<p>城市：查询天气时使用，由您选择。</p>"
            + "<p>通知内容、电量、音量：只在本机用于显示灵动岛，不上传。</p>";
    public static final String list_sdk_info_cn = "<h4>$$$$$$$第三方SDK目录</h4>"
            + "<p>微信开放平台SDK：微信登录和微信支付；收集微信用户标识和订单信息。</p>"
            + "<p>Parse SDK：保存账号和会员状态；收集账号信息。</p>"
            + "<p>穿山甲广告SDK：开屏广告；收集设备信息。</p>";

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
