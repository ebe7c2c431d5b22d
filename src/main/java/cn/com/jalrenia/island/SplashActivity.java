/*
 * Startup gate that runs before Home. onCreate starts the zoom animation and calls
 * initYingSiDialog. If consent has not been stored, an MDDialog asks for it: accepting stores
 * "true" and calls getServerIsAd, and refusing finishes the activity. Earlier consent skips the
 * dialog. getServerIsAd runs Tuotuoapp.appInit and prepares the ad loader. A worker thread then
 * stores the server's ad switch in the "AD" preference and posts message 0 to handler. On the main
 * thread, that message leads to jump, which opens Home and finishes this screen. The splash-ad
 * methods also end in jump on failure or close.
 */
package cn.com.jalrenia.island;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.FindYouHttpPost;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.util.UIUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talvelor.Home;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SplashActivity extends Activity {


    static Context self;
    static Tuotuoapp app;
    /**
     * onResume jumps only if this is already true on entry, which means no onPause ran since the
     * previous onResume. onResume sets it and onPause clears it.
     */
    boolean isGoToHome = false;
    private static final String TAG = "SplashActivity";
    private TTAdNative mTTAdNative;
    private RelativeLayout container;
    private String mCodeId = Constant.TT_SPLASH_SID;
    /**
     * Milliseconds, given to loadSplashAd as its timeout.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * When true, loadTTSplashAd requests an ad four-fifths of the screen height; it starts false.
     */
    boolean mIsHalfSize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        self = this;
        app = (Tuotuoapp) this.getApplication();
        // Consent comes first: nothing here that leads to Home or to the ad SDK runs until this
        // dialog is accepted, or was accepted on an earlier launch.
        initYingSiDialog(self);

        ImageView splash_bg = (ImageView) findViewById(R.id.splash_bg);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoon_in);
        splash_bg.startAnimation(animation);

    }

    public void initView() {
        container = findViewById(R.id.splash_container);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGoToHome) {
            jump();
        }
        isGoToHome = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isGoToHome = false;
    }

    /**
     * Opens Home with a fade and finishes the splash, so back from Home does not return here.
     * overridePendingTransition must follow startActivity to apply to that transition.
     */
    private void jump() {
        startActivity(new Intent(this, Home.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * 获取服务器是否需要显示广告
     */
    public void getServerIsAd() {
        // appInit runs only after consent. initView must run before any ad is shown, because
        // showSplashAd needs container and loadTTSplashAd needs mTTAdNative.
        Tuotuoapp.appInit(self);
        initView();
        new Thread() {
            public void run() {
                try {
                    String packagename = self.getPackageName();
                    int versionCode = self.getPackageManager().
                            getPackageInfo(packagename, 0).versionCode;
                /* ad为true表示有广告，但noadvalue等于当前版本号时无广告；其他值表示无广告 */
                    JSONObject JsonRootStr = null;
                    int noadvalue = 0;
                    String ad = "";
                    JsonRootStr = FindYouHttpPost.get(Constant.APP_SERVER_URL);
                    if (JsonRootStr != null) {
                        noadvalue = T.intValue(JsonRootStr.optString("noadvalue"), 0);
                        ad = JsonRootStr.optString("ad");
                        // If the response is null or T.isBlank(ad) holds, the stored preference is
                        // left as it was. Otherwise ad "true" stores "true" unless versionCode
                        // equals noadvalue, and any other ad value stores "false". For example, ad
                        // "true" with noadvalue 12 stores "false" for versionCode 12 and "true"
                        // for versionCode 13.
                        if (!T.isBlank(ad)) {
                            if ("true".equals(ad)) {
                                if (versionCode == noadvalue) {
                                    T.putSP(self, "AD", "ad", "false");
                                } else {
                                    T.putSP(self, "AD", "ad", "true");
                                }

                            } else {
                                T.putSP(self, "AD", "ad", "false");
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent after the try block, so it goes out on success, on a null
                // response and after any caught Exception. The splash therefore moves on to Home
                // whatever the server returns.
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);// 告诉主线程请求数据完毕

            }


        }.start();


    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates it.
     * This field is initialized while the activity is constructed on the main thread, so
     * handleMessage runs there and may start activities.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                howToShowSplash();
            }
            super.handleMessage(msg);
        }
    };

    public void howToShowSplash() {
        jump();

    }

    /**
     * 穿山甲开屏广告
     */
    public void loadTTSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // The express size is given in dp and the image size in px. The px height is converted
        // with px2dip, so both pairs describe the same full-screen area.
        float expressViewWidth = UIUtil.getScreenWidthDp(this);
        //开屏应该是全屏显示的
        int expressWidthPx = UIUtil.getScreenWidthInPx(this);
        int expressHeightPx = UIUtil.getScreenHeight(this);
        float expressViewHeight = UIUtil.px2dip(this, expressHeightPx);
        // Half size keeps four-fifths of the height in both units; for example, a 2000 px screen
        // asks for a 1600 px image height.
        if (mIsHalfSize) {
            expressViewHeight = expressViewHeight * 4f / 5f;
            expressHeightPx = (int) (expressHeightPx * 4 / 5f);
        }
        //step2:创建TTAdNative对象,创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(expressWidthPx, expressHeightPx)
                .build();

        //step3:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Load failure, render failure, and a null ad or container in showSplashAd each fall
            // back to jump, so each of these cases still reaches Home.
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.i("TAG1", "onSplashLoadFail:" + error.getMsg());
                jump();
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                showSplashAd(ad);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                Log.i("TAG1", "onSplashRenderFail:" + error.getMsg());
                jump();
            }
        }, AD_TIME_OUT);
    }


    /**
     * 展示广告
     *
     * @param ad
     */
    private void showSplashAd(CSJSplashAd ad) {
        // container is set by initView, so an ad arriving before initView ran goes straight to
        // Home.
        if (ad == null || container == null) {
            Log.i("TAG1", "splashAd=null:");
            jump();
            return;
        }
        //设置SplashView的交互监听器
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                //转到主页
                jump();
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {

            }
        });
        //在容器中展示SplashView
        ad.showSplashView(container);

    }


    /**
     * 隐私弹出对话框
     *
     * @param self
     */
    public void initYingSiDialog(final Context self) {
        // The consent flag is a string preference that defaults to "false". Only the exact string
        // "false" shows the dialog; any other stored value skips it.
        String is_yingsi_sp = T.getSP(self, "IS_AGREE_YINGSI", "is_agree_yingsi", "false");
        if (is_yingsi_sp.equals("false")) {
            new MDDialog.Builder(self)
                    .setContentView(R.layout.dialog_yingsi)
                    .setContentViewOperator(new MDDialog.ContentViewOperator() {
                        @Override
                        public void operate(final Dialog dialog, View contentView) {
                            // The dialog is made non-cancelable here and on the builder, so the
                            // two buttons are the way out.
                            dialog.setCancelable(false);
                            TextView txt = (TextView) contentView.findViewById(R.id.dialog_yingsi_txt);
                            SpannableStringBuilder style = new SpannableStringBuilder();
                            //设置文字
                            style.append(getString(R.string.dialog_yinsi_content));
                            //设置部分文字点击事件
                            ClickableSpan clickableSpan1 = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // The agreement and privacy texts open GameSettingDetail on
                                    // top of the splash while the dialog stays up, so the user
                                    // comes back to it.
                                    Intent in = new Intent();
                                    in.setClass(self, GameSettingDetail.class);
                                    in.putExtra("html", Constant.yonghuxieyi);
                                    self.startActivity(in);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#3698fd"));
                                    ds.setUnderlineText(false);//去除下划线
                                    ds.bgColor = Color.parseColor("#FFFFFF");
                                }
                            };
                            ClickableSpan clickableSpan2 = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent in = new Intent();
                                    in.setClass(self, GameSettingDetail.class);
                                    in.putExtra("html", Constant.yinsi);
                                    self.startActivity(in);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#3698fd"));
                                    ds.setUnderlineText(false);//去除下划线
                                    ds.bgColor = Color.parseColor("#FFFFFF");
                                }
                            };
                            // style holds the same text as msg, so indexes found in msg are valid
                            // in style. Both link strings must occur in the content, because
                            // indexOf returns -1 otherwise and setSpan rejects a negative start.
                            // If the agreement name starts at index 10 and is 6 characters long,
                            // its span covers 10 to 16.
                            String msg = getString(R.string.dialog_yinsi_content);
                            int yonghuxieyiStart = msg.indexOf(getString(R.string.yonghuxieyi));
                            int yonghuxieyiEnd = yonghuxieyiStart + getString(R.string.yonghuxieyi).length();
                            int yinsiStart = msg.indexOf(getString(R.string.yinsi));
                            int yinsiEnd = yinsiStart + getString(R.string.yinsi).length();

                            style.setSpan(clickableSpan1, yonghuxieyiStart, yonghuxieyiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(clickableSpan2, yinsiStart, yinsiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // LinkMovementMethod routes taps in the TextView to the
                            // ClickableSpans; without it the spans only change how the text is
                            // drawn.
                            txt.setMovementMethod(LinkMovementMethod.getInstance());
                            txt.setText(style);

                        }
                    })
                    .setTitle(R.string.dialog_yinsi_title)
                    .setNegativeButton(getString(R.string.dialog_yinsi_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_yinsi_allow), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                        }
                    })
                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                            // Consent is stored before getServerIsAd, so later launches skip the
                            // dialog even if this launch is left before Home opens.
                            dialog.dismiss();
                            T.putSP(self, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");

                            getServerIsAd();

                        }
                    })
                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                            dialog.dismiss();
                            // Refusing closes the splash without storing anything, so the dialog
                            // appears again on the next launch.
                            SplashActivity.this.finish();
                        }
                    })
                    .setWidthMaxDp(600)
                    .setShowTitle(true)
                    .setShowButtons(true)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            getServerIsAd();
        }
    }


}
