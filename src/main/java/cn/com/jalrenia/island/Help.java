/*
 * Shows a web page in a WebView with a progress bar. onCreate tints the status bar through
 * StatusBarUtils. When an intent is present, it reads the "help_url" extra and calls initView.
 * initView configures the WebView, keeps every navigation inside it, ties the progress bar to load
 * progress, and loads the URL last. onKeyDown uses the same WebView to step back through page
 * history before closing the screen.
 */
package cn.com.jalrenia.island;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.jalrenia.island.util.StatusBarUtils;

public class Help extends Activity {

    static Tuotuoapp app;
    static Context self;
    WebView help_webview;
    ProgressBar help_progressBar;
    /**
     * Set only from the intent extra and loaded once at the end of initView.
     */
    String help_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        StatusBarUtils.with(this).setColor(getColor(R.color.colorPrimary)).init();
        self = this;
        app = (Tuotuoapp) this.getApplication();
        if (getIntent() != null) {
            help_url = getIntent().getStringExtra("help_url");
            initView();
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

    public void initView() {
        help_webview = (WebView) findViewById(R.id.help_webview);
        help_progressBar = (ProgressBar) findViewById(R.id.help_progressBar);
        // A maximum of 100 matches the 0 to 100 values that WebChromeClient reports, so progress
        // can be passed through unchanged.
        help_progressBar.setMax(100);
        int progressbg_color = self.getColor(R.color.white);
        int progress_color = self.getColor(R.color.colorPrimary);
        help_progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(progressbg_color));
        help_progressBar.setProgressTintList(ColorStateList.valueOf(progress_color));
        // 声明WebSettings子类
        WebSettings webSettings = help_webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 隐藏缩放工具
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        // 让网页自适应屏幕宽度
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置定位的支持

        webSettings.setGeolocationEnabled(true);

        // Both overloads load the URL into the same view and return true, so followed links stay
        // in this WebView instead of leaving the app. The String form serves platform versions
        // older than the request-based one.
        help_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }


            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        help_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so a new navigation
                // brings it back; for example, 35 makes it visible at 35 of 100.
                if (newProgress == 100) {
                    help_progressBar.setVisibility(View.GONE);
                } else {
                    help_progressBar.setVisibility(View.VISIBLE);
                    help_progressBar.setProgress(newProgress);
                }
            }

        });
        // 加载网页
        help_webview.loadUrl(help_url);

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
            // Back first walks the WebView history. After following two links from the start page,
            // two presses return to that page and a third closes the screen.
            if (help_webview.canGoBack()) {
                help_webview.goBack();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
