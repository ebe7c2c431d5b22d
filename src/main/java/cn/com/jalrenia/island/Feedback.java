/*
 * A feedback form screen. onCreate inflates the form, tints the status bar and attaches one click
 * handler to the commit button. That handler reads the content and phone fields and runs three
 * checks in order. The first check that fails writes its message into the error TextView and ends
 * the click; only when all three pass is the success text written. The back key finishes the
 * screen.
 */
package cn.com.jalrenia.island;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalrenia.island.util.T;

public class Feedback extends Activity {
    static Context self;
    static Tuotuoapp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        self = this;
        app = (Tuotuoapp) this.getApplication();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        EditText content = (EditText) findViewById(R.id.feedback_content);
        EditText phone = (EditText) findViewById(R.id.feedback_phone);
        TextView error = (TextView) findViewById(R.id.feedback_error);
        Button gobtn = (Button) findViewById(R.id.feedback_commit);
        gobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are read again on every click, so the checks see the text as it is
                // at the moment of the tap.
                String cont = content.getText().toString();
                String ph = phone.getText().toString();
                //网络是否可用
                boolean networkAvailable = T.isNetworkAvailable(self);
                // The T check on self runs before the field checks, so an empty form with that
                // check failing still shows the network message rather than the empty-field one.
                if (!networkAvailable) {
                    error.setText("无法连接网络，请检查网络。");
                    return;
                }
                if (T.isBlank(cont)) {
                    error.setText("意见内容不能为空");
                    return;
                }
                if (T.isBlank(ph)) {
                    error.setText("联系手机不能为空");
                    return;
                }
                error.setText("您的宝贵意见提交成功，我们已经接收到！");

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

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
