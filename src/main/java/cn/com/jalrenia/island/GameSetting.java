/*
 * A settings menu. onCreate inflates the layout, tints the status bar and wires six rows: five
 * start GameSettingDetail with an "html" extra holding the text to render, and one starts
 * Feedback. Four of the detail texts come from Constant. The about text is built here from the
 * package's version name, the app label and T.getChannel(self). self is assigned before any
 * listener is attached, because every listener uses GameSetting.self as the Intent's context.
 */
package cn.com.jalrenia.island;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.T;

public class GameSetting extends Activity {
    static public GameSetting self;
    static Tuotuoapp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_setting);
        self = this;
        app = (Tuotuoapp) this.getApplication();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        //用户协议
        RelativeLayout setting_yonghuxieyi = (RelativeLayout) findViewById(R.id.setting_yonghuxieyi);
        setting_yonghuxieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent();
                in.setClass(GameSetting.self, GameSettingDetail.class);
                // GameSettingDetail reads this extra under the same "html" key and replaces its
                // $$$$$$$ marker with the app name, so the key string must match in both classes.
                in.putExtra("html", Constant.yonghuxieyi);
                GameSetting.this.startActivity(in);
            }
        });
        //隐私政策
        RelativeLayout setting_yinsi = (RelativeLayout) findViewById(R.id.setting_yingsi);
        setting_yinsi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent();
                in.setClass(GameSetting.self, GameSettingDetail.class);
                in.putExtra("html", Constant.yinsi);
                GameSetting.this.startActivity(in);
            }
        });
        //意见箱
        RelativeLayout setting_feedback = (RelativeLayout) findViewById(R.id.setting_feedback);
        setting_feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                // No extra is put here; Feedback reads none.
                in.setClass(GameSetting.self, Feedback.class);
                GameSetting.this.startActivity(in);

            }
        });

        // Both strings start empty so the about text can still be built if the package lookup
        // throws. A throw in the second lookup leaves versionName filled but appname empty.
        int labelRes = 0;
        String versionName = "";
        String appname = "";
        try {
            versionName = self.getPackageManager().
                    getPackageInfo(self.getPackageName(), 0).versionName;
            // labelRes is the resource id of the application label, not a version.
            labelRes = self.getPackageManager().
                    getPackageInfo(self.getPackageName(), 0).applicationInfo.labelRes;
            // labelRes is a resource id, so getString resolves it to the label text for the
            // current locale.
            appname = self.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Built once in onCreate and captured by the about listener, so the text stays fixed while
        // this screen is open. With a version name of 1.2, the version part reads "V1.2", then a
        // space, then the channel.
        final String aboutus = "<br><h4>" + appname + "</h4>版本：V" + versionName + " " + (T.getChannel(self)) + "<br>开发商：示例工作室<br>邮箱：dev@studio.example<br>地址：示例市示例路1号";
        //关于我们
        RelativeLayout setting_about = (RelativeLayout) findViewById(R.id.setting_about);
        setting_about.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent in = new Intent();
                in.setClass(GameSetting.self, GameSettingDetail.class);
                in.putExtra("html", aboutus);
                GameSetting.this.startActivity(in);
            }

        });

        //个人信息收集清单
        RelativeLayout list_personal_info_cn = (RelativeLayout) findViewById(R.id.setting_list_personal_info);
        list_personal_info_cn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent();
                in.setClass(GameSetting.self, GameSettingDetail.class);
                in.putExtra("html", Constant.list_personal_info_cn);
                GameSetting.this.startActivity(in);
            }
        });


        RelativeLayout list_sdk_info_cn = (RelativeLayout) findViewById(R.id.setting_list_sdk_info);
        list_sdk_info_cn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent();
                in.setClass(GameSetting.self, GameSettingDetail.class);
                in.putExtra("html", Constant.list_sdk_info_cn);
                GameSetting.this.startActivity(in);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The back key is consumed on ACTION_DOWN and the activity finishes; other keys and
            // actions fall through to the default handling.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
