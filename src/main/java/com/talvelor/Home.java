/*
 * Builds the entry screen: it tints the status bar, wires up the start, privacy and registration
 * links, animates the start button, and shows a blocking dialog when CheckInternet reports no
 * network. On every onStart, a background thread fetches a JSON object from
 * Constant.APP_SERVER_URL and passes its non-blank fields to T.putSP. If the server's version
 * number is higher than the installed versionCode, it shows an update dialog on that thread's own
 * Looper. The static self reference is set in onCreate, and the listeners and the thread depend on
 * it, so onCreate must run first.
 */
package com.talvelor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.island.Help;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.util.AD;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.FindYouHttpPost;
import cn.com.jalrenia.island.util.RomUtil;
import cn.com.jalrenia.island.util.T;

import com.talvelor.activites.PermissionsActivity;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONObject;

public class Home extends AppCompatActivity {

    /**
     * Assigned in onCreate and read by click listeners and the onStart worker thread.
     */
    public static Home self=null;
    static Tuotuoapp app;
    Animation bounce;
    RelativeLayout RlLoading ,RlStart , Start;
    TextView Privacy;
    public static String MoreApps="", PrivacyPolicy="";
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Must be set before UILoad, which reads Home.self when building the version label.
        Home.self=this;
        app = (Tuotuoapp) Home.this.getApplication();

