/*
 * Lets the user switch a feature flag on with one button, and switches it back off for trial users
 * when the screen stops. A click stores true through SPUtil.setOuoOpen and broadcasts status "add"
 * on an action built from "from_ouo_service" plus the package name. onStop reads the "AD" and
 * "IS_VIP" preferences. When they are "true" and "false", it stores false, broadcasts "del" and
 * opens AccountCenter. Both the listener and onStop use the static self, set in onCreate, as their
 * Context.
 */
package cn.com.jalrenia.island.ouo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.SPUtil;

public class OuoSetting extends FragmentActivity {
    public static OuoSetting self;
    static Tuotuoapp app;

    Button ouo_setting_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouo_setting);
        self = this;
        app = (Tuotuoapp)getApplication();

        //状态栏着色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));

        ouo_setting_start = findViewById(R.id.ouo_setting_start);
        ouo_setting_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtil.setOuoOpen(self, true);

                // The package name is appended to keep the action specific to this app, so a
                // receiver must register the same concatenated string to get the status extra.
                Intent intentMsg = new Intent("from_ouo_service"+self.getPackageName());
                intentMsg.putExtra("status","add");
                self.sendBroadcast(intentMsg);

                Toast.makeText(OuoSetting.self, R.string.ouo_setting_success, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With these defaults, a missing preference counts as ad on and not VIP, so a fresh
        // install takes the trial branch.
        String ad = cn.com.jalrenia.island.util.T.getSP(self, "AD", "ad", "true");
        String is_vip = cn.com.jalrenia.island.util.T.getSP(self, "IS_VIP","is_vip","false");
        // onStop runs whenever the activity leaves view, including after the back key finishes it,
        // so a trial user is switched off and sent to AccountCenter each time.
        if(ad.equals("true") && is_vip.equals("false")) {
            SPUtil.setOuoOpen(self, false);

            Intent intentMsg = new Intent("from_ouo_service"+self.getPackageName());
            intentMsg.putExtra("status","del");
            self.sendBroadcast(intentMsg);
            Toast.makeText(OuoSetting.self, R.string.try_over_toast_ouo, Toast.LENGTH_LONG).show();
            Intent i = new Intent(new Intent(self, AccountCenter.class));
            self.startActivity(i);
        }
    }

    //按下返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            OuoSetting.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
