/*
 * A setup screen that sends the user to system settings pages: one button for battery
 * optimization, one for auto-start settings (handled by AutoStartUtil), and three help links. Each
 * help link opens Help with a different Constant URL under the "help_url" extra. onCreate stores
 * the activity in the static self and the Tuotuoapp in the static app. The click listeners then
 * reach the activity through self, not through the outer this.
 */
package cn.com.jalrenia.island.activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.jalrenia.island.Help;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.util.AutoStartUtil;
import cn.com.jalrenia.island.util.Constant;

public class Activation extends Activity {
    static Tuotuoapp app;
    public static Activation self = null;
    Button activation_ignore_battery_btn;
    Button activation_autostart_btn;
    TextView activation_help_autostart,activation_help_lockapp,activation_help_battery;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation);
        // self is static and each new instance overwrites it, so the listeners below act on
        // whichever instance last ran onCreate.
        self = this;
        app = (Tuotuoapp) getApplication();
        Window window = getWindow();
        // setStatusBarColor only has an effect once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
        // this flag must come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        activation_ignore_battery_btn=findViewById(R.id.activation_ignore_battery_btn);
        activation_autostart_btn=findViewById(R.id.activation_autostart_btn);
        activation_help_autostart=findViewById(R.id.activation_help_autostart);
        activation_help_lockapp=findViewById(R.id.activation_help_lockapp);
        activation_help_battery=findViewById(R.id.activation_help_battery);
        activation_ignore_battery_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PowerManager pm=(PowerManager) self.getSystemService(Context.POWER_SERVICE);
                // If the app is not yet exempt, ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS asks
                // about one package. That package is named by a data URI of "package:" followed by
                // this app's package name.
                if (!pm.isIgnoringBatteryOptimizations(self.getPackageName())){
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + self.getPackageName()));
                    startActivity(intent);
                }else{
                    // If the app is already exempt, the general battery-optimization settings list
                    // opens instead. It opens only when some activity resolves the intent, because
                    // startActivity throws ActivityNotFoundException when none does.
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    if (self.getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        activation_autostart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoStartUtil.startToAutoStartSetting(self);
            }
        });
        activation_help_autostart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three help links build the same explicit intent to Help. They differ only in
                // the Constant URL passed as "help_url".
                Intent intent=new Intent();
                intent.setClass(self, Help.class);
                intent.putExtra("help_url",Constant.HELP_URL_ACTIVATION_AUTOSTART);
                self.startActivity(intent);
            }
        });
        activation_help_lockapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(self, Help.class);
                intent.putExtra("help_url",Constant.HELP_URL_ACTIVATION_LOCKAPP);
                self.startActivity(intent);
            }
        });
        activation_help_battery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(self, Help.class);
                intent.putExtra("help_url",Constant.HELP_URL_ACTIVATION_BATTERY);
                self.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down. finish() closes the screen, and returning true stops the
        // default back handling. Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