        // 修改系统栏颜色
        Window window = Home.this.getWindow();
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Home.this.getResources().getColor(R.color.colorPrimary));
        UILoad();
        AD.loadRewardVideo(Home.self); //激励视频广告
        AD.loadFullVideoAd(Home.self); //全屏视频广告
    }


    private void UILoad() {
        // Resets the balance to 0 every time this activity is created.
        Tuotuoapp.setuser_balance(0);

        RlLoading = findViewById(R.id.rlloading);
        RlStart = findViewById(R.id.rlstart);
        // The loading panel is hidden and the start panel is shown straight away.
        RlLoading.setVisibility(View.GONE);
        RlStart.setVisibility(View.VISIBLE);

        Start=findViewById(R.id.start);
        Start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, PermissionsActivity.class);
                Home.this.startActivity(intent);
            }
        });
        Privacy=findViewById(R.id.privacy);
        Privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // Opens Help, passing Constant.HELP_URL_QA under the "help_url" extra.
                intent.setClass(self, Help.class);
                intent.putExtra("help_url", Constant.HELP_URL_QA);
                self.startActivity(intent);
            }
        });
        bounce = AnimationUtils.loadAnimation(this, R.anim.btn_press);
        // Amplitude 0.5 and frequency 15 feed getInterpolation below.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.5, 15);
        bounce.setInterpolator(interpolator);
        Start.startAnimation(bounce);


        TextView   Jalrenia =findViewById(R.id.jalrenia);

        try {

            // Produces text of the form "V<versionName>  @<channel metadata>". The catch handles
            // only NameNotFoundException, and in that case the label keeps its layout text.
            Jalrenia.setText("V"+ Home.self.getPackageManager().getPackageInfo(Home.self.getPackageName(), 0).versionName+"  "+"@" +
                    self.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        TextView  beian=findViewById(R.id.beian) ;
        beian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_VIEW);
                // Opens a fixed web address in whatever app handles ACTION_VIEW.
                Uri mUri = Uri.parse("https://beian.miit.gov.cn");
                mIntent.setData(mUri);
                Home.this.startActivity(mIntent);

            }
        });



        // The dialog is built only when CheckInternet reports no network.
        if(!CheckInternet.isNetworkAvailable(Home.this)){

            final Dialog dialog=new Dialog(Home.this);
            dialog.setContentView(R.layout.no_internet);
            // Not cancelable, so back presses and outside taps do not close it. Of its controls,
            // only exit dismisses it, because the refresh listener is empty.
            dialog.setCancelable(false);
            final RelativeLayout ok=(RelativeLayout) dialog.findViewById(R.id.refresh);
            final RelativeLayout exit=(RelativeLayout) dialog.findViewById(R.id.exit);
            final ImageView NoInternetIcon=(ImageView) dialog.findViewById(R.id.img);

            final LinearLayout nointernet=(LinearLayout) dialog.findViewById(R.id.nointernet);


            final Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            NoInternetIcon.startAnimation(shake);
            // Tapping the dialog body replays the shake on the icon.
            nointernet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NoInternetIcon.startAnimation(shake);



                }
            });


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    dialog.dismiss();



                }
            });
            dialog.show();



        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The network call runs on a separate thread because Android forbids network access on the
        // main thread. Since this happens in onStart, the fetch repeats every time the screen
        // becomes visible again.
        new Thread(){
            @Override
            public void run() {
                try {
                    // The installed versionCode is compared both with noadvalue and with the
                    // server's value.
                    int version = Home.self.getPackageManager().getPackageInfo(Home.self.getPackageName(), 0).versionCode;
                    JSONObject jsonResponseObject = FindYouHttpPost.get(Constant.APP_SERVER_URL);
                    // If the response is null, nothing is written and no dialog appears. After
                    // this check, each field is written only when T.isBlank returns false for it,
                    // so a blank field leaves the earlier stored value alone.
                    if (null != jsonResponseObject) {
                        final String channel = jsonResponseObject.optString("channel");
                        if (!T.isBlank(channel)) {
                            T.putSP(self, "CHANNEL", "channel", channel);
                        }
                        //获取关于广告版本
                        int num=T.intValue(jsonResponseObject.optString("noadvalue"),0);
                        String jsonObject_qg = jsonResponseObject.optString("ad");
                        if (!T.isBlank(jsonObject_qg)) {
                            // For example, with ad "true" and versionCode 12, a noadvalue of "12"
                            // stores "false" and "11" stores "true". Any other non-blank ad value
                            // stores "false".
                            if("true".equals(jsonObject_qg)) {

                                if (version==num) {
                                    T.putSP(self, "AD", "ad", "false");
                                } else {
                                    T.putSP(self, "AD", "ad", "true");
                                }
                            }else {
                                T.putSP(self, "AD", "ad", "false");
                            }
                        }

                        //获取返回参数
                        String cpuUrl = jsonResponseObject.optString("cpu_url");
                        if (!T.isBlank(cpuUrl)) {
                            T.putSP(self, "CPU_URL", "cpu_url", cpuUrl);
                        }
                        //获取返回参数
                        String money = jsonResponseObject.optString("money_server_id");
                        if (!T.isBlank(money)) {
                            T.putSP(self, "MONEY_SERVER_ID", "money_server_id", money);
                        }
                        //获取返回参数
                        String pid = jsonResponseObject.optString("pid");
                        if (!T.isBlank(pid)) {
                            T.putSP(self, "PID", "pid", pid);
                        }
                        String value = jsonResponseObject.optString("value");
                        String versionName = jsonResponseObject.optString("versionName");


                        int remoteVersionCode = T.intValue(value, 0);
                        // For example, with versionCode 12, a value of "13" shows the dialog,
                        // while "12" or a value that fails to parse (defaulting to 0) does
                        // nothing.
                        if (remoteVersionCode > version) {
                            // A Dialog must be created on a thread that has a Looper, so this
                            // worker thread prepares its own before building one.
                            Looper.prepare();

                            // The message joins two string resources with the server's
                            // versionName.
                            final String content = getString(R.string.dialog_update_msg_updateapp)
                                    + getString(R.string.dialog_update_msg_updateapp_version_name)
                                    + versionName;

                            new MDDialog.Builder(self)
                                    .setContentView(R.layout.dialog_update)
                                    .setTitle(R.string.dialog_update_title)
                                    .setIcon(R.drawable.update)
                                    .setContentViewOperator(new MDDialog.ContentViewOperator() {
                                        @Override
                                        public void operate(Dialog dialog, View contentView) {
                                            ((TextView) contentView.findViewById(R.id.dialog_update_txt)).setText(content);

                                        }
                                    })
                                    .setNegativeButton(getString(R.string.dialog_update_webpage), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton(getString(R.string.dialog_update_market), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                        // The plain button listeners above are empty. These multi
                                        // listeners do the work: this one dismisses the dialog,
                                        // then opens the server's channel value as a URI and
                                        // ignores any failure.
                                        @Override
                                        public void onClick(Dialog dialog, View clickedView, View contentView) {

                                            // Dismissing triggers the dismiss listener, which
                                            // quits this thread's Looper after pending messages
                                            // are handled.
                                            dialog.dismiss();

                                            try {
                                                self.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channel)));
                                            } catch (Exception e) {
                                            }



                                        }

                                    })
                                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, View clickedView, View contentView) {
                                            dialog.dismiss();
                                            try {

                                                String marketPackage = "";
                                                // Picks a store package according to which RomUtil
                                                // check matches first. If none match, it stays empty
                                                // and the intent is not tied to any package.
                                                if (RomUtil.isOppo()) {
                                                    marketPackage = "com.heytap.market";
                                                } else if (RomUtil.isVivo()) {
                                                    marketPackage = "com.bbk.appstore";
                                                } else if (RomUtil.isEmui()) {
                                                    marketPackage = "com.huawei.appmarket";
                                                } else if (RomUtil.isMiui()) {
                                                    marketPackage = "com.xiaomi.market";
                                                }
                                                Intent marketIntent = new Intent();
                                                marketIntent.setAction(Intent.ACTION_VIEW);
                                                // Tells the system this launch is not a user action,
                                                // so the current activity is not sent a user-leave
                                                // hint.
                                                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                                                if (!TextUtils.isEmpty(marketPackage)) {
                                                    marketIntent.setPackage(marketPackage);
                                                }
                                                marketIntent.setData(Uri.parse("market://details?id=" + self.getPackageName()));
                                                Intent chooser = Intent.createChooser(marketIntent, self.getString(R.string.dialog_update_msg_download_market));
                                                self.startActivity(chooser);
                                            } catch (Exception e) {
                                                // Any exception while building or starting the store
                                                // intent shows this toast.
                                                Toast.makeText(self, R.string.dialog_update_msg_installmarket, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    })
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Dialog callbacks are dispatched on the thread that
                                            // created the dialog, so this is the worker thread's
                                            // Looper.
                                            Looper.myLooper().quitSafely();
                                        }
                                    })
                                    .setPrimaryTextColor(0xFF3ED2C4)
                                    .setWidthMaxDp(600)
                                    .setShowTitle(true)
                                    .setShowButtons(true)
                                    .create().show();

                            // Looper.loop blocks this thread so the dialog callbacks can be
                            // dispatched. The looper quits when the dialog is dismissed, and the
                            // thread ends.
                            Looper.loop();

                        }

                    }
                } catch (Exception e) {
                    // Any failure, including a version lookup or network error, is only logged,
                    // and the thread then ends.
                    Log.i("TAG1", "error:" + e.getMessage());
                    e.printStackTrace();
                }

            }

        }.start();
    }
    /**
     * Computes 1 − e^(−t/amplitude)·cos(frequency·t), a damped oscillation that starts at 0 and
     * settles around 1.
     */
    class MyBounceInterpolator implements android.view.animation.Interpolator {
        /**
         * These defaults are always overwritten by the constructor.
         */
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        /**
         * With amplitude 0.5 and frequency 15, t=0 gives 1 − 1·1 = 0, and t=1 gives 1 −
         * 0.135·(−0.760) ≈ 1.10, so the button ends slightly past full scale.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

}
