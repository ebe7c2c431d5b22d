/*
 * Renders one HTML text passed in by the caller. onCreate takes the "html" extra and hands it to
 * initView. initView puts the app name into the text and shows the result in a TextView through
 * Html.fromHtml. The back key finishes the screen.
 */
package cn.com.jalrenia.island;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class GameSettingDetail extends Activity {
    static Context self;
    static Tuotuoapp app;
    String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_setting_detail);
        self = this;
        app = (Tuotuoapp) this.getApplication();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        if (getIntent() != null) {
            html = getIntent().getStringExtra("html");
            initView(html);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initView(String html) {
        // Every occurrence of the seven-character $$$$$$$ marker becomes the app_name string. html
        // must be non-null here; every launcher shown puts an "html" extra.
        String new_yinsi = html.replace("$$$$$$$", self.getString(R.string.app_name));
        TextView yinsi_html = (TextView) findViewById(R.id.yinsi_html);
        // Html.fromHtml turns tags into styled spans, so markup such as <br> and <h4> in the about
        // text shows as line breaks and a heading.
        yinsi_html.setText(Html.fromHtml(new_yinsi));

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
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
