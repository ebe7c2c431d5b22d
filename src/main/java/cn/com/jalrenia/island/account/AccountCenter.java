/*
 * Runs the account screen: WeChat sign-in, the membership panel, WeChat Pay orders, reconciling
 * paid orders, customer service, sign-out and account deletion. In onResume, a saved sign-in code
 * goes through getAccessToken, getUserMesg and getAccountByOpenIdFromServer, which creates or
 * updates a Parse row. addAccountToLocal then pins that row and stores its id under ACCOUNT_ID.
 * refreshAccount loads the pinned row into cur_local_account and renders it, then calls
 * genAccountFromWxPay and queryOrder to grant membership for paid orders. pay() places the order
 * and stores its trade number, and cur_money_id carries the chosen plan between these steps.
 */
package cn.com.jalrenia.island.account;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.island.GameSettingDetail;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.FindYouHttpPost;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.wxapi.pay.bean.OrderQueryInfo;
import cn.com.jalrenia.island.wxapi.pay.bean.OrderQueryResultInfo;
import cn.com.jalrenia.island.wxapi.pay.bean.OrederSendInfo;
import cn.com.jalrenia.island.wxapi.pay.bean.PrepayIdInfo;
import cn.com.jalrenia.island.wxapi.pay.common.NetWorkFactory;
import cn.com.jalrenia.island.wxapi.pay.utils.WXpayUtils;
import cn.com.jalrenia.island.wxapi.pay.utils.XmlUtil;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.thoughtworks.xstream.XStream;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.cbz.com.innerguideviewlib.InnerGuideView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single activity holds all account state, and asynchronous callbacks reach it through the
 * static self field rather than through their own context.
 */
public class AccountCenter extends Activity {

    /**
     * Assigned in onCreate, so it points at the most recently created instance. Every Toast,
     * dialog and intent in this class uses it as the Context.
     */
    public static AccountCenter self;
    CircleImageView account_info_head;
    RelativeLayout account_info_login_rl;
    RelativeLayout account_info_yinsi_rl;
    RelativeLayout account_vip_pay_rl;
    LinearLayout account_info_login_ll;
    LinearLayout account_info_detail_ll;
    LinearLayout account_info_detail_vip_ll;
    LinearLayout account_contactus_ll;//联系客服

    TextView account_info_login_yinsi;
    TextView account_info_detail_nickname;
    TextView account_info_detail_vip;
    TextView account_info_detail_expire;

    TextView account_vip_money_1_yuanjia;
    TextView account_vip_pay_rl_txt;

    //充值套餐
    RelativeLayout account_vip_money_1_rl;
    RelativeLayout account_vip_money_2_rl;
    RelativeLayout account_vip_money_3_rl;
    RelativeLayout account_vip_money_4_rl;

    Button account_logout_ll_contactus;//联系客服
    Button account_logout_ll_logout;//退出登录
    Button account_logout_ll_del;//注销账号
    CheckBox account_info_login_cb;
    TextView account_huiyuanxieyi;

    ImageView account_info_detail_vip_refresh;

