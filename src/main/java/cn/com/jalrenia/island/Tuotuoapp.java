package cn.com.jalrenia.island;

import android.app.Application;
import android.content.Context;

import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.T;

import com.parse.Parse;
import com.talvelor.AppOpenManager;

/**
 * The application. The SDKs start only after the user has accepted the privacy dialog: at once when
 * that was done on an earlier start, otherwise from SplashActivity through {@link #appInit}.
 */
public class Tuotuoapp extends Application {
    private static Context appContext;
    private static boolean initialized = false;
    private static int user_balance;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        new AppOpenManager(this);
        if ("true".equals(T.getSP(this, "IS_AGREE_YINGSI", "is_agree_yingsi", "false"))) {
            appInit(this);
        }
    }

    /** Starts Parse, with its local datastore, once per process. */
    public static synchronized void appInit(Context context) {
        if (initialized) return;
        initialized = true;
        Context app = context.getApplicationContext();
        Parse.initialize(new Parse.Configuration.Builder(app)
                .applicationId(Constant.PARSE_APP_ID)
                .server(Constant.PARSE_SERVER_URL)
                .enableLocalDataStore()
                .build());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setuser_balance(int balance) {
        user_balance = balance;
    }
}
