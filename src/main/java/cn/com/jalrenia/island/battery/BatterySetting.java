/*
 * Lets the user turn the battery-screen sound on or off and choose one of four sound pairs. The
 * choice is stored through SPUtil as "1" to "4", or "" for off, and Battery reads the same
 * setting. init first copies the stored value into the toggle and radio group and only then
 * attaches the listeners, so restoring the state neither writes the setting nor plays a sample.
 * Picking a radio button saves the choice, plays its start sound, and plays its end sound after a
 * delay. The SoundPool exists only between onResume and onPause.
 */
package cn.com.jalrenia.island.battery;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;

import java.util.HashMap;
import java.util.Map;

public class BatterySetting extends FragmentActivity {
    static Tuotuoapp app;
    public static BatterySetting self = null;
    LinearLayout battery_setting_sound_ll;
    ToggleButton battery_setting_sound_toggle;
    RadioGroup battery_setting_sound_rg;
    RadioButton battery_setting_sound_rb_1,battery_setting_sound_rb_2,battery_setting_sound_rb_3,battery_setting_sound_rb_4;
    Button battery_setting_download;
    SoundPool soundPool=null;
    Map<String, Integer> soundPoolMap =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_setting);
        self = this;
        app = (Tuotuoapp) getApplication();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        battery_setting_sound_ll = (LinearLayout) findViewById(R.id.battery_setting_sound_ll);
        battery_setting_sound_toggle = (ToggleButton) findViewById(R.id.battery_setting_sound_toggle);
        battery_setting_sound_rg = (RadioGroup) findViewById(R.id.battery_setting_sound_rg);
        battery_setting_sound_rb_1 = (RadioButton) findViewById(R.id.battery_setting_sound_rb_1);
        battery_setting_sound_rb_2 = (RadioButton) findViewById(R.id.battery_setting_sound_rb_2);
        battery_setting_sound_rb_3 = (RadioButton) findViewById(R.id.battery_setting_sound_rb_3);
        battery_setting_sound_rb_4 = (RadioButton) findViewById(R.id.battery_setting_sound_rb_4);
        battery_setting_download = (Button) findViewById(R.id.battery_setting_download);
        init();
    }

    public void init() {
        String bs=SPUtil.getBatterySound(self);
        // A blank setting means sound is off: the toggle is unchecked and the choices are hidden.
        // Any stored value other than "1" to "4" leaves the toggle on with no radio button
        // checked.
        if(T.isBlank(bs)){
            battery_setting_sound_toggle.setChecked(false);
            battery_setting_sound_ll.setVisibility(View.GONE);
        }else{
            battery_setting_sound_toggle.setChecked(true);
            battery_setting_sound_ll.setVisibility(View.VISIBLE);
            if(bs.equals("1")){
                battery_setting_sound_rb_1.setChecked(true);
            }else if(bs.equals("2")){
                battery_setting_sound_rb_2.setChecked(true);
            }else if(bs.equals("3")){
                battery_setting_sound_rb_3.setChecked(true);
            }else if(bs.equals("4")){
                battery_setting_sound_rb_4.setChecked(true);
            }
        }
        battery_setting_sound_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only changes made by pressing the toggle are acted on. A setChecked call from
                // code leaves the stored setting untouched.
                if(!compoundButton.isPressed()){
                    return;
                }
                if (isChecked){
                    battery_setting_sound_ll.setVisibility(View.VISIBLE);
                    // Turning sound back on reuses the choice still checked in the group, because
                    // turning it off does not clear the radio group. If no button is checked, the
                    // id is -1, nothing is stored, and the setting stays "" until a button is
                    // picked.
                    int index=battery_setting_sound_rg.getCheckedRadioButtonId();
                    if(index==R.id.battery_setting_sound_rb_1){
                        SPUtil.setBatterySound(self,"1");
                    }else if(index==R.id.battery_setting_sound_rb_2){
                        SPUtil.setBatterySound(self,"2");
                    }else if(index==R.id.battery_setting_sound_rb_3){
                        SPUtil.setBatterySound(self,"3");
                    }else if(index==R.id.battery_setting_sound_rb_4){
                        SPUtil.setBatterySound(self,"4");
                    }
                }else {
                    // Off is stored as an empty string, which Battery treats as no sound.
                    SPUtil.setBatterySound(self,"");
                    battery_setting_sound_ll.setVisibility(View.GONE);
                }
            }
        });
        battery_setting_sound_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each choice saves its number and plays a sample. The second argument is the
                // delay in milliseconds before the end sound; for example, choice 2 waits 3000
                // before playing "battery_sound_end_2".
                switch (i){
                    case R.id.battery_setting_sound_rb_1:
                        SPUtil.setBatterySound(self,"1");
                        playSampleSound("1",500);
                        break;
                    case R.id.battery_setting_sound_rb_2:
                        SPUtil.setBatterySound(self,"2");
                        playSampleSound("2",3000);
                        break;
                    case R.id.battery_setting_sound_rb_3:
                        SPUtil.setBatterySound(self,"3");
                        playSampleSound("3",4000);
                        break;
                    case R.id.battery_setting_sound_rb_4:
                        SPUtil.setBatterySound(self,"4");
                        playSampleSound("4",4200);
                        break;
                }
            }
        });
        battery_setting_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.installApp(self,"cn.com.jalrenia.batterysaver");
            }
        });
    }

    /**
     * Plays the start sound at once, then posts the matching end sound after time milliseconds.
     * The post goes through a Handler bound to the looper of the calling thread.
     */
    public void playSampleSound(final String soundID, int time){
        Constant.playSound(self,soundPool, soundPoolMap,"battery_sound_start_"+soundID);
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.playSound(self,soundPool, soundPoolMap,"battery_sound_end_"+soundID);
            }
        },time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new pool and key map are created on every resume, because onPause passes the previous
        // ones to Constant.destroySound. A pool of 4 streams lets a start sound and an end sound
        // overlap.
        soundPool=new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap =new HashMap<String, Integer>();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.destroySound(soundPool, soundPoolMap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down and only closes this screen. The setting has already been
        // saved by the listeners as each change was made.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
