/*
 * A full-screen battery level display, with optional sounds when it opens and closes. The static
 * startActivity is the entry point: it opens the screen only when two SPUtil flags are on, and it
 * may send the user to AccountCenter instead under a use limit. onCreate replaces the SoundPool,
 * binds the views and registers a receiver that redraws the text, progress bar and tints on each
 * battery change. Most fields are static so that the static registerBatteryUpdate and
 * finishActivity can reach the latest instance through self. onDestroy unregisters the receiver.
 */
package cn.com.jalrenia.island.battery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.StatusBarUtils;
import cn.com.jalrenia.island.util.T;

import java.util.HashMap;
import java.util.Map;

public class Battery extends Activity {
    /**
     * These static view handles come from the most recent onCreate, and the static receiver writes
     * to them.
     */
    public static ImageView battery_header,battery_bg;
    public static ProgressBar battery_pb;
    public static TextView battery_tv;
    public static Context self;
    public static SoundPool soundPool=null;
    public static Map<String, Integer> soundPoolMap =null;
    public static BroadcastReceiver batteryUpdateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusTransparent(this);
        setContentView(R.layout.battery);
        self = this;
        // Allows up to 4 sounds at once. The pool lives until the screen opens again: the end
        // sound still plays while it closes, so the last screen's pool is released here.
        Constant.destroySound(soundPool, soundPoolMap);
        soundPool=new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap =new HashMap<String, Integer>();
        // initView must run before init. init registers the receiver, and the receiver's first
        // delivery already writes into these views.
        initView();
        init();
    }

    private void initView() {
        battery_bg = (ImageView) findViewById(R.id.battery_bg);
        battery_header = (ImageView) findViewById(R.id.battery_header);
        battery_tv = (TextView) findViewById(R.id.battery_tv);
        battery_pb = (ProgressBar) findViewById(R.id.battery_pb);
    }

    public void init() {
        registerBatteryUpdate();
        // A tap anywhere on the background closes the screen.
        battery_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Unless the stored setting passes T.isBlank, its value picks the start sound key. For
        // example, "2" gives "battery_sound_start_2". BatterySetting stores "" when sound is
        // turned off.
        String bs=SPUtil.getBatterySound(self);
        if(!T.isBlank(bs)){
            Constant.playSound(self,soundPool, soundPoolMap,"battery_sound_start_"+bs);
        }
    }

    public static void registerBatteryUpdate() {
        // Each call builds a new receiver and replaces the static reference. onDestroy unregisters
        // only the receiver this field holds at that time.
        batteryUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // When the extras are missing, scale defaults to 100 and level to 0, which
                    // gives 0%.
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    // The percentage uses integer division, so it is truncated. Level 45 of scale
                    // 50 gives 45 * 100 / 50 = 90, and level 33 of scale 70 gives 3300 / 70 = 47.
                    int BatteryPct = level * 100 / scale;
                    battery_tv.setText(self.getString(R.string.battery_cur_level)+BatteryPct+"%");
                    battery_pb.setProgress(BatteryPct);
                    // The header tint changes only at 100% or above. Everything below 100 gets the
                    // other tint.
                    if(BatteryPct>=100){
                        battery_header.setBackgroundTintList(ColorStateList.valueOf(0xff4ed964));
                    }else{
                        battery_header.setBackgroundTintList(ColorStateList.valueOf(0x50ffffff));
                    }
                    // The progress tint switches at 20%: 20 and below use one colour, and 21 and
                    // above use the other.
                    if(BatteryPct<=20){
                        battery_pb.setProgressTintList(ColorStateList.valueOf(0xfffa2a31));
                    }else{
                        battery_pb.setProgressTintList(ColorStateList.valueOf(0xff4ed964));
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast. Registering therefore delivers the current
        // level right away, so the screen is filled without waiting for a change.
        self.registerReceiver(batteryUpdateReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static void startActivity(Context con) {
        // Both SPUtil flags must be on, or the method returns without opening anything.
        if (SPUtil.getBattery(con)&&SPUtil.getControlEnabled(con)) {
            // When the "AD" value from T.getSP equals "true", a counter limits non-VIP use. With a
            // count of 0, the screen opens and 1 is passed to T.putSP. On the next call the count
            // is 1, so a toast shows and AccountCenter opens instead.
            if (T.getSP(con, "AD", "ad", "true").equals("true")) {
                String vip = T.getSP(con, "IS_VIP", "is_vip", "false");
                int batTime = T.intValue(T.getSP(con, "BATTERY_TIME", "battery_time", "0"),0);
                if (vip.equals("false") && batTime >= 1) {
                    Toast.makeText(con, R.string.try_over_toast_battery, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(new Intent(con, AccountCenter.class));
                    // FLAG_ACTIVITY_NEW_TASK is needed because con need not be an Activity
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    con.startActivity(intent);
                    return;
                }
                T.putSP(con, "BATTERY_TIME", "battery_time", "" + (batTime + 1));
            }
            Intent intent = new Intent();
            intent.setClass(con, Battery.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // EXCLUDE_FROM_RECENTS keeps the battery screen out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            con.startActivity(intent);
        }
    }

    public static void finishActivity() {
        // This runs only for a live instance that is not already finishing, and only while both
        // SPUtil flags are on. The end sound is queued before finish(), on the pool that the next
        // onCreate releases.
        if (self!=null&&SPUtil.getBattery(self)&&SPUtil.getControlEnabled(self)&&!((Activity) self).isFinishing()) {
            String bs=SPUtil.getBatterySound(self);
            if(!T.isBlank(bs)){
                Constant.playSound(self,soundPool, soundPoolMap,"battery_sound_end_"+bs);
            }
            ((Activity) self).finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered through self, the same static context it was registered on.
        if(batteryUpdateReceiver!=null){
            self.unregisterReceiver(batteryUpdateReceiver);
        }
    }

}