    static Tuotuoapp app;
    /**
     * Stays null until refreshAccount loads the pinned row, and logout sets it back to null. The
     * pay, refresh, contact, logout and delete handlers treat null as "no user signed in".
     */
    ParseObject cur_local_account = null;
    /**
     * Created in regToWx during onCreate. login() and pay() send their requests through it, so
     * both need onCreate to have run first.
     */
    public static IWXAPI wx_api;
    /**
     * The chosen plan: 1 is the permanent plan and 2 the yearly plan. It is set by the plan
     * buttons and also by queryOrder from the paid amount. It decides both the order fee in pay()
     * and what genAccountFromWxPay grants.
     */
    int cur_money_id = 1;//默认是第一个套餐

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here: initView must bind the fields before initListener, genMoneyId
        // and kefuLightGuide touch them. regToWx must create wx_api before the user can tap
        // sign-in or pay.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_center);
        self = this;
        app = (Tuotuoapp) getApplication();
        //5.0以上的状态栏背景
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        initView();
        initListener();//加载控件监听器
        genMoneyId();
        regToWx();
        kefuLightGuide();
    }

    /**
     * Binds every view field from the account_center layout. Every other method dereferences these
     * fields, so this must run before them.
     */
    public void initView() {
        account_info_head = findViewById(R.id.account_info_head);
        account_info_login_rl = findViewById(R.id.account_info_login_rl);
        account_info_yinsi_rl = findViewById(R.id.account_info_yinsi_rl);
        account_vip_pay_rl = findViewById(R.id.account_vip_pay_rl);
        account_info_login_ll = findViewById(R.id.account_info_login_ll);
        account_info_detail_ll = findViewById(R.id.account_info_detail_ll);
        account_info_detail_vip_ll = findViewById(R.id.account_info_detail_vip_ll);
        account_contactus_ll = findViewById(R.id.account_contactus_ll);

        account_info_login_yinsi = findViewById(R.id.account_info_login_yinsi);
        account_info_detail_nickname = findViewById(R.id.account_info_detail_nickname);
        account_info_detail_vip = findViewById(R.id.account_info_detail_vip);
        account_info_detail_expire = findViewById(R.id.account_info_detail_expire);

        account_vip_money_1_yuanjia = findViewById(R.id.account_vip_money_1_yuanjia);
        account_vip_pay_rl_txt = findViewById(R.id.account_vip_pay_rl_txt);

        account_vip_money_1_rl = findViewById(R.id.account_vip_money_1_rl);
        account_vip_money_2_rl = findViewById(R.id.account_vip_money_2_rl);
        account_vip_money_3_rl = findViewById(R.id.account_vip_money_3_rl);
        account_vip_money_4_rl = findViewById(R.id.account_vip_money_4_rl);

        account_logout_ll_contactus = findViewById(R.id.account_logout_ll_contactus);
        account_logout_ll_logout = findViewById(R.id.account_logout_ll_logout);
        account_logout_ll_del = findViewById(R.id.account_logout_ll_del);
        account_info_login_cb = findViewById(R.id.account_info_login_cb);
        account_huiyuanxieyi = findViewById(R.id.account_huiyuanxieyi);
        account_info_detail_vip_refresh = findViewById(R.id.account_info_detail_vip_refresh);

    }

    /**
     * Makes the two agreement texts clickable and wires the pay, sign-out, delete, refresh and
     * customer-service buttons.
     */
    public void initListener() {
        //登录的协议和隐私
        final SpannableStringBuilder style = new SpannableStringBuilder();
        // The span offsets below index into this exact string, so changing the wording means
        // recomputing them.
        style.append("同意《用户协议》和《隐私政策》");
        // Opens GameSettingDetail with a title and an HTML body from Constant. The agreement text
        // itself is shown there, not here.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent callIntent = new Intent();
                callIntent.setClass(self, GameSettingDetail.class);
                callIntent.putExtra("title", getString(R.string.yonghuxieyi));
                callIntent.putExtra("html", Constant.yonghuxieyi);
                self.startActivity(callIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link text white. The super call still applies the default underline.
                ds.setColor(Color.parseColor("#ffffff"));
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent callIntent = new Intent();
                callIntent.setClass(self, GameSettingDetail.class);
                callIntent.putExtra("title", getString(R.string.yinsi));
                callIntent.putExtra("html", Constant.yinsi);
                self.startActivity(callIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ffffff"));
            }
        };
        // Worked offsets: in the agreement string, index 2 is the opening bracket, so 3 to 7
        // covers the four characters of the user agreement title. Index 9 is the second opening
        // bracket, so 10 to 14 covers the privacy policy title. The end index is exclusive.
        style.setSpan(clickableSpan1, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan.onClick only fires when the TextView has LinkMovementMethod set.
        account_info_login_yinsi.setMovementMethod(LinkMovementMethod.getInstance());
        account_info_login_yinsi.setText(style);

        //VIP会员协议
        final SpannableStringBuilder style2 = new SpannableStringBuilder();
        style2.append("开通会员即表示同意《会员协议》");
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent callIntent = new Intent();
                callIntent.setClass(self, GameSettingDetail.class);
                callIntent.putExtra("title", getString(R.string.huiyuanxieyi));
                callIntent.putExtra("html", Constant.huiyuanxieyi);
                self.startActivity(callIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#656565"));
                // The member-agreement link stays grey with no underline, unlike the two white
                // sign-in links.
                ds.setUnderlineText(false);
            }
        };
        // In the member string, the opening bracket sits at index 9 and the closing one at 14. The
        // range 9 to 15 therefore covers the title together with both brackets.
        style2.setSpan(clickableSpan3, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        account_huiyuanxieyi.setMovementMethod(LinkMovementMethod.getInstance());
        account_huiyuanxieyi.setText(style2);

        //支付
        account_vip_pay_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a loaded account, the sign-in panel shakes instead of an order being
                // placed.
                if (cur_local_account == null) {
                    YoYo.with(Techniques.Shake).repeat(1).duration(1000).playOn(account_info_login_ll);
                    Toast.makeText(self, "请先登陆！", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before pay() to stop a second tap from creating a second order.
                    // pay() re-enables it on its early exits and failures. Once a payment request
                    // is sent, the button is re-enabled by genAccountFromWxPay when refreshAccount
                    // runs again.
                    account_vip_pay_rl.setEnabled(false);
                    pay();
                }
            }
        });

        //退出登录
        account_logout_ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        //注销账号
        account_logout_ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delAccountDialog();

            }
        });

        //刷新会员数据
        account_info_detail_vip_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spins the refresh icon through one full turn over one second. queryOrder(true)
                // then reports its outcome with a toast.
                if (cur_local_account != null) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(account_info_detail_vip_refresh, "rotation", 0f, 360f);
                    animator.setDuration(1000);
                    animator.start();

                    queryOrder(true);
                } else {
                    Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
                }
            }
        });

        //联系客服
        account_contactus_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否已经提示过客服
                String isContactUs = T.getSP(self, "IS_CONTACT_US", "is_contact_us", "false");
                if ("false".equals(isContactUs)) {
                    new MDDialog.Builder(self)
                            .setContentView(R.layout.dialog_update)
                            .setIcon(R.drawable.tip)
                            .setTitle(R.string.tips)
                            .setContentViewOperator(new MDDialog.ContentViewOperator() {
                                @Override
                                public void operate(Dialog dialog, View contentView) {
                                    TextView content = (TextView) contentView.findViewById(R.id.dialog_update_txt);
                                    content.setText(R.string.account_is_contact_us);
                                }
                            })
                            .setPositiveButton(self.getString(R.string.confirm), new View.OnClickListener() {
                                // These button listeners are left empty. The click handling sits
                                // in the multi-click listeners set further down.
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setNegativeButton(self.getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View whichViewClicked, View contentViewIfYouNeedIt) {
                                    dialog.dismiss();
                                    // The flag is written before contactus runs, so later taps go
                                    // straight to customer service.
                                    T.putSP(self, "IS_CONTACT_US", "is_contact_us", "true");
                                    contactus();
                                }
                            })
                            .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View whichViewClicked, View contentViewIfYouNeedIt) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setPrimaryTextColor(0xFF3ED2C4)
                            .setWidthMaxDp(600)
                            .setShowTitle(true)
                            .setShowButtons(true)
                            .setCancelable(true)
                            .create().show();
                } else {
                    contactus();
                }
            }
        });
    }

    //注册到微信客服端
    public void regToWx() {
        // The third argument asks the SDK to check the app signature. registerApp is called at
        // once and again from the receiver whenever WeChat broadcasts a refresh.
        wx_api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true);
        wx_api.registerApp(Constant.WX_APP_ID);
        //将应用的appId注册到微信
        //建议动态监听微信启动广播进行注册到微信
        IntentFilter filter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // From API 33 (TIRAMISU) on, the exported flag is passed, because the refresh broadcast
        // comes from another app, the WeChat client.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            this.registerReceiver(registerReceiver,filter, Context.RECEIVER_EXPORTED);
        }else{
            this.registerReceiver(registerReceiver,filter);
        }
    }

    // 将应用的appId注册到微信
    BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wx_api != null) {
                // 将该app注册到微信
                wx_api.registerApp(Constant.WX_APP_ID);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        genAccountFromWxLogin();
        refreshAccount();
    }

    //检测本地SP中缓存的微信登录code，从而自动登录
    public void genAccountFromWxLogin() {
        // Reads the sign-in code under WX_TEMP_LOGIN_CODE, using the lower-cased constant as the
        // second key. An empty default means there is nothing to exchange.
        String code = T.getSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
        if (!T.isBlank(code)) {
            // A code is good for one exchange, so a failed login does not send it again.
            T.putSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
            try {
                getAccessToken(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //检测本地SP中缓存的支付标记，支付成功则更新会员信息
    public void genAccountFromWxPay() {
        // The pay button is reset on every call, whether or not a marker is present. This is what
        // restores the button after returning from the payment screen.
        account_vip_pay_rl.setEnabled(true);
        account_vip_pay_rl_txt.setText("立即充值登岛");
        String prepayid = T.getSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "");
        if (!T.isBlank(prepayid) && cur_local_account != null) {
            String channel;
            try {
                // The channel comes from the UMENG_CHANNEL manifest meta-data. Any failure,
                // including missing meta-data, records "unknown" instead.
                channel = self.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
                channel = "unknown";
            }
            cur_local_account.put("channel", channel);
            try {
                // Plan 1 sets vip to 2, which refreshAccount shows as permanent. Any other plan
                // sets vip to 1 and extends expireAt.
                if (cur_money_id == 1) {
                    //第一个套餐直接变成永久vip
                    cur_local_account.put("vip", 2);
                } else {
                    //其他套餐自动增加366天的时长
                    cur_local_account.put("vip", 1);
                    //用账号到期日来处理
                    Date date = cur_local_account.getDate("expireAt");
                    // Worked case: if expireAt lies ten days in the past, the new expiry is now
                    // plus 366 days. If it lies 30 days ahead, the new expiry is expireAt plus
                    // 366, about 396 days from now, so unused time is kept.
                    Date newExpireAt = T.dateDiff(new Date(), date, Calendar.SECOND) < 0 ? //当前账号已经过期了的话，从现在起加上366天
                            T.dateAdd(T.getNow(), 366, TimeUnit.DAYS) : T.dateAdd(date, 366, TimeUnit.DAYS);//没过期，就在到期日上加366天
                    cur_local_account.put("expireAt", newExpireAt);
                }
                // The trade number stored by pay() is copied onto the account row. "unknown" is
                // used when none was stored.
                String orderId = T.getSP(self, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), "unknown");
                cur_local_account.put("orderId", orderId);
                // The "pay" source makes addAccountToLocal clear the prepay marker and the stored
                // trade number only after both the save and the pin succeed. If either fails, both
                // values stay, and the next refreshAccount enters this branch again.
                updateAccountToServerAndLocal(cur_local_account, "pay");
            } catch (Exception e) {
                //充值成功，但是数据库存取错误
                paySuccessButServerFailDialog();
                e.printStackTrace();
            }
        }
    }

    //充值成功，但是数据库存取错误
    public void paySuccessButServerFailDialog() {
        // The dialog reads its body from this array, and the leading newline adds a blank line
        // above the text.
        String[] messages = {"\n您已经支付成功了，但是由于未知原因导致发货失败，请您联系最下方的在线客服处理。"};
        new MDDialog.Builder(self)
                .setContentView(R.layout.dialog_yingsi)
                .setIcon(R.drawable.allert)
                .setMessages(messages)
                .setContentTextSizeDp(16)
                .setTitle("支付成功 发货异常")
                .setPositiveButton("我已知晓", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setNegativeButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View whichViewClicked, View contentViewIfYouNeedIt) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View whichViewClicked, View contentViewIfYouNeedIt) {
                        dialog.dismiss();
                    }
                })
                .setWidthMaxDp(600)
                .setShowTitle(true)
                .setShowButtons(true)
                .setShowNegativeButton(false)
                .setCancelable(true)
                .create().show();
    }


    //用登录code从微信获取access_token和openid
    private void getAccessToken(String code) {
        // Builds the OAuth token request from the app id, app secret, the one-time code and
        // grant_type=authorization_code. The reply is parsed as JSON.
        String url = Constant.WX_ACCESS_TOKEN_URL + "?" +
                "appid=" + Constant.WX_APP_ID +
                "&secret=" + Constant.WX_APP_SECRET +
                "&code=" + code +
                "&grant_type=authorization_code";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {


            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("TAG1", "onResponse");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when the key is absent, as in an error reply,
                    // so such replies end in the catch toast. If either value is blank, nothing
                    // happens and no toast is shown.
                    String openid = jsonObject.getString("openid").trim();
                    String access_token = jsonObject.getString("access_token").trim();
                    if (!T.isBlank(openid) && !T.isBlank(access_token))
                        getUserMesg(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void getUserMesg(String access_token, String openid) {
        // Fetches the profile with the token and openid from the previous step.
        String url = Constant.WX_USERINFO_URL + "?access_token=" + access_token + "&openid=" + openid;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("TAG1", "全部数据: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // All four keys must be present. A missing one, such as unionid, throws
                    // JSONException and shows the error toast without creating an account.
                    String nickname = jsonObject.getString("nickname");
                    String headimgurl = jsonObject.getString("headimgurl");
                    String userOpenid = jsonObject.getString("openid");
                    String unionid = jsonObject.getString("unionid");
                    // The blank check is applied to the openid argument from the token step. The
                    // openid from this reply is what gets passed on.
                    if (!T.isBlank(openid)) {
                        getAccountByOpenIdFromServer(userOpenid, unionid, nickname, headimgurl);
                    } else {
                        Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(self, "微信用户信息返回错误", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //按unionId查找服务器上的账号，没有则新建账号，同时在本地保存备份
    public void getAccountByOpenIdFromServer(final String openid, final String unionid, final String nickname, final String head) {
        // Accounts are matched by unionId, not openId. The openid argument is only written into
        // newly created rows.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
        query.whereEqualTo("unionId", unionid);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // Only the null object decides this branch and the exception is not inspected. A
                // failed lookup therefore also takes the create path.
                if (object == null) {
                    //没有找到，那就新建一个账号，并保存起来
                    addAccountToServerAndLocal(openid, unionid, nickname, head, "add");
                } else {
                    //找到老账号，登陆者可能修改了头像等信息，所以需要强制更新
                    object.put("nickName", nickname);
                    object.put("head", head);
                    object.put("unionId", unionid);
                    updateAccountToServerAndLocal(object, "update");
                }
            }
        });
    }

    //保存到服务器上和本地
    public void addAccountToServerAndLocal(final String openid, final String unionid, String nickname, String head, final String from) {
        // A new row gets no vip or status field. ParseObject.getInt returns 0 for a missing key,
        // so refreshAccount sees status 0 (active) and vip 0 (no membership).
        final ParseObject account = new ParseObject(Constant.PARSE_SERVER_DB);
        account.put("openId", openid);
        account.put("unionId", unionid);
        account.put("nickName", nickname);
        account.put("head", head);
        // Starting expireAt at now means the first yearly purchase runs 366 days from the purchase
        // moment.
        account.put("expireAt", T.getNow());//默认到期时间是当下
        // The row is pinned locally only after the server save succeeds, so the local copy always
        // carries a server object id.
        account.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    addAccountToLocal(account, from);
                } else {
                    Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //保存到服务器上和本地
    public void updateAccountToServerAndLocal(final ParseObject account, final String from) {
        // Saves an existing row, then hands it to addAccountToLocal with the same source tag. The
        // sign-in path uses "update" and the payment path uses "pay".
        account.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    addAccountToLocal(account, from);
                } else {
                    Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void addAccountToLocal(final ParseObject account, final String from) {
        // Pins the row so refreshAccount can read it with fromLocalDatastore. Which stored keys
        // change depends on the source tag: "add" and "update" record the object id under
        // ACCOUNT_ID and clear the sign-in code. "pay" clears the prepay marker and the trade
        // number. Any other tag only refreshes the screen.
        account.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    if ("add".equals(from) || "update".equals(from)) {
                        T.putSP(self, "ACCOUNT_ID", "account_id", account.getObjectId());
                        T.putSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), "");
                    }
                    if ("pay".equals(from)) {
                        T.putSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "");
                        // Once delivery is recorded, the trade number is cleared so queryOrder
                        // stops asking about this order.
                        T.putSP(self, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), "");//已发货的订单不再查询
                    }
                    refreshAccount();
                } else {
                    Toast.makeText(self, "用户信息储存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //刷新信息
    public void refreshAccount() {
        // A blank ACCOUNT_ID means signed out. In that case the login panel is shown and IS_VIP is
        // forced to "false".
        String accountId = T.getSP(self, "ACCOUNT_ID", "account_id", "");
        if (T.isBlank(accountId)) {
            account_info_login_ll.setVisibility(View.VISIBLE);
            account_info_detail_ll.setVisibility(View.GONE);

            account_info_head.setImageResource(R.drawable.icon_account_head);
            T.putSP(self, "IS_VIP", "is_vip", "false");
            // A fresh listener replaces the previous one on every signed-out refresh, so repeated
            // refreshes do not stack handlers.
            account_info_login_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    login();
                }
            });
        } else {
            account_info_login_ll.setVisibility(View.GONE);
            account_info_detail_ll.setVisibility(View.VISIBLE);
            // Reads only from the local datastore, so this branch needs no network. If the lookup
            // fails, the detail panel stays visible and cur_local_account keeps its old value.
            ParseQuery<ParseObject> query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
            query.fromLocalDatastore();
            query.getInBackground(accountId, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject account, ParseException e) {
                    if (e == null) {
                        cur_local_account = account;
                        // Any non-zero status signs the user out. logout calls refreshAccount
                        // again, which then takes the signed-out branch.
                        if (cur_local_account.getInt("status") != 0) {
                            Toast.makeText(self, "当前用户状态异常", Toast.LENGTH_LONG).show();
                            logout();
                        } else {
                            String head = cur_local_account.getString("head");
                            if (T.isBlank(head)) {
                                account_info_head.setImageResource(R.drawable.icon_account_head);
                            } else {
                                // The query callback can arrive after the activity has been
                                // destroyed, so the image load is skipped then. Glide is given the
                                // application context rather than the activity.
                                if (!self.isDestroyed()) {
                                    Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .load(head)
                                            .error(R.drawable.icon_account_head)
                                            .into(account_info_head);
                                }
                            }
                            String nickName = cur_local_account.getString("nickName");
                            account_info_detail_nickname.setText(nickName);
                            int vip = cur_local_account.getInt("vip");
                            // The vip levels are 2 for permanent, 1 for dated, 0 for never paid
                            // and -1 for deleted. IS_VIP is written in every branch, and contactus
                            // reads it to pick the customer-service link.
                            if (vip == 2) {
                                account_info_detail_vip.setText("等级：岛王");
                                account_info_detail_expire.setText("到期日期：永久会员");
                                T.putSP(self, "IS_VIP", "is_vip", "true");
                            } else if (vip == 1) {
                                Date date = cur_local_account.getDate("expireAt");
                                // The same negative-difference test as in genAccountFromWxPay and
                                // pay() marks an expired yearly member, who then displays and
                                // counts as non-VIP.
                                if (T.dateDiff(new Date(), date, Calendar.SECOND) < 0) {
                                    account_info_detail_vip.setText("等级：岛民");
                                    account_info_detail_expire.setText("到期日期：已过期");
                                    T.putSP(self, "IS_VIP", "is_vip", "false");
                                } else {
                                    account_info_detail_vip.setText("等级：岛主");
                                    account_info_detail_expire.setText("到期日期：" + T.format(date));
                                    T.putSP(self, "IS_VIP", "is_vip", "true");
                                }
                            } else {
                                //0或-1，都是岛民，只是说明一下，到底是没有登岛还是注销了
                                account_info_detail_vip.setText("等级：岛民");
                                if (vip == -1) {
                                    account_info_detail_expire.setText("到期日期：已注销");
                                } else {
                                    account_info_detail_expire.setText("到期日期：未登岛");
                                }
                                T.putSP(self, "IS_VIP", "is_vip", "false");
                            }
                            // The stored marker is applied before queryOrder runs. queryOrder only
                            // sends a request while vip is still 0, so a grant saved here normally
                            // stops further queries.
                            genAccountFromWxPay();//检查是否已经支付过了

                            //这里自动更新账户信息，不用弹窗提示
                            queryOrder(false);
                        }
                    }
                }
            });
        }
    }

    //初始化支付的价格
    public void genMoneyId() {
        // The plan layout depends on MONEY_SERVER_ID, default "2". With "1", plan 1 gets the
        // vip_bg background and plan 2 is hidden. Any other value shows plan 2 and gives plan 1
        // the highlighted background, matching cur_money_id's default of 1.
        String str = T.getSP(self, "MONEY_SERVER_ID", "money_server_id", "2");
        if (str.equals("1")) {
            account_vip_money_1_rl.setBackgroundResource(R.drawable.vip_bg);
            account_vip_money_2_rl.setVisibility(View.GONE);
        } else {
            account_vip_money_1_rl.setBackgroundResource(R.drawable.button_red_over);
            account_vip_money_2_rl.setVisibility(View.VISIBLE);
        }
        // The original-price note names the year and month 30 days from now. So on any day it
        // shows the current month or the next one, depending on how many days remain in the month.
        String aa =  T.format(T.dateAdd(T.getNow(), 30, TimeUnit.DAYS), "yyyy年MM月");
        account_vip_money_1_yuanjia.setText("(" + aa + "恢复原价49.9元)");

        //绑定事件
        account_vip_money_1_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一个套餐（永久会员）
                cur_money_id = 1;

                // 找到 account_vip_money_1_rl 中的第二个子元素，也就是包裹文本的LinearLayout
                LinearLayout textOf1 = (LinearLayout) account_vip_money_1_rl.getChildAt(1);
                // 找到 这个LinearLayout中的每个子元素，也就是文本
                TextView para11 = (TextView) textOf1.getChildAt(0);
                TextView para12 = (TextView) textOf1.getChildAt(1);
                TextView para13 = (TextView) textOf1.getChildAt(2);
                // 赋值颜色值
                para11.setTextColor(self.getResources().getColor(R.color.white, null));
                para12.setTextColor(self.getResources().getColor(R.color.white, null));
                para13.setTextColor(self.getResources().getColor(R.color.white, null));

                // 找到 account_vip_money_2_rl 中的第二个子元素，也就是包裹文本的LinearLayout
                LinearLayout textOf2 = (LinearLayout) account_vip_money_2_rl.getChildAt(1);
                // 找到 这个LinearLayout中的每个子元素，也就是文本
                TextView para21 = (TextView) textOf2.getChildAt(0);
                TextView para22 = (TextView) textOf2.getChildAt(1);
                TextView para23 = (TextView) textOf2.getChildAt(2);
                // 赋值颜色值
                para21.setTextColor(self.getResources().getColor(R.color.gray, null));
                para22.setTextColor(self.getResources().getColor(R.color.gray, null));
                para23.setTextColor(self.getResources().getColor(R.color.gray, null));

                // 找到 account_vip_money_3_rl 中的第二个子元素，也就是包裹文本的LinearLayout
                LinearLayout textOf3 = (LinearLayout) account_vip_money_3_rl.getChildAt(1);
                // 找到 这个LinearLayout中的每个子元素，也就是文本
                TextView para31 = (TextView) textOf3.getChildAt(0);
                TextView para32 = (TextView) textOf3.getChildAt(1);
                TextView para33 = (TextView) textOf3.getChildAt(2);
                // 赋值颜色值
                para31.setTextColor(self.getResources().getColor(R.color.gray, null));
                para32.setTextColor(self.getResources().getColor(R.color.gray, null));
                para33.setTextColor(self.getResources().getColor(R.color.gray, null));

                // 找到 account_vip_money_4_rl 中的第二个子元素，也就是包裹文本的LinearLayout
                LinearLayout textOf4 = (LinearLayout) account_vip_money_4_rl.getChildAt(1);
                // 找到 这个LinearLayout中的每个子元素，也就是文本
                TextView para41 = (TextView) textOf4.getChildAt(0);
                TextView para42 = (TextView) textOf4.getChildAt(1);
                TextView para43 = (TextView) textOf4.getChildAt(2);
                // 赋值颜色值
                para41.setTextColor(self.getResources().getColor(R.color.gray, null));
                para42.setTextColor(self.getResources().getColor(R.color.gray, null));
                para43.setTextColor(self.getResources().getColor(R.color.gray, null));

                // The selected plan gets the highlighted background and the other three get the
                // grey one. Plan 2's handler mirrors this.
                account_vip_money_1_rl.setBackgroundResource(R.drawable.button_red_over);
                account_vip_money_2_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_3_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_4_rl.setBackgroundResource(R.drawable.rect_gray);
            }
        });
        account_vip_money_2_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第二个套餐
                cur_money_id = 2;

                // 找到 account_vip_money_1_rl 中的第二个子元素，也就是包裹文本的LinearLayout
                LinearLayout textOf1 = (LinearLayout) account_vip_money_1_rl.getChildAt(1);
                // 找到 这个LinearLayout中的每个子元素，也就是文本
                TextView para11 = (TextView) textOf1.getChildAt(0);
                TextView para12 = (TextView) textOf1.getChildAt(1);
                TextView para13 = (TextView) textOf1.getChildAt(2);
                // 赋值颜色值
                para11.setTextColor(self.getResources().getColor(R.color.gray, null));
                para12.setTextColor(self.getResources().getColor(R.color.gray, null));
                para13.setTextColor(self.getResources().getColor(R.color.gray, null));

                // 找到 account_vip_money_2_rl 中的第二个子元素，也就是包裹文本的LinearLayout
                LinearLayout textOf2 = (LinearLayout) account_vip_money_2_rl.getChildAt(1);
                // 找到 这个LinearLayout中的每个子元素，也就是文本
                TextView para21 = (TextView) textOf2.getChildAt(0);
                TextView para22 = (TextView) textOf2.getChildAt(1);
                TextView para23 = (TextView) textOf2.getChildAt(2);
                // 赋值颜色值
                para21.setTextColor(self.getResources().getColor(R.color.white, null));
                para22.setTextColor(self.getResources().getColor(R.color.white, null));
                para23.setTextColor(self.getResources().getColor(R.color.white, null));

                // 找到 account_vip_money_3_rl 中的第二个子元素，也就是包裹文本的LinearLayout
                LinearLayout textOf3 = (LinearLayout) account_vip_money_3_rl.getChildAt(1);
                // 找到 这个LinearLayout中的每个子元素，也就是文本
                TextView para31 = (TextView) textOf3.getChildAt(0);
                TextView para32 = (TextView) textOf3.getChildAt(1);
                TextView para33 = (TextView) textOf3.getChildAt(2);
                // 赋值颜色值
                para31.setTextColor(self.getResources().getColor(R.color.gray, null));
                para32.setTextColor(self.getResources().getColor(R.color.gray, null));
                para33.setTextColor(self.getResources().getColor(R.color.gray, null));

                // 找到 account_vip_money_4_rl 中的第二个子元素，也就是包裹文本的LinearLayout
                LinearLayout textOf4 = (LinearLayout) account_vip_money_4_rl.getChildAt(1);
                // 找到 这个LinearLayout中的每个子元素，也就是文本
                TextView para41 = (TextView) textOf4.getChildAt(0);
                TextView para42 = (TextView) textOf4.getChildAt(1);
                TextView para43 = (TextView) textOf4.getChildAt(2);
                // 赋值颜色值
                para41.setTextColor(self.getResources().getColor(R.color.gray, null));
                para42.setTextColor(self.getResources().getColor(R.color.gray, null));
                para43.setTextColor(self.getResources().getColor(R.color.gray, null));

                account_vip_money_1_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_2_rl.setBackgroundResource(R.drawable.button_red_over);
                account_vip_money_3_rl.setBackgroundResource(R.drawable.rect_gray);
                account_vip_money_4_rl.setBackgroundResource(R.drawable.rect_gray);
            }
        });
    }


    /**
     * Requests WeChat sign-in with the snsapi_userinfo scope. The resulting code is not handled
     * here. This activity picks it up from WX_TEMP_LOGIN_CODE in genAccountFromWxLogin on the next
     * onResume.
     */
    public void login() {
        if (!wx_api.isWXAppInstalled()) {
            Toast.makeText(self, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            // Both early exits also reset the pay button, keeping it usable if this was reached
            // while a payment attempt had it disabled.
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值登岛");
            return;
        }
        // The agreement checkbox must be ticked before the sign-in request is sent.
        if (!account_info_login_cb.isChecked()) {
            YoYo.with(Techniques.Shake).repeat(1).duration(1000).playOn(account_info_yinsi_rl);
            Toast.makeText(self, "请先阅读并勾选同意协议", Toast.LENGTH_SHORT).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值登岛");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wx_api.sendReq(req);
    }

    //调起微信APP支付
    public void pay() {
        //先判断是否需要开启发起客服
        if (kefuLightGuidePay()) {
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值登岛");
            return;
        }

        // Both the stored account id and the loaded row are required. The row can still be loading
        // just after sign-in.
        if (T.isBlank(T.getSP(self, "ACCOUNT_ID", "account_id", "")) || cur_local_account == null) {
            Toast.makeText(self, "请先登陆！", Toast.LENGTH_LONG).show();
            account_vip_pay_rl.setEnabled(true);
            account_vip_pay_rl_txt.setText("立即充值登岛");
        } else {
            // A permanent member is never charged again. A yearly member whose expiry is still
            // ahead may only buy plan 1. Expired yearly members, deleted accounts and non-members
            // can buy either plan.
            if (cur_local_account.getInt("vip") == 2) {
                //如果已经是永久会员了，则直接提示即可，无需再充值了
                Toast.makeText(self, "您已是尊贵的永久会员，无需再充值！", Toast.LENGTH_LONG).show();
                account_vip_pay_rl.setEnabled(true);
                account_vip_pay_rl_txt.setText("立即充值登岛");
                return;
            } else if (cur_local_account.getInt("vip") == 1 && cur_money_id != 1) {
                //如果是岛屿会员
                //并且没过期，并且选择了非永久的套餐
                Date date = cur_local_account.getDate("expireAt");
                if (T.dateDiff(new Date(), date, Calendar.SECOND) >= 0) {
                    Toast.makeText(self, "您已是岛主，请选择更加尊贵的岛王进行充值！", Toast.LENGTH_LONG).show();
                    account_vip_pay_rl.setEnabled(true);
                    account_vip_pay_rl_txt.setText("立即充值登岛");
                    return;
                }
            }
            account_vip_pay_rl.setEnabled(false);
            account_vip_pay_rl_txt.setText("正在拉起微信支付中...");
            //金额单位为分
            String totalFee = cur_money_id == 1 ? "1990" : "990";
            Date date = new Date();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
            // The trade number is the prefix, a dash and a 14-digit timestamp to the second. Two
            // orders placed within the same second get the same number.
            final String out_trade_no = Constant.WX_PAY_PARTNER_ORDER_ID_PREFIX + "-" + fmt.format(date);
            // The merchant id comes from the configuration that onStart fetches. Until a non-blank
            // value has been stored, no order can be placed.
            String pid = T.getSP(self, "PID", "pid", "");
            if (T.isBlank(pid)) {
                Toast.makeText(self, "商户号为空，请联系客服处理！", Toast.LENGTH_LONG).show();
                account_vip_pay_rl.setEnabled(true);
                account_vip_pay_rl_txt.setText("立即充值登岛");
            } else {
                // Sends the unified-order request with app id, merchant id, a fresh nonce, a
                // description built from the app name, the trade number, the fee, client IP, a
                // domain and trade type APP. The reply arrives as XML in Success.
                NetWorkFactory.UnfiedOrder(new OrederSendInfo(Constant.WX_APP_ID, pid, WXpayUtils.genNonceStr(), self.getString(R.string.app_name) + "会员充值", out_trade_no, totalFee, "127.0.0.1", "www.company.example", "APP"), new NetWorkFactory.Listerner() {
                    @Override
                    public void Success(String xml) {
                        //保存到本地SP,记录最后一次点击的充值订单号，这样就算没充上钱，回来也可以查询订单是否存在了
                        T.putSP(self, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), out_trade_no);
                        try {
                            XStream stream = new XStream();
                            stream.processAnnotations(PrepayIdInfo.class);
                            // XStream only deserializes types that were permitted, so PrepayIdInfo
                            // is the one class admitted here.
                            stream.allowTypes(new Class[]{PrepayIdInfo.class});
                            PrepayIdInfo info = (PrepayIdInfo) stream.fromXML(xml);
                            String prepayid = info.getPrepay_id();
                            if (!T.isBlank(prepayid)) {
                                PayReq req = new PayReq();
                                WXpayUtils.genPayReq(pid, prepayid, req);
                                // Opens the WeChat payment screen, and the result comes back
                                // through onResume. When the prepay id is blank, no request is
                                // sent and the button stays disabled.
                                wx_api.sendReq(req);
                            }
                        } catch (Exception e) {
                            Toast.makeText(self, "下单失败", Toast.LENGTH_SHORT).show();
                            account_vip_pay_rl.setEnabled(true);
                            account_vip_pay_rl_txt.setText("立即充值登岛");
                        }
                    }

                    @Override
                    public void Faiulre(String error) {
                        Toast.makeText(self, "下单失败", Toast.LENGTH_SHORT).show();
                        account_vip_pay_rl.setEnabled(true);
                        account_vip_pay_rl_txt.setText("立即充值登岛");
                    }
                });
            }
        }
    }


    //查询订单
    public void queryOrder(final boolean is_show_toast) {
        // Checks the last stored trade number with the payment service, so a payment made without
        // returning to the app still gets delivered. Only accounts with vip 0 are queried.
        // is_show_toast is true for the manual refresh and false for the automatic call from
        // refreshAccount.
        if (cur_local_account != null) {
            //如果已经是VIP了，则不需要发送请求了
            if (cur_local_account.getInt("vip") == 0) {
                String orderId = T.getSP(self, Constant.WX_PAY_PARTNER_ORDER_ID, Constant.WX_PAY_PARTNER_ORDER_ID.toLowerCase(), "");
                Log.i("TAG1", "orderId:" + orderId);
                if (T.isBlank(orderId)) {
                    if (is_show_toast) {
                        Toast.makeText(self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                    }
                } else {
                    String pid = T.getSP(self, "PID", "pid", "");
                    String nonceStr = WXpayUtils.genNonceStr();
                    NetWorkFactory.QueryOrder(new OrderQueryInfo(Constant.WX_APP_ID, pid, nonceStr, orderId), new NetWorkFactory.Listerner() {
                        @Override
                        public void Success(String xml) {
                            try {
                                XStream stream = new XStream();
                                stream.processAnnotations(OrderQueryResultInfo.class);
                                Class<?>[] clazz = new Class[]{OrderQueryResultInfo.class};
                                stream.allowTypes(clazz);
                                // The reply is parsed through XmlUtil.xmlToJavaBean with the same
                                // permitted-class array.
                                OrderQueryResultInfo info = (OrderQueryResultInfo) XmlUtil.xmlToJavaBean(xml, clazz);
                                String trade_state = info.getTrade_state();
                                Log.i("TAG1", "trade_state:" + trade_state);
                                if ("SUCCESS".equals(trade_state)) {
                                    // The plan is inferred from the paid amount: "1990" maps to
                                    // plan 1, permanent, and "990" or anything else to plan 2, 366
                                    // days. This overrides whatever plan is currently selected on
                                    // screen.
                                    if ("1990".equals(info.getTotal_fee())) {
                                        cur_money_id = 1;
                                    } else {
                                        cur_money_id = 2;
                                    }
                                    // genAccountFromWxPay only checks that the marker is
                                    // non-blank, so this text acts purely as a flag.
                                    T.putSP(Tuotuoapp.getAppContext(), Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), "pay success but no vip");
                                    genAccountFromWxPay();
                                }
                                if (is_show_toast) {
                                    Toast.makeText(self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                if (is_show_toast)
                                    Toast.makeText(self, "查询订单失败,联系下方客服处理", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void Faiulre(String error) {
                            if (is_show_toast)
                                Toast.makeText(self, "查询订单失败,联系下方客服处理", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                if (is_show_toast) {
                    Toast.makeText(self, "用户信息已刷新。\n如有会员问题，联系下方客服处理。", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    //联系客服
    public void contactus() {
        if (cur_local_account == null) {
            Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
            return;
        } else {
            // 判断是否安装微信且微信版本是否支持客服
            final IWXAPI wxApi = WXAPIFactory.createWXAPI(self, Constant.WX_APP_ID);
            if (wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                // 拉起客服的方法
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID"; // 企业ID
                String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                if(is_vip.equals("true")){
                    req.url ="https://work.weixin.qq.com/kfid/YOUR_VIP_KFID"; //VIP客服
                }else{
                    req.url ="https://work.weixin.qq.com/kfid/YOUR_KFID"; //普通客服
                }
                wxApi.sendReq(req);
            } else {
                Toast.makeText(self, "当前微信版本不支持在线客服", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void logout() {
        // Unpins the local row and clears ACCOUNT_ID and IS_VIP before refreshAccount, so the
        // refresh sees a blank id and shows the login panel. The server row is left as it is.
        if (cur_local_account != null) {
            cur_local_account.unpinInBackground();
            T.putSP(self, "ACCOUNT_ID", "account_id", "");
            T.putSP(self, "IS_VIP", "is_vip", "false");
            Toast.makeText(self, "退出登陆成功", Toast.LENGTH_LONG).show();
            refreshAccount();
            // Cleared after the refresh. The signed-out branch of refreshAccount does not read
            // this field.
            cur_local_account = null;
        } else {
            Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
        }
    }

    public void delAccountDialog() {
        // Asks for confirmation before deleting. The button labelled "think again" only dismisses,
        // and the confirm button calls delAccount.
        if (cur_local_account != null) {
            String[] messages = {"\n1.当前账号所有数据将被清空\n2.会员VIP权益将被终止且不支持退款\n3.该操作无法撤回，请确认是否注销？"};
            new MDDialog.Builder(self)
                    .setContentView(R.layout.dialog_yingsi)
                    .setIcon(R.drawable.allert)
                    .setMessages(messages)
                    .setContentTextSizeDp(16)
                    .setTitle("注销账号 谨慎操作")
                    .setPositiveButton("我再想想", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setNegativeButton("确定注销", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View whichViewClicked, View contentViewIfYouNeedIt) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View whichViewClicked, View contentViewIfYouNeedIt) {
                            dialog.dismiss();
                            delAccount();
                        }
                    })
                    .setWidthMaxDp(600)
                    .setShowTitle(true)
                    .setShowButtons(true)
                    .setCancelable(true)
                    .create().show();
        } else {
            Toast.makeText(self, "当前没有登陆用户", Toast.LENGTH_LONG).show();
        }
    }

    //注销账号：标记为已注销并保存到云端，然后退出登录
    public void delAccount() {
        //-1代表的是注销账号，显示为岛民
        cur_local_account.put("vip", -1);
        cur_local_account.put("expireAt", T.getNow());//到期时间修改为当前时间
        // logout runs only after the server save succeeds. If it fails, the user stays signed in,
        // though the in-memory row already carries vip -1.
        cur_local_account.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    //先销毁当前记录
                    logout();
                    Toast.makeText(self, "账号已注销", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(self, "注销账号失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The receiver is unregistered and set to null here. onDestroy then skips it, because
        // unregistering twice makes the framework throw IllegalArgumentException.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (registerReceiver != null) {
                this.unregisterReceiver(registerReceiver);
                registerReceiver = null;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registerReceiver != null) {
            this.unregisterReceiver(registerReceiver);
        }
    }

    @Override
    protected void onStart() {
        // Fetches remote configuration on every start. FindYouHttpPost.get returns its result
        // directly, so it runs on a plain background thread. Only non-blank values are stored, so
        // a partial reply keeps earlier values. The pid stored here is the merchant id pay()
        // requires.
        super.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    //获取版本号
                    int versionCode = AccountCenter.self.getPackageManager().getPackageInfo(self.getPackageName(), 0).versionCode;
                    JSONObject obj = FindYouHttpPost.get(Constant.APP_SERVER_URL);
                    if (obj != null) {
                        String channel = obj.optString("channel");
                        if (!T.isBlank(channel)) {
                            T.putSP(self, "CHANNEL", "channel", channel);
                        }
                        //不显示广告的版本号
                        int noadvalue = T.intValue(obj.optString("noadvalue"), 0);
                        //是否允许广告
                        String ad = obj.optString("ad");
                        if (!T.isBlank(ad)) {
                            if ("true".equals(ad)) {
                                if (versionCode == noadvalue) {
                                    //允许打开广告开关，但当前版本不显示广告
                                    T.putSP(self, "AD", "ad", "false");
                                } else {
                                    T.putSP(self, "AD", "ad", "true");
                                }
                            } else {
                                T.putSP(self, "AD", "ad", "false");
                            }
                        }
                        //链接
                        String cpu_url = obj.optString("cpu_url");
                        if (!T.isBlank(cpu_url)) {
                            T.putSP(self, "CPU_URL", "cpu_url", cpu_url);
                        }
                        //支付的商家
                        String pid = obj.optString("pid");
                        if (!T.isBlank(pid)) {
                            T.putSP(self, "PID", "pid", pid);
                        }
                    }
                } catch (Exception e) {
                    Log.i("TAG1", "error:" + e.getMessage());
                    e.printStackTrace();
                }
            }

        }.start();
    }

    //第一次需要发起客服来咨询的提示
    public void kefuLightGuide() {
        // Shows the customer-service guide once. The flag is set to "false" right after show(), so
        // the guide does not appear again even if it was cut short.
        if (T.getSP(self, "IS_FIRST_ASK_KEFU", "IS_FIRST_ASK_KEFU".toLowerCase(), "true").equals("true")) {
            Map<View, String> viewMap = new LinkedHashMap<>(); // 使用对应的LinkedHashMap，避免顺序的混乱
            viewMap.put(account_contactus_ll, "这里是在线客服");
            new InnerGuideView.Builder()
                    .setColor(Color.argb(180, 0, 0, 0))
                    .setContext(self) //上下文
                    .setViewsMap(viewMap) //Views和提示文字的Map
                    .setBorderType(2)
                    .setRoundRadius(10)
                    .setTipTextColor(Color.WHITE)
                    .setDash(true)
                    .build()
                    .show();
            T.putSP(self, "IS_FIRST_ASK_KEFU", "IS_FIRST_ASK_KEFU".toLowerCase(), "false");
        }
    }
    //第一次充值前发起客服来咨询的提示，显示了提示则返回true
    public boolean kefuLightGuidePay() {
        // Shows a two-target guide on the first pay attempt and returns true, which makes pay()
        // stop. After that it always returns false.
        if (T.getSP(self, "IS_FIRST_ASK_KEFU_PAY", "IS_FIRST_ASK_KEFU_PAY".toLowerCase(), "true").equals("true")) {
            Map<View, String> viewMap = new LinkedHashMap<>(); // 使用对应的LinkedHashMap，避免顺序的混乱
            viewMap.put(account_contactus_ll, "充值后有问题找客服");
            // The second target is looked up by id here because initView does not bind it to a
            // field.
            viewMap.put(findViewById(R.id.account_contactus_ll_guide_2), "别投诉，包你满意");
            new InnerGuideView.Builder()
                    .setColor(Color.argb(180, 0, 0, 0))
                    .setContext(self) //上下文
                    .setViewsMap(viewMap) //Views和提示文字的Map
                    .setBorderType(2)
                    .setRoundRadius(10)
                    .setTipTextColor(Color.WHITE)
                    .setDash(true)
                    .build()
                    .show();
            T.putSP(self, "IS_FIRST_ASK_KEFU_PAY", "IS_FIRST_ASK_KEFU_PAY".toLowerCase(), "false");
            return true;
        }
        return false;
    }

}
