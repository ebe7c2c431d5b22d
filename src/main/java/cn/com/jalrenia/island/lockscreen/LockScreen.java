package cn.com.jalrenia.island.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.StatusBarUtils;
import cn.com.jalrenia.island.util.T;

import com.talvelor.entity.Notification;
import com.talvelor.services.MAccessibilityService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own lock screen, opened by the island service when the screen goes off. It shows the
 * time and date in the colour and over the background chosen in LockScreenSetting, a status row
 * (carrier, battery) and the number of unread notifications of the island; a touch on the bottom
 * bar (tap or swipe) unlocks it.
 */
public class LockScreen extends Activity {
    /**
     * The shown instance, or null. updateUnreadWidget works through it.
     */
    public static LockScreen self;
    TextView[] lock_home_time;
    TextView lock_home_date, lockscreen_statusbar_textcarrier, lockscreen_statusbar_textbattery, lock_home_widget_unread_value;
    ProgressBar lockscreen_statusbar_battery_pb;
    View lock_screen_home_bottom;
    BroadcastReceiver updateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // android:showWhenLocked in the manifest covers API 27 and above; the flag covers 24-26.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        StatusBarUtils.setStatusTransparent(this);
        setContentView(R.layout.lockscreen);
        self = this;
        initView();
        init();
    }

    private void initView() {
        lock_home_time = new TextView[]{findViewById(R.id.lock_home_time_hour_1), findViewById(R.id.lock_home_time_hour_2),
                findViewById(R.id.lock_home_time_maohao), findViewById(R.id.lock_home_time_min_1), findViewById(R.id.lock_home_time_min_2)};
        lock_home_date = findViewById(R.id.lock_home_date);
        lockscreen_statusbar_textcarrier = findViewById(R.id.lockscreen_statusbar_textcarrier);
        lockscreen_statusbar_textbattery = findViewById(R.id.lockscreen_statusbar_textbattery);
        lockscreen_statusbar_battery_pb = findViewById(R.id.lockscreen_statusbar_battery_pb);
        lock_home_widget_unread_value = findViewById(R.id.lock_home_widget_unread_value);
        lock_screen_home_bottom = findViewById(R.id.lock_screen_home_bottom);
    }

    public void init() {
        // "1" and "2" pick their own background; anything else ("0", the reset's "") is the first.
        String name = SPUtil.getLockscreenWallpaperName(self);
        if (!"1".equals(name) && !"2".equals(name)) {
            name = "0";
        }
        ((ImageView) findViewById(R.id.lock_home_bg_back)).setImageResource(getResources().getIdentifier("lockscreen_bg_back_" + name, "drawable", getPackageName()));
        ((ImageView) findViewById(R.id.lock_home_bg_front)).setImageResource(getResources().getIdentifier("lockscreen_bg_front_" + name, "drawable", getPackageName()));
        int color = SPUtil.getLockscreenFontColor(self);
        for (TextView tv : lock_home_time) {
            tv.setTextColor(color);
        }
        lock_home_date.setTextColor(color);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = tm == null ? null : tm.getNetworkOperatorName();
        lockscreen_statusbar_textcarrier.setText(T.isBlank(carrier) ? getString(R.string.lockscreen_no_sim) : carrier);

        lock_screen_home_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap and a swipe both end with the finger lifted from the bar.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    finish();
                }
                return true;
            }
        });

        // TIME_TICK comes each minute; ACTION_BATTERY_CHANGED is sticky and fills the status row at once.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    int pct = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
                    lockscreen_statusbar_textbattery.setText(pct + "%");
                    lockscreen_statusbar_battery_pb.setProgress(pct);
                } else {
                    updateTime();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(updateReceiver, intentFilter);
        updateTime();
        updateUnreadWidget();
    }

    public void updateTime() {
        Date now = new Date();
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now);
        for (int i = 0; i < lock_home_time.length; i++) {
            lock_home_time[i].setText(hm.substring(i, i + 1));
        }
        lock_home_date.setText(new SimpleDateFormat(getString(R.string.lockscreen_date_format), Locale.CHINA).format(now));
    }

    /**
     * Shows the number of other apps' notifications (not the island's own widgets) on the island.
     * Does nothing while the lock screen is not shown.
     */
    public static void updateUnreadWidget() {
        if (self == null || self.isFinishing()) {
            return;
        }
        int unread = 0;
        for (Notification n : MAccessibilityService.list_small_island) {
            if (!n.isLocal) {
                unread++;
            }
        }
        self.lock_home_widget_unread_value.setText(String.valueOf(unread));
    }

    /**
     * Opens only when the lock screen feature and control are enabled. With the "AD" flag on, a
     * non-VIP user gets one showing, counted in LOCKSCREEN_TIME; any later call shows a toast and
     * opens AccountCenter instead.
     */
    public static void startActivity(Context con) {
        if (SPUtil.getLockScreen(con) && SPUtil.getControlEnabled(con)) {
            if (T.getSP(con, "AD", "ad", "true").equals("true")) {
                String vip = T.getSP(con, "IS_VIP", "is_vip", "false");
                int lockTime = T.intValue(T.getSP(con, "LOCKSCREEN_TIME", "lockscreen_time", "0"), 0);
                if (vip.equals("false") && lockTime >= 1) {
                    Toast.makeText(con, R.string.try_over_toast_lockscreen, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(con, AccountCenter.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    con.startActivity(intent);
                    return;
                }
                T.putSP(con, "LOCKSCREEN_TIME", "lockscreen_time", "" + (lockTime + 1));
            }
            Intent intent = new Intent(con, LockScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            con.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
        if (self == this) {
            self = null;
        }
    }
}
