/*
 * Runs as an accessibility service that draws a floating island bar near the top of the screen and
 * can expand it into a full notification card. onServiceConnected inflates four overlay windows
 * (shadow, expanded card, small bar and pet strip), adds them to the WindowManager, then registers
 * a preference listener and three broadcast receivers. Posted notifications arrive by local
 * broadcast into updateNotificationList, while system and in-app broadcasts add or remove built-in
 * entries such as charging, silent mode, Bluetooth, lock state and tool entries. Both paths edit
 * the static list_small_island, rebind the adapters and run the width and height animations that
 * keep the four windows' LayoutParams in step. The small adapter's click callback opens the card
 * through showFullNotificationIsland, a tap on the card window closes it through
 * closeFullNotificationIsland, and onDestroy removes the windows and receivers.
 */
package com.talvelor.services;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.battery.Battery;
import cn.com.jalrenia.island.lockscreen.LockScreen;
import cn.com.jalrenia.island.util.BitmapUtil;
import cn.com.jalrenia.island.util.ColorUtil;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.IslandPostion;
import cn.com.jalrenia.island.util.IslandPostionEvaluator;
import cn.com.jalrenia.island.util.MediaUtil;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.volume.VolumeIslandSetting;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lihang.ShadowLayout;
import com.talvelor.adaptar.CustomNotificationAdapter;
import com.talvelor.adaptar.CustomNotificationIconAdapter;
import com.talvelor.entity.AppDetail;
import com.talvelor.entity.AppPackageList;
import com.talvelor.entity.Notification;
import com.talvelor.utils.Utils;
import com.talvelor.views.CustomRecyclerView;
import com.talvelor.views.StatusBarParentView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Receivers registered here without a handler and the animators started here deliver their
 * callbacks on the main thread, the same thread that runs the service's lifecycle methods.
 */
public class MAccessibilityService extends AccessibilityService {

    /**
     * Uri of the secure setting that lists enabled accessibility services; MContentObserver
     * compares each change Uri against it before checking whether this service is still enabled.
     */
    public static final Uri ENABLED_ACCESSIBILITY_SERVICES = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    /**
     * Static, so it holds the observer made by the most recent constructor call; cleanUp
     * unregisters whatever instance this field holds.
     */
    public static MContentObserver mContentObserver;
    WindowManager manager;
    /**
     * Handler bound to the main looper, created in onServiceConnected.
     */
    Handler mHandle;
    Context mContext;
    /**
     * Root view of each overlay window. A suffix picks the window: none is the small bar, _2 the
     * expanded card, _pet the pet strip and _shadow the shadow drawn behind the bar.
     */
    public StatusBarParentView status_bar_view, status_bar_view_2, status_bar_view_pet, status_bar_view_shadow;
    /**
     * Layouts inflated for the four windows; these are what onServiceConnected hands to addView.
     */
    public View status_bar_layout, status_bar_layout_2, status_bar_layout_pet, status_bar_layout_shadow;
    /**
     * Inner layouts whose size and margins the animations change; the window around them keeps its
     * own LayoutParams.
     */
    public LinearLayout status_bar_ll, status_bar_ll_2, status_bar_ll_pet, status_bar_ll_shadow;
    /**
     * Draws the bar's shadow and stroke; its left and top margins follow the island's x and y,
     * less the shadow limit and stroke width.
     */
    public ShadowLayout status_bar_view_shadowlayout;
    public GifImageView status_bar_pet_gif;
    /**
     * Window parameters, one per overlay. Animations change these objects in place and push them
     * with updateViewLayout, so they always hold the current window geometry; isShowingSmall reads
     * lp_wm.width to decide whether the bar is at rest.
     */
    WindowManager.LayoutParams lp_wm, lp_wm_2, lp_wm_pet, lp_wm_shadow;
    /**
     * Inner layout parameters. Each is the object the view already holds, changed in place and
     * then passed back through setLayoutParams so the change is laid out.
     */
    LinearLayout.LayoutParams lp_ll, lp_ll_2, lp_ll_pet, lp_ll_shadow, lp_ll_shadowlayout;

    /**
     * Horizontal pager of small items inside the bar; one item is shown at a time through
     * PagerSnapHelper.
     */
    public RecyclerView rv_island_small;
    /**
     * Vertical list inside the expanded card; it shows the single entry held in list_big_island.
     */
    public CustomRecyclerView rv_island_big;
    /**
     * Static adapters, replaced each time initNotifications runs; the swipe callback and both
     * receivers rebind through them.
     */
    public static CustomNotificationAdapter adapter_island_big;
    public static CustomNotificationIconAdapter adapter_island_small;

    /**
     * list_big_island holds the one notification the card shows, since showFullNotificationIsland
     * clears it before adding. list_small_island holds every island entry, both posted
     * notifications and local entries such as charging, silent or lock, told apart by isLocal.
     * Being static, both lists are shared by every instance of the class.
     */
    public static ArrayList<Notification> list_big_island = new ArrayList<>(),
            list_small_island = new ArrayList<>();

    /**
     * Kept so onDestroy can unregister it. The platform holds such listeners only weakly, so this
     * field also keeps the listener from being collected.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    /**
     * Helper built in onServiceConnected; supplies bitmap decoding from byte arrays, battery
     * level, ringer state and the tile and background colours.
     */
    public Utils utils;
    /**
     * Base window flags shared by all four windows; the pet and shadow windows add
     * FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE on top of it.
     */
    int flagNormal = 8913704;

    /**
     * Instance field initialisers run after super() and before the rest of this body, so the
     * handler field is already set when the observer is built from it.
     */
    public MAccessibilityService() {
        super();
        mContentObserver = new MContentObserver(handler);
    }

    /**
     * Default shared preferences, used only to register and unregister the change listener.
     */
    public SharedPreferences preferences;

