/*
 * Runs the main settings screen for the island overlay. onCreate inflates the layout and wires
 * every control through initView, initGroup, initAccount and initIslandSetting. Each onResume then
 * re-reads stored state through refreshAccount, getAccountByObjectIdFromServer,
 * refreshIslandSetting and refreshAdIcon, so toggles, the account header and the lock icons match
 * anything other screens changed. Most toggle handlers share one path: ignore changes not made by
 * a touch, call checkIslandEnabled, optionally gate on the AD and is_vip flags, persist through
 * SPUtil, and broadcast an add or del intent whose action is a fixed prefix joined to the package
 * name. A second part embeds a WebView in a ConsecutiveScrollerLayout and swaps the header and
 * status bar whenever that area sticks to the top.
 */
package cn.com.jalrenia.island;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.activation.Activation;
import cn.com.jalrenia.island.battery.BatterySetting;
import cn.com.jalrenia.island.clock.ClockIslandSetting;
import cn.com.jalrenia.island.livescore.LiveScore;
import cn.com.jalrenia.island.lockscreen.LockScreenSetting;
import cn.com.jalrenia.island.ouo.OuoSetting;
import cn.com.jalrenia.island.pet.Pet;
import cn.com.jalrenia.island.skin.SkinSetting;
import cn.com.jalrenia.island.todolist.ToDoList;
import cn.com.jalrenia.island.util.AD;
import cn.com.jalrenia.island.util.ColorUtil;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.PermissionUtil;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.volume.VolumeIslandSetting;
import cn.com.jalrenia.island.weather.WeatherSetting;

import com.bumptech.glide.Glide;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.talvelor.activites.AppsFilterListActivity;
import com.talvelor.activites.AppsListActivity;
import com.talvelor.activites.PermissionsActivity;
import com.talvelor.services.MAccessibilityService;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.flag.BubbleFlag;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.cbz.com.innerguideviewlib.InnerGuideView;

public class Main extends FragmentActivity {

    /**
     * Assigned in onCreate and used as the Context by every listener, dialog and broadcast in this
     * class, including the static checkIslandEnabled; a new instance overwrites it, so it always
     * points at the most recently created screen.
     */
    public static Main self;
    /**
     * Cast from getApplication in onCreate, so the manifest's application class must be Tuotuoapp
     * or the cast throws ClassCastException before any view is bound.
     */
    static Tuotuoapp app;

    /* =========================== Main下进行跳转 ============================= */
    RelativeLayout wallpaper_rl;
    /**
     * Rows bound in initIslandSetting whose click handlers start another activity, except
     * glass_rl, which passes a fixed package name to T.installApp; none of them writes settings
     * itself.
     */
    RelativeLayout autostart_rl;
    RelativeLayout volume_island_rl;
    RelativeLayout clock_island_rl;
    RelativeLayout glass_rl;
    RelativeLayout weather_rl;
    RelativeLayout todolist_rl;
    RelativeLayout skin_rl;
    RelativeLayout lockscreen_rl;
    RelativeLayout battery_rl;
    RelativeLayout pet_rl;
    RelativeLayout livescore_rl;
    RelativeLayout more_rl;

    /* =========================== VIP分组显示相关 ============================= */
    RelativeLayout main_group_base_rl;
    /**
     * Two halves of a segmented selector; clicking either half repaints both backgrounds and text
     * colours and then shows one of the four card sets chosen by the AD flag.
     */
    RelativeLayout main_group_vip_rl;
    TextView main_group_base_txt;
    TextView main_group_vip_txt;

    /* =========================== VIP账号部分 ============================= */
    RelativeLayout main_account_rl;

    /**
     * Filled by refreshAccount either from the account record's head URL through Glide or from a
     * bundled drawable when there is no account or no head value.
     */
    CircleImageView main_account_head;
    TextView main_account_vip;
    /**
     * Visible only while the VIP half is selected and the is_vip flag is not "true"; picking the
     * base half always hides it.
     */
    TextView main_try_txt;

    /* =========================== 灵动岛设置部分 ============================= */
    RelativeLayout main_setting_title_rl;
    /**
     * Master switch for the island; its handler saves only after both SPUtil permission checks
     * pass, and refreshIslandSetting resets it from SPUtil.getControlEnabled on every resume.
     */
    ToggleButton enable_island;

    /* 其它设置的刷新控制按钮 */
    ToggleButton toggle_show_on_lock;

    /**
     * After saving, each of these three handlers also calls AD.showFullVideoAd, whether the toggle
     * was turned on or off.
     */
    ToggleButton toggle_hide_after_clear_notif;
    ToggleButton toggle_hide_iphone_call;
    ToggleButton toggle_auto_close_noti;

    /**
     * State restored on resume from SPUtil; unlike the group below, refreshIslandSetting only sets
     * their checked state and sends no broadcast for them.
     */
    ToggleButton toggle_pet;
    ToggleButton toggle_minimode;
    ToggleButton toggle_lockscreen;
    ToggleButton toggle_battery;

    /**
     * Notification filters: turning one on is allowed once for free, and after that is refused
     * while AD is "true" and is_vip is "false".
     */
    ToggleButton toggle_hide_clearable_notif;
    ToggleButton toggle_hide_silent_notif;
    ToggleButton toggle_hide_bluetooth_notif;

    /**
     * Features that live as entries in MAccessibilityService.list_small_island; on resume
     * refreshIslandSetting re-sends an add broadcast for any that is stored as on but missing from
     * that list.
     */
    ToggleButton toggle_clean;
    ToggleButton toggle_woodfish;
    ToggleButton toggle_todolist;
    ToggleButton toggle_ouo;
    ToggleButton toggle_weather;

    /**
     * fast_start needs usage-access permission before it can be turned on; the clock and volume
     * toggles open their own settings screens when checked and save only when unchecked.
     */
    ToggleButton toggle_fast_start;
    ToggleButton toggle_clock_island;
    ToggleButton toggle_volume_island;

    /**
     * The value labels are also the source of truth for the plus/minus handlers, which parse them
     * with Integer.parseInt, so they must only ever hold plain integers.
     */
    ImageView x_plus_btn;
    ImageView x_minus_btn;
    TextView x_text;
    ImageView y_plus_btn;
    ImageView y_minus_btn;
    TextView y_text;
    ImageView width_plus_btn;
    ImageView width_minus_btn;
    TextView width_text;
    ImageView height_plus_btn;
    ImageView height_minus_btn;
    TextView height_text;

    /**
     * Ranges: x spans the screen width in dp minus the island width, y spans 0 to 100, width is
     * progress plus 30 (30 to 300), and height is progress plus 20 (20 to 40).
     */
    SeekBar main_x_sb;
    SeekBar main_y_sb;
    SeekBar main_width_sb;
    SeekBar main_height_sb;

    /**
     * Its checked state is not stored in SPUtil; refreshIslandSetting derives it from whether the
     * small-island list holds a "TYPE_LIVESCORE" entry.
     */
    ToggleButton toggle_livescore;
    ToggleButton toggle_hide_in_landscape_screen;
    ToggleButton toggle_show_in_full_screen;

    /**
     * Each ImageView shows its stored colour as a tint, and the RelativeLayout next to it opens
     * the colour picker that changes that colour.
     */
    ImageView iv_tile_color;
    RelativeLayout cv_tile_color;
    ImageView main_bgcolor_color;
    RelativeLayout main_bgcolor_rl;
    ImageView main_shadow_color;
    RelativeLayout main_shadow_rl;

    //cardview,控制显示隐藏的
    CardView main_start_island_cv;
    /**
     * Every card is shown or hidden only by the four gen*Rl* methods, so a new card must be added
     * to all four or it keeps whatever visibility it last had.
     */
    CardView main_x_cv;
    CardView main_y_cv;
    CardView main_island_width_cv;
    CardView main_island_height_cv;
    CardView main_autostart_cv;
    CardView main_hide_after_clear_notif_cv;
    CardView main_hide_iphone_call_cv;
    CardView main_auto_close_noti_cv;
    CardView main_more_cv;
    CardView main_apps_filter_cv;
    CardView main_weather_cv;
    CardView main_ouo_cv;
    CardView main_todolist_cv;
    CardView main_livescore_cv;
    CardView main_battery_cv;
    CardView main_pet_cv;
    CardView main_lockscreen_cv;
    CardView main_clean_cv;
    CardView main_skin_cv;
    CardView main_minimode_cv;
    CardView main_woodfish_cv;
    CardView main_wallPaper_cv;
    CardView main_textcolor_cv;
    CardView main_hide_in_landscape_screen_cv;
    CardView main_show_on_lock_cv;
    CardView main_bgcolor_cv;
    CardView main_hide_clearable_notif_cv;
    CardView main_hide_silent_notif_cv;
    CardView main_hide_bluetooth_notif_cv;
    CardView main_glass_cv;
    CardView main_shadow_cv;
    CardView main_fast_start_cv;
    CardView main_clock_island_cv;
    CardView main_volume_island_cv;

    /**
     * Opens the Help screen with Constant.HELP_URL_QA as its help_url extra.
     */
    ImageView main_help;

    /**
     * Non-null exactly while a WebView custom view such as fullscreen video is attached;
     * showCustomView and hideCustomView both use it as their guard.
     */
    private View customView;
    /**
     * The FullscreenHolder added to the decor view around customView; hideCustomView removes it
     * and clears this field.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Kept so hideCustomView can tell the WebView that the custom view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * One LayoutParams instance passed to both the holder and the decor view, filling the parent
     * in both directions.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /* 音效 */
    SoundPool soundPool=null;
    /**
     * Created in onCreate together with soundPool, filled through Constant.playSound, and handed
     * to Constant.destroySound in onDestroy.
     */
    Map<String,Integer> soundPoolMap=null;

    /**
     * Alpha applied to the back, forward and home icons when that action is unavailable; enable
     * below is the full-opacity value.
     */
    final float disable = 0.4F;
    final float enable = 1.0F;

