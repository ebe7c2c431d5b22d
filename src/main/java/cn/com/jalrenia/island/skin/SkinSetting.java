/*
 * Shows one download screen with the status bar tinted to the primary color. onCreate must look up
 * skin_setting_download before calling init, because init attaches the click listener to that
 * field.
 */
package cn.com.jalrenia.island.skin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.util.T;

/**
 * The screen holds no state of its own. Its only button passes the package name
 * "cn.com.jalrenia.skin" to T.installApp.
 */
public class SkinSetting extends FragmentActivity {
    public static SkinSetting self;
    static Tuotuoapp app;

    Button skin_setting_download;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_setting);
        self = this;
        app = (Tuotuoapp)getApplication();

        //状态栏着色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));

        skin_setting_download = findViewById(R.id.skin_setting_download);

        init();
    }

    /**
     * Called once from onCreate. Calling it again would only replace the listener.
     */
    public void init() {
        skin_setting_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity itself is passed as the Context together with the fixed package
                // name.
                T.installApp(self, "cn.com.jalrenia.skin");
            }
        });
    }

    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //按下返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On key-down, back finishes this screen and consumes the event. Every other key gets the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            SkinSetting.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