    @Override
    public void onServiceConnected() {
        // Theme is set before any inflation so theme attributes in the island layouts resolve.
        setTheme(R.style.AppTheme);
        mContext = this;
        mHandle = new Handler();

        utils = new Utils(this);
        manager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // Inflated without a parent; the window size comes from lp_wm when the view is added, not
        // from the layout root.
        status_bar_layout = LayoutInflater.from(this).inflate(R.layout.status_bar_layout, null);
        status_bar_view = status_bar_layout.findViewById(R.id.status_bar_view);
        status_bar_ll = status_bar_layout.findViewById(R.id.status_bar_ll);
        // Clipping to the rounded background outline keeps the bar's contents inside its shape
        // while the width and height animations shrink it.
        status_bar_ll.setClipToOutline(true);
        ((GradientDrawable) (status_bar_ll.getBackground())).setColor(SPUtil.getBgDefaultColor(mContext));

        // Card layout gets the same clipping and background colour as the bar, so the card and the
        // bar look alike during the morph between them.
        status_bar_layout_2 = LayoutInflater.from(this).inflate(R.layout.status_bar_layout_2, null);
        status_bar_view_2 = status_bar_layout_2.findViewById(R.id.status_bar_view_2);
        status_bar_ll_2 = status_bar_layout_2.findViewById(R.id.status_bar_ll_2);
        status_bar_ll_2.setClipToOutline(true);
        ((GradientDrawable) (status_bar_ll_2.getBackground())).setColor(SPUtil.getBgDefaultColor(mContext));

        // Pet strip: a GIF view under the bar, loaded later by showTempBar or by the pet
        // broadcast.
        status_bar_layout_pet = LayoutInflater.from(this).inflate(R.layout.status_bar_layout_pet, null);
        status_bar_view_pet = status_bar_layout_pet.findViewById(R.id.status_bar_view_pet);
        status_bar_ll_pet = status_bar_layout_pet.findViewById(R.id.status_bar_ll_pet);
        status_bar_pet_gif = status_bar_layout_pet.findViewById(R.id.status_bar_pet_gif);

        status_bar_layout_shadow = LayoutInflater.from(this).inflate(R.layout.status_bar_layout_shadow, null);
        status_bar_view_shadow = status_bar_layout_shadow.findViewById(R.id.status_bar_view_shadow);
        status_bar_view_shadowlayout = status_bar_layout_shadow.findViewById(R.id.status_bar_view_shadowlayout);
        status_bar_ll_shadow = status_bar_layout_shadow.findViewById(R.id.status_bar_ll_shadow);
        // Shadow layout background matches the bar colour; its stroke colour comes from
        // ColorUtil.getBiWhiteColor of the shadow colour with a 0.3 factor.
        status_bar_view_shadowlayout.setLayoutBackground(SPUtil.getBgDefaultColor(mContext));
        int shadowCol = SPUtil.getShadowDefaultColor(mContext);
        status_bar_view_shadowlayout.setShadowColor(shadowCol);
        status_bar_view_shadowlayout.setStrokeColor(ColorUtil.getBiWhiteColor(shadowCol, 0.3f));

        // Small bar window. Stored island values are multiplied by scaledDensity; for example a
        // stored width of 120 at scaledDensity 3.0 gives 360 px. With TOP and CENTER_HORIZONTAL
        // gravity, x is an offset from the screen centre, which is why setXCenterPosition sets 0.
        lp_wm = new WindowManager.LayoutParams();
        lp_wm.x = (int) (SPUtil.getXPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        lp_wm.y = (int) (SPUtil.getYPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        lp_wm.width = (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        lp_wm.height = (int) (SPUtil.getHeightOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        // An accessibility overlay window can be added from an accessibility service context
        // without the separate draw-over-apps permission.
        lp_wm.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        lp_wm.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp_wm.flags = flagNormal;
        lp_wm.format = PixelFormat.TRANSLUCENT;
        lp_wm.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lp_wm.windowAnimations = 0;
        // Short-edges cutout mode lets the window extend into a display cutout at the top edge
        // instead of being pushed below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp_wm.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Held for later width and height changes by showTempBar and the animations.
        lp_ll = (LinearLayout.LayoutParams) status_bar_ll.getLayoutParams();

        //通过反射给隐藏字段 privateFlags 追加标志位
        try {
            // Reflection ORs bit 64 into the hidden privateFlags field of lp_wm only; any failure,
            // including a missing field, is ignored and the window keeps its public flags.
            Class<?> cls = lp_wm.getClass();
            Field declaredField = cls.getField("privateFlags");
            int existingFlags = (int) declaredField.get(lp_wm);
            cls.getField("privateFlags").set(lp_wm, existingFlags | 64);
        } catch (Exception e) {
        }

        // Expanded card window. It fills the screen width at the island's y; the card's horizontal
        // position and size live in lp_ll_2's margin, width and height, so the open and close
        // animations change the inner layout rather than the window.
        lp_wm_2 = new WindowManager.LayoutParams();
        lp_wm_2.x = 0;
        lp_wm_2.y = (int) (SPUtil.getYPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        lp_wm_2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp_wm_2.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp_wm_2.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        lp_wm_2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp_wm_2.flags = flagNormal;
        lp_wm_2.format = PixelFormat.TRANSLUCENT;
        lp_wm_2.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lp_wm_2.windowAnimations = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp_wm_2.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        lp_ll_2 = (LinearLayout.LayoutParams) status_bar_ll_2.getLayoutParams();
        // The card starts at the bar's stored x, width and height, so the expand animation begins
        // where the bar is.
        lp_ll_2.leftMargin = (int) (SPUtil.getXPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        lp_ll_2.width = (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        lp_ll_2.height = (int) (SPUtil.getHeightOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        status_bar_ll_2.setLayoutParams(lp_ll_2);

        // Pet strip window sits directly below the bar: y is the bar's y plus its height. For
        // example a bar at 30 px with height 90 px puts the strip at 120 px; it is 40 scaled units
        // tall.
        lp_wm_pet = new WindowManager.LayoutParams();
        lp_wm_pet.x = 0;
        lp_wm_pet.y = lp_wm.y + lp_wm.height;
        lp_wm_pet.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp_wm_pet.height = (int) (40 * getResources().getDisplayMetrics().scaledDensity);
        lp_wm_pet.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        lp_wm_pet.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Not touchable and not focusable, so touches on the pet strip pass through to the app
        // underneath.
        lp_wm_pet.flags = flagNormal | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp_wm_pet.format = PixelFormat.TRANSLUCENT;
        lp_wm_pet.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lp_wm_pet.windowAnimations = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp_wm_pet.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The pet inner layout takes the bar's x as its left margin and the bar's width, so the
        // pet lines up under the bar.
        lp_ll_pet = (LinearLayout.LayoutParams) status_bar_ll_pet.getLayoutParams();
        lp_ll_pet.leftMargin = (int) (SPUtil.getXPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        lp_ll_pet.width = (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        status_bar_ll_pet.setLayoutParams(lp_ll_pet);

        // Shadow window covers the whole screen from the top-left and ignores touches; the shadow
        // shape inside is placed by margins alone.
        lp_wm_shadow = new WindowManager.LayoutParams();
        lp_wm_shadow.x = 0;
        lp_wm_shadow.y = 0;
        lp_wm_shadow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp_wm_shadow.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp_wm_shadow.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        lp_wm_shadow.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp_wm_shadow.flags = flagNormal | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp_wm_shadow.format = PixelFormat.TRANSLUCENT;
        lp_wm_shadow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lp_wm_shadow.windowAnimations = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp_wm_shadow.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        lp_ll_shadow = (LinearLayout.LayoutParams) status_bar_ll_shadow.getLayoutParams();
        lp_ll_shadowlayout = (LinearLayout.LayoutParams) status_bar_view_shadowlayout.getLayoutParams();
        lp_ll_shadowlayout.leftMargin = (int) (SPUtil.getXPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        // The shadow limit and stroke width are taken off so the drawn shape, which sits inside
        // that padding, starts at the island's y. Example: y 30 px, shadow limit 75 px and stroke
        // 3 px give a top margin of -48 px.
        lp_ll_shadowlayout.topMargin = (int) (SPUtil.getYPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity)
                - (int) (status_bar_view_shadowlayout.getShadowLimit())
                - (int) (status_bar_view_shadowlayout.getStrokeWidth());
        lp_ll_shadow.width = (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        lp_ll_shadow.height = (int) (SPUtil.getHeightOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        status_bar_view_shadowlayout.setLayoutParams(lp_ll_shadowlayout);
        status_bar_ll_shadow.setLayoutParams(lp_ll_shadow);

        // Windows of the same type are stacked in the order they are added: shadow lowest, then
        // the card, the bar, and the pet strip on top.
        try {
            manager.addView(status_bar_layout_shadow, lp_wm_shadow);
            manager.addView(status_bar_layout_2, lp_wm_2);
            manager.addView(status_bar_layout, lp_wm);
            manager.addView(status_bar_layout_pet, lp_wm_pet);

            // A tap anywhere on the card window starts the close. The window is disabled until the
            // close animation's last frame re-enables it, so further taps cannot start overlapping
            // close animations.
            status_bar_view_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeFullNotificationIsland();
                    status_bar_view_2.setEnabled(false);
                }
            });
            // The card starts hidden; showFullNotificationIsland uses this visibility to refuse to
            // open the card a second time.
            status_bar_view_2.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            android.widget.Toast.makeText(this, R.string.permissions_window_error, android.widget.Toast.LENGTH_LONG).show();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The listener object is stored in the field so onDestroy can unregister it.
        preferences.registerOnSharedPreferenceChangeListener(listener = new MAccessibilityServiceOnSharedPreferenceChangeListener(this));
        // System events plus the app's own actions. Each own action is suffixed with the package
        // name, so the action string differs from one installed package to another.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter.addAction(Intent.ACTION_USER_PRESENT);
        iFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        iFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        iFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        iFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        iFilter.addAction("from_livescore_service" + mContext.getPackageName());
        iFilter.addAction("from_woodfish_service" + mContext.getPackageName());
        iFilter.addAction("from_pet_service" + mContext.getPackageName());
        iFilter.addAction("from_clean_service" + mContext.getPackageName());
        iFilter.addAction("from_todolist_service" + mContext.getPackageName());
        iFilter.addAction("from_ouo_service" + mContext.getPackageName());
        iFilter.addAction("from_weather_service" + mContext.getPackageName());
        iFilter.addAction("from_silent_service" + mContext.getPackageName());
        iFilter.addAction("from_bluetooth_service" + mContext.getPackageName());
        iFilter.addAction("from_fast_start_service" + mContext.getPackageName());
        iFilter.addAction("from_clock_island_service" + mContext.getPackageName());
        // From Android 13 the not-exported flag keeps other apps' broadcasts out, while protected
        // system broadcasts such as screen, battery and Bluetooth still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(widgetReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 a registered receiver is exported: the app's own "from_" actions
            // come in only with its signature permission, the system's and Bluetooth's as before.
            IntentFilter systemFilter = new IntentFilter(), ownFilter = new IntentFilter();
            // Each action goes to one of two filters by its prefix; for example a
            // "from_pet_service" action goes to ownFilter and ACTION_SCREEN_ON to systemFilter.
            // The same receiver object is registered twice, and a single unregisterReceiver call
            // removes both registrations.
            for (int i = 0; i < iFilter.countActions(); i++) {
                (iFilter.getAction(i).startsWith("from_") ? ownFilter : systemFilter).addAction(iFilter.getAction(i));
            }
            mContext.registerReceiver(widgetReceiver, systemFilter);
            mContext.registerReceiver(widgetReceiver, ownFilter, mContext.getPackageName() + ".permission.ISLAND_BROADCAST", null);
        }
        // Local broadcasts reach only receivers in this process; notiReceiver acts on the
        // notification and restart actions and ignores the screen actions also listed here.
        IntentFilter iFilter2 = new IntentFilter();
        iFilter2.addAction("from_restart_service" + mContext.getPackageName());
        iFilter2.addAction("from_notification_service" + mContext.getPackageName());
        iFilter2.addAction(Intent.ACTION_SCREEN_ON);
        iFilter2.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter2.addAction(Intent.ACTION_USER_PRESENT);
        try {
            // Registration failure is only logged; the island then gets no posted notifications
            // but still shows local entries.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(notiReceiver, iFilter2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentFilter iFilter3 = new IntentFilter();
        // Configuration-change broadcasts drive the landscape handling in orientationReciver;
        // onConfigurationChanged itself only calls super.
        iFilter3.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(orientationReciver, iFilter3, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(orientationReciver, iFilter3);
        }
        // Runs after the windows are inflated, since it looks up the two RecyclerViews inside
        // their layouts.
        initNotifications();
        super.onServiceConnected();
    }

    /**
     * Maps each changed key to a refresh. Position keys move the windows in place; size,
     * visibility and display-mode keys call showTempBar, which re-reads all sizes and
     * visibilities; colour keys recolour the views they touch. Keys not listed are ignored.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("CONTROL_ENABLED")) {
            // Passes the stored value through enableControls, which writes the same value back and
            // shows or hides the bar.
            enableControls(SPUtil.getControlEnabled(mContext));
        }
        if (key.equals("X_POS")) {
            setXPosition();
        }
        if (key.equals("Y_POS")) {
            setYPosIsland();
        }
        // Width and height changes reach the windows only through showTempBar, which re-reads both
        // from SPUtil.
        if (key.equals("WIDTH_POS")
                || key.equals("HEIGHT_POS")) {
            showTempBar();
        }
        if (key.equals("HIDE_AFTER_CLEAR_NOTIF")) {
            showTempBar();
        }
        if (key.equals("TEXT_DEFAULT_COLOR")) {
            utils.setTileColor(SPUtil.getTextDefaultColor(mContext));
            // Small items are rebound so each tile picks up the new text colour from utils.
            adapter_island_small.notifyDataSetChanged();
        }
        if (key.equals("BG_DEFAULT_COLOR")) {
            utils.setBgColor(SPUtil.getBgDefaultColor(mContext));
            // The cast holds only while the bar's background drawable is a GradientDrawable, as it
            // is set up in onServiceConnected.
            GradientDrawable sd = (GradientDrawable) (status_bar_ll.getBackground());
            sd.setColor(SPUtil.getBgDefaultColor(mContext));
            status_bar_view_shadowlayout.setLayoutBackground(SPUtil.getBgDefaultColor(mContext));
        }
        if (key.equals("SHADOW_DEFAULT_COLOR")) {
            int shadowCol = SPUtil.getShadowDefaultColor(mContext);
            status_bar_view_shadowlayout.setShadowColor(shadowCol);
            status_bar_view_shadowlayout.setStrokeColor(ColorUtil.getBiWhiteColor(shadowCol, 0.3f));
            // White with zero alpha is treated as no shadow and hides the whole shadow window; any
            // other colour shows it.
            if (shadowCol == Color.parseColor("#00ffffff")) {
                status_bar_view_shadow.setVisibility(View.INVISIBLE);
            } else {
                status_bar_view_shadow.setVisibility(View.VISIBLE);
            }
        }
        if (key.equals("SHOW_IN_LOCK")) {
            showTempBar();
        }
        if (key.equals("HIDE_IN_LANDSCAPE_SCREEN")) {
            showTempBar();
        }
        if (key.equals("SHOW_IN_FULL_SCREEN")) {
            showTempBar();
        }
        // Rebinding lets the small adapter redraw items for the mini-mode setting.
        if (key.equals("MINI_MODE")) {
            adapter_island_small.notifyDataSetChanged();
        }
    }

    /**
     * Each volume key press and release is turned into one of four volume island events. The
     * result of super is returned, and its default is false, so this code does not consume the key
     * and the system still changes the volume.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && action == KeyEvent.ACTION_DOWN) {
            VolumeIslandSetting.genVolumeIsland(mContext, SPUtil.VOLUME_PLUSE_DOWN);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && action == KeyEvent.ACTION_UP) {
            VolumeIslandSetting.genVolumeIsland(mContext, SPUtil.VOLUME_PLUSE_UP);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && action == KeyEvent.ACTION_DOWN) {
            VolumeIslandSetting.genVolumeIsland(mContext, SPUtil.VOLUME_MINUS_DOWN);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && action == KeyEvent.ACTION_UP) {
            VolumeIslandSetting.genVolumeIsland(mContext, SPUtil.VOLUME_MINUS_UP);
        }
        return super.onKeyEvent(event);
    }

    /**
     * The event is read but nothing in the service changes here; the island is driven by
     * broadcasts, key events and preference changes instead.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        try {
            if (event.getPackageName() != null) {
                event.getEventType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterrupt() {

    }

    /**
     * Drops every pending callback on the observer's handler and unregisters the observer; any
     * failure, such as an observer that was never registered, is ignored.
     */
    public final void cleanUp() {
        handler.removeCallbacksAndMessages(null);
        try {
            getContentResolver().unregisterContentObserver(mContentObserver);
        } catch (Throwable t) {
        }
    }

    /**
     * Handler() binds to the looper of the thread constructing the service; the content observer
     * dispatches onChange through it.
     */
    private final Handler handler = new Handler();

    /**
     * Watches the enabled-accessibility-services setting and calls cleanUp once
     * SPUtil.checkAccessibilityEnabled reports this service as no longer enabled; changes to any
     * other Uri are ignored.
     */
    public class MContentObserver extends ContentObserver {

        public MContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (ENABLED_ACCESSIBILITY_SERVICES.equals(uri)) {
                if (!SPUtil.checkAccessibilityEnabled(MAccessibilityService.this)) {
                    cleanUp();
                }
            }
        }
    }

    /**
     * Only a message extra of 0 disables the service through disableSelf. A missing extra reads as
     * -1 and, like every other value, falls through to super; a null intent skips the check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final int message = intent.getIntExtra("com.control.center.intent.MESSAGE", -1);
            switch (message) {
                case 0:
                    try {
                        disableSelf();
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Index of the small item last tapped; it is written after the card has been asked to open.
     */
    int currentClickSmallIndex = 0;

    /**
     * Wires both RecyclerViews. The small list scrolls horizontally, snaps one item per swipe and
     * can be swiped up or down to dismiss; the big list is vertical and its click listener does
     * nothing.
     */
    private void initNotifications() {

        rv_island_small = status_bar_layout.findViewById(R.id.rv_island_small);
        rv_island_big = status_bar_layout_2.findViewById(R.id.rv_island_big);
        NotificationListener notificationListener = new NotificationListener() {

            @Override
            public void onItemClicked(Notification notification) {
            }

            @Override
            public void onItemClicked(Notification notification, int index) {
                // The card opens before the index is stored; if the card is already showing,
                // showFullNotificationIsland returns at once but the index is still updated.
                showFullNotificationIsland(notification);
                currentClickSmallIndex = index;
            }
        };
        // The adapter receives the static list itself, so changes to list_small_island show after
        // the next notify call.
        adapter_island_small = new CustomNotificationIconAdapter(this, list_small_island, notificationListener);
        rv_island_small.setAdapter(adapter_island_small);
        // Fixed size tells the RecyclerView that adapter changes never change its own size, so
        // item updates skip a full relayout of the island.
        rv_island_small.setHasFixedSize(true);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rv_island_small);
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(rv_island_small);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        rv_island_small.setLayoutManager(llm);
        adapter_island_big = new CustomNotificationAdapter(this, list_big_island, new NotificationListener() {
            @Override
            public void onItemClicked(Notification notification) {

            }

            @Override
            public void onItemClicked(Notification notification, int index) {

            }
        });
        LinearLayoutManager llm_big = new LinearLayoutManager(this);
        llm_big.setOrientation(RecyclerView.VERTICAL);
        rv_island_big.setAdapter(adapter_island_big);
        rv_island_big.setHasFixedSize(true);
        rv_island_big.setLayoutManager(llm_big);
    }

    /**
     * Swipe-only callback: no drag flags and swipes only up or down; onMove returns false because
     * reordering is not offered.
     */
    ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = 0;
            int swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        // Local entries cannot be removed: the list is rebound to bring the swiped view back and a
        // toast is shown. A posted entry is removed and cancelled when the ad flag is "false", the
        // first-delete flag is still "true", or the VIP flag is "true"; otherwise the view is
        // restored and AccountCenter opens. Example: ad "true", VIP "false", first "true" allows
        // one delete, after which the first flag becomes "false" and the next swipe opens
        // AccountCenter.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The adapter position indexes list_small_island directly, which holds because the
            // small adapter was built on that same list.
            int position = viewHolder.getAdapterPosition();
            if (list_small_island != null && list_small_island.size() > 0) {
                try {
                    Notification notification = list_small_island.get(position);
                    if (notification != null) {
                        if (!notification.isLocal) {
                            String flagAd = T.getSP(mContext, "AD", "ad", "true");
                            String flagPer = T.getSP(mContext, "IS_VIP", "is_vip", "false");
                            String flagDelFirst = T.getSP(mContext, "DEL_NOTIF_FIRST", "del_notif_first", "true");
                            if (flagAd.equals("false") || flagDelFirst.equals("true") || flagPer.equals("true")) {
                                list_small_island.remove(position);
                                adapter_island_small.setNotifications(list_small_island);
                                adapter_island_small.notifyItemRemoved(position);
                                addDelNotificationAni("del");
                                // The system notification is cancelled by key after local removal;
                                // if a removal broadcast for that key arrives later,
                                // updateNotificationList finds no entry and changes nothing.
                                NotificationService.getInstance().cancelNotificationById(notification.key);
                                T.putSP(mContext, "DEL_NOTIF_FIRST", "del_notif_first", "false");
                            } else {
                                adapter_island_small.notifyDataSetChanged();
                                Toast.makeText(mContext, R.string.try_over_toast_del_notif, Toast.LENGTH_LONG).show();
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                                // service context.
                                Intent intentLockAwake = new Intent(new Intent(mContext, AccountCenter.class));
                                intentLockAwake.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intentLockAwake);
                            }
                        } else {
                            adapter_island_small.notifyDataSetChanged();
                            Toast.makeText(mContext, R.string.main_widget_notif_no_del, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Turns a broadcast from the notification listener into an island entry. Missing text extras
     * become "", group_key and key fall back to id, postTime falls back to now, isClearable
     * defaults to true and isAdded to true. Removals delete the first non-local entry with a
     * matching key; additions are filtered, may be rewritten from media session metadata, and then
     * either update an entry in the same group or become a new entry grouped with others of the
     * same package.
     */
    public void updateNotificationList(Intent intentTemp) {
        CharSequence title = intentTemp.getCharSequenceExtra("title") == null ? "" : intentTemp.getCharSequenceExtra("title");
        CharSequence text = intentTemp.getCharSequenceExtra("text") == null ? "" : intentTemp.getCharSequenceExtra("text");
        CharSequence bigText = intentTemp.getCharSequenceExtra("bigText") == null ? "" : intentTemp.getCharSequenceExtra("bigText");
        CharSequence substName = intentTemp.getCharSequenceExtra("substName") == null ? "" : intentTemp.getCharSequenceExtra("substName");
        CharSequence subText = intentTemp.getCharSequenceExtra("subText") == null ? "" : intentTemp.getCharSequenceExtra("subText");
        CharSequence titleBig = intentTemp.getCharSequenceExtra("titleBig") == null ? "" : intentTemp.getCharSequenceExtra("titleBig");
        CharSequence summaryText = intentTemp.getCharSequenceExtra("summaryText") == null ? "" : intentTemp.getCharSequenceExtra("summaryText");
        CharSequence infoText = intentTemp.getCharSequenceExtra("info_text") == null ? "" : intentTemp.getCharSequenceExtra("info_text");
        String app_name = intentTemp.getStringExtra("appName") == null ? "" : intentTemp.getStringExtra("appName");
        int progressMax = intentTemp.getIntExtra("progressMax", 0);
        int progress = intentTemp.getIntExtra("progress", 0);
        int uId = intentTemp.getIntExtra("uId", 0);
        // The colour is normalised through getIconColor, so near-black accent colours become light
        // grey before they are stored.
        int color = getIconColor(intentTemp.getIntExtra("color", Color.WHITE));
        int count = 0;
        boolean progressIndeterminate = intentTemp.getBooleanExtra("progressIndeterminate", false);
        boolean showChronometer = intentTemp.getBooleanExtra("showChronometer", false);
        boolean isGroupConversation = intentTemp.getBooleanExtra("isGroupConversation", false);
        boolean isAppGroup = intentTemp.getBooleanExtra("isAppGroup", false);
        boolean isGroup = intentTemp.getBooleanExtra("isGroup", false);
        boolean isOngoing = intentTemp.getBooleanExtra("isOngoing", false);
        boolean isClearable = intentTemp.getBooleanExtra("isClearable", true);
        String tag = intentTemp.getStringExtra("tag") == null ? "" : intentTemp.getStringExtra("tag");
        String id = intentTemp.getStringExtra("id") == null ? "" : intentTemp.getStringExtra("id");
        String group_key = intentTemp.getStringExtra("group_key") == null ? id : intentTemp.getStringExtra("group_key");
        String key = intentTemp.getStringExtra("key") == null ? id : intentTemp.getStringExtra("key");
        String category = intentTemp.getStringExtra("category") == null ? "" : intentTemp.getStringExtra("category");
        long postTime = intentTemp.getLongExtra("postTime", Calendar.getInstance().getTime().getTime());
        Bitmap iconBm = utils.getBitmapFromByteArray(intentTemp.getByteArrayExtra("icon"));
        Bitmap largIconBm = utils.getBitmapFromByteArray(intentTemp.getByteArrayExtra("largeIcon"));
        Bitmap pictureBm = utils.getBitmapFromByteArray(intentTemp.getByteArrayExtra("picture"));
        PendingIntent pendingIntent = intentTemp.getParcelableExtra("pendingIntent");
        // Reading the action list can throw on unexpected parcel contents; any failure leaves
        // actions null so the card uses its no-actions height.
        ArrayList actions = null;
        try {
            actions = intentTemp.getParcelableArrayListExtra("actions");
        } catch (Exception e) {
            actions = null;
        }
        boolean isAdded = intentTemp.getBooleanExtra("isAdded", true);

        // isAdded false means the notification was removed. Local entries are skipped because they
        // carry no system key. The break right after remove matters: continuing a for-each loop
        // over a list it has just changed would throw ConcurrentModificationException.
        if (!isAdded) {
            //通知被移除
            for (Notification item : list_small_island) {
                if (item.isLocal) {
                    continue;
                }
                if (item.key.equals(key)) {
                    Log.i("TAG1", "删除一条通知" + item.tv_title);
                    list_small_island.remove(item);
                    adapter_island_small.notifyDataSetChanged();
                    adapter_island_big.notifyDataSetChanged();
                    addDelNotificationAni("del");
                    break;
                }
            }
        } else {
            // Packages in the user's filter list are matched case-insensitively and dropped before
            // anything is built.
            String pkg = intentTemp.getStringExtra("package");

            if (isFilterPkgFound(pkg)) {
                return;
            }

            String template = intentTemp.getStringExtra("template");

            Log.i("TAG1", "------title:" + title + ",text:" + text + ",template:" + template);

            // A non-clearable, non-media post from a fixed set of music-player packages is rebuilt
            // from the active media session: title, artist, then art with album art and display
            // icon as fallbacks, and its template becomes MediaStyle so later steps treat it as
            // media.
            if (!("MediaStyle".equals(template))) {
                if (!isClearable) {
                    if (pkg.equals("com.huawei.mediacontroller") || pkg.equals("com.huawei.music") || pkg.equals("com.hihonor.cloudmusic")
                            || pkg.equals("com.miui.player") || pkg.equals("com.android.bbkmusic") || pkg.equals("com.oppo.music")
                            || pkg.equals("com.heytap.music") || pkg.equals("com.tencent.qqmusic") || pkg.equals("com.kugou.android")
                            || pkg.equals("com.kugou.android.lite") || pkg.equals("com.netease.cloudmusic") || pkg.equals("cn.kuwo.player")
                            || pkg.equals("com.luna.music")) {
                        MediaSessionManager mediaSessionManager = (MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
                        ComponentName componentName = new ComponentName(mContext.getApplicationContext(), NotificationService.class);
                        // getActiveSessions needs the NotificationService component to be an
                        // enabled notification listener; otherwise the platform throws a
                        // SecurityException, which is not caught in this method.
                        List<MediaController> controllers = mediaSessionManager.getActiveSessions(componentName);
                        if (controllers != null && controllers.size() > 0) {
                            // MediaUtil.pickController chooses among the active controllers using
                            // the package name.
                            MediaController mMediaController = MediaUtil.pickController(controllers, pkg);
                            MediaMetadata md = mMediaController.getMetadata();
                            if (md != null) {
                                title = md.getString(MediaMetadata.METADATA_KEY_TITLE);
                                text = md.getString(MediaMetadata.METADATA_KEY_ARTIST);
                                largIconBm = md.getBitmap(MediaMetadata.METADATA_KEY_ART);
                                if (largIconBm == null) {
                                    largIconBm = md.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                                }
                                if (largIconBm == null) {
                                    largIconBm = md.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                                }
                                template = "MediaStyle";
                            }
                        }
                    }
                }
            }
            // With the hide setting on, non-clearable posts are dropped unless they are MediaStyle
            // or InboxStyle. Example: a non-clearable download progress post with another template
            // is skipped, and the lock-screen widget is not refreshed for it.
            if (SPUtil.getHideClearableNotif(mContext)
                    && !("MediaStyle".equals(template))
                    && !("InboxStyle".equals(template))
                    && !isClearable) {
                return;
            }

            Notification mTaskInfo = new Notification(id,
                    iconBm,
                    largIconBm,
                    title,
                    text,
                    count,
                    pkg,
                    postTime,
                    pendingIntent,
                    actions,
                    bigText,
                    app_name,
                    isClearable,
                    color,
                    pictureBm,
                    group_key,
                    key,
                    isGroupConversation,
                    isAppGroup,
                    isGroup,
                    isOngoing,
                    tag,
                    uId,
                    template,
                    substName,
                    subText,
                    titleBig,
                    infoText,
                    progressMax,
                    progress,
                    progressIndeterminate,
                    summaryText,
                    showChronometer,
                    category);

            Log.i("TAG1", "总数据:title：" + mTaskInfo.tv_title + ",text：" + mTaskInfo.tv_text
                    + ",isLocal：" + mTaskInfo.isLocal + ",bigText：" + mTaskInfo.bigText
                    + ",info_text：" + mTaskInfo.info_text + ",pendingIntent：" + mTaskInfo.pendingIntent
                    + ",子通知：" + mTaskInfo.keyMap.size() + ",subText：" + mTaskInfo.subText
                    + ",substName：" + mTaskInfo.substName + ",summaryText：" + mTaskInfo.summaryText
                    + ",titleBig：" + mTaskInfo.titleBig + ",type：" + mTaskInfo.type
                    + ",icon：" + mTaskInfo.icon + ",isAppGroup：" + mTaskInfo.isAppGroup
                    + ",isGroup：" + mTaskInfo.isGroup + ",isGroupConversation：" + mTaskInfo.isGroupConversation
                    + ",senderIcon：" + mTaskInfo.senderIcon + ",groupKey：" + mTaskInfo.groupKey
                    + ",key：" + mTaskInfo.key + ",template：" + mTaskInfo.template
                    + ",isClearable：" + mTaskInfo.isClearable
            );

            // The call-design setting is copied when the entry is built, so changing it affects
            // only later notifications.
            mTaskInfo.useIphoneCallDesign = SPUtil.getIphoneCall(mContext);
            // addId ends as the index of the last non-local entry whose groupKey equals the new
            // one, since the loop does not stop at the first match. Example: entries [A in group
            // g, local, B in group g] give addId 2.
            int addId = -1;
            for (int i = 0; i < list_small_island.size(); i++) {
                if (list_small_island.get(i).isLocal) {
                    continue;
                }
                if ((list_small_island.get(i).groupKey.equals(group_key))) {
                    addId = i;
                }
            }
            //判断是否需要添加一条新的通知
            if (addId != -1) {
                //判断是否和已存在通知是同一条
                list_small_island.get(addId).isClearable = isClearable;
                // Progress and clearability are refreshed for any post in the existing group, even
                // one that does not replace the entry.
                list_small_island.get(addId).progress = progress;
                list_small_island.get(addId).progressMax = progressMax;
                list_small_island.get(addId).progressIndeterminate = progressIndeterminate;
                // The stored entry is replaced only by the group's own post (key equals group
                // key), a media or inbox post, or one whose tag contains "summary". Example: group
                // key "g" with key "k1", no template and an empty tag updates only the four fields
                // above.
                if (group_key.equals(key) || ("MediaStyle".equals(mTaskInfo.template)) || ("InboxStyle".equals(mTaskInfo.template)) || mTaskInfo.tag.toLowerCase().contains("summary")) {
                    Log.i("TAG1", "修改同一条通知-" + mTaskInfo.tv_title);
                    updateNotificationItem(mTaskInfo, addId);
                    scrollToPos(addId);
                    if (!("MediaStyle".equals(mTaskInfo.template))) {
                        // Media updates skip the pulse animation, so frequent track and progress
                        // posts do not keep bumping the bar.
                        addDelNotificationAni("del");
                    }
                }
            } else {
                // A post from a group not yet on the island is appended, then linked with entries
                // of the same package using the second element of its groupKey split on "|".
                list_small_island.add(mTaskInfo);
                Log.i("TAG1", "增加一条父通知-" + mTaskInfo.tv_title);
                String splitWord = "\\|";
                String groupPackage = T.string2List(mTaskInfo.groupKey, splitWord).get(1);

                List<Notification> removeList = new ArrayList<>();

                // A group summary adopts every non-summary entry whose groupKey contains that
                // package part into its keyMap, and those entries leave the top-level list. A
                // non-summary post that finds a summary of the same package goes into that
                // summary's keyMap and is taken off the list again. Removal waits until after the
                // loop, because removing inside a for-each loop would throw.
                if (mTaskInfo.isGroup) {
                    for (Notification n : list_small_island) {
                        if (!T.isBlank(n.groupKey) && !n.isGroup) {
                            if (n.groupKey.contains(groupPackage)) {
                                mTaskInfo.keyMap.put(n.key, n);
                                Log.i("TAG1", "增加同一条通知下的子通知-" + n.tv_title);
                                removeList.add(n);
                            }
                        }
                    }
                } else {
                    for (Notification n : list_small_island) {
                        if (!T.isBlank(n.groupKey) && n.isGroup) {
                            if (n.groupKey.contains(groupPackage)) {
                                n.keyMap.put(mTaskInfo.key, mTaskInfo);
                                Log.i("TAG1", "增加同一条通知下的子通知-" + mTaskInfo.tv_title);
                                removeList.add(mTaskInfo);
                            }
                        }
                    }
                }
                list_small_island.removeAll(removeList);
                // Scrolling to the last item also re-shows the bar if it is not at rest, and the
                // add pulse follows.
                adapter_island_small.setNotifications(list_small_island);
                scrollToLastItem();
                addDelNotificationAni("add");
            }
        }

        // Runs after removals, updates and additions, but not after the two early returns for
        // filtered packages and hidden non-clearable posts.
        LockScreen.updateUnreadWidget();
    }

    /**
     * The notification action is checked with equals after the matches test, so only that exact
     * string, with its package name, is passed to updateNotificationList. The restart action
     * brings the bar back through showSmallIslandNotification.
     */
    BroadcastReceiver notiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().matches("from_notification_service" + context.getPackageName())) {
                if (intent.getAction().equals("from_notification_service" + context.getPackageName())) {
                    updateNotificationList(intent);
                }
            }
            if (intent.getAction().equals("from_restart_service" + mContext.getPackageName())) {
                showSmallIslandNotification();
            }
        }
    };

    /**
     * Set only when the island is enabled and the hide-in-landscape setting is on at the moment
     * the screen turns landscape.
     */
    boolean hiddenInLandscape = false;
    BroadcastReceiver orientationReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // getRotation returns 0 to 3, so multiplying by 90 gives degrees; 1 or 3 (90 or 270)
            // is treated as landscape. Every configuration change, not just rotation, runs this,
            // so for example a locale change in portrait re-applies the stored x.
            int rotation = mWindowManager.getDefaultDisplay().getRotation() * 90;
            if (rotation == 90 || rotation == 270) {
                // In landscape the bar is centred with x 0 instead of the stored offset.
                setXCenterPosition();
                if (SPUtil.getControlEnabled(mContext) && SPUtil.getHideInLandscapeScreen(mContext)) {
                    hiddenInLandscape = true;
                    enableControls(false);
                }
            } else {
                setXPosition();
                // Only an island that landscape turned off comes back; one the user turned off stays off.
                if (hiddenInLandscape) {
                    hiddenInLandscape = false;
                    enableControls(true);
                }
            }

        }
    };

    /**
     * Copies fields into the existing object rather than replacing it, so the entry keeps its
     * place and its keyMap of grouped children. Fields not copied here, such as tag, uId, subText,
     * summaryText, category and useIphoneCallDesign, keep their earlier values.
     */
    private void updateNotificationItem(Notification mTaskInfo, int position) {
        list_small_island.get(position).senderIcon = mTaskInfo.senderIcon;
        list_small_island.get(position).icon = mTaskInfo.icon;
        list_small_island.get(position).actions = mTaskInfo.actions;
        list_small_island.get(position).pendingIntent = mTaskInfo.pendingIntent;
        list_small_island.get(position).tv_title = mTaskInfo.tv_title;
        list_small_island.get(position).tv_text = mTaskInfo.tv_text;
        list_small_island.get(position).pack = mTaskInfo.pack;
        list_small_island.get(position).postTime = mTaskInfo.postTime;
        list_small_island.get(position).count = mTaskInfo.count;
        list_small_island.get(position).bigText = mTaskInfo.bigText;
        list_small_island.get(position).app_name = mTaskInfo.app_name;
        list_small_island.get(position).isClearable = mTaskInfo.isClearable;
        list_small_island.get(position).color = mTaskInfo.color;
        list_small_island.get(position).picture = mTaskInfo.picture;
        list_small_island.get(position).id = mTaskInfo.id;
        list_small_island.get(position).template = mTaskInfo.template;
        list_small_island.get(position).key = mTaskInfo.key;
        list_small_island.get(position).groupKey = mTaskInfo.groupKey;
        list_small_island.get(position).isAppGroup = mTaskInfo.isAppGroup;
        list_small_island.get(position).isGroup = mTaskInfo.isGroup;
        list_small_island.get(position).isOngoing = mTaskInfo.isOngoing;
        list_small_island.get(position).isGroupConversation = mTaskInfo.isGroupConversation;
        list_small_island.get(position).showChronometer = mTaskInfo.showChronometer;
        list_small_island.get(position).progress = mTaskInfo.progress;
        list_small_island.get(position).progressMax = mTaskInfo.progressMax;
        list_small_island.get(position).progressIndeterminate = mTaskInfo.progressIndeterminate;
    }

    /**
     * Colours with relative luminance under 0.15 become light grey (240, 240, 240). Example: black
     * has luminance 0 and is replaced; the default white has luminance 1 and is kept.
     */
    private int getIconColor(int color) {
        if (ColorUtils.calculateLuminance(color) < 0.15) {
            return Color.rgb(240, 240, 240);
        } else {
            return color;
        }
    }

    /**
     * Case-insensitive match against the stored call-app list; a null list means no match.
     */
    public boolean isCallPkgFound(String pkg) {
        AppPackageList list = SPUtil.getCallPkg(mContext);
        if (list != null) {
            for (AppDetail item : list.appDetailList) {
                if (item.pkg.equalsIgnoreCase(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup against the filter list. A null pkg never matches, since equalsIgnoreCase(null)
     * returns false, so such posts are not filtered.
     */
    public boolean isFilterPkgFound(String pkg) {
        AppPackageList list = SPUtil.getSelectedFilterPkg(mContext);
        if (list != null) {
            for (AppDetail item : list.appDetailList) {
                if (item.pkg.equalsIgnoreCase(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Persists the flag first, then shows or hides the bar. showSmallIslandNotification reads this
     * same flag and returns early when it is false.
     */
    private void enableControls(boolean enable) {
        SPUtil.setControlEnabled(mContext, enable);
        if (enable) {
            showSmallIslandNotification();
        } else {
            closeSmallIslandNotification();
        }
    }

    /**
     * Resets the bar to its stored size and makes it visible, reapplies shadow visibility,
     * re-places the pet strip under the bar and loads the pet GIF once. Every step sits in one try
     * block, so a failure part-way, such as a window that addView never added, is logged and the
     * later steps are skipped.
     */
    public void showTempBar() {
        try {
            status_bar_view.setVisibility(View.VISIBLE);
            status_bar_ll.setVisibility(View.VISIBLE);
            if (SPUtil.getShadowDefaultColor(mContext) == Color.parseColor("#00ffffff")) {
                status_bar_view_shadow.setVisibility(View.INVISIBLE);
            } else {
                status_bar_view_shadow.setVisibility(View.VISIBLE);
            }

            lp_wm.width = (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
            lp_wm.height = (int) (SPUtil.getHeightOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
            // The bar window goes back to its stored size, undoing any pulse or collapse left in
            // lp_wm.
            manager.updateViewLayout(status_bar_view, lp_wm);

            // The inner layout fills the window width and takes the stored height, undoing the
            // shrink left by closeSmallIslandNotification.
            lp_ll.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp_ll.height = (int) (SPUtil.getHeightOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
            status_bar_ll.setLayoutParams(lp_ll);

            // 500 ms later the bar is collapsed again if the list is empty and hide-after-clear is
            // on, so a bar shown for a settings change does not stay open with nothing in it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (list_small_island.size() == 0 && SPUtil.getHideAfterClearNotif(mContext)) {
                        closeSmallIslandNotification();
                    }
                }
            }, 500);

            // The shadow takes the bar window's exact size so the two outlines match.
            lp_ll_shadow.width = lp_wm.width;
            lp_ll_shadow.height = lp_wm.height;
            status_bar_ll_shadow.setLayoutParams(lp_ll_shadow);

            // The pet window's y is recomputed from the bar's current y and height, and its inner
            // layout copies the bar's x offset and size.
            lp_wm_pet.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp_wm_pet.y = lp_wm.y + lp_wm.height;
            manager.updateViewLayout(status_bar_view_pet, lp_wm_pet);
            lp_ll_pet.width = lp_wm.width;
            lp_ll_pet.height = lp_wm.height;
            status_bar_ll_pet.setLayoutParams(lp_ll_pet);

            // The pet strip is shown only while the pet setting is on; otherwise it is hidden and
            // no GIF is loaded.
            if (SPUtil.getPetOpen(mContext)) {
                status_bar_view_pet.setVisibility(View.VISIBLE);

                //gif动图
                if (!"isSetImageResource".equals(String.valueOf(status_bar_pet_gif.getTag()))) {
                    AssetManager mAssetManager = mContext.getResources().getAssets();
                    // The stream is closed however the decoding ends.
                    try (InputStream ims = mAssetManager.open("pet_" + SPUtil.getPetOpenName(mContext) + ".dll")) {
                        //读取
                        int size = 1000000;//约1M
                        // One read call fills up to 1,000,000 bytes. The loop then swaps buf[i]
                        // with buf[i + 1] for i = 0, KMDSize, 2 × KMDSize and so on below
                        // 1,000,000, and the whole buffer, including bytes the read did not fill,
                        // goes to GifDrawable.
                        byte[] buf = new byte[size];
                        ims.read(buf);
                        for (int i = 0; i < size; i = i + Constant.KMDSize) {
                            byte a;
                            a = buf[i];
                            buf[i] = buf[i + 1];
                            buf[i + 1] = a;
                        }
                        GifDrawable gifFromStream = new GifDrawable(buf);
                        status_bar_pet_gif.setImageDrawable(gifFromStream);
                        status_bar_pet_gif.setTag("isSetImageResource");
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                status_bar_view_pet.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the stored x to the bar window and uses the same value as the left margin of the pet
     * layout and the shadow layout, keeping all three aligned. The card window is not moved here;
     * its margin is set when it opens or closes.
     */
    public void setXPosition() {
        lp_wm.x = (int) (SPUtil.getXPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        manager.updateViewLayout(status_bar_view, lp_wm);

        lp_ll_pet.leftMargin = lp_wm.x;
        status_bar_ll_pet.setLayoutParams(lp_ll_pet);

        lp_ll_shadowlayout.leftMargin = lp_wm.x;
        status_bar_view_shadowlayout.setLayoutParams(lp_ll_shadowlayout);
    }

    /**
     * x 0 with centre gravity puts the bar in the middle of the screen; the pet and shadow margins
     * follow so they stay under and behind it.
     */
    public void setXCenterPosition() {
        lp_wm.x = 0;
        manager.updateViewLayout(status_bar_view, lp_wm);

        lp_ll_pet.leftMargin = lp_wm.x;
        status_bar_ll_pet.setLayoutParams(lp_ll_pet);

        lp_ll_shadowlayout.leftMargin = lp_wm.x;
        status_bar_view_shadowlayout.setLayoutParams(lp_ll_shadowlayout);
    }

    /**
     * Moves the bar and card windows to the stored y. lp_wm.y is set first because the pet strip's
     * y is derived from it plus the current bar height, and the shadow top margin is derived from
     * it minus the shadow limit and stroke width.
     */
    public void setYPosIsland() {
        lp_wm.y = (int) (SPUtil.getYPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        manager.updateViewLayout(status_bar_view, lp_wm);

        lp_wm_2.y = (int) (SPUtil.getYPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        manager.updateViewLayout(status_bar_view_2, lp_wm_2);

        lp_wm_pet.y = lp_wm.y + lp_wm.height;
        manager.updateViewLayout(status_bar_view_pet, lp_wm_pet);

        lp_ll_shadowlayout.topMargin = lp_wm.y
                - (int) (status_bar_view_shadowlayout.getShadowLimit())
                - (int) (status_bar_view_shadowlayout.getStrokeWidth());
        status_bar_view_shadowlayout.setLayoutParams(lp_ll_shadowlayout);
    }

    /**
     * Polls media progress once a second while the card shows a MediaStyle entry. It reschedules
     * itself every time, so it stops only when closeFullNotificationIsland removes it.
     */
    Handler mediaHandler = new Handler();
    Runnable mediaUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Both values come from the first active media session, which is not matched to the
            // shown notification's package.
            notification.duration = getMediaDuration();
            notification.position = getMediaPosition();
            // Missing duration metadata reads as 0, so progress is left untouched. Float division
            // avoids an integer result of 0: position 45,000 ms of 180,000 ms gives (45000 /
            // 180000) × 100 = 25.
            if (notification.duration > 0) {
                notification.progressMax = 100;
                notification.progress = (int) ((float) notification.position / notification.duration * 100.0f);
                notification.progressIndeterminate = false;
                adapter_island_big.updateMediaProgress();
            }
            mediaHandler.postDelayed(mediaUpdateRunnable, 1000);
        }
    };

    /**
     * Returns the playback position of the first active session, or 0 when there is none, no
     * playback state, or any exception, for example an empty list from get(0).
     * PlaybackState.getPosition gives the position at its last update, so the value moves only as
     * often as the player reports it.
     */
    public long getMediaPosition() {
        try {
            MediaSessionManager manager = (MediaSessionManager) this.getSystemService(Context.MEDIA_SESSION_SERVICE);
            ComponentName componentName = new ComponentName(this.getApplicationContext(), NotificationService.class);
            List<MediaController> controllers = manager.getActiveSessions(componentName);
            MediaController mMediaController = controllers.get(0);
            PlaybackState playbackState = mMediaController.getPlaybackState();
            if (playbackState != null) {
                return playbackState.getPosition();
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Returns the first session's duration in milliseconds, 0 when the metadata has no duration
     * key, and 1 when there is no session, no metadata or any exception.
     */
    public long getMediaDuration() {
        try {
            MediaSessionManager manager = (MediaSessionManager) this.getSystemService(Context.MEDIA_SESSION_SERVICE);
            ComponentName componentName = new ComponentName(this.getApplicationContext(), NotificationService.class);
            List<MediaController> controllers = manager.getActiveSessions(componentName);
            MediaController mMediaController = controllers.get(0);
            MediaMetadata md = mMediaController.getMetadata();
            if (md != null) {
                return md.getLong(MediaMetadata.METADATA_KEY_DURATION);
            }
        } catch (Exception e) {
            return 1;
        }
        return 1;
    }

    /**
     * The entry currently or last shown in the card; the media runnable writes its progress and
     * showFullNotificationIsland reads its type and template to size the card.
     */
    Notification notification;

    /**
     * True only when the bar window width equals the stored width exactly and both views are
     * visible. Example: stored width 120 at scaledDensity 3 is 360 px; mid-pulse at 380 px this
     * returns false.
     */
    public boolean isShowingSmall() {
        if (lp_wm.width == (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity)
                && status_bar_view.getVisibility() == View.VISIBLE
                && status_bar_ll.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The card counts as open only at its full width, screen width minus 40 px (1040 px on a 1080
     * px screen), with its window visible; part-way through an open or close this returns false.
     */
    public boolean isShowingBig() {
        if (lp_ll_2.width == (T.getScreenWidth(mContext) - 40)
                && status_bar_view_2.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing while the island is disabled. An empty list with hide-after-clear on collapses
     * the bar; otherwise showTempBar restores it.
     */
    public void showSmallIslandNotification() {
        if (!SPUtil.getControlEnabled(mContext)) return;
        if (list_small_island.size() == 0 && SPUtil.getHideAfterClearNotif(mContext)) {
            closeSmallIslandNotification();
        } else {
            showTempBar();
        }
    }

    /**
     * Returns at once if the bar is already not visible, so repeated calls do not restart the
     * collapse.
     */
    public void closeSmallIslandNotification() {
        if (status_bar_view.getVisibility() != View.VISIBLE) return;

        // Width keyframes are full, three quarters, full and 0 over 1000 ms with deceleration; for
        // example 360, 270, 360 and then 0 px.
        int width = (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        int width1 = width;
        int width2 = width - width / 4;
        final int width3 = width;
        int width4 = 0;

        String propertyName = "";
        // ofInt with a null target and an empty property name acts as a plain value animator; the
        // values reach the views only through the update listener.
        ValueAnimator widthChangeAnimator = ObjectAnimator.ofInt(null, propertyName, width1, width2, width3, width4);
        widthChangeAnimator.setDuration(1000);
        widthChangeAnimator.setRepeatCount(0);
        widthChangeAnimator.setInterpolator(new DecelerateInterpolator());
        widthChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                lp_ll.width = value;
                status_bar_ll.setLayoutParams(lp_ll);
                lp_ll_shadow.width = value;
                status_bar_ll_shadow.setLayoutParams(lp_ll_shadow);

                // When the width reaches 0 on the final frame, the bar, shadow and pet are hidden;
                // the window's own size in lp_wm is left unchanged.
                if (value == 0) {
                    status_bar_view.setVisibility(View.INVISIBLE);
                    status_bar_view_shadow.setVisibility(View.INVISIBLE);
                    status_bar_view_pet.setVisibility(View.INVISIBLE);
                }
            }
        });
        widthChangeAnimator.start();
        // Height follows the same four keyframes, and the pet strip's y tracks the shrinking
        // bottom edge of the bar.
        int height = (int) (SPUtil.getHeightOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        int height1 = height;
        int height2 = height - height / 4;
        final int height3 = height;
        int height4 = 0;
        ValueAnimator heightChangeAnimator = ObjectAnimator.ofInt(null, propertyName, height1, height2, height3, height4);
        heightChangeAnimator.setDuration(1000);
        heightChangeAnimator.setRepeatCount(0);
        heightChangeAnimator.setInterpolator(new DecelerateInterpolator());
        heightChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                lp_ll.height = value;
                status_bar_ll.setLayoutParams(lp_ll);
                lp_ll_shadow.height = value;
                status_bar_ll_shadow.setLayoutParams(lp_ll_shadow);

                lp_wm_pet.y = lp_wm.y + value;
                manager.updateViewLayout(status_bar_view_pet, lp_wm_pet);
            }
        });
        heightChangeAnimator.start();
    }

    /**
     * Opens the card unless its window is already visible. It loads the entry, starts media
     * polling for MediaStyle, fades the bar out and the list in, chooses a target height, then
     * animates x, width and height from the bar's stored geometry to x 0 and the screen width
     * minus 40 px.
     */
    public void showFullNotificationIsland(Notification n) {
        if (status_bar_view_2.getVisibility() == View.VISIBLE) {
            return;
        } else {
            this.notification = n;
            if ("MediaStyle".equals(n.template)) {
                mediaHandler.post(mediaUpdateRunnable);
            }
            // After these steps list_big_island holds just n, the entry the card will show.
            list_big_island.clear();
            adapter_island_big.notifyItemChanged(0);
            list_big_island.add(n);
            adapter_island_big.notifyItemChanged(0);

            status_bar_view.setVisibility(View.VISIBLE);
            status_bar_view_2.setVisibility(View.VISIBLE);
            if (SPUtil.getShadowDefaultColor(mContext) == Color.parseColor("#00ffffff")) {
                status_bar_view_shadow.setVisibility(View.INVISIBLE);
            } else {
                status_bar_view_shadow.setVisibility(View.VISIBLE);
            }

            // The card is recoloured on every open, so a background colour change made while it
            // was closed is applied.
            GradientDrawable sd = (GradientDrawable) (status_bar_ll_2.getBackground());
            sd.setColor(SPUtil.getBgDefaultColor(mContext));

            YoYo.with(Techniques.FadeOut)
                    .duration(500) //设置动画时间
                    .repeat(0)//动画的重复次数 X
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            status_bar_view.setVisibility(View.INVISIBLE);
                        }
                    })
                    .playOn(status_bar_view);//这里是动画要作用在哪个视图上


            rv_island_big.setVisibility(View.VISIBLE);

            YoYo.with(Techniques.FadeIn)
                    .duration(500) //设置动画时间
                    .repeat(0)//动画的重复次数 X
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            rv_island_big.setVisibility(View.VISIBLE);
                        }
                    })
                    .playOn(rv_island_big);//这里是动画要作用在哪个视图上

            int start_width = (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
            int end_width = T.getScreenWidth(mContext) - 40;

            // Target height in scaled units: live score, to-do, fast start and clock entries get
            // 110; otherwise media, charging and weather get 170; other posted entries get 160
            // with actions and 110 without, except an ongoing call with the iPhone design, which
            // gets 90. Other local entries keep the previous height. Example: 160 at scaledDensity
            // 3 is 480 px.
            if (!this.notification.type.equals("TYPE_LIVESCORE")
                    && !this.notification.type.equals("TYPE_TODOLIST")
                    && !this.notification.type.equals("TYPE_FAST_START")
                    && !this.notification.type.equals("TYPE_CLOCK_ISLAND")
            ) {
                if (!("MediaStyle".equals(this.notification.template))
                        && !this.notification.type.equals("CAT_CHARGING")
                        && !this.notification.type.equals("TYPE_WEATHER")) {
                    if (!n.isLocal) {
                        // category is "" when the post had none, so equalsIgnoreCase works without
                        // a null check.
                        if (n.category.equalsIgnoreCase("call") && n.isOngoing) {
                            if (n.useIphoneCallDesign) {
                                lp_ll_2.height = (int) (90 * getResources().getDisplayMetrics().scaledDensity);
                            } else {
                                if (n.actions != null && n.actions.size() > 0) {
                                    lp_ll_2.height = (int) (160 * getResources().getDisplayMetrics().scaledDensity);
                                } else {
                                    lp_ll_2.height = (int) (110 * getResources().getDisplayMetrics().scaledDensity);
                                }
                            }
                        } else {
                            if (n.actions != null && n.actions.size() > 0) {
                                lp_ll_2.height = (int) (160 * getResources().getDisplayMetrics().scaledDensity);
                            } else {
                                lp_ll_2.height = (int) (110 * getResources().getDisplayMetrics().scaledDensity);
                            }
                        }
                    }
                } else {
                    lp_ll_2.height = (int) (170 * getResources().getDisplayMetrics().scaledDensity);
                }
            } else {
                lp_ll_2.height = (int) (110 * getResources().getDisplayMetrics().scaledDensity);
            }

            int start_height = (int) (SPUtil.getHeightOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
            int end_height = lp_ll_2.height;

            // The card starts at the bar's stored x and ends at margin 0.
            int start_x = (int) (SPUtil.getXPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
            int end_x = 0;

            // The shadow limit drops to 5 dp while the card is open, and the top margin is
            // recomputed from the new limit so the shape still starts at the island's y; closing
            // restores 25 dp.
            status_bar_view_shadowlayout.setShadowLimit(T.dpTopx(mContext, 5.0f));
            int lp_wm_yPos = (int) (SPUtil.getYPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
            lp_ll_shadowlayout.topMargin = lp_wm_yPos
                    - (int) (status_bar_view_shadowlayout.getShadowLimit())
                    - (int) (status_bar_view_shadowlayout.getStrokeWidth());

            IslandPostion start = new IslandPostion(start_x, start_width, start_height);
            IslandPostion end = new IslandPostion(end_x, end_width, end_height);

            // IslandPostionEvaluator produces the in-between IslandPostion values read in the
            // listener. An overshoot tension of 1.0 lets the values pass the end briefly before
            // settling, so the card can be slightly wider than its final width for a moment.
            ValueAnimator animator = ValueAnimator.ofObject(new IslandPostionEvaluator(), start, end);
            animator.setDuration(800);
            animator.setRepeatCount(0);
            animator.setInterpolator(new OvershootInterpolator(1.0f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Makes the card window visible on the first frame, in case it was still
                    // hidden.
                    if (status_bar_view_2.getVisibility() == View.INVISIBLE) {
                        status_bar_view_2.setVisibility(View.VISIBLE);
                    }
                    IslandPostion item = (IslandPostion) animation.getAnimatedValue();
                    int x = (int) item.getX();
                    int width = (int) item.getWidth();
                    int height = (int) item.getHeight();

                    // The faded-out bar window moves with the card, so the bar is already at the
                    // card's x when closing fades it back in.
                    lp_wm.x = x;
                    manager.updateViewLayout(status_bar_view, lp_wm);
                    lp_ll_2.leftMargin = x;
                    lp_ll_2.width = width;
                    lp_ll_2.height = height;
                    status_bar_ll_2.setLayoutParams(lp_ll_2);
                    lp_ll_shadowlayout.leftMargin = x;
                    status_bar_view_shadowlayout.setLayoutParams(lp_ll_shadowlayout);
                    lp_ll_shadow.width = width;
                    lp_ll_shadow.height = height;
                    status_bar_ll_shadow.setLayoutParams(lp_ll_shadow);

                    // The pet window becomes full height while the card is open, so the strip,
                    // pushed down by the card's growth, stays inside it. Example: card height 480
                    // px and bar height 90 px give a pet top margin of 390 px.
                    if (lp_wm_pet.height != WindowManager.LayoutParams.MATCH_PARENT) {
                        lp_wm_pet.height = WindowManager.LayoutParams.MATCH_PARENT;
                        manager.updateViewLayout(status_bar_view_pet, lp_wm_pet);
                    }
                    lp_ll_pet.leftMargin = x;
                    lp_ll_pet.topMargin = height - start_height;
                    status_bar_ll_pet.setLayoutParams(lp_ll_pet);
                }
            });
            animator.start();
        }
    }

    /**
     * Stops media polling first, then fades the bar in and the list out and animates from the
     * card's full geometry back to the bar's stored one. The start assumes the card finished
     * opening: width is screen width minus 40 px and height is whatever lp_ll_2 holds now.
     */
    public void closeFullNotificationIsland() {
        mediaHandler.removeCallbacks(mediaUpdateRunnable);

        status_bar_view.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(500) //设置动画时间
                .repeat(0)//动画的重复次数 X
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        status_bar_view.setVisibility(View.VISIBLE);
                    }
                })
                .playOn(status_bar_view);//这里是动画要作用在哪个视图上

        YoYo.with(Techniques.FadeOut)
                .duration(500) //设置动画时间
                .repeat(0)//动画的重复次数 X
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        rv_island_big.setVisibility(View.INVISIBLE);
                    }
                })
                .playOn(rv_island_big);//这里是动画要作用在哪个视图上

        int start_width = T.getScreenWidth(mContext) - 40;
        int end_width = (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);

        int start_height = lp_ll_2.height;
        int end_height = (int) (SPUtil.getHeightOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        int start_x = 0;

        // In landscape the bar ends at x 0, matching the centring done by orientationReciver.
        int ang = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;

        int end_x = (int) (SPUtil.getXPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        if (ang == 90 || ang == 270) {
            end_x = 0;
        }

        IslandPostion start_AD = new IslandPostion(start_x, start_width, start_height);
        IslandPostion end_AD = new IslandPostion(end_x, end_width, end_height);

        ValueAnimator animator_AD = ValueAnimator.ofObject(new IslandPostionEvaluator(), start_AD, end_AD);
        animator_AD.setDuration(800);
        animator_AD.setRepeatCount(0);
        // Tension 0 gives a cubic ease-out with no overshoot, so values stay within range; the
        // teardown below relies on the final frame reporting exactly the end values.
        animator_AD.setInterpolator(new OvershootInterpolator(0.0f));
        int end_x_AD = end_x;
        animator_AD.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (status_bar_view.getVisibility() == View.INVISIBLE) {
                    status_bar_view.setVisibility(View.VISIBLE);
                }
                IslandPostion item = (IslandPostion) animation.getAnimatedValue();
                int x = (int) item.getX();
                int width = (int) item.getWidth();
                int height = (int) item.getHeight();

                lp_wm.x = x;
                manager.updateViewLayout(status_bar_view, lp_wm);
                lp_ll_2.leftMargin = x;
                lp_ll_2.width = width;
                lp_ll_2.height = height;
                status_bar_ll_2.setLayoutParams(lp_ll_2);
                lp_ll_shadowlayout.leftMargin = x;
                status_bar_view_shadowlayout.setLayoutParams(lp_ll_shadowlayout);
                lp_ll_shadow.width = width;
                lp_ll_shadow.height = height;
                status_bar_ll_shadow.setLayoutParams(lp_ll_shadow);
                lp_ll_pet.leftMargin = x;
                lp_ll_pet.topMargin = height - end_height;
                status_bar_ll_pet.setLayoutParams(lp_ll_pet);

                // Runs once on the final frame: hides the card window and re-enables its tap,
                // restores the 25 dp shadow limit and its top margin, and shrinks the pet window
                // back to 40 scaled units.
                if (x == end_x_AD && width == end_width && height == end_height) {

                    status_bar_view_2.setVisibility(View.INVISIBLE);
                    status_bar_view_2.setEnabled(true);

                    status_bar_view_shadowlayout.setShadowLimit(T.dpTopx(mContext, 25));
                    int lp_wm_yPos = (int) (SPUtil.getYPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
                    lp_ll_shadowlayout.topMargin = lp_wm_yPos
                            - (int) (status_bar_view_shadowlayout.getShadowLimit())
                            - (int) (status_bar_view_shadowlayout.getStrokeWidth());
                    lp_wm_pet.height = (int) (40 * getResources().getDisplayMetrics().scaledDensity);
                    manager.updateViewLayout(status_bar_view_pet, lp_wm_pet);
                }
            }
        });
        animator_AD.start();

        // 1000 ms later, after the close animation has had time to run, the bar collapses if the
        // list is empty and hide-after-clear is on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list_small_island.size() == 0 && SPUtil.getHideAfterClearNotif(mContext)) {
                    closeSmallIslandNotification();
                }
            }
        }, 1000);
    }

    /**
     * Pulses the bar for an added or removed entry. If the card is fully open it is closed instead
     * and no pulse runs.
     */
    public void addDelNotificationAni(String action) {
        if (isShowingBig()) {
            closeFullNotificationIsland();
            return;
        }

        // The change is in raw pixels: width 50 px and height 20 px, larger for "add" and smaller
        // for anything else. Example: 360 px goes to 410 and back to 360 over 1000 ms.
        int width = (int) (SPUtil.getWidthOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        int end_width = width;
        if ("add".equals(action)) {
            end_width += 50;
        } else {
            end_width -= 50;
        }

        // A pulse starts only while the bar window is at its stored width, so a pulse already
        // running blocks another.
        if (lp_wm.width != width) return;
        // The bar and pet are re-placed at the stored x, or at 0 in landscape, before the pulse
        // starts.
        int xPos = (int) (SPUtil.getXPosOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        int ang = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        if (ang == 90 || ang == 270) {
            xPos = 0;
        }
        lp_wm.x = xPos;
        manager.updateViewLayout(status_bar_view, lp_wm);
        lp_ll_pet.leftMargin = xPos;
        status_bar_ll_pet.setLayoutParams(lp_ll_pet);

        // This animation resizes the window itself through lp_wm as well as the inner bar, shadow
        // and pet layouts, unlike closeSmallIslandNotification, which resizes only the inner
        // layouts.
        ValueAnimator widthChangeAnimator = ObjectAnimator.ofInt(null, "", width, end_width, width);
        widthChangeAnimator.setDuration(1000);
        widthChangeAnimator.setRepeatCount(0);
        widthChangeAnimator.setInterpolator(new DecelerateInterpolator());
        widthChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int change_width = (int) animation.getAnimatedValue();
                lp_wm.width = change_width;
                manager.updateViewLayout(status_bar_layout, lp_wm);
                lp_ll.width = change_width;
                status_bar_ll.setLayoutParams(lp_ll);
                lp_ll_shadow.width = change_width;
                status_bar_ll_shadow.setLayoutParams(lp_ll_shadow);
                lp_ll_pet.width = change_width;
                status_bar_ll_pet.setLayoutParams(lp_ll_pet);
            }
        });
        widthChangeAnimator.start();

        int height = (int) (SPUtil.getHeightOfIsland(mContext) * getResources().getDisplayMetrics().scaledDensity);
        int end_height = height;
        if ("add".equals(action)) {
            end_height += 20;
        } else {
            end_height -= 20;
        }
        ValueAnimator heightChangeAnimator = ObjectAnimator.ofInt(null, "", height, end_height, height);
        heightChangeAnimator.setDuration(1000);
        heightChangeAnimator.setRepeatCount(0);
        heightChangeAnimator.setInterpolator(new DecelerateInterpolator());
        heightChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int change_height = (int) animation.getAnimatedValue();
                lp_wm.height = change_height;
                manager.updateViewLayout(status_bar_layout, lp_wm);
                lp_ll.height = change_height;
                status_bar_ll.setLayoutParams(lp_ll);
                lp_ll_shadow.height = change_height;
                status_bar_ll_shadow.setLayoutParams(lp_ll_shadow);
                // The pet strip follows the bar's bottom edge as the height changes.
                lp_wm_pet.y = lp_wm.y + change_height;
                manager.updateViewLayout(status_bar_view_pet, lp_wm_pet);
            }
        });
        heightChangeAnimator.start();

        // Same delayed empty-list check as after closing the card.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list_small_island.size() == 0 && SPUtil.getHideAfterClearNotif(mContext)) {
                    closeSmallIslandNotification();
                }
            }
        }, 1000);
    }


    /**
     * Rebinds every item, restores the bar if it is not at rest, then scrolls to the position only
     * when the adapter has items.
     */
    public void scrollToPos(int position) {

        adapter_island_small.notifyDataSetChanged();
        if (!isShowingSmall()) {
            showSmallIslandNotification();
        }
        int itemCount = adapter_island_small.getItemCount();
        if (itemCount > 0) {
            rv_island_small.scrollToPosition(position);
        }
    }

    /**
     * Scrolls to the newest entry, index count minus 1; for example four items scroll to index 3.
     */
    public void scrollToLastItem() {

        adapter_island_small.notifyDataSetChanged();
        if (!isShowingSmall()) {
            showSmallIslandNotification();
        }
        int itemCount = adapter_island_small.getItemCount();
        if (itemCount > 0) {
            rv_island_small.scrollToPosition(itemCount - 1);
        }
    }

    /**
     * One receiver for system and in-app events, handled by independent if blocks. For each tool
     * action, status "add" appends one entry of that type if none exists, or scrolls to the
     * existing one; any other status removes the first entry of that type. Each removal loop
     * breaks right after remove so the for-each loop does not go on over the changed list.
     */
    private BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "add" stores the pet as enabled with its name, shows the strip and decodes the GIF
            // the same way showTempBar does; any other status disables the pet and hides the
            // strip.
            if (intent.getAction().equals("from_pet_service" + mContext.getPackageName())) {
                String status = intent.getStringExtra("status");
                String petName = intent.getStringExtra("petName");
                if ("add".equals(status)) {
                    SPUtil.setPetOpen(mContext, true);
                    SPUtil.setPetOpenName(mContext, petName);
                    status_bar_view_pet.setVisibility(View.VISIBLE);
                    AssetManager mAssetManager = context.getResources().getAssets();
                    // The stream is closed however the decoding ends.
                    try (InputStream ims = mAssetManager.open("pet_" + SPUtil.getPetOpenName(mContext) + ".dll")) {
                        int size = 1000000;//1M
                        byte[] buf = new byte[size];
                        ims.read(buf);
                        for (int i = 0; i < size; i = i + Constant.KMDSize) {
                            byte a;
                            a = buf[i];
                            buf[i] = buf[i + 1];
                            buf[i + 1] = a;
                        }
                        GifDrawable gifFromStream = new GifDrawable(buf);
                        status_bar_pet_gif.setImageDrawable(gifFromStream);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    SPUtil.setPetOpen(mContext, false);
                    status_bar_view_pet.setVisibility(View.INVISIBLE);
                }
            }
            // A live score "add" creates the entry from the extras or overwrites the existing
            // entry's fields in place, then scrolls to it; team logos are decoded from byte
            // arrays.
            if (intent.getAction().equals("from_livescore_service" + mContext.getPackageName())) {
                String status = intent.getStringExtra("status");
                if (!"add".equals(status)) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("TYPE_LIVESCORE")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "TYPE_LIVESCORE");
                    String association = intent.getStringExtra("association");
                    String time = intent.getStringExtra("time");
                    String score = intent.getStringExtra("score");
                    String homeTeam = intent.getStringExtra("homeTeam");
                    String guestTeam = intent.getStringExtra("guestTeam");
                    String link = intent.getStringExtra("link");
                    Bitmap homeTeam_logo_bmp = BitmapUtil.getBitmapFromByteArray(intent.getByteArrayExtra("homeTeamLogo"));
                    Bitmap guestTeam_logo_bmp = BitmapUtil.getBitmapFromByteArray(intent.getByteArrayExtra("guestTeamLogo"));
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "TYPE_LIVESCORE",
                                association,
                                time,
                                score,
                                homeTeam,
                                guestTeam,
                                link,
                                homeTeam_logo_bmp,
                                guestTeam_logo_bmp);
                        list_small_island.add(mTaskInfo_T);
                        scrollToLastItem();
                        addDelNotificationAni("add");
                    } else {
                        mTaskInfo.association = association;
                        mTaskInfo.time = time;
                        mTaskInfo.score = score;
                        mTaskInfo.homeTeam = homeTeam;
                        mTaskInfo.guestTeam = guestTeam;
                        mTaskInfo.link = link;
                        mTaskInfo.homeLogoBmp = homeTeam_logo_bmp;
                        mTaskInfo.guestLogoBmp = guestTeam_logo_bmp;
                        int post = list_small_island.indexOf(mTaskInfo);
                        scrollToPos(post);
                    }
                }
            }
            // Wood fish, clean, to-do, ouo, weather, fast start and clock entries carry no data
            // here; only the type is stored, and the adapters render them.
            if (intent.getAction().equals("from_woodfish_service" + mContext.getPackageName())) {
                String status = intent.getStringExtra("status");
                if (!"add".equals(status)) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("TYPE_WOODFISH")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "TYPE_WOODFISH");
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "TYPE_WOODFISH");
                        list_small_island.add(mTaskInfo_T);
                        scrollToLastItem();
                        addDelNotificationAni("add");
                    } else {
                        int post = list_small_island.indexOf(mTaskInfo);
                        scrollToPos(post);
                    }
                }
            }
            if (intent.getAction().equals("from_clean_service" + mContext.getPackageName())) {
                String status = intent.getStringExtra("status");
                if (!"add".equals(status)) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("TYPE_CLEAN")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "TYPE_CLEAN");
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "TYPE_CLEAN");
                        list_small_island.add(mTaskInfo_T);
                        scrollToLastItem();
                        addDelNotificationAni("add");
                    } else {
                        int post = list_small_island.indexOf(mTaskInfo);
                        scrollToPos(post);
                    }
                }
            }
            // Plugging in power opens the Battery activity and unplugging finishes it, independent
            // of the charging entry below.
            if (intent.getAction().matches(Intent.ACTION_POWER_CONNECTED)) {
                Battery.startActivity(mContext);
            }
            if (intent.getAction().matches(Intent.ACTION_POWER_DISCONNECTED)) {
                Battery.finishActivity();
            }
            if (intent.getAction().equals("from_todolist_service" + mContext.getPackageName())) {
                String status = intent.getStringExtra("status");
                if (!"add".equals(status)) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("TYPE_TODOLIST")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "TYPE_TODOLIST");
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "TYPE_TODOLIST");
                        list_small_island.add(mTaskInfo_T);
                        scrollToLastItem();
                        addDelNotificationAni("add");
                    } else {
                        int post = list_small_island.indexOf(mTaskInfo);
                        scrollToPos(post);
                    }
                }
            }
            if (intent.getAction().equals("from_ouo_service" + mContext.getPackageName())) {
                String status = intent.getStringExtra("status");
                if (!"add".equals(status)) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("TYPE_OUO")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "TYPE_OUO");
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "TYPE_OUO");
                        list_small_island.add(mTaskInfo_T);
                        scrollToLastItem();
                        addDelNotificationAni("add");
                    } else {
                        int post = list_small_island.indexOf(mTaskInfo);
                        scrollToPos(post);
                    }
                }
            }
            if (intent.getAction().equals("from_weather_service" + mContext.getPackageName())) {
                String status = intent.getStringExtra("status");
                if (!"add".equals(status)) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("TYPE_WEATHER")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "TYPE_WEATHER");
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "TYPE_WEATHER");
                        list_small_island.add(mTaskInfo_T);
                        scrollToLastItem();
                        addDelNotificationAni("add");
                    } else {
                        int post = list_small_island.indexOf(mTaskInfo);
                        scrollToPos(post);
                    }
                }
            }
            if (intent.getAction().equals("from_fast_start_service" + mContext.getPackageName())) {
                String status = intent.getStringExtra("status");
                if (!"add".equals(status)) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("TYPE_FAST_START")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "TYPE_FAST_START");
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "TYPE_FAST_START");
                        list_small_island.add(mTaskInfo_T);
                        scrollToLastItem();
                        addDelNotificationAni("add");
                    } else {
                        int post = list_small_island.indexOf(mTaskInfo);
                        scrollToPos(post);
                    }
                }
            }
            if (intent.getAction().equals("from_clock_island_service" + mContext.getPackageName())) {
                String status = intent.getStringExtra("status");
                if (!"add".equals(status)) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("TYPE_CLOCK_ISLAND")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "TYPE_CLOCK_ISLAND");
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "TYPE_CLOCK_ISLAND");
                        list_small_island.add(mTaskInfo_T);
                        scrollToLastItem();
                        addDelNotificationAni("add");
                    } else {
                        int post = list_small_island.indexOf(mTaskInfo);
                        scrollToPos(post);
                    }
                }
            }
            if (intent.getAction().equals("from_volume_island_service" + mContext.getPackageName())) {
                "add".equals(intent.getStringExtra("status"));
            }
            // Battery changes also rebind ouo entries. Charging or full status keeps one charging
            // entry whose text is the level, for example "57%", titled "charging" below 100% and
            // "full" at 100%. Because this broadcast is sticky, registering delivers the current
            // state at once, so the entry appears on start if the device is charging.
            if (intent.getAction().matches(Intent.ACTION_BATTERY_CHANGED)) {
                if (SPUtil.findNotifHaveList(list_small_island, "TYPE_OUO")) {
                    adapter_island_small.notifyDataSetChanged();
                }
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                if (!isCharging) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("CAT_CHARGING")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "CAT_CHARGING");
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "CAT_CHARGING",
                                0,
                                0);
                        list_small_island.add(mTaskInfo_T);
                        scrollToLastItem();
                        addDelNotificationAni("add");
                        mTaskInfo = mTaskInfo_T;
                    }
                    mTaskInfo.tv_text = utils.getBatteryLevel() + "%";
                    mTaskInfo.color = mContext.getColor(R.color.green_500);
                    if (utils.getBatteryLevel() < 100) {
                        mTaskInfo.tv_title = getString(R.string.charging_txt);
                    } else {
                        mTaskInfo.tv_title = getString(R.string.full_txt);
                    }
                    adapter_island_small.notifyDataSetChanged();
                }
            }
            // The silent entry is always removed first and then re-added for the current ringer
            // mode; normal mode leaves only the removal. Example: vibrate adds a purple entry with
            // the vibration icon.
            if (intent.getAction().matches(AudioManager.RINGER_MODE_CHANGED_ACTION)
                    || intent.getAction().equals("from_silent_service" + mContext.getPackageName())) {
                int dndState = utils.getDndState();
                for (Notification item : list_small_island) {
                    if (item.type != null && item.type.equals("CAT_SILENT")) {
                        list_small_island.remove(item);
                        adapter_island_small.notifyDataSetChanged();
                        addDelNotificationAni("del");
                        break;
                    }
                }
                // Returning here ends onReceive, which skips no work because this intent's action
                // matches none of the later blocks.
                if (SPUtil.getHideSilentNotif(mContext)) return;
                if (dndState == AudioManager.RINGER_MODE_SILENT) {
                    Notification mTaskInfo_T = new Notification(
                            "CAT_SILENT",
                            R.drawable.silent,
                            0);
                    mTaskInfo_T.tv_title = mContext.getString(R.string.silent_txt);
                    mTaskInfo_T.color = mContext.getColor(R.color.red_500);
                    list_small_island.add(mTaskInfo_T);
                    scrollToLastItem();
                    addDelNotificationAni("add");
                }
                if (dndState == AudioManager.RINGER_MODE_VIBRATE) {
                    Notification mTaskInfo_T = new Notification(
                            "CAT_SILENT",
                            R.drawable.vibration_icon,
                            0);
                    mTaskInfo_T.tv_title = mContext.getString(R.string.vibrate);
                    mTaskInfo_T.color = mContext.getColor(R.color.purple_400);
                    list_small_island.add(mTaskInfo_T);
                    scrollToLastItem();
                    addDelNotificationAni("add");
                }
            }
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)
                    || intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)
                    || intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    || intent.getAction().equals("from_bluetooth_service" + mContext.getPackageName())) {
                // EXTRA_STATE is set only on adapter state changes; connection intents read the
                // default ERROR, so they are never taken as STATE_OFF. Adapter off or the hide
                // setting removes the first Bluetooth entry.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF || SPUtil.getHideBlueToothNotif(mContext)) {
                    for (Notification item : list_small_island) {
                        if (item.type != null && item.type.equals("TYPE_AIRBUDS")) {
                            list_small_island.remove(item);
                            adapter_island_small.notifyDataSetChanged();
                            addDelNotificationAni("del");
                            break;
                        }
                    }
                } else {
                    // From Android 12, reading the device name needs BLUETOOTH_CONNECT; without it
                    // a toast is shown and no entry is added or removed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(mContext, R.string.permissions_bluetooth_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Each connection adds a new entry titled with the device name, so two
                    // connected devices give two entries.
                    if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                        BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (mDevice != null) {
                            Notification mTaskInfo_T = new Notification(
                                    "TYPE_AIRBUDS",
                                    0,
                                    0);
                            mTaskInfo_T.tv_title = mDevice.getName();
                            mTaskInfo_T.color = mContext.getColor(R.color.green_500);
                            list_small_island.add(mTaskInfo_T);
                            scrollToLastItem();
                            addDelNotificationAni("add");
                        }
                    }
                    if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                        for (Notification item : list_small_island) {
                            if (item.type != null && item.type.equals("TYPE_AIRBUDS")) {
                                list_small_island.remove(item);
                                adapter_island_small.notifyDataSetChanged();
                                addDelNotificationAni("del");
                                break;
                            }
                        }
                    }
                }
            }
            // Screen off adds a lock entry if missing, hides the bar unless it is set to show on
            // the lock screen, and starts the LockScreen activity. Screen on scrolls to the lock
            // entry when the bar shows on lock. User present restores a bar hidden for the lock,
            // switches the entry to the unlock icon and text, removes it 1000 ms later and pulses
            // the bar.
            if (intent.getAction() != null && (intent.getAction().equals(Intent.ACTION_USER_PRESENT) || intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON))) {
                Notification mTaskInfo = SPUtil.findNotifInList(list_small_island, "TYPE_LOCKSCREEN");
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    if (mTaskInfo == null) {
                        Notification mTaskInfo_T = new Notification(
                                "TYPE_LOCKSCREEN",
                                R.drawable.lockscreen_notification_lock,
                                0);
                        mTaskInfo_T.tv_title = "";
                        mTaskInfo_T.color = SPUtil.getTextDefaultColor(mContext);
                        list_small_island.add(mTaskInfo_T);
                    }
                    if (!SPUtil.getShowOnLock(mContext)) {
                        status_bar_ll.setVisibility(View.INVISIBLE);
                        status_bar_view_shadow.setVisibility(View.INVISIBLE);
                        status_bar_view_pet.setVisibility(View.INVISIBLE);
                    } else {
                        showSmallIslandNotification();
                    }
                    LockScreen.startActivity(mContext);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    if (SPUtil.getShowOnLock(mContext)) {
                        if (mTaskInfo != null) {
                            int post = list_small_island.indexOf(mTaskInfo);
                            scrollToPos(post);
                        }
                    }
                } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    if (!SPUtil.getShowOnLock(mContext)) {
                        showSmallIslandNotification();
                    }
                    if (mTaskInfo != null) {
                        int post = list_small_island.indexOf(mTaskInfo);
                        scrollToPos(post);
                        mTaskInfo.local_left_icon = R.drawable.lockscreen_notification_unlock;
                        mTaskInfo.tv_title = getString(R.string.lockscreen_notification_unlock);
                        adapter_island_small.notifyDataSetChanged();
                        // Removal is delayed 1000 ms so the unlock icon is visible before the lock
                        // entry leaves the list.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (Notification item : list_small_island) {
                                    if (item.type != null && item.type.equals("TYPE_LOCKSCREEN")) {
                                        list_small_island.remove(item);
                                        adapter_island_small.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }, 1000);
                    }
                    addDelNotificationAni("add");
                }
            }
        }
    };

    /**
     * Null checks cover a service destroyed before onServiceConnected ran. Removal failures are
     * caught separately so unregistering still runs; one unregisterReceiver call on widgetReceiver
     * removes both of its registrations below Android 13.
     */
    @Override
    public void onDestroy() {
        try {
            if (manager != null && status_bar_view != null) {
                // Removed in the order they were added. A window that addView could not add is
                // not there to remove, and the unregistering below still runs.
                try {
                    manager.removeView(status_bar_view_shadow);
                    manager.removeView(status_bar_view_2);
                    manager.removeView(status_bar_view);
                    manager.removeView(status_bar_view_pet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (preferences != null && listener != null) {
                preferences.unregisterOnSharedPreferenceChangeListener(listener);
            }
            if (notiReceiver != null && mContext != null)
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(notiReceiver);
            if (orientationReciver != null && mContext != null)
                mContext.unregisterReceiver(orientationReciver);
            if (widgetReceiver != null && mContext != null)
                mContext.unregisterReceiver(widgetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