    // 收到消息0时把网页区域设为吸顶
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only a what of 0 is acted on, and setSticky dereferences mWebView,
            // main_setting_title_rl and cpu_title_rl, so a 0 message must be sent only after
            // initCpu has bound the web views.
            if (msg.what == 0) {
                setSticky(mWebView, true);
            }
            super.handleMessage(msg);
        }
    };

    /*
    * 我的CPU部分
    * */
    RelativeLayout cpu_rl;
    /**
     * All bound by initCpu; cpu_url holds the page loaded first and the page the home button
     * returns to.
     */
    LinearLayout cpu_toolbar_ll;
    RelativeLayout cpu_title_rl;
    WebView mWebView;
    AVLoadingIndicatorView webView_loading;
    ConsecutiveScrollerLayout scrollerLayout;
    RelativeLayout mBack;
    RelativeLayout mForward;
    RelativeLayout mExit;
    RelativeLayout mHome;
    String cpu_url;

    /*
    * 通知屏蔽部分
    * */
    LinearLayout ll_appsList;
    /**
     * Both rows open an app-list screen and then call AD.showFullVideoAd.
     */
    LinearLayout ll_appsFilterList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findViewById in the init methods below reads views from this
        // layout.
        setContentView(R.layout.main);

        // Set before the init calls because their listeners and helpers use self as the Context.
        self = this;
        app = (Tuotuoapp)getApplication();

        // Up to four sounds can play at once on the music stream; the pool stays alive until
        // onDestroy.
        soundPool=new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<String,Integer>();

        // The window must draw system bar backgrounds for setStatusBarColor to take effect;
        // setSticky repeats this before changing the colour.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        // Order matters: initAccount binds main_account_head and main_account_rl, and
        // initIslandSetting binds the toggles, before onResume calls refreshAccount and
        // refreshIslandSetting.
        initView();
        initGroup();
        initAccount();
        initIslandSetting();

        /* 检查是否进入广告模式 */
        String ad = T.getSP(self, "AD", "ad", "true");
        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
        if (ad.equals("true")) {
            is_vip.equals("false");
        }

        // Runs last because it points at enable_island, main_account_rl and main_help, all of
        // which must already be bound.
        initHighLightGuide();
    }

    @Override
    protected void onResume() {
        // The local lookup in refreshAccount finishes asynchronously, so refreshAdIcon below sees
        // the is_vip flag as it was before that callback runs; the server fetch then updates the
        // local copy and calls refreshAccount again.
        refreshAccount();
        getAccountByObjectIdFromServer();
        refreshIslandSetting();
        refreshAdIcon();//控制设置栏目里锁图标的显示隐藏
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sounds loaded into soundPool; after this the pool and map must not be used.
        Constant.destroySound(soundPool, soundPoolMap);
    }

    /*
    * 初始化控件，指向本activity，跳转到指定的activity
    * */
    public void initView() {
        // Only the help button is wired here; every other control is bound in initGroup,
        // initAccount or initIslandSetting.
        main_help=findViewById(R.id.main_help);
        main_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(self, Help.class);
                intent.putExtra("help_url", Constant.HELP_URL_QA);
                self.startActivity(intent);
            }
        });
    }

    /*
    * VIP分组设置
    * */
    public void initGroup() {
        // All 35 cards are bound before either gen*Rl* method runs, since those methods change the
        // visibility of every one of them.
        main_start_island_cv=findViewById(R.id.main_start_island_cv);
        main_x_cv=findViewById(R.id.main_x_cv);

        main_y_cv=findViewById(R.id.main_y_cv);
        main_island_width_cv=findViewById(R.id.main_island_width_cv);
        main_island_height_cv=findViewById(R.id.main_island_height_cv);
        main_autostart_cv=findViewById(R.id.main_autostart_cv);
        main_livescore_cv=findViewById(R.id.main_livescore_cv);
        main_wallPaper_cv=findViewById(R.id.main_wallPaper_cv);
        main_textcolor_cv=findViewById(R.id.main_textcolor_cv);
        main_hide_in_landscape_screen_cv=findViewById(R.id.main_hide_in_landscape_screen_cv);
        main_show_on_lock_cv=findViewById(R.id.main_show_on_lock_cv);

        main_hide_after_clear_notif_cv=findViewById(R.id.main_hide_after_clear_notif_cv);
        main_hide_iphone_call_cv=findViewById(R.id.main_hide_iphone_call_cv);
        main_auto_close_noti_cv=findViewById(R.id.main_auto_close_noti_cv);

        main_apps_filter_cv=findViewById(R.id.main_apps_filter_cv);
        main_more_cv=findViewById(R.id.main_more_cv);
        main_woodfish_cv=findViewById(R.id.main_woodfish_cv);
        main_minimode_cv=findViewById(R.id.main_minimode_cv);

        main_bgcolor_cv=findViewById(R.id.main_bgcolor_cv);
        main_pet_cv=findViewById(R.id.main_pet_cv);
        main_clean_cv=findViewById(R.id.main_clean_cv);
        main_lockscreen_cv=findViewById(R.id.main_lockscreen_cv);
        main_battery_cv=findViewById(R.id.main_battery_cv);

        main_todolist_cv=findViewById(R.id.main_todolist_cv);
        main_skin_cv=findViewById(R.id.main_skin_cv);
        main_ouo_cv=findViewById(R.id.main_ouo_cv);
        main_weather_cv=findViewById(R.id.main_weather_cv);

        main_hide_clearable_notif_cv=findViewById(R.id.main_hide_clearable_notif_cv);
        main_hide_silent_notif_cv=findViewById(R.id.main_hide_silent_notif_cv);
        main_hide_bluetooth_notif_cv=findViewById(R.id.main_hide_bluetooth_notif_cv);

        main_shadow_cv=findViewById(R.id.main_shadow_cv);
        main_fast_start_cv=findViewById(R.id.main_fast_start_cv);
        main_clock_island_cv=findViewById(R.id.main_clock_island_cv);
        main_glass_cv=findViewById(R.id.main_glass_cv);
        main_volume_island_cv=findViewById(R.id.main_volume_island_cv);

        // The first card set is always a base one, picked by the AD flag; the selector halves keep
        // whatever colours the layout gives them until one is clicked.
        String ad = T.getSP(self, "AD", "ad", "true");
        if (ad.equals("true")) {
            genBaseRlForHaveAD();
        } else {
            genBaseRlForNoAD();
        }

        main_group_base_rl=findViewById(R.id.main_group_base_rl);
        main_group_vip_rl=findViewById(R.id.main_group_vip_rl);
        main_group_base_txt=findViewById(R.id.main_group_base_txt);
        main_group_vip_txt=findViewById(R.id.main_group_vip_txt);
        main_try_txt=findViewById(R.id.main_try_txt);

        // Selects the base half and recolours both halves to match; the "try" label is hidden
        // because it belongs only to the VIP half.
        main_group_base_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_group_base_rl.setBackgroundResource(R.drawable.rect_blue_left);
                main_group_vip_rl.setBackgroundResource(R.drawable.rect_gray_right);
                main_group_base_txt.setTextColor(self.getColor(R.color.white));
                main_group_vip_txt.setTextColor(self.getColor(R.color.setting_tv_color));
                main_try_txt.setVisibility(View.GONE);
                // The AD flag is read again on each click, so a change made on another screen
                // shows up the next time the user switches halves.
                String ad = T.getSP(self, "AD", "ad", "true");
                if (ad.equals("true")) {
                    genBaseRlForHaveAD();
                } else {
                    genBaseRlForNoAD();
                }
            }
        });

       // Selects the VIP half; the try label shows for non-VIP users, and the card set depends on
       // the AD flag as in the base handler.
       main_group_vip_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_group_base_rl.setBackgroundResource(R.drawable.rect_gray_left);
                main_group_vip_rl.setBackgroundResource(R.drawable.rect_blue_right);
                main_group_base_txt.setTextColor(self.getColor(R.color.setting_tv_color));
                main_group_vip_txt.setTextColor(self.getColor(R.color.white));
                String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                if (is_vip.equals("true")) {
                    main_try_txt.setVisibility(View.GONE);
                } else {
                    main_try_txt.setVisibility(View.VISIBLE);
                }
                String ad = T.getSP(self, "AD", "ad", "true");
                if (ad.equals("true")) {
                    genVipRlForHaveAD();
                } else {
                    genVipRlForNoAD();
                }
            }
        });
    }

    public void genBaseRlForNoAD(){
        // Base set when AD is not "true": 30 of the 35 cards are visible, and skin, glass,
        // lockscreen, woodfish and livescore are hidden.
        main_start_island_cv.setVisibility(View.VISIBLE);
        main_x_cv.setVisibility(View.VISIBLE);

        main_y_cv.setVisibility(View.VISIBLE);
        main_island_width_cv.setVisibility(View.VISIBLE);
        main_island_height_cv.setVisibility(View.VISIBLE);
        main_autostart_cv.setVisibility(View.VISIBLE);
        main_hide_after_clear_notif_cv.setVisibility(View.VISIBLE);
        main_hide_iphone_call_cv.setVisibility(View.VISIBLE);
        main_auto_close_noti_cv.setVisibility(View.VISIBLE);
        main_more_cv.setVisibility(View.VISIBLE);
        main_skin_cv.setVisibility(View.GONE);
        main_apps_filter_cv.setVisibility(View.VISIBLE);
        main_glass_cv.setVisibility(View.GONE);
        main_weather_cv.setVisibility(View.VISIBLE);
        main_ouo_cv.setVisibility(View.VISIBLE);
        main_todolist_cv.setVisibility(View.VISIBLE);
        main_livescore_cv.setVisibility(View.VISIBLE);
        main_battery_cv.setVisibility(View.VISIBLE);
        main_lockscreen_cv.setVisibility(View.GONE);
        main_pet_cv.setVisibility(View.VISIBLE);
        main_clean_cv.setVisibility(View.VISIBLE);
        main_minimode_cv.setVisibility(View.VISIBLE);
        main_woodfish_cv.setVisibility(View.GONE);
        // Livescore is set twice in this method; this later GONE call is the one that takes
        // effect.
        main_livescore_cv.setVisibility(View.GONE);
        main_wallPaper_cv.setVisibility(View.VISIBLE);
        main_textcolor_cv.setVisibility(View.VISIBLE);
        main_bgcolor_cv.setVisibility(View.VISIBLE);
        main_hide_in_landscape_screen_cv.setVisibility(View.VISIBLE);
        main_show_on_lock_cv.setVisibility(View.VISIBLE);
        main_hide_clearable_notif_cv.setVisibility(View.VISIBLE);
        main_hide_silent_notif_cv.setVisibility(View.VISIBLE);
        main_hide_bluetooth_notif_cv.setVisibility(View.VISIBLE);
        main_shadow_cv.setVisibility(View.VISIBLE);
        main_fast_start_cv.setVisibility(View.VISIBLE);
        main_clock_island_cv.setVisibility(View.VISIBLE);
        main_volume_island_cv.setVisibility(View.VISIBLE);
    }

    public void genVipRlForNoAD(){
        // VIP set when AD is not "true": only the lockscreen, woodfish and livescore cards are
        // visible, so skin and glass show in neither no-ad view.
        main_start_island_cv.setVisibility(View.GONE);
        main_x_cv.setVisibility(View.GONE);

        main_y_cv.setVisibility(View.GONE);
        main_island_width_cv.setVisibility(View.GONE);
        main_island_height_cv.setVisibility(View.GONE);
        main_autostart_cv.setVisibility(View.GONE);
        main_hide_after_clear_notif_cv.setVisibility(View.GONE);
        main_hide_iphone_call_cv.setVisibility(View.GONE);
        main_auto_close_noti_cv.setVisibility(View.GONE);
        main_more_cv.setVisibility(View.GONE);
        main_skin_cv.setVisibility(View.GONE);
        main_apps_filter_cv.setVisibility(View.GONE);
        main_glass_cv.setVisibility(View.GONE);
        main_weather_cv.setVisibility(View.GONE);
        main_ouo_cv.setVisibility(View.GONE);
        main_todolist_cv.setVisibility(View.GONE);
        main_battery_cv.setVisibility(View.GONE);
        main_lockscreen_cv.setVisibility(View.VISIBLE);
        main_pet_cv.setVisibility(View.GONE);
        main_clean_cv.setVisibility(View.GONE);
        main_minimode_cv.setVisibility(View.GONE);
        main_woodfish_cv.setVisibility(View.VISIBLE);
        main_livescore_cv.setVisibility(View.VISIBLE);
        main_wallPaper_cv.setVisibility(View.GONE);
        main_textcolor_cv.setVisibility(View.GONE);
        main_bgcolor_cv.setVisibility(View.GONE);
        main_hide_in_landscape_screen_cv.setVisibility(View.GONE);
        main_show_on_lock_cv.setVisibility(View.GONE);
        main_hide_clearable_notif_cv.setVisibility(View.GONE);
        main_hide_silent_notif_cv.setVisibility(View.GONE);
        main_hide_bluetooth_notif_cv.setVisibility(View.GONE);
        main_shadow_cv.setVisibility(View.GONE);
        main_fast_start_cv.setVisibility(View.GONE);
        main_clock_island_cv.setVisibility(View.GONE);
        main_volume_island_cv.setVisibility(View.GONE);
    }

    public void genBaseRlForHaveAD(){
        // Base set when AD is "true": the 13 cards from start_island through glass are visible and
        // the other 22 are hidden.
        main_start_island_cv.setVisibility(View.VISIBLE);
        main_x_cv.setVisibility(View.VISIBLE);

        main_y_cv.setVisibility(View.VISIBLE);
        main_island_width_cv.setVisibility(View.VISIBLE);
        main_island_height_cv.setVisibility(View.VISIBLE);
        main_autostart_cv.setVisibility(View.VISIBLE);
        main_hide_after_clear_notif_cv.setVisibility(View.VISIBLE);
        main_hide_iphone_call_cv.setVisibility(View.VISIBLE);
        main_auto_close_noti_cv.setVisibility(View.VISIBLE);
        main_more_cv.setVisibility(View.VISIBLE);
        main_skin_cv.setVisibility(View.VISIBLE);
        main_apps_filter_cv.setVisibility(View.VISIBLE);
        main_glass_cv.setVisibility(View.VISIBLE);
        main_weather_cv.setVisibility(View.GONE);
        main_ouo_cv.setVisibility(View.GONE);
        main_todolist_cv.setVisibility(View.GONE);
        main_battery_cv.setVisibility(View.GONE);
        main_lockscreen_cv.setVisibility(View.GONE);
        main_pet_cv.setVisibility(View.GONE);
        main_clean_cv.setVisibility(View.GONE);
        main_minimode_cv.setVisibility(View.GONE);
        main_woodfish_cv.setVisibility(View.GONE);
        main_livescore_cv.setVisibility(View.GONE);
        main_wallPaper_cv.setVisibility(View.GONE);
        main_textcolor_cv.setVisibility(View.GONE);
        main_bgcolor_cv.setVisibility(View.GONE);
        main_hide_in_landscape_screen_cv.setVisibility(View.GONE);
        main_show_on_lock_cv.setVisibility(View.GONE);
        main_hide_clearable_notif_cv.setVisibility(View.GONE);
        main_hide_silent_notif_cv.setVisibility(View.GONE);
        main_hide_bluetooth_notif_cv.setVisibility(View.GONE);
        main_shadow_cv.setVisibility(View.GONE);
        main_fast_start_cv.setVisibility(View.GONE);
        main_clock_island_cv.setVisibility(View.GONE);
        main_volume_island_cv.setVisibility(View.GONE);
    }

    public void genVipRlForHaveAD(){
        // VIP set when AD is "true": the exact complement of genBaseRlForHaveAD, so each card
        // appears in exactly one of the two tabs.
        main_start_island_cv.setVisibility(View.GONE);
        main_x_cv.setVisibility(View.GONE);

        main_y_cv.setVisibility(View.GONE);
        main_island_width_cv.setVisibility(View.GONE);
        main_island_height_cv.setVisibility(View.GONE);
        main_autostart_cv.setVisibility(View.GONE);
        main_hide_after_clear_notif_cv.setVisibility(View.GONE);
        main_hide_iphone_call_cv.setVisibility(View.GONE);
        main_auto_close_noti_cv.setVisibility(View.GONE);
        main_more_cv.setVisibility(View.GONE);
        main_skin_cv.setVisibility(View.GONE);
        main_apps_filter_cv.setVisibility(View.GONE);
        main_glass_cv.setVisibility(View.GONE);
        main_weather_cv.setVisibility(View.VISIBLE);
        main_ouo_cv.setVisibility(View.VISIBLE);
        main_todolist_cv.setVisibility(View.VISIBLE);
        main_battery_cv.setVisibility(View.VISIBLE);
        main_lockscreen_cv.setVisibility(View.VISIBLE);
        main_pet_cv.setVisibility(View.VISIBLE);
        main_clean_cv.setVisibility(View.VISIBLE);
        main_minimode_cv.setVisibility(View.VISIBLE);
        main_woodfish_cv.setVisibility(View.VISIBLE);
        main_livescore_cv.setVisibility(View.VISIBLE);
        main_wallPaper_cv.setVisibility(View.VISIBLE);
        main_textcolor_cv.setVisibility(View.VISIBLE);
        main_bgcolor_cv.setVisibility(View.VISIBLE);
        main_hide_in_landscape_screen_cv.setVisibility(View.VISIBLE);
        main_show_on_lock_cv.setVisibility(View.VISIBLE);
        main_hide_clearable_notif_cv.setVisibility(View.VISIBLE);
        main_hide_silent_notif_cv.setVisibility(View.VISIBLE);
        main_hide_bluetooth_notif_cv.setVisibility(View.VISIBLE);
        main_shadow_cv.setVisibility(View.VISIBLE);
        main_fast_start_cv.setVisibility(View.VISIBLE);
        main_clock_island_cv.setVisibility(View.VISIBLE);
        main_volume_island_cv.setVisibility(View.VISIBLE);
    }

    /*
    * 账户部分信息的获取，修改完注册，登录，激活等信息后，返回本页，进行账户信息的更新
    * */
    public void initAccount() {
        // Binds the header views only; the header's click listener is attached in refreshAccount,
        // which runs on every resume.
        main_account_rl = (RelativeLayout) findViewById(R.id.main_account_rl);

        main_account_head = (CircleImageView) findViewById(R.id.main_account_head);
        main_account_vip = (TextView) findViewById(R.id.main_account_vip);
    }

    /*
    * 相关设置，监听修改，并记录到本地数据库
    * */
    public void initIslandSetting() {
        //控制灵动岛的显示隐藏
        main_setting_title_rl = (RelativeLayout) findViewById(R.id.main_setting_title_rl);

        // Turning on is refused with a toast and a trip to PermissionsActivity unless both the
        // accessibility and notification checks pass.
        enable_island = (ToggleButton) findViewById(R.id.enable_island);
        enable_island.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // setChecked calls from refreshIslandSetting and the genAd* methods also fire this
                // listener; isPressed is false for them, so restoring state never saves it again
                // or opens screens.
                if (!view.isPressed()) return;

                // Returns without saving, so the button keeps its new look until the next resume
                // restores it from SPUtil.getControlEnabled; the same holds for the notification
                // check below.
                if (!SPUtil.checkAccessibilityEnabled(self)) {
                    Toast.makeText(self, R.string.main_accessibility_error, Toast.LENGTH_LONG).show();
                    self.startActivity(new Intent(self, PermissionsActivity.class));
                    return;
                }
                if (!SPUtil.checkNotificationEnabled(self)) {
                    Toast.makeText(self, R.string.main_notif_error, Toast.LENGTH_LONG).show();
                    self.startActivity(new Intent(self, PermissionsActivity.class));
                    return;
                }

                // Saved only after both checks pass; turning off takes the same path, so it too
                // needs both permissions to be saved.
                SPUtil.setControlEnabled(self, isChecked);
            }
        });

        // Binds and initialises the position and size controls; see setXYWH.
        setXYWH();

        // Opens Activation; nothing on this row is gated.
        autostart_rl = (RelativeLayout) findViewById(R.id.autostart_rl);
        autostart_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.startActivity(new Intent(self, Activation.class));
            }
        });

        volume_island_rl = (RelativeLayout) findViewById(R.id.volume_island_rl);
        volume_island_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, VolumeIslandSetting.class);
                startActivity(intent);
            }
        });

        clock_island_rl = (RelativeLayout) findViewById(R.id.clock_island_rl);
        clock_island_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, ClockIslandSetting.class);
                startActivity(intent);
            }
        });

        // Opens WallPaper; this row shares its card with nothing else.
        wallpaper_rl = (RelativeLayout) findViewById(R.id.wallpaper_rl);
        wallpaper_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(self, WallPaper.class));
            }
        });

        iv_tile_color = (ImageView) findViewById(R.id.iv_tile_color);
        // The swatch is tinted with the stored text colour when the screen is created; the picker
        // listeners below keep it in step.
        iv_tile_color.setColorFilter(SPUtil.getTextDefaultColor(self));
        cv_tile_color = (RelativeLayout) findViewById(R.id.cv_tile_color);
        cv_tile_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a toast when the island is off; the picker still opens, and the same
                // holds at every other checkIslandEnabled call.
                checkIslandEnabled();
                // The dialog cannot be cancelled, so it closes only through the set or reset
                // button.
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(self)
                        .setTitle(R.string.text_color_dialog_title)
                        .setCancelable(false)
                        .setPositiveButton(R.string.text_color_dialog_set, new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                // Gated users get the stored text colour set back to the reset
                                // value and are sent to AccountCenter; others keep the picked
                                // colour.
                                String ad = T.getSP(self, "AD", "ad", "true");
                                String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                                if (ad.equals("true") && is_vip.equals("false")) {
                                    iv_tile_color.setColorFilter(Color.parseColor("#ffffff"));
                                    SPUtil.setTextDefaultColor(self, Color.parseColor("#ffffff"));

                                    Toast.makeText(self, R.string.try_over_toast_text_color, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(self, AccountCenter.class);
                                    startActivity(intent);
                                } else {
                                    iv_tile_color.setColorFilter(envelope.getColor());
                                    SPUtil.setTextDefaultColor(self, envelope.getColor());
                                }
                            }
                        })
                        .setNegativeButton(R.string.text_color_dialog_reset, new DialogInterface.OnClickListener() {
                            // Writes the same colour literal that the gated branch above writes.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //恢复到颜色到默认值FFFFFF
                                iv_tile_color.setColorFilter(Color.parseColor("#ffffff"));
                                SPUtil.setTextDefaultColor(self, Color.parseColor("#ffffff"));
                            }
                        });

                // Starts the picker on the stored colour so that opening the dialog does not
                // change the swatch.
                builder.getColorPickerView().setInitialColor(SPUtil.getTextDefaultColor(self));
                builder.getColorPickerView().setFlagView(new BubbleFlag(self));
                // Saves every colour the picker reports, so the stored text colour follows the
                // user's drag before either button is pressed. For example, a gated user who drags
                // to red has red saved at once, and the set button then replaces it with the reset
                // value.
                ColorListener colorListener = new ColorListener() {
                    @Override
                    public void onColorSelected(int color, boolean fromUser) {
                        iv_tile_color.setColorFilter(color);
                        SPUtil.setTextDefaultColor(self, color);
                    }
                };
                builder.getColorPickerView().setColorListener(colorListener);
                builder.show();
            }
        });

        main_bgcolor_color = (ImageView) findViewById(R.id.main_bgcolor_color);
        // Same flow as the text colour: the swatch shows the stored background colour, and the
        // picker below changes it.
        main_bgcolor_color.setColorFilter(SPUtil.getBgDefaultColor(self));
        main_bgcolor_rl = (RelativeLayout) findViewById(R.id.main_bgcolor_rl);
        main_bgcolor_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIslandEnabled();
                // Background picker; non-cancelable, and the gated and reset branches write the
                // same fixed literal.
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(self)
                        .setTitle(R.string.bg_color_dialog_title)
                        .setCancelable(false)
                        .setPositiveButton(R.string.bg_color_dialog_set, new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                String ad = T.getSP(self, "AD", "ad", "true");
                                String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                                // Gated case: the live-saved colour is overwritten with the reset
                                // literal and the user is sent to AccountCenter; otherwise the
                                // envelope colour is saved.
                                if (ad.equals("true") && is_vip.equals("false")) {
                                    main_bgcolor_color.setColorFilter(Color.parseColor("#ff000000"));
                                    SPUtil.setBgDefaultColor(self, Color.parseColor("#ff000000"));

                                    Toast.makeText(self, R.string.try_over_toast_bg_color, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(self, AccountCenter.class);
                                    startActivity(intent);
                                } else {
                                    main_bgcolor_color.setColorFilter(envelope.getColor());
                                    SPUtil.setBgDefaultColor(self, envelope.getColor());
                                }
                            }
                        })
                        .setNegativeButton(R.string.bg_color_dialog_reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //恢复到颜色到默认值FF000000
                                main_bgcolor_color.setColorFilter(Color.parseColor("#ff000000"));
                                SPUtil.setBgDefaultColor(self, Color.parseColor("#ff000000"));
                            }
                        });

                // The picker opens on the stored background colour.
                builder.getColorPickerView().setInitialColor(SPUtil.getBgDefaultColor(self));
                builder.getColorPickerView().setFlagView(new BubbleFlag(self));
                // As with the text colour, each reported colour is saved at once while the dialog
                // is still open.
                ColorListener colorListener = new ColorListener() {
                    @Override
                    public void onColorSelected(int color, boolean fromUser) {
                        main_bgcolor_color.setColorFilter(color);
                        SPUtil.setBgDefaultColor(self, color);
                    }
                };
                builder.getColorPickerView().setColorListener(colorListener);
                builder.show();
            }
        });

        //在锁屏上显示灵动岛
        toggle_show_on_lock = (ToggleButton) findViewById(R.id.toggle_show_on_lock);
        toggle_show_on_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Guard against setChecked calls from refreshIslandSetting and genAdLockScreen,
                // which set this toggle from stored state.
                if (!view.isPressed()) return;

                checkIslandEnabled();

                //第一次使用需要放行，第一次使用后就要校验ad是否开启，vip是否开启了
                if (isChecked) {
                    // Free-first-use rule: the first turn-on only clears SHOWONLOCK_FIRST and
                    // saves. Every later turn-on with AD "true" and is_vip "false" unchecks the
                    // toggle, shows a toast, opens AccountCenter and returns unsaved. Turning off
                    // is never gated.
                    String firstTime = T.getSP(self, "SHOWONLOCK_FIRST", "showonlock_first", "true");
                    if (firstTime.equals("true")) {
                        T.putSP(self, "SHOWONLOCK_FIRST", "showonlock_first", "false");
                    } else {
                        String ad = T.getSP(self, "AD", "ad", "true");
                        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                        if (ad.equals("true") && is_vip.equals("false")) {
                            toggle_show_on_lock.setChecked(false);

                            Toast.makeText(self, R.string.try_over_toast_show_on_lock, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(self, AccountCenter.class);
                            startActivity(intent);
                            return;
                        }
                    }
                }

                // Reached when turning off, on the first turn-on, or when the gate lets the change
                // through.
                SPUtil.setShowOnLock(self, isChecked);
            }
        });

        //启动的APP在横屏的情况下，不显示灵动岛
        toggle_hide_in_landscape_screen = (ToggleButton) findViewById(R.id.toggle_hide_in_landscape_screen);
        toggle_hide_in_landscape_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Uses the same first-use rule as show-on-lock, with its own HIDELANDSCAPE_FIRST
                // key, so each gated feature gets its own single free use.
                if (!view.isPressed()) return;

                checkIslandEnabled();

                if (isChecked) {
                    //第一次使用需要放行，第一次使用后就要校验ad是否开启，vip是否开启了
                    String firstTime = T.getSP(self, "HIDELANDSCAPE_FIRST", "hidelandscape_first", "true");
                    if (firstTime.equals("true")) {
                        T.putSP(self, "HIDELANDSCAPE_FIRST", "hidelandscape_first", "false");
                    } else {
                        String ad = T.getSP(self, "AD", "ad", "true");
                        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                        if (ad.equals("true") && is_vip.equals("false")) {
                            toggle_hide_in_landscape_screen.setChecked(false);

                            Toast.makeText(self, R.string.try_over_toast_hide_in_landscape_screen, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(self, AccountCenter.class);
                            startActivity(intent);
                            return;
                        }

                    }
                }
                // Saved only on the paths that did not return above.
                SPUtil.setHideInLandscapeScreen(self, isChecked);
            }
        });

        toggle_show_in_full_screen = (ToggleButton) findViewById(R.id.toggle_show_in_full_screen);
        toggle_show_in_full_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Not gated, even though refreshAdIcon drives a lock icon for this row through
                // genAdFullScreen.
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Note the capital S in this SPUtil setter, unlike the other setters here.
                SPUtil.SetShowInFullScreen(self, isChecked);
            }
        });

        toggle_hide_after_clear_notif = (ToggleButton) findViewById(R.id.toggle_hide_after_clear_notif);
        toggle_hide_after_clear_notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Saves first, so the value is stored even if AD.showFullVideoAd then moves the
                // user away from this screen.
                SPUtil.setHideAfterClearNotif(self, isChecked);
                AD.showFullVideoAd(self);
            }
        });

        toggle_hide_iphone_call = (ToggleButton) findViewById(R.id.toggle_hide_iphone_call);
        toggle_hide_iphone_call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Same order as above: save the value, then call AD.showFullVideoAd.
                SPUtil.setIphoneCall(self, isChecked);
                AD.showFullVideoAd(self);
            }
        });

        toggle_auto_close_noti = (ToggleButton) findViewById(R.id.toggle_auto_close_noti);
        toggle_auto_close_noti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Same save-then-AD.showFullVideoAd order as the two toggles above.
                SPUtil.setAutoCloseNoti(self, isChecked);
                AD.showFullVideoAd(self);
            }
        });

        ll_appsList = (LinearLayout)findViewById(R.id.ll_appsList);
        ll_appsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the app list first and then calls AD.showFullVideoAd from this activity.
                Intent intent = new Intent(self, AppsListActivity.class);
                startActivity(intent);
                AD.showFullVideoAd(self);
            }
        });

        ll_appsFilterList = (LinearLayout)findViewById(R.id.ll_appsFilterList);
        ll_appsFilterList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the apps list: start the filter screen, then call
                // AD.showFullVideoAd.
                Intent intent = new Intent(self, AppsFilterListActivity.class);
                startActivity(intent);
                AD.showFullVideoAd(self);
            }
        });

        more_rl = (RelativeLayout) findViewById(R.id.more_rl);
        more_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens GameSetting; the card is called "more" but the target screen is
                // GameSetting.
                Intent intent = new Intent(self, GameSetting.class);
                startActivity(intent);
            }
        });

        toggle_livescore = (ToggleButton) findViewById(R.id.toggle_livescore);
        toggle_livescore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                // Writes no SPUtil value; whether the toggle reads as on after the next resume
                // depends only on the small-island list holding a TYPE_LIVESCORE entry.
                checkIslandEnabled();

                if (isChecked) {
                    Intent intent = new Intent(self, LiveScore.class);
                    startActivity(intent);
                }else {
                    // Action strings are a prefix joined directly to the package name with no
                    // separator, and go through Context.sendBroadcast, so receivers must register
                    // that exact concatenated action.
                    Intent intent = new Intent("from_livescore_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }
            }
        });

        livescore_rl = (RelativeLayout) findViewById(R.id.livescore_rl);
        livescore_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, LiveScore.class);
                startActivity(intent);
            }
        });

        toggle_woodfish = (ToggleButton) findViewById(R.id.toggle_woodfish);
        toggle_woodfish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                // On turn-on, sends an add broadcast and plays the "woodfish" sound; on turn-off,
                // sends del. The flag is saved in both cases.
                checkIslandEnabled();

                if (isChecked) {
                    Intent intent = new Intent("from_woodfish_service" + self.getPackageName());
                    intent.putExtra("status", "add");
                    self.sendBroadcast(intent);

                    // Plays through the pool created in onCreate; the "woodfish" key is how
                    // Constant.playSound and soundPoolMap find the sound.
                    Constant.playSound(self, soundPool, soundPoolMap,"woodfish");
                }else {
                    Intent intent = new Intent("from_woodfish_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }

                SPUtil.setWoodFish(self, isChecked);
            }
        });

        toggle_minimode = (ToggleButton) findViewById(R.id.toggle_minimode);
        toggle_minimode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                // Same first-use gate as show-on-lock, keyed by MINIMODE_FIRST; a refused turn-on
                // returns before SPUtil.setMiniMode.
                checkIslandEnabled();

                //第一次使用需要放行，第一次使用后就要校验ad是否开启，vip是否开启了
                if (isChecked) {
                    String firstTime = T.getSP(self, "MINIMODE_FIRST", "minimode_first", "true");
                    if (firstTime.equals("true")) {
                        T.putSP(self, "MINIMODE_FIRST", "minimode_first", "false");
                    } else {
                        String ad = T.getSP(self, "AD", "ad", "true");
                        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                        if (ad.equals("true") && is_vip.equals("false")) {
                            toggle_minimode.setChecked(false);

                            Toast.makeText(self, R.string.try_over_toast_minimode, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(self, AccountCenter.class);
                            startActivity(intent);
                            return;
                        }
                    }
                }

                SPUtil.setMiniMode(self, isChecked);
            }
        });

        toggle_pet = (ToggleButton) findViewById(R.id.toggle_pet);
        toggle_pet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Turn-on sends the stored pet name with the add broadcast and then opens Pet;
                // this handler does not write the pet's on/off state, which refreshIslandSetting
                // reads back from SPUtil.getPetOpen.
                if (isChecked) {
                    Intent intent = new Intent("from_pet_service" + self.getPackageName());
                    intent.putExtra("status", "add");
                    intent.putExtra("petName", SPUtil.getPetOpenName(self));
                    self.sendBroadcast(intent);

                    //同时打开宠物设置
                    Intent intent2 = new Intent(self, Pet.class);
                    startActivity(intent2);
                }else {
                    Intent intent = new Intent("from_pet_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }
            }
        });

        pet_rl = (RelativeLayout) findViewById(R.id.pet_rl);
        pet_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, Pet.class);
                startActivity(intent);
            }
        });

        toggle_clean = (ToggleButton) findViewById(R.id.toggle_clean);
        toggle_clean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                // Add or del is broadcast first and the flag saved after; refreshIslandSetting
                // later re-sends add if the flag is on but TYPE_CLEAN is missing from the list.
                checkIslandEnabled();

                if (isChecked) {
                    Intent intent = new Intent("from_clean_service" + self.getPackageName());
                    intent.putExtra("status", "add");
                    self.sendBroadcast(intent);
                }else {
                    Intent intent = new Intent("from_clean_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }

                SPUtil.setClean(self, isChecked);
            }
        });

        toggle_lockscreen = (ToggleButton) findViewById(R.id.toggle_lockscreen);
        toggle_lockscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // With overlay permission, turning on opens LockScreenSetting and then saves true;
                // without it, the dialog returns before anything is saved.
                if (isChecked) {
                    //先打开悬浮窗权限，然后才是开关
                    if (!PermissionUtil.isOverlay(self)) {
                        // The plain button listeners are required by the builder but do nothing;
                        // the MultiListener variants below receive the Dialog and do the work.
                        new MDDialog.Builder(self)
                                .setContentView(R.layout.dialog_update)
                                .setTitle(R.string.tips)
                                .setIcon(R.drawable.tip)
                                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                                    @Override
                                    public void operate(Dialog dialog, View v) {
                                        TextView txt_msg = v.findViewById(R.id.dialog_update_txt);
                                        txt_msg.setText(R.string.lockscreen_permission);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setPositiveButton(R.string.allow, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                                        dialog.dismiss();
                                        // Unchecks the toggle from a dialog button, so the toggle
                                        // itself is not pressed and its listener's isPressed guard
                                        // ignores this change.
                                        toggle_lockscreen.setChecked(false);
                                    }
                                })
                                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                                        dialog.dismiss();
                                        toggle_lockscreen.setChecked(false);

                                        // Opens the system overlay-permission page for this
                                        // package; the new-task flag is added because the page is
                                        // started from a dialog callback.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + self.getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        self.startActivity(intent);
                                    }
                                })
                                .setPrimaryTextColor(Color.parseColor("#3ED2C4"))
                                .setWidthMaxDp(600)
                                .setShowTitle(true)
                                .setShowButtons(true)
                                .create().show();
                        return;
                    }

                    Intent intent = new Intent(self, LockScreenSetting.class);
                    startActivity(intent);
                }

                // Turning off skips the permission check and only saves false.
                SPUtil.setLockScreen(self, isChecked);
            }
        });

        lockscreen_rl = (RelativeLayout) findViewById(R.id.lockscreen_rl);
        lockscreen_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先打开悬浮窗权限，然后才是开关
                if (!PermissionUtil.isOverlay(self)) {
                    new MDDialog.Builder(self)
                        .setContentView(R.layout.dialog_update)
                        .setTitle(R.string.tips)
                        .setIcon(R.drawable.tip)
                        .setContentViewOperator(new MDDialog.ContentViewOperator() {
                            @Override
                            public void operate(Dialog dialog, View v) {
                                TextView txt_msg = v.findViewById(R.id.dialog_update_txt);
                                txt_msg.setText(R.string.lockscreen_permission);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton(R.string.allow, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View clickedView, View contentView) {
                                dialog.dismiss();
                                toggle_lockscreen.setChecked(false);
                            }
                        })
                        .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View clickedView, View contentView) {
                                dialog.dismiss();
                                toggle_lockscreen.setChecked(false);

                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + self.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                self.startActivity(intent);
                            }
                        })
                        .setPrimaryTextColor(Color.parseColor("#3ED2C4"))
                        .setWidthMaxDp(600)
                        .setShowTitle(true)
                        .setShowButtons(true)
                        .create().show();
                    return;
                }

                // With permission already granted, the row just opens LockScreenSetting.
                Intent intent = new Intent(self, LockScreenSetting.class);
                startActivity(intent);
            }
        });

        toggle_battery = (ToggleButton) findViewById(R.id.toggle_battery);
        toggle_battery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Turn-on opens BatterySetting; the flag is saved for both directions after that.
                if (isChecked) {
                    Intent intent = new Intent(self, BatterySetting.class);
                    startActivity(intent);
                }

                SPUtil.setBattery(self, isChecked);
            }
        });

        battery_rl = (RelativeLayout) findViewById(R.id.battery_rl);
        battery_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, BatterySetting.class);
                startActivity(intent);
            }
        });

        toggle_todolist = (ToggleButton) findViewById(R.id.toggle_todolist);
        toggle_todolist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                if (isChecked) {
                    ToDoList.addOrDelIsland(self);

                    Intent intent = new Intent(self, ToDoList.class);
                    startActivity(intent);
                } else {
                    SPUtil.setToDoList(self, false);
                    Intent intent = new Intent("from_todolist_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }
            }
        });
        todolist_rl = (RelativeLayout) findViewById(R.id.todolist_rl);
        todolist_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, ToDoList.class);
                startActivity(intent);
            }
        });

        skin_rl = (RelativeLayout) findViewById(R.id.skin_rl);
        skin_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, SkinSetting.class);
                startActivity(intent);
            }
        });

        glass_rl = (RelativeLayout) findViewById(R.id.glass_rl);
        glass_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this fixed package name to T.installApp; the glass card is visible only in
                // the base tab when AD is "true".
                T.installApp(self, "cn.com.jalrenia.glass");
            }
        });

        toggle_ouo = (ToggleButton) findViewById(R.id.toggle_ouo);
        toggle_ouo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Turn-on broadcasts add and then opens OuoSetting; the flag is saved afterwards
                // in both directions.
                if (isChecked) {
                    Intent intent = new Intent("from_ouo_service" + self.getPackageName());
                    intent.putExtra("status", "add");
                    self.sendBroadcast(intent);

                    Intent intent2 = new Intent(self, OuoSetting.class);
                    startActivity(intent2);
                } else {
                    Intent intent = new Intent("from_ouo_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }

                SPUtil.setOuoOpen(self, isChecked);
            }
        });

        toggle_weather = (ToggleButton) findViewById(R.id.toggle_weather);
        toggle_weather.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Turn-on only opens WeatherSetting, so any save must happen there. Turn-off saves
                // false and then broadcasts del.
                if (isChecked) {
                    Intent intent = new Intent(self, WeatherSetting.class);
                    startActivity(intent);
                } else {
                    SPUtil.setWeatherOpen(self, false);
                    Intent intent = new Intent("from_weather_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }
            }
        });
        weather_rl = (RelativeLayout) findViewById(R.id.weather_rl);
        weather_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, WeatherSetting.class);
                startActivity(intent);
            }
        });

        //隐藏可清除的通知
        toggle_hide_clearable_notif = (ToggleButton) findViewById(R.id.toggle_hide_clearable_notif);
        toggle_hide_clearable_notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                // Same first-use gate as show-on-lock, keyed by HIDECLEARABLE_FIRST.
                checkIslandEnabled();

                //第一次使用需要放行，第一次使用后就要校验ad是否开启，vip是否开启了
                if (isChecked) {
                    String firstTime = T.getSP(self, "HIDECLEARABLE_FIRST", "hideclearable_first", "true");
                    if (firstTime.equals("true")) {
                        T.putSP(self, "HIDECLEARABLE_FIRST", "hideclearable_first", "false");
                    } else {
                        String ad = T.getSP(self, "AD", "ad", "true");
                        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                        if (ad.equals("true") && is_vip.equals("false")) {
                            toggle_hide_clearable_notif.setChecked(false);

                            Toast.makeText(self, R.string.try_over_toast_hide_clearable_notif, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(self, AccountCenter.class);
                            startActivity(intent);
                            return;
                        }
                    }
                }

                SPUtil.setHideClearableNotif(self, isChecked);
            }
        });

        //隐藏静默通知
        toggle_hide_silent_notif = (ToggleButton) findViewById(R.id.toggle_hide_silent_notif);
        toggle_hide_silent_notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                // Same first-use gate, keyed by HIDESILENT_FIRST.
                checkIslandEnabled();

                //第一次使用需要放行，第一次使用后就要校验ad是否开启，vip是否开启了
                if (isChecked) {
                    String firstTime = T.getSP(self, "HIDESILENT_FIRST", "hidesilent_first", "true");
                    if (firstTime.equals("true")) {
                        T.putSP(self, "HIDESILENT_FIRST", "hidesilent_first", "false");
                    } else {
                        String ad = T.getSP(self, "AD", "ad", "true");
                        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                        if (ad.equals("true") && is_vip.equals("false")) {
                            toggle_hide_silent_notif.setChecked(false);

                            Toast.makeText(self, R.string.try_over_toast_hide_silent_notif, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(self, AccountCenter.class);
                            startActivity(intent);
                            return;
                        }
                    }
                }

                SPUtil.setHideSilentNotif(self, isChecked);
                // Sent with no status extra after every saved change, on or off, so the receiver
                // must read the new state from SPUtil rather than from the intent.
                Intent intent = new Intent("from_silent_service" + self.getPackageName());
                self.sendBroadcast(intent);
            }
        });

        //隐藏蓝牙通知
        toggle_hide_bluetooth_notif = (ToggleButton) findViewById(R.id.toggle_hide_bluetooth_notif);
        toggle_hide_bluetooth_notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                // Same first-use gate, keyed by HIDEBLUETOOTH_FIRST; an allowed change is followed
                // by a status-less broadcast, as for silent notifications.
                checkIslandEnabled();

                //第一次使用需要放行，第一次使用后就要校验ad是否开启，vip是否开启了
                if (isChecked) {
                    String firstTime = T.getSP(self, "HIDEBLUETOOTH_FIRST", "hidebluetooth_first", "true");
                    if (firstTime.equals("true")) {
                        T.putSP(self, "HIDEBLUETOOTH_FIRST", "hidebluetooth_first", "false");
                    } else {
                        String ad = T.getSP(self, "AD", "ad", "true");
                        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                        if (ad.equals("true") && is_vip.equals("false")) {
                            toggle_hide_bluetooth_notif.setChecked(false);

                            Toast.makeText(self, R.string.try_over_toast_hide_bluetooth_notif, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(self, AccountCenter.class);
                            startActivity(intent);
                            return;
                        }
                    }
                }

                SPUtil.setHideBlueToothNotif(self, isChecked);
                Intent intent = new Intent("from_bluetooth_service" + self.getPackageName());
                self.sendBroadcast(intent);
            }
        });

        main_shadow_color = (ImageView) findViewById(R.id.main_shadow_color);
        // Shadow colour follows the text-colour flow: the swatch is tinted with the stored value,
        // and the picker changes it.
        main_shadow_color.setColorFilter(SPUtil.getShadowDefaultColor(self));
        main_shadow_rl = (RelativeLayout) findViewById(R.id.main_shadow_rl);
        main_shadow_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIslandEnabled();
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(self)
                        .setTitle(R.string.shadow_color_dialog_title)
                        .setCancelable(false)
                        .setPositiveButton(R.string.shadow_color_dialog_set, new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                String ad = T.getSP(self, "AD", "ad", "true");
                                String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
                                // Gated users get the reset literal written back after the live
                                // listener below has already saved their pick.
                                if (ad.equals("true") && is_vip.equals("false")) {
                                    main_shadow_color.setColorFilter(Color.parseColor("#00ffffff"));
                                    SPUtil.setShadowDefaultColor(self, Color.parseColor("#00ffffff"));

                                    Toast.makeText(self, R.string.try_over_toast_shadow_color, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(self, AccountCenter.class);
                                    startActivity(intent);
                                } else {
                                    main_shadow_color.setColorFilter(envelope.getColor());
                                    SPUtil.setShadowDefaultColor(self, envelope.getColor());
                                }
                            }
                        })
                        .setNegativeButton(R.string.shadow_color_dialog_reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //恢复到颜色到默认值00FFFFFF
                                main_shadow_color.setColorFilter(Color.parseColor("#00ffffff"));
                                SPUtil.setShadowDefaultColor(self, Color.parseColor("#00ffffff"));
                            }
                        });

                // ColorUtil.modifyAlpha with 255 starts the picker on a fully opaque version of
                // the stored colour, so a stored colour whose alpha is zero still shows as a
                // visible hue.
                builder.getColorPickerView().setInitialColor( ColorUtil.modifyAlpha(SPUtil.getShadowDefaultColor(self),255));
                builder.getColorPickerView().setFlagView(new BubbleFlag(self));
                // Saves each reported colour at once, including its alpha from the picker.
                ColorListener colorListener = new ColorListener() {
                    @Override
                    public void onColorSelected(int color, boolean fromUser) {
                        main_shadow_color.setColorFilter(color);
                        SPUtil.setShadowDefaultColor(self, color);
                    }
                };
                builder.getColorPickerView().setColorListener(colorListener);
                builder.show();
            }
        });

        //快速启动
        toggle_fast_start = (ToggleButton) findViewById(R.id.toggle_fast_start);
        toggle_fast_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Turn-on needs usage-stats access; without it the dialog is shown and the method
                // returns before anything is saved.
                if (isChecked) {
                    if (!PermissionUtil.isUsageStats(self)) {
                        new MDDialog.Builder(self)
                                .setContentView(R.layout.dialog_update)
                                .setTitle(R.string.tips)
                                .setIcon(R.drawable.tip)
                                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                                    @Override
                                    public void operate(Dialog dialog, View v) {
                                        TextView txt_msg = v.findViewById(R.id.dialog_update_txt);
                                        txt_msg.setText(R.string.fast_start_usage_stats);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setPositiveButton(R.string.allow, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                                        dialog.dismiss();
                                        toggle_fast_start.setChecked(false);
                                    }
                                })
                                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                                        dialog.dismiss();
                                        // Unchecking from the dialog leaves the toggle's pressed
                                        // state false, so the listener ignores it and nothing is
                                        // saved.
                                        toggle_fast_start.setChecked(false);
                                        //先判断是否可以找到Usage状态，如果可以再发起申请
                                        if (PermissionUtil.isNoOption(self)) {
                                            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            self.startActivity(intent);
                                        } else {
                                            Toast.makeText(self,R.string.fast_start_usage_stats_no_support, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .setPrimaryTextColor(Color.parseColor("#3ED2C4"))
                                .setWidthMaxDp(600)
                                .setShowTitle(true)
                                .setShowButtons(true)
                                .create().show();
                        return;
                    } else {
                        //把当前的快速启动开关状态数据放到SP空间里
                        SPUtil.setFastStart(self,true);

                        // 发送普通广播
                        Intent intent = new Intent("from_fast_start_service" + self.getPackageName());
                        intent.putExtra("status", "add");
                        self.sendBroadcast(intent);
                    }
                } else {
                    //把当前的快速启动开关状态数据放到SP空间里
                    SPUtil.setFastStart(self,false);

                    Intent intent = new Intent("from_fast_start_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }
            }
        });

        /* 灵动岛 - 表盘时钟 */
        toggle_clock_island = (ToggleButton) findViewById(R.id.toggle_clock_island);
        toggle_clock_island.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Turn-on only opens ClockIslandSetting; turn-off saves false and sends del, so
                // refreshIslandSetting will not re-add it.
                if (isChecked) {
                    Intent intent = new Intent(self, ClockIslandSetting.class);
                    startActivity(intent);
                } else {
                    //把当前的时钟开关状态数据放到SP空间里
                    SPUtil.setClockIsland(self,false);

                    Intent intent = new Intent("from_clock_island_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }
            }
        });

        /* 灵动岛 - 音量键 */
        toggle_volume_island = (ToggleButton) findViewById(R.id.toggle_volume_island);
        toggle_volume_island.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (!view.isPressed()) return;

                checkIslandEnabled();

                // Same split as the clock toggle: turn-on opens VolumeIslandSetting, and turn-off
                // saves false and sends del.
                if (isChecked) {
                    Intent intent = new Intent(self, VolumeIslandSetting.class);
                    startActivity(intent);
                } else {
                    //把当前的音量开关状态数据放到SP空间里
                    SPUtil.setVolumeIsland(self,false);

                    Intent intent = new Intent("from_volume_island_service" + self.getPackageName());
                    intent.putExtra("status", "del");
                    self.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Static so listeners can call it through self; it only warns with a toast and never blocks
     * the caller, which carries on with its change either way.
     */
    public static void checkIslandEnabled() {
        if (!SPUtil.getControlEnabled(self)) {
            Toast.makeText(self, R.string.main_check_island_enable, Toast.LENGTH_SHORT).show();
        }
    }

    public void setXYWH() {
        x_text = (TextView) findViewById(R.id.x_text);
        // The label starts from the stored x, which is relative to the screen centre and may be
        // negative.
        x_text.setText("" + SPUtil.getXPosOfIsland(self));

        x_plus_btn = (ImageView) findViewById(R.id.x_plus_btn);
        x_minus_btn = (ImageView) findViewById(R.id.x_minus_btn);
        x_plus_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIslandX("plus");
            }
        });

        x_minus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIslandX("minus");
            }
        });

        main_x_sb = (SeekBar) findViewById(R.id.main_x_sb);
        // scaledDensity is density times the system font scale, so w depends on the font-size
        // setting as well as on the screen.
        float scaledDensity = self.getResources().getDisplayMetrics().scaledDensity;
        //可移动范围 = 屏幕宽度(dp) - 灵动岛宽度
        int w = (int)(T.getScreenWidth(self) / scaledDensity) - SPUtil.getWidthOfIsland(self);
        main_x_sb.setMax(w);
        //x以屏幕中心为0，进度条以最大值的一半为中心
        int xpos = SPUtil.getXPosOfIsland(self) + w/2;
        main_x_sb.setProgress(xpos);
        main_x_sb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On touch down while the x lock icon is visible, the lock key is put in
                // Constant.REWARD_VIDEO_PARM before AD.showRewardVideo is called, and the touch is
                // consumed so the bar cannot move.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //判断当前功能的开关是否打开，没有打开给出提示
                    checkIslandEnabled();

                    ImageView ad_icon = (ImageView) findViewById(R.id.ad_icon_x);
                    if (ad_icon.getVisibility() == View.VISIBLE) {
                        Constant.REWARD_VIDEO_PARM = Constant.AD_LOCK_X;
                        AD.showRewardVideo(self);
                        //一定要return true，如果return false，后面的setOnSeekBarChangeListener还是会执行
                        return true;
                    }
                }
                return false;
            }
        });
        main_x_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved; setProgress calls from setIslandX and the width
                // handlers already save x themselves.
                if (fromUser) {
                    ImageView ad_icon = (ImageView) findViewById(R.id.ad_icon_x);
                    if (ad_icon.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    float scaledDensity = self.getResources().getDisplayMetrics().scaledDensity;
                    // Recomputed from the current stored width because width changes elsewhere
                    // alter the range.
                    int w = (int)(T.getScreenWidth(self) / scaledDensity) - SPUtil.getWidthOfIsland(self);

                    //可移动的就是总宽度减去灵动岛宽度
                    main_x_sb.setMax(w);

                    //进度减去最大值的一半即为相对屏幕中心的x坐标（-为左，+为右）
                    int xpos = progress - w/2;
                    SPUtil.setXPosOfIsland(self, xpos);
                    x_text.setText("" + SPUtil.getXPosOfIsland(self));
                }
            }
        });

        y_text = (TextView) findViewById(R.id.y_text);
        // For y, the stored value and the bar progress are the same number, from 0 to 100.
        y_text.setText("" + SPUtil.getYPosOfIsland(self));
        y_plus_btn = (ImageView) findViewById(R.id.y_plus_btn);
        y_minus_btn = (ImageView) findViewById(R.id.y_minus_btn);
        y_plus_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIslandY("plus");
            }
        });
        y_minus_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIslandY("minus");
            }
        });

        main_y_sb = (SeekBar) findViewById(R.id.main_y_sb);
        main_y_sb.setMax(100);
        main_y_sb.setProgress(SPUtil.getYPosOfIsland(self));
        main_y_sb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Unlike x, this returns false even when locked, so the touch still reaches the
                // bar; the lock check in onProgressChanged is what stops the save.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //判断当前功能的开关是否打开，没有打开给出提示
                    checkIslandEnabled();

                    ImageView ad_icon = (ImageView) findViewById(R.id.ad_icon_y);
                    if (ad_icon.getVisibility() == View.VISIBLE) {
                        Constant.REWARD_VIDEO_PARM = Constant.AD_LOCK_Y;
                        AD.showRewardVideo(self);
                    }
                }

                return false;
            }
        });

        main_y_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, user or not, including setIslandY's own
                // setProgress calls, which just write the same value again.
                ImageView ad_icon = (ImageView)findViewById(R.id.ad_icon_y);
                if (ad_icon.getVisibility() == View.VISIBLE) {
                    return;
                }
                SPUtil.setYPosOfIsland(self, progress);
                y_text.setText("" + SPUtil.getYPosOfIsland(self));
            }
        });

        width_text = (TextView) findViewById(R.id.width_text);
        width_text.setText("" + SPUtil.getWidthOfIsland(self));
        width_plus_btn = (ImageView) findViewById(R.id.width_plus_btn);
        width_minus_btn = (ImageView) findViewById(R.id.width_minus_btn);
        width_plus_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIslandWidth("plus");
            }
        });
        width_minus_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIslandWidth("minus");
            }
        });

        main_width_sb = (SeekBar) findViewById(R.id.main_width_sb);
        // Width maps as progress + 30, so the bar's 0..270 covers widths 30..300; for example, a
        // width of 100 is progress 70.
        main_width_sb.setMax(270);
        main_width_sb.setProgress(SPUtil.getWidthOfIsland(self) - 30);
        main_width_sb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //判断当前功能的开关是否打开，没有打开给出提示
                    checkIslandEnabled();

                    // Same lock handling as y: AD.showRewardVideo is called after setting the key,
                    // and the touch is not consumed.
                    ImageView ad_icon_width = (ImageView) findViewById(R.id.ad_icon_width);
                    if (ad_icon_width.getVisibility() == View.VISIBLE) {
                        Constant.REWARD_VIDEO_PARM = Constant.AD_LOCK_WIDTH;
                        AD.showRewardVideo(self);
                    }
                }

                return false;
            }
        });

        main_width_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // No fromUser check, so the setProgress calls in setIslandWidth also come through
                // here and save the width again.
                ImageView ad_icon_width = (ImageView)findViewById(R.id.ad_icon_width);
                if (ad_icon_width.getVisibility() == View.VISIBLE) {
                    return;
                }
                SPUtil.setWidthOfIsland(self, progress + 30);
                width_text.setText("" + SPUtil.getWidthOfIsland(self));
                //宽度变化后同步调整x的范围和进度
                float scaledDensity = self.getResources().getDisplayMetrics().scaledDensity;
                int w = (int)(T.getScreenWidth(self) / scaledDensity) - SPUtil.getWidthOfIsland(self);
                main_x_sb.setMax(w);
                int xpos = SPUtil.getXPosOfIsland(self) + w/2;
                main_x_sb.setProgress(xpos);
            }
        });

        height_text = (TextView) findViewById(R.id.height_text);
        height_text.setText("" + SPUtil.getHeightOfIsland(self));
        height_plus_btn = (ImageView) findViewById(R.id.height_plus_btn);
        height_minus_btn = (ImageView) findViewById(R.id.height_minus_btn);
        height_plus_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIslandHeight("plus");
            }
        });
        height_minus_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIslandHeight("minus");
            }
        });

        main_height_sb = (SeekBar) findViewById(R.id.main_height_sb);
        // Height maps as progress + 20, so the bar's 0..20 covers heights 20..40.
        main_height_sb.setMax(20);
        main_height_sb.setProgress(SPUtil.getHeightOfIsland(self) - 20);
        main_height_sb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //判断当前功能的开关是否打开，没有打开给出提示
                    checkIslandEnabled();

                    // Same lock handling as width and y: the key is set, AD.showRewardVideo is
                    // called, and the touch is not consumed.
                    ImageView ad_icon_height = (ImageView) findViewById(R.id.ad_icon_height);
                    if (ad_icon_height.getVisibility() == View.VISIBLE) {
                        Constant.REWARD_VIDEO_PARM = Constant.AD_LOCK_HEIGHT;
                        AD.showRewardVideo(self);
                    }
                }

                return false;
            }
        });

        main_height_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageView ad_icon_height = (ImageView)findViewById(R.id.ad_icon_height);
                if (ad_icon_height.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Like width, this also runs for programmatic changes made by setIslandHeight.
                SPUtil.setHeightOfIsland(self, progress + 20);
                height_text.setText("" + SPUtil.getHeightOfIsland(self));
            }
        });
    }

    public void setIslandX(String flag) {
        //判断当前功能的开关是否打开，没有打开给出提示
        checkIslandEnabled();

        // A visible x lock icon sends the press to AD.showRewardVideo, with the key set first, and
        // changes nothing.
        ImageView ad_icon = (ImageView) findViewById(R.id.ad_icon_x);
        if (ad_icon.getVisibility() == View.VISIBLE) {
            Constant.REWARD_VIDEO_PARM = Constant.AD_LOCK_X;
            AD.showRewardVideo(self);
            return;
        }

        // The label is the current value; the bar's progress is used only for the bounds checks,
        // so a press at either end of the bar does nothing.
        String xpos = x_text.getText().toString();
        if (flag.equals("plus")) {
            if (main_x_sb.getProgress() < main_x_sb.getMax()) {
                // Example with max 292: the label reads -20 and progress is 126; plus gives -19
                // and progress 127. At progress 292, plus is ignored.
                int tmp = Integer.parseInt(xpos) + 1;
                x_text.setText("" + (tmp));
                SPUtil.setXPosOfIsland(self, tmp);
                int xpos_progress = SPUtil.getXPosOfIsland(self) + main_x_sb.getMax()/2;
                main_x_sb.setProgress(xpos_progress);
            }
        } else {
            if (main_x_sb.getProgress() > 0) {
                int tmp = Integer.parseInt(xpos) - 1;
                x_text.setText("" + (tmp));
                SPUtil.setXPosOfIsland(self, tmp);
                int xpos_progress = SPUtil.getXPosOfIsland(self) + main_x_sb.getMax()/2;
                main_x_sb.setProgress(xpos_progress);
            }
        }
    }

    public void setIslandY(String flag) {
        //判断当前功能的开关是否打开，没有打开给出提示
        checkIslandEnabled();

        // Same lock check as setIslandX, using the y key.
        ImageView ad_icon = (ImageView) findViewById(R.id.ad_icon_y);
        if (ad_icon.getVisibility() == View.VISIBLE) {
            Constant.REWARD_VIDEO_PARM = Constant.AD_LOCK_Y;
            AD.showRewardVideo(self);
            return;
        }

        String ypos = y_text.getText().toString();
        if (flag.equals("plus")) {
            // Bounds come from the bar's 0..100 range; the new value is saved, then pushed to the
            // bar, which saves it once more through its listener.
            if (main_y_sb.getProgress() < main_y_sb.getMax()) {
                int tmp = Integer.parseInt(ypos) + 1;
                y_text.setText("" + (tmp));
                SPUtil.setYPosOfIsland(self, tmp);
                main_y_sb.setProgress(SPUtil.getYPosOfIsland(self));
            }
        } else {
            if (main_y_sb.getProgress() > 0) {
                int tmp = Integer.parseInt(ypos) - 1;
                y_text.setText("" + (tmp));
                SPUtil.setYPosOfIsland(self, tmp);
                main_y_sb.setProgress(SPUtil.getYPosOfIsland(self));
            }
        }
    }
    public void setIslandWidth(String flag) {
        //判断当前功能的开关是否打开，没有打开给出提示
        checkIslandEnabled();

        // Same lock check, using the width key.
        ImageView ad_icon_width = (ImageView) findViewById(R.id.ad_icon_width);
        if (ad_icon_width.getVisibility() == View.VISIBLE) {
            Constant.REWARD_VIDEO_PARM = Constant.AD_LOCK_WIDTH;
            AD.showRewardVideo(self);
            return;
        }

        String width = width_text.getText().toString();
        if (flag.equals("plus")) {
            // Bounds 30..300 on the label match the seek bar's range once 30 is added to progress.
            if (Integer.parseInt(width) < 300) {
                int tmp = Integer.parseInt(width) + 1;
                width_text.setText("" + (tmp));
                SPUtil.setWidthOfIsland(self, tmp);
                main_width_sb.setProgress(SPUtil.getWidthOfIsland(self) - 30);
                //同时调整x的偏移量
                float scaledDensity = self.getResources().getDisplayMetrics().scaledDensity;
                // After a width change the x range shrinks or grows. The stored x is kept as is;
                // if it no longer fits, SeekBar clamps only the displayed progress.
                int w = (int)(T.getScreenWidth(self) / scaledDensity) - SPUtil.getWidthOfIsland(self);
                //x以屏幕中心为基点，左为负，右为正；
                // 由于seekbar不能支持负数进度条，所以进度中居中是最大长度的一半
                main_x_sb.setMax(w);
                int xpos = SPUtil.getXPosOfIsland(self) + w/2;
                main_x_sb.setProgress(xpos);
            }
        } else {
            if (Integer.parseInt(width) > 30) {
                int tmp = Integer.parseInt(width) - 1;
                width_text.setText("" + (tmp));
                SPUtil.setWidthOfIsland(self, tmp);
                main_width_sb.setProgress(SPUtil.getWidthOfIsland(self) - 30);
                //同时调整x的偏移量
                float scaledDensity = self.getResources().getDisplayMetrics().scaledDensity;
                int w = (int)(T.getScreenWidth(self) / scaledDensity) - SPUtil.getWidthOfIsland(self);
                //x以屏幕中心为基点，左为负，右为正；
                // 由于seekbar不能支持负数进度条，所以进度中居中是最大长度的一半
                main_x_sb.setMax(w);
                int xpos = SPUtil.getXPosOfIsland(self) + w/2;
                main_x_sb.setProgress(xpos);
            }
        }
    }

    public void setIslandHeight(String flag) {
        //判断当前功能的开关是否打开，没有打开给出提示
        checkIslandEnabled();

        // Same lock check, using the height key.
        ImageView ad_icon_height = (ImageView) findViewById(R.id.ad_icon_height);
        if (ad_icon_height.getVisibility() == View.VISIBLE) {
            Constant.REWARD_VIDEO_PARM = Constant.AD_LOCK_HEIGHT;
            AD.showRewardVideo(self);
            return;
        }

        String height = height_text.getText().toString();
        if (flag.equals("plus")) {
            // Bounds 20..40 on the label match the height bar's progress range 0..20 plus 20.
            if (Integer.parseInt(height) < 40) {
                int tmp = Integer.parseInt(height) + 1;
                height_text.setText("" + (tmp));
                SPUtil.setHeightOfIsland(self, tmp);
                main_height_sb.setProgress(SPUtil.getHeightOfIsland(self) - 20);
            }
        } else {
            if (Integer.parseInt(height) > 20) {
                int tmp = Integer.parseInt(height) - 1;
                height_text.setText("" + (tmp));
                SPUtil.setHeightOfIsland(self, tmp);
                main_height_sb.setProgress(SPUtil.getHeightOfIsland(self) - 20);
            }
        }
    }

    public void initHighLightGuide()
    {
        // Shown once: the flag is written as "false" right after show() is called, so the guide
        // does not return even if the user leaves it part way.
        if(T.getSP(self, "IS_FIRST_TIME_MAIN", "is_first_time_main", "true").equals("true")){
            // 首次进入主页时，依次高亮指引：开关、账户中心、帮助中心
            Map<View, String> views = new LinkedHashMap<>();
            views.put(enable_island, getString(R.string.highlight_guide_enable_island));
            views.put(main_account_rl, getString(R.string.highlight_guide_account_center));
            views.put(main_help, getString(R.string.highlight_guide_help_center));
            new InnerGuideView.Builder()
                    .setColor(Color.argb(180,0,0,0))
                    .setContext(self)
                    .setViewsMap(views)
                    .setBorderType(2)
                    .setRoundRadius(10)
                    .setTipTextColor(Color.WHITE)
                    .setDash(true)
                    .build()
                    .show();
            T.putSP(self, "IS_FIRST_TIME_MAIN", "is_first_time_main", "false");
        }
    }

    public void getAccountByObjectIdFromServer() {
        // Skips the fetch when T.isBlank(account_id) is true; a failed fetch is silent and leaves
        // the local copy untouched.
        String account_id = T.getSP(self, "ACCOUNT_ID", "account_id", "");
        if (!T.isBlank(account_id)) {
            ParseQuery query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
            query.getInBackground(account_id, new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        // 从服务器取到后保存到本地数据存储
                        object.pinInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    T.putSP(self, "ACCOUNT_ID", "account_id", object.getObjectId());
                                    refreshAccount();
                                } else {
                                    Toast.makeText(self, R.string.account_save_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public void refreshAccount(){
        // Runs from onResume and from the server fetch. It shows the no-account header and clears
        // is_vip at once, or starts an asynchronous lookup in the local Parse datastore.
        String  caid = T.getSP(self, "ACCOUNT_ID", "account_id", "");
        if (T.isBlank(caid)) {
            main_account_head.setImageResource(R.drawable.icon_remove_ad);
            main_account_vip.setText(R.string.account_noad);
            T.putSP(self, "IS_VIP", "is_vip", "false");
        } else {
            //从本地数据存储读取账户信息
            ParseQuery query = ParseQuery.getQuery(Constant.PARSE_SERVER_DB);
            query.fromLocalDatastore();
            query.getInBackground(caid, new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        // Any status other than 0 ends the session: the header is reset, the local
                        // record is unpinned, the stored id and is_vip are cleared, and a toast is
                        // shown.
                        if (object.getInt("status") != 0) {
                            main_account_head.setImageResource(R.drawable.icon_remove_ad);
                            main_account_vip.setText(R.string.account_noad);
                            object.unpinInBackground();
                            T.putSP(self, "ACCOUNT_ID", "account_id", "");
                            T.putSP(self, "IS_VIP", "is_vip", "false");
                            Toast.makeText(self, R.string.account_status_error, Toast.LENGTH_LONG).show();
                            return;
                        }

                        String head = object.getString("head");
                        if (T.isBlank(head)) {
                            main_account_head.setImageResource(R.drawable.icon_account_head);
                        } else {
                            // Glide is given the application context, so the load is not tied to
                            // this activity; the isDestroyed check keeps it from starting for a
                            // screen that is gone.
                            if(!self.isDestroyed()) {
                                Glide.with(getApplicationContext()).asBitmap().load(head).into(main_account_head);
                            }
                        }
                        int vip = object.getInt("vip");
                        // vip 2 means permanent VIP and vip 1 means VIP until expireAt. For vip 1,
                        // a negative T.dateDiff result from now to expireAt marks it expired; any
                        // other vip value, including 0 for a missing key, means not VIP.
                        if(vip == 2){
                            //设置为永久激活
                            main_account_vip.setText(R.string.account_vip_2);
                            T.putSP(self, "IS_VIP", "is_vip", "true");
                        }else if(vip == 1){
                            //设置为限期激活
                            Date expireAt = object.getDate("expireAt");
                            long diff = T.dateDiff(new Date(), expireAt, 13);
                            if(diff < 0) {
                                main_account_vip.setText(R.string.account_vip_0);
                                T.putSP(self, "IS_VIP", "is_vip", "false");
                            }else {
                                main_account_vip.setText(R.string.account_vip_1);
                                T.putSP(self, "IS_VIP", "is_vip", "true");
                            }
                        } else {
                            main_account_vip.setText(R.string.account_vip_0);
                            T.putSP(self, "IS_VIP", "is_vip", "false");
                        }
                    }
                }
            });
        }

        // setOnClickListener replaces the earlier listener, so calling this on every resume still
        // leaves a single handler.
        main_account_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(self, AccountCenter.class);
                self.startActivity(intent);
            }
        });
    }

    public void refreshIslandSetting(){
        // Called only when SPUtil reports notification access, so
        // PermissionsActivity.toggleNotificationListenerService never runs without it.
        if (SPUtil.checkNotificationEnabled(self)) {
            PermissionsActivity.toggleNotificationListenerService(self);
        }
        // setChecked fires the listener, but its isPressed guard keeps this from saving or opening
        // screens; the same holds for every toggle below.
        enable_island.setChecked(SPUtil.getControlEnabled(self));
        if (SPUtil.getControlEnabled(self)) {
            // Sent through LocalBroadcastManager, unlike the feature broadcasts in this class,
            // which use Context.sendBroadcast; a receiver must register with the matching
            // mechanism.
            Intent intent = new Intent("from_restart_service" + self.getPackageName());
            LocalBroadcastManager.getInstance(self).sendBroadcast(intent);
        }

        toggle_show_on_lock.setChecked(SPUtil.getShowOnLock(self));
        toggle_hide_in_landscape_screen.setChecked(SPUtil.getHideInLandscapeScreen(self));
        toggle_show_in_full_screen.setChecked(SPUtil.getShowInFullScreen(self));
        toggle_hide_after_clear_notif.setChecked(SPUtil.getHideAfterClearNotif(self));
        toggle_hide_iphone_call.setChecked(SPUtil.getIphoneCall(self));
        toggle_auto_close_noti.setChecked(SPUtil.getAutoCloseNoti(self));

        // Reads the accessibility service's static list directly, so livescore shows as on only
        // while that list holds a TYPE_LIVESCORE entry.
        boolean is_livescore = SPUtil.findNotifHaveList(MAccessibilityService.list_small_island,"TYPE_LIVESCORE");
        toggle_livescore.setChecked(is_livescore);

        toggle_pet.setChecked(SPUtil.getPetOpen(self));
        toggle_minimode.setChecked(SPUtil.getMiniMode(self));
        toggle_lockscreen.setChecked(SPUtil.getLockScreen(self));
        toggle_battery.setChecked(SPUtil.getBattery(self));

        toggle_hide_clearable_notif.setChecked(SPUtil.getHideClearableNotif(self));
        toggle_hide_silent_notif.setChecked(SPUtil.getHideSilentNotif(self));
        toggle_hide_bluetooth_notif.setChecked(SPUtil.getHideBlueToothNotif(self));

        {
            // The same pattern repeats for each feature below: show the stored flag, and if it is
            // on but its TYPE_ tag is missing from the small-island list, re-send add so the entry
            // returns after the list was emptied.
            toggle_clean.setChecked(SPUtil.getClean(self));
            if (SPUtil.getClean(self) && !SPUtil.findNotifHaveList(MAccessibilityService.list_small_island, "TYPE_CLEAN")) {
                Intent intent = new Intent("from_clean_service" + self.getPackageName());
                intent.putExtra("status", "add");
                self.sendBroadcast(intent);
            }
        }
        {
            toggle_woodfish.setChecked(SPUtil.getWoodFish(self));
            if (SPUtil.getWoodFish(self) && !SPUtil.findNotifHaveList(MAccessibilityService.list_small_island, "TYPE_WOODFISH")) {
                Intent intent = new Intent("from_woodfish_service" + self.getPackageName());
                intent.putExtra("status", "add");
                self.sendBroadcast(intent);
            }
        }
        {
            toggle_todolist.setChecked(SPUtil.getToDoList(self));
            if (SPUtil.getToDoList(self) && !SPUtil.findNotifHaveList(MAccessibilityService.list_small_island, "TYPE_TODOLIST")) {
                Intent intent = new Intent("from_todolist_service" + self.getPackageName());
                intent.putExtra("status", "add");
                self.sendBroadcast(intent);
            }
        }
        {
            toggle_ouo.setChecked(SPUtil.getOuoOpen(self));
            if (SPUtil.getOuoOpen(self) && !SPUtil.findNotifHaveList(MAccessibilityService.list_small_island, "TYPE_OUO")) {
                Intent intent = new Intent("from_ouo_service" + self.getPackageName());
                intent.putExtra("status", "add");
                self.sendBroadcast(intent);
            }
        }
        //快速启动上次的使用状态
        {
            toggle_fast_start.setChecked(SPUtil.getFastStart(self));
            if (SPUtil.getFastStart(self) && !SPUtil.findNotifHaveList(MAccessibilityService.list_small_island, "TYPE_FAST_START")) {
                Intent intent = new Intent("from_fast_start_service" + self.getPackageName());
                intent.putExtra("status", "add");
                self.sendBroadcast(intent);
            }
        }
        {
            toggle_weather.setChecked(SPUtil.getWeatherOpen(self));
            if (SPUtil.getWeatherOpen(self) && !SPUtil.findNotifHaveList(MAccessibilityService.list_small_island, "TYPE_WEATHER")) {
                Intent intent = new Intent("from_weather_service" + self.getPackageName());
                intent.putExtra("status", "add");
                self.sendBroadcast(intent);
            }
        }
        {
            toggle_clock_island.setChecked(SPUtil.getClockIsland(self));
            if (SPUtil.getClockIsland(self) && !SPUtil.findNotifHaveList(MAccessibilityService.list_small_island, "TYPE_CLOCK_ISLAND")) {
                Intent intent = new Intent("from_clock_island_service" + self.getPackageName());
                intent.putExtra("status", "add");
                self.sendBroadcast(intent);
            }
        }
        {
            toggle_volume_island.setChecked(SPUtil.getVolumeIsland(self));
            // The volume island skips the list check, so its add broadcast is sent on every resume
            // while the flag is on.
            if (SPUtil.getVolumeIsland(self)) {
                Intent intent = new Intent("from_volume_island_service" + self.getPackageName());
                intent.putExtra("status", "add");
                self.sendBroadcast(intent);
            }
        }
    }

    public void refreshAdIcon(){
        // VIP hides all ten lock icons and returns before the genAd* calls, so the toggles those
        // methods re-sync are left as refreshIslandSetting set them.
        String is_vip = T.getSP(self, "IS_VIP", "is_vip", "false");
        if(is_vip.equals("true")){
            ((ImageView) findViewById(R.id.ad_icon_x)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ad_icon_y)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ad_icon_width)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ad_icon_height)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ad_icon_color)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ad_icon_lockscreen)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ad_icon_landscapescreen)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ad_icon_fullscreen)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ad_icon_wallpaper)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ad_icon_autostart)).setVisibility(View.GONE);
            return;
        }

        String ad = T.getSP(self, "AD", "ad", "true");
        // When AD is "false" the icons keep whatever visibility they already had, from the layout
        // or an earlier call.
        if (ad.equals("false")) {
            return;
        }
        // Each genAd* method checks one key; the fourth T.getSP argument is "true" for X, Y,
        // width, height and full screen, and "false" for colour, lock screen, landscape, wallpaper
        // and autostart.
        genAdX();
        genAdY();
        genAdWidth();
        genAdHeight();
        genAdColor();
        genAdLockScreen();
        genAdLandscapeScreen();
        genAdFullScreen();
        genAdWallPaper();
        genAdAutoStart();
    }

    public void genAdX(){
        // The x, y, width and height icons are also what setXYWH and the setIsland* methods test
        // to decide whether a change is locked.
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_x);
        // The same constant serves as both arguments, as given and lowercased; the other genAd*
        // methods build their arguments the same way.
        String switchStatus = T.getSP(self, Constant.AD_LOCK_X, Constant.AD_LOCK_X.toLowerCase(), "true");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
    }

    public void genAdY(){
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_y);
        String switchStatus = T.getSP(self, Constant.AD_LOCK_Y, Constant.AD_LOCK_Y.toLowerCase(), "true");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
    }

    public void genAdWidth(){
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_width);
        String switchStatus = T.getSP(self, Constant.AD_LOCK_WIDTH, Constant.AD_LOCK_WIDTH.toLowerCase(), "true");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
    }

    public void genAdHeight(){
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_height);
        String switchStatus = T.getSP(self, Constant.AD_LOCK_HEIGHT, Constant.AD_LOCK_HEIGHT.toLowerCase(), "true");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
    }

    public void genAdColor(){
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_color);
        // Unlike x, y, width and height, this and the remaining methods pass "false" as the fourth
        // argument.
        String switchStatus = T.getSP(self, Constant.AD_LOCK_COLOR, Constant.AD_LOCK_COLOR.toLowerCase(), "false");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
    }

    public void genAdLockScreen(){
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_lockscreen);
        String switchStatus = T.getSP(self, Constant.AD_LOCK_LOCKSCREEN, Constant.AD_LOCK_LOCKSCREEN.toLowerCase(), "false");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
        // Re-sets the show-on-lock toggle from SPUtil; its listener ignores this because the
        // toggle is not pressed.
        toggle_show_on_lock.setChecked(SPUtil.getShowOnLock(self));
    }

    public void genAdLandscapeScreen(){
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_landscapescreen);
        String switchStatus = T.getSP(self, Constant.AD_LOCK_LANDSCAPESCREEN, Constant.AD_LOCK_LANDSCAPESCREEN.toLowerCase(), "false");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
        // Re-syncs the landscape toggle the same way; the listener's guard ignores it.
        toggle_hide_in_landscape_screen.setChecked(SPUtil.getHideInLandscapeScreen(self));
    }

    public void genAdFullScreen(){
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_fullscreen);
        // Full screen passes "true" like the size locks, although its toggle handler itself does
        // no gating.
        String switchStatus = T.getSP(self, Constant.AD_LOCK_FULLSCREEN, Constant.AD_LOCK_FULLSCREEN.toLowerCase(), "true");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
        // Re-syncs the full-screen toggle; the listener ignores it.
        toggle_show_in_full_screen.setChecked(SPUtil.getShowInFullScreen(self));
    }

    public void genAdWallPaper(){
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_wallpaper);
        String switchStatus = T.getSP(self, Constant.AD_LOCK_WALLPAPER, Constant.AD_LOCK_WALLPAPER.toLowerCase(), "false");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
    }

    public void genAdAutoStart(){
        ImageView iv_ad = (ImageView) findViewById(R.id.ad_icon_autostart);
        String switchStatus = T.getSP(self, Constant.AD_LOCK_AUTOSTART, Constant.AD_LOCK_AUTOSTART.toLowerCase(), "false");
        if (switchStatus.equals("true")) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            iv_ad.setVisibility(View.GONE);
        }
    }


    public void initCpu()
    {
        // The fourth T.getSP argument here is an empty string, and loadUrl in initWebView uses
        // whatever this returns.
        cpu_url = T.getSP(self, "CPU_URL", "cpu_url", "");
        cpu_rl = findViewById(R.id.cpu_rl);
        cpu_toolbar_ll = findViewById(R.id.cpu_toolbar_ll);
        cpu_title_rl = findViewById(R.id.cpu_title_rl);
        mWebView = findViewById(R.id.cpu_webview);
        webView_loading = findViewById(R.id.cpu_webView_loading);
        scrollerLayout = findViewById(R.id.scrollerLayout);

        cpu_rl.setVisibility(View.VISIBLE);

        // Becoming sticky (no old sticky view, a new one present) shows the web header; any other
        // change, including un-sticking, restores the settings header.
        scrollerLayout.setOnStickyChangeListener(new ConsecutiveScrollerLayout.OnStickyChangeListener() {
            @Override
            public void onStickyChange(View oldStickyView, View newStickyView) {
                if(oldStickyView == null && newStickyView != null){
                    setSticky(mWebView, true);
                }else {
                    setSticky(mWebView, false);
                }
            }
        });


        // Buttons are bound after the WebView, but WebViewClient callbacks arrive later on the
        // main thread, so mBack and the others are bound before onPageFinished can use them.
        initWebView();
        initBtnListenser();
    }

    public void setSticky(View view, boolean sticky) {
        // Sticky resumes the WebView, swaps the settings header for the web header and darkens the
        // status bar; not sticky pauses it and restores both.
        if (sticky){
            mWebView.onResume();
            main_setting_title_rl.setVisibility(View.GONE);
            cpu_title_rl.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        else{
            mWebView.onPause();
            main_setting_title_rl.setVisibility(View.VISIBLE);
            cpu_title_rl.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // The view's parent must be a direct child of ConsecutiveScrollerLayout, or the
        // LayoutParams cast throws.
        View contentView = (View) view.getParent();
        ConsecutiveScrollerLayout.LayoutParams params = (ConsecutiveScrollerLayout.LayoutParams) contentView.getLayoutParams();
        //吸顶时将内容设为不连续滑动，否则可以继续连续滑动webview的内容
        params.isConsecutive = !sticky;
        contentView.setLayoutParams(params);
    }
    public  void initWebView(){
        // JavaScript, DOM storage, geolocation and file access are on, and zoom works by gesture
        // with the on-screen controls hidden.
        WebSettings mSettings = mWebView.getSettings();
        mSettings.setAllowFileAccess(true);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mSettings.setSupportZoom(true);
        mSettings.setDisplayZoomControls(false);
        mSettings.setBuiltInZoomControls(false);

        mSettings.setUseWideViewPort(true);
        //WebView 不支持多窗口
        mSettings.setSupportMultipleWindows(false);

        mSettings.setDomStorageEnabled(true);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setGeolocationEnabled(true);

        // The databases directory is private to this app.
        String cacheDirPath = getDir("databases", Context.MODE_PRIVATE).getPath();
        mSettings.setDatabasePath(cacheDirPath);
        mWebView.loadUrl(cpu_url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer, any failure to start it is ignored, and true stops
                // the WebView from loading the link itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Throwable e) {
                    }
                    return true;
                }

                // http和https协议开头的执行正常的流程
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp")) {
                    return false;
                }

                // 其他的URL则交给系统去调用原生APP
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Throwable e) {
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Spinner shown when each page starts and hidden when it finishes; the navigation
                // buttons are updated first on finish.
                webView_loading.show();
                webView_loading.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // API 16 及以上才更新前进后退按钮状态
                if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN){
                    changGoForwardButton(view);
                }
                webView_loading.hide();
                webView_loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public View getVideoLoadingProgressView()
            {
                // An empty full-size FrameLayout is shown while a video loads.
                FrameLayout frameLayout = new FrameLayout(self);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Fullscreen requests from the page go through showCustomView and hideCustomView,
                // which manage the holder and orientation.
                showCustomView(view, callback);
            }
            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            /*
             * 拦截文件选择，不做处理
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true claims the request, so the WebView shows no chooser of its own;
                // filePathCallback is not called here.
                return true;
            }
        });

        //下载链接交给系统处理
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Download links are handed to the system as ACTION_VIEW on the same URL; if
                // nothing can open it, the exception is ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Throwable e) {
                }
            }
        });
    }

    private void initBtnListenser() {
        // Each button is a RelativeLayout whose first child must be an ImageView, because the
        // alpha calls cast getChildAt(0).
        mBack = findViewById(R.id.webview_back);
        mForward = findViewById(R.id.webview_forward);
        mExit = findViewById(R.id.webview_quit);
        mHome = findViewById(R.id.webview_home);

        // 版本小于4.1不调用
        if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN){
            ((ImageView) mBack.getChildAt(0)).setAlpha(disable);
            ((ImageView) mForward.getChildAt(0)).setAlpha(disable);
            ((ImageView) mHome.getChildAt(0)).setAlpha(disable);
        }
        mHome.setEnabled(false);

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back and forward do nothing unless the WebView's history allows the move.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });

        mForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        mHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Home reloads cpu_url; it is enabled only while the current page differs from
                // cpu_url.
                if (mWebView != null) {
                    mWebView.loadUrl(cpu_url);
                }

            }
        });

        mExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolling to the top ends the sticky state, which calls setSticky(false) through
                // the sticky listener and restores the settings header.
                if (scrollerLayout!= null&&scrollerLayout.getCurrentStickyView()!=null) {
                    scrollerLayout.scrollTo(0, 0);
                }
            }
        });
    }
    /**
     * 动态更改前进后退按键状态
     *
     * @param view
     */
    private void changGoForwardButton(WebView view) {
        // Run after each page finishes: each icon's alpha follows canGoBack and canGoForward.
        if (view.canGoBack())
            ((ImageView) mBack.getChildAt(0)).setAlpha(enable);
        else
            ((ImageView) mBack.getChildAt(0)).setAlpha(disable);

        if (view.canGoForward()) {
            ((ImageView) mForward.getChildAt(0)).setAlpha(enable);
        } else {
            ((ImageView) mForward.getChildAt(0)).setAlpha(disable);
        }

        // Compared ignoring case; if a redirect means getUrl differs from cpu_url, home stays
        // enabled even on the start page.
        if(view.getUrl() !=null && view.getUrl().equalsIgnoreCase(cpu_url)){
            ((ImageView) mHome.getChildAt(0)).setAlpha(disable);
            mHome.setEnabled(false);
        }else{
            ((ImageView) mHome.getChildAt(0)).setAlpha(enable);
            mHome.setEnabled(true);
        }
    }
    /**
     * Black container for fullscreen video that consumes every touch, so nothing beneath it in the
     * decor view reacts while it is shown.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // A second request while one is showing is refused at once through its own callback,
            // so only one custom view is attached at a time.
            callback.onCustomViewHidden();
            return;
        }

        self.getWindow().getDecorView();

        // The decor view is a FrameLayout on Android; the holder is added on top of the whole
        // window.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(self);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // The callback is stored so hideCustomView can report the view as hidden once it is
        // removed.
        customViewCallback = callback;

        //全屏播放时切换为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }
    private void hideCustomView() {
        // Does nothing unless a custom view is showing, so a stray call is harmless.
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The WebView is told the view is hidden only after the holder is removed. Orientation is
        // then forced to portrait rather than the orientation in use before.
        customViewCallback.onCustomViewHidden();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mWebView.setVisibility(View.VISIBLE);
    }
    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask sets only that bit: 0 clears it and shows the
        // status bar, and FLAG_FULLSCREEN hides it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the web area is sticky steps back in web history, or scrolls to the top when
        // there is none; otherwise the activity finishes. Returning true stops the default back
        // handling from also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //网页区域吸顶时先处理网页后退，否则退出
            if(scrollerLayout != null&&scrollerLayout.getCurrentStickyView()!=null){
                //如果可以后退就后退
                if(mWebView.canGoBack()) {
                    mWebView.goBack();
                }else{
                    scrollerLayout.scrollTo(0, 0);
                }
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
