/*
 * Exercises Main through helpers that rebuild it the way the app reaches it. open() presses
 * PermissionsActivity's next button, starts Main from the intent that produced, then empties the
 * started-activity queue. Results are read back through SPUtil, the default SharedPreferences
 * (prefs) and the T files (sp), while Controls reads the broadcasts and activity starts that
 * followed. tap() marks a view as pressed around its click so the listeners treat it as a user
 * action. Main is often reopened mid-test so that onCreate and onResume pick up changed AD or
 * IS_VIP values.
 */
package cn.com.jalrenia.island;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.volume.VolumeIslandSetting;
import cn.com.jalrenia.island.weather.WeatherSetting;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.skydoves.colorpickerview.ColorPickerView;
import com.talvelor.activites.AppsFilterListActivity;
import com.talvelor.activites.AppsListActivity;
import com.talvelor.activites.PermissionsActivity;
import com.talvelor.services.MAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.cbz.com.innerguideviewlib.InnerGuideView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main as PermissionsActivity's next button opens it, with AD/IS_VIP set to reach both sides of the
 * trial gates. The account tests need the Parse server of tools/parse-server.sh on 127.0.0.1:1337.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Robolectric gives each test a fresh application, so preferences and started activities do
     * not carry over; static fields such as MAccessibilityService.list_small_island do, hence the
     * clear in setUp.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Keeps the first-run guide out of every test except tabsAndGuide, which sets the flag
        // back to true before its first open.
        sp("IS_FIRST_TIME_MAIN", "false");
        // Without this, items left in the static list by an earlier test, such as resumeResyncs'
        // TYPE_WOODFISH entry, would change which islands Main re-adds.
        MAccessibilityService.list_small_island.clear();
    }

    /** Job 1: without the permissions the switch sends to PermissionsActivity; with them it stores CONTROL_ENABLED. */
    @Test
    public void islandSwitch() {
        Main m = open();
        // With neither the accessibility service nor the notification listener on, the switch
        // refuses: the accessibility error toast comes first, PermissionsActivity starts, and no
        // CONTROL_ENABLED key is written at all.
        tap(m.enable_island);
        assertEquals(app.getString(R.string.main_accessibility_error), ShadowToast.getTextOfLatestToast());
        assertEquals(PermissionsActivity.class.getName(), Controls.nextStarted(app));
        assertFalse(prefs().contains(SPUtil.CONTROL_ENABLED));

        Controls.enable(app);
        // Controls.enable also fills enabled_notification_listeners, so blanking it leaves only
        // the notification check failing, which selects the second toast.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        tap(m.enable_island);
        assertEquals(app.getString(R.string.main_notif_error), ShadowToast.getTextOfLatestToast());
        assertEquals(PermissionsActivity.class.getName(), Controls.nextStarted(app));

        Controls.enable(app);
        // Reopened with both permissions, the switch shows on although CONTROL_ENABLED was never
        // stored; turning it off writes false, and getControlEnabled then reports false despite
        // the permissions.
        m = open();
        assertTrue(m.enable_island.isChecked());
        tap(m.enable_island);
        assertFalse(prefs().getBoolean(SPUtil.CONTROL_ENABLED, true));
        assertFalse(SPUtil.getControlEnabled(app));
    }

    /** Job 2: the +/- buttons store X/Y/width/height and update the texts; a shown lock asks for the reward video and stores nothing. */
    @Test
    public void positionAndSize() {
        // With AD false the four +/- pairs are unlocked; from the defaults 0, 5, 150 and 30 (which
        // locksFollowVip confirms), each click moves a value by one, giving 1, 6, 149 and 31.
        sp("AD", "false");
        Main m = open();
        assertEquals(View.GONE, m.findViewById(R.id.ad_icon_x).getVisibility());
        m.x_plus_btn.performClick();
        m.y_plus_btn.performClick();
        m.width_minus_btn.performClick();
        m.height_plus_btn.performClick();
        assertEquals(1, SPUtil.getXPosOfIsland(app));
        assertEquals(6, SPUtil.getYPosOfIsland(app));
        assertEquals(149, SPUtil.getWidthOfIsland(app));
        assertEquals(31, SPUtil.getHeightOfIsland(app));
        assertEquals("1", m.x_text.getText().toString());
        assertEquals("6", m.y_text.getText().toString());
        assertEquals("149", m.width_text.getText().toString());
        assertEquals("31", m.height_text.getText().toString());

        sp("AD", "true");
        m = open();
        assertEquals(View.VISIBLE, m.findViewById(R.id.ad_icon_x).getVisibility());
        // In ad mode a locked button stores nothing and only records in REWARD_VIDEO_PARM which
        // lock asked: X stays 1, height stays 31, and the latest toast is the network error.
        m.x_plus_btn.performClick();
        assertEquals(1, SPUtil.getXPosOfIsland(app));
        assertEquals(Constant.AD_LOCK_X, Constant.REWARD_VIDEO_PARM);
        m.height_minus_btn.performClick();
        assertEquals(31, SPUtil.getHeightOfIsland(app));
        assertEquals(Constant.AD_LOCK_HEIGHT, Constant.REWARD_VIDEO_PARM);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: the text colour picker stores the colour for a member and the default plus the trial toast for a trial user. */
    @Test
    public void textColour() {
        Main m = open();
        T.putSP(app, "IS_VIP", "is_vip", "true");
        // A member (IS_VIP true) keeps the picked red, and nothing is started.
        press(picker(m.cv_tile_color, Color.RED), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, SPUtil.getTextDefaultColor(app));
        assertNull(Controls.nextStarted(app));

        T.putSP(app, "IS_VIP", "is_vip", "false");
        // A trial user's pick is discarded: the stored text colour falls back to the default
        // white, the trial toast shows and AccountCenter opens.
        press(picker(m.cv_tile_color, Color.RED), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, SPUtil.getTextDefaultColor(app));
        assertEquals(app.getString(R.string.try_over_toast_text_color), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));
    }

    /** Job 4: a behaviour toggle stores its key; silent notifications also send their broadcast. */
    @Test
    public void behaviourToggles() {
        // Preferences are fresh here, so one tap flips each default: four settings become true,
        // while show-in-full-screen becomes false, which shows that it defaults to on.
        Main m = open();
        tap(m.toggle_hide_after_clear_notif);
        tap(m.toggle_hide_iphone_call);
        tap(m.toggle_auto_close_noti);
        tap(m.toggle_show_in_full_screen);
        // Hide-silent and hide-Bluetooth are *_FIRST toggles; they pass without IS_VIP because a
        // first enable is free, as firstFreeThenTrialGate checks.
        tap(m.toggle_hide_silent_notif);
        assertTrue(SPUtil.getHideAfterClearNotif(app));
        assertTrue(SPUtil.getIphoneCall(app));
        assertTrue(SPUtil.getAutoCloseNoti(app));
        assertFalse(SPUtil.getShowInFullScreen(app));
        assertTrue(SPUtil.getHideSilentNotif(app));
        assertNotNull(Controls.lastBroadcast(app, "from_silent_service"));
        tap(m.toggle_hide_bluetooth_notif);
        assertTrue(SPUtil.getHideBlueToothNotif(app));
        assertNotNull(Controls.lastBroadcast(app, "from_bluetooth_service"));
    }

    /** Job 5: the wooden fish switch adds its island, stores WOODFISH and plays the woodfish sound. */
    @Test
    public void woodenFish() {
        Main m = open();
        // The broadcast's action is the prefix followed by the package name, and its status extra
        // says whether the island is being added or removed.
        tap(m.toggle_woodfish);
        assertEquals("add", Controls.lastBroadcast(app, "from_woodfish_service").getStringExtra("status"));
        assertTrue(SPUtil.getWoodFish(app));
        // The shadow SoundPool is told that R.raw.woodfish has finished loading; the next line
        // asks whether that resource was played.
        shadowOf(m.soundPool).notifyResourceLoaded(R.raw.woodfish, true);
        assertTrue(shadowOf(m.soundPool).wasResourcePlayed(R.raw.woodfish));
        tap(m.toggle_woodfish);
        assertEquals("del", Controls.lastBroadcast(app, "from_woodfish_service").getStringExtra("status"));
        assertFalse(SPUtil.getWoodFish(app));
    }

    /** Job 6: each row opens its screen. */
    @Test
    public void rows() {
        Main m = open();
        // Each pair is a row view and the activity its click must start; Controls.nextStarted
        // takes one start per click, so a row that started two activities would shift every later
        // pair.
        Object[][] rows = {
                {m.wallpaper_rl, WallPaper.class}, {m.skin_rl, SkinSetting.class}, {m.autostart_rl, Activation.class},
                {m.more_rl, GameSetting.class}, {m.main_help, Help.class}, {m.ll_appsList, AppsListActivity.class},
                {m.ll_appsFilterList, AppsFilterListActivity.class}, {m.main_account_rl, AccountCenter.class},
                {m.livescore_rl, LiveScore.class}, {m.pet_rl, Pet.class}, {m.battery_rl, BatterySetting.class},
                {m.weather_rl, WeatherSetting.class}, {m.clock_island_rl, ClockIslandSetting.class},
                {m.volume_island_rl, VolumeIslandSetting.class}, {m.todolist_rl, ToDoList.class}};
        for (Object[] row : rows) {
            ((View) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), Controls.nextStarted(app));
        }
        // The glass row starts no class of this app but an ACTION_VIEW intent whose data ends with
        // the glass package's id= query.
        m.glass_rl.performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().endsWith("id=cn.com.jalrenia.glass"));
        // main_help was already clicked in the loop, which only checked the class; this second
        // click reads the help_url extra it carries.
        m.main_help.performClick();
        assertEquals(Constant.HELP_URL_QA, shadowOf(app).getNextStartedActivity().getStringExtra("help_url"));
    }

    /** Job 8: the tabs show the card sets for ad mode; the guide runs on the first open only. */
    @Test
    public void tabsAndGuide() {
        // Opening with the first-run flag set shows the InnerGuideView and writes the flag back to
        // false, which is why the later open has no guide.
        sp("IS_FIRST_TIME_MAIN", "true");
        Main m = open();
        assertNotNull(guide(m));
        assertEquals("false", sp("IS_FIRST_TIME_MAIN"));
        // With AD unset, the base tab shows the skin card and hides weather, and the VIP tab swaps
        // the two and shows the trial text.
        assertEquals(View.VISIBLE, m.main_skin_cv.getVisibility());
        assertEquals(View.GONE, m.main_weather_cv.getVisibility());
        m.main_group_vip_rl.performClick();
        assertEquals(View.GONE, m.main_skin_cv.getVisibility());
        assertEquals(View.VISIBLE, m.main_weather_cv.getVisibility());
        assertEquals(View.VISIBLE, m.main_try_txt.getVisibility());

        // With AD false, the base tab already shows weather rather than skin, the VIP tab adds
        // lock screen and wooden fish, and going back to base hides the trial text.
        sp("AD", "false");
        m = open();
        assertNull(guide(m));
        assertEquals(View.GONE, m.main_skin_cv.getVisibility());
        assertEquals(View.VISIBLE, m.main_weather_cv.getVisibility());
        m.main_group_vip_rl.performClick();
        assertEquals(View.GONE, m.main_weather_cv.getVisibility());
        assertEquals(View.VISIBLE, m.main_lockscreen_cv.getVisibility());
        assertEquals(View.VISIBLE, m.main_woodfish_cv.getVisibility());
        m.main_group_base_rl.performClick();
        assertEquals(View.GONE, m.main_try_txt.getVisibility());
        assertEquals(View.VISIBLE, m.main_weather_cv.getVisibility());
    }

    /** Job 9: no account shows the remove-ad badge and stores IS_VIP false; the server's permanent VIP replaces the pinned copy. */
    @Test
    public void accountBadge() throws Exception {
        // IS_VIP is primed to true while no ACCOUNT_ID exists; Main overwrites it with false and
        // shows the remove-ad badge.
        T.putSP(app, "IS_VIP", "is_vip", "true");
        Main m = open();
        assertEquals(app.getString(R.string.account_noad), m.main_account_vip.getText().toString());
        assertEquals(R.drawable.icon_remove_ad, shadowOf(m.main_account_head.getDrawable()).getCreatedFromResId());
        assertEquals("false", sp("IS_VIP"));

        parse();
        // The account is saved with vip 0 and pinned, then the server copy is raised to vip 2
        // behind the client's back, so only a fetch from the server can turn IS_VIP true.
        ParseObject stale = account("vip", 0);
        put("classes/" + Constant.PARSE_SERVER_DB + "/" + stale.getObjectId(), "{\"vip\":2}");
        Main shown = open();
        // The badge is read only after IS_VIP has changed, since that value comes from the server
        // answer rather than from opening Main.
        TestServer.await(() -> "true".equals(sp("IS_VIP")));
        assertEquals(app.getString(R.string.account_vip_2), shown.main_account_vip.getText().toString());
        assertEquals(R.drawable.icon_account_head, shadowOf(shown.main_account_head.getDrawable()).getCreatedFromResId());
    }

    /** Job 10: onResume sets every switch from its stored value and re-adds the islands missing from the list. */
    @Test
    public void resumeResyncs() {
        // Everything onResume reads is set before the first open: both permissions, four stored
        // feature flags and a wooden fish item already in the static island list.
        Controls.enable(app);
        SPUtil.setClean(app, true);
        SPUtil.setMiniMode(app, true);
        SPUtil.setVolumeIsland(app, true);
        SPUtil.setWoodFish(app, true);
        MAccessibilityService.list_small_island.add(new com.talvelor.entity.Notification("TYPE_WOODFISH"));
        final List<Intent> restarts = new ArrayList<>();
        // The restart goes through LocalBroadcastManager, which Controls.lastBroadcast does not
        // see, so a local receiver collects it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                restarts.add(intent);
            }
        }, new android.content.IntentFilter("from_restart_service" + app.getPackageName()));
        Main m = open();
        assertTrue(m.enable_island.isChecked());
        assertTrue(m.toggle_clean.isChecked());
        assertTrue(m.toggle_minimode.isChecked());
        assertTrue(m.toggle_woodfish.isChecked());
        assertFalse(m.toggle_ouo.isChecked());
        // Clean and volume were missing from the list and get add broadcasts; wooden fish is
        // already listed, so no woodfish broadcast goes out, and exactly one restart is requested.
        assertEquals("add", Controls.lastBroadcast(app, "from_clean_service").getStringExtra("status"));
        assertEquals("add", Controls.lastBroadcast(app, "from_volume_island_service").getStringExtra("status"));
        assertNull(Controls.lastBroadcast(app, "from_woodfish_service"));
        assertEquals(1, restarts.size());
    }

    /** The background and shadow pickers keep the trial rule both ways; reset stores the default. */
    @Test
    public void colourTrialGate() {
        // Each row holds the picker, its preference key, its default (opaque black for the
        // background, fully transparent white for the shadow) and its trial toast.
        Object[][] rows = {{"bg", SPUtil.BG_DEFAULT_COLOR, 0xff000000, R.string.try_over_toast_bg_color},
                {"shadow", SPUtil.SHADOW_DEFAULT_COLOR, 0x00ffffff, R.string.try_over_toast_shadow_color}};
        for (Object[] row : rows) {
            sp("AD", "true");
            Main m = open();
            View rl = row[0].equals("bg") ? m.main_bgcolor_rl : m.main_shadow_rl;
            press(picker(rl, Color.GREEN), DialogInterface.BUTTON_POSITIVE);
            // The fallback of 1 makes a missing key fail, since 1 is neither default nor green.
            assertEquals(row[2], prefs().getInt((String) row[1], 1));
            assertEquals(app.getString((Integer) row[3]), ShadowToast.getTextOfLatestToast());
            assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));

            // The gate reads AD when the colour is confirmed, not when Main opened: the same
            // instance, built in ad mode, now keeps green and starts nothing.
            sp("AD", "false");
            press(picker(rl, Color.GREEN), DialogInterface.BUTTON_POSITIVE);
            assertEquals(Color.GREEN, prefs().getInt((String) row[1], 1));
            assertNull(Controls.nextStarted(app));

            // The negative button resets the colour: it writes the default back, whatever the
            // picker shows.
            press(picker(rl, Color.GREEN), DialogInterface.BUTTON_NEGATIVE);
            assertEquals(row[2], prefs().getInt((String) row[1], 1));
        }
    }

    /** Each *_FIRST toggle: the first enable is free, later ones are gated for a trial user and free for a member. */
    @Test
    public void firstFreeThenTrialGate() {
        Main m = open();
        // Each entry holds the toggle, its *_FIRST flag in T, its boolean key in the default
        // preferences and its trial toast.
        Object[][] toggles = {
                {m.toggle_show_on_lock, "SHOWONLOCK_FIRST", SPUtil.SHOW_IN_LOCK, R.string.try_over_toast_show_on_lock},
                {m.toggle_hide_in_landscape_screen, "HIDELANDSCAPE_FIRST", "HIDE_IN_LANDSCAPE_SCREEN", R.string.try_over_toast_hide_in_landscape_screen},
                {m.toggle_minimode, "MINIMODE_FIRST", SPUtil.MINI_MODE, R.string.try_over_toast_minimode},
                {m.toggle_hide_clearable_notif, "HIDECLEARABLE_FIRST", SPUtil.HIDE_CLEARABLE_NOTIF, R.string.try_over_toast_hide_clearable_notif},
                {m.toggle_hide_silent_notif, "HIDESILENT_FIRST", SPUtil.HIDE_SILENT_NOTIF, R.string.try_over_toast_hide_silent_notif},
                {m.toggle_hide_bluetooth_notif, "HIDEBLUETOOTH_FIRST", SPUtil.HIDE_BLUETOOTH_NOTIF, R.string.try_over_toast_hide_bluetooth_notif}};
        for (Object[] t : toggles) {
            ToggleButton toggle = (ToggleButton) t[0];
            String key = (String) t[2];
            T.putSP(app, "IS_VIP", "is_vip", "false");
            // A trial user's first enable is allowed and stored as true, and the *_FIRST flag
            // turns "false", so the free use is spent.
            tap(toggle);
            assertTrue(key, prefs().getBoolean(key, false));
            assertEquals("false", sp((String) t[1]));
            tap(toggle);
            assertFalse(key, prefs().getBoolean(key, true));
            // The third tap, a second enable, is refused: the toggle is forced back off, the key
            // stays false, the trial toast shows and AccountCenter opens.
            tap(toggle);
            assertFalse(key, toggle.isChecked());
            assertFalse(key, prefs().getBoolean(key, true));
            assertEquals(app.getString((Integer) t[3]), ShadowToast.getTextOfLatestToast());
            assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));

            T.putSP(app, "IS_VIP", "is_vip", "true");
            // Once the user is a member, the same enable goes through and nothing is started.
            tap(toggle);
            assertTrue(key, prefs().getBoolean(key, false));
            assertNull(Controls.nextStarted(app));
        }
    }

    /** X = progress - max/2 with max = screen dp - width; width = progress + 30 re-maps the X bar; y and height bounds. */
    @Test
    public void positionFormulas() {
        sp("AD", "false");
        Main m = open();
        // Screen width in dp, divided by scaledDensity; for example, a 320 dp screen with the
        // default width 150 gives an X bar max of 170 and a starting progress of 85.
        int screen = (int) (T.getScreenWidth(app) / app.getResources().getDisplayMetrics().scaledDensity);
        assertEquals(screen - 150, m.main_x_sb.getMax());
        assertEquals((screen - 150) / 2, m.main_x_sb.getProgress());
        // Calling the listener directly with progress 10 gives X = 10 - 170/2 = -75 on that 320 dp
        // screen, and the X text shows the same number.
        shadowOf(m.main_x_sb).getOnSeekBarChangeListener().onProgressChanged(m.main_x_sb, 10, true);
        assertEquals(10 - (screen - 150) / 2, SPUtil.getXPosOfIsland(app));
        assertEquals("" + SPUtil.getXPosOfIsland(app), m.x_text.getText().toString());

        // Width is progress + 30, so 270 stores 300, the top of the range: the X bar max shrinks
        // to screen - 300, and the plus button cannot go past 300.
        m.main_width_sb.setProgress(270);
        assertEquals(300, SPUtil.getWidthOfIsland(app));
        assertEquals(screen - 300, m.main_x_sb.getMax());
        m.width_plus_btn.performClick();
        assertEquals(300, SPUtil.getWidthOfIsland(app));

        // Height is progress + 20, with 20 as the floor, and Y equals the progress, topping out at
        // 100, so minus and plus at those ends change nothing.
        m.main_height_sb.setProgress(0);
        assertEquals(20, SPUtil.getHeightOfIsland(app));
        m.height_minus_btn.performClick();
        assertEquals(20, SPUtil.getHeightOfIsland(app));
        m.main_y_sb.setProgress(100);
        m.y_plus_btn.performClick();
        assertEquals(100, SPUtil.getYPosOfIsland(app));
        assertEquals("100", m.y_text.getText().toString());
    }

    /** The feature switches send add/del and open their screens as written. */
    @Test
    public void featureSwitches() throws Exception {
        // Parse is pointed at the local server before Main opens.
        parse();
        // Weather, clock and volume start on, so their first taps below switch them off; the six
        // toggles in the first loop start off.
        SPUtil.setWeatherOpen(app, true);
        SPUtil.setClockIsland(app, true);
        SPUtil.setVolumeIsland(app, true);
        Main m = open();
        // Each entry holds the toggle, the broadcast prefix expected to carry "add" (null when
        // none is checked) and the screen the enable opens (null for none).
        Object[][] on = {{m.toggle_pet, "from_pet_service", Pet.class}, {m.toggle_clean, "from_clean_service", null},
                {m.toggle_ouo, "from_ouo_service", OuoSetting.class}, {m.toggle_battery, null, BatterySetting.class},
                {m.toggle_livescore, null, LiveScore.class}, {m.toggle_todolist, null, ToDoList.class}};
        for (Object[] t : on) {
            tap((View) t[0]);
            if (t[1] != null) assertEquals("add", Controls.lastBroadcast(app, (String) t[1]).getStringExtra("status"));
            assertEquals(t[2] == null ? null : ((Class<?>) t[2]).getName(), Controls.nextStarted(app));
        }
        // The pet's add broadcast also names the pet in a petName extra.
        assertEquals("qiuqian", Controls.lastBroadcast(app, "from_pet_service").getStringExtra("petName"));
        assertTrue(SPUtil.getClean(app));
        assertTrue(SPUtil.getOuoOpen(app));
        assertTrue(SPUtil.getBattery(app));

        Object[][] off = {{m.toggle_weather, "from_weather_service"}, {m.toggle_clock_island, "from_clock_island_service"},
                {m.toggle_volume_island, "from_volume_island_service"}, {m.toggle_livescore, "from_livescore_service"},
                {m.toggle_todolist, "from_todolist_service"}, {m.toggle_pet, "from_pet_service"}};
        for (Object[] t : off) {
            tap((View) t[0]);
            assertEquals("del", Controls.lastBroadcast(app, (String) t[1]).getStringExtra("status"));
        }
        assertFalse(SPUtil.getWeatherOpen(app));
        assertFalse(SPUtil.getClockIsland(app));
        assertFalse(SPUtil.getVolumeIsland(app));
        assertFalse(SPUtil.getToDoList(app));

        // Enabling weather, clock and volume from off opens their settings screens, a path the
        // first loop never reached because they started on.
        Object[][] screens = {{m.toggle_weather, WeatherSetting.class}, {m.toggle_clock_island, ClockIslandSetting.class},
                {m.toggle_volume_island, VolumeIslandSetting.class}};
        for (Object[] t : screens) {
            tap((View) t[0]);
            assertEquals(((Class<?>) t[1]).getName(), Controls.nextStarted(app));
        }
    }

    /** Lock screen asks for the overlay permission and fast start for usage access before they switch on. */
    @Test
    public void permissionDialogs() {
        Main m = open();
        // Without the overlay permission, the lock screen switch asks first; yes leaves the switch
        // off, stores nothing and opens the overlay settings for this package.
        tap(m.toggle_lockscreen);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(cn.carbs.android.library.R.id.btn_yes).performClick();
        assertFalse(m.toggle_lockscreen.isChecked());
        assertFalse(SPUtil.getLockScreen(app));
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        // Clicking the row asks the same question, and no starts nothing.
        m.lockscreen_rl.performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.carbs.android.library.R.id.btn_no).performClick();
        assertNull(Controls.nextStarted(app));

        // Once overlays are allowed, the switch turns on directly and opens LockScreenSetting.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        tap(m.toggle_lockscreen);
        assertEquals(LockScreenSetting.class.getName(), Controls.nextStarted(app));
        assertTrue(SPUtil.getLockScreen(app));

        // Usage access is denied for this uid and package, so fast start asks; while no activity
        // resolves the usage access action, yes only shows the no-support toast.
        android.app.AppOpsManager ops = (android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(),
                android.app.AppOpsManager.MODE_IGNORED);
        tap(m.toggle_fast_start);
        ShadowDialog.getLatestDialog().findViewById(cn.carbs.android.library.R.id.btn_yes).performClick();
        assertFalse(m.toggle_fast_start.isChecked());
        assertEquals(app.getString(R.string.fast_start_usage_stats_no_support), ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtil.getFastStart(app));
        android.content.pm.ResolveInfo usage = new android.content.pm.ResolveInfo();
        usage.activityInfo = new android.content.pm.ActivityInfo();
        usage.activityInfo.packageName = "com.android.settings";
        usage.activityInfo.name = "UsageAccessSettings";
        // Registering an activity for that action lets yes start it; nextStarted returns the
        // action because the intent has no component.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usage);
        tap(m.toggle_fast_start);
        ShadowDialog.getLatestDialog().findViewById(cn.carbs.android.library.R.id.btn_yes).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, Controls.nextStarted(app));

        // With usage access allowed, the switch skips the dialog, stores true and sends its add
        // broadcast.
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
        tap(m.toggle_fast_start);
        assertTrue(SPUtil.getFastStart(app));
        assertEquals("add", Controls.lastBroadcast(app, "from_fast_start_service").getStringExtra("status"));
    }

    /** In ad mode the locks show and a touched bar stores nothing; a member sees no lock. */
    @Test
    public void locksFollowVip() {
        Main m = open();
        // AD unset means ad mode here: each bar is dragged to 80% of its width, yet all four
        // values keep their defaults, and REWARD_VIDEO_PARM names the last locked bar, height.
        for (SeekBar bar : new SeekBar[]{m.main_x_sb, m.main_y_sb, m.main_width_sb, m.main_height_sb}) {
            drag(bar, 0.8f);
        }
        assertEquals(0, SPUtil.getXPosOfIsland(app));
        assertEquals(5, SPUtil.getYPosOfIsland(app));
        assertEquals(150, SPUtil.getWidthOfIsland(app));
        assertEquals(30, SPUtil.getHeightOfIsland(app));
        assertEquals(Constant.AD_LOCK_HEIGHT, Constant.REWARD_VIDEO_PARM);

        T.putSP(app, "IS_VIP", "is_vip", "true");
        // refreshAdIcon re-reads IS_VIP on the open screen and hides all five lock icons without
        // reopening Main.
        m.refreshAdIcon();
        for (int id : new int[]{R.id.ad_icon_x, R.id.ad_icon_y, R.id.ad_icon_width, R.id.ad_icon_height, R.id.ad_icon_fullscreen}) {
            assertEquals(View.GONE, m.findViewById(id).getVisibility());
        }
        // A member's drag to 20% stores the bar's progress as Y, which must differ from the
        // default 5.
        drag(m.main_y_sb, 0.2f);
        assertEquals(m.main_y_sb.getProgress(), SPUtil.getYPosOfIsland(app));
        assertTrue(SPUtil.getYPosOfIsland(app) != 5);
    }

    /** refreshAccount: timed VIP by expireAt, vip 0 non-VIP, a blocked account is dropped. */
    @Test
    public void refreshAccountVipRule() throws Exception {
        parse();
        long day = TimeUnit.DAYS.toMillis(1);
        // Each case holds vip, the offset of expireAt from now, the expected badge text and the
        // expected IS_VIP: vip 1 counts only while expireAt lies ahead, and vip 0 does not count
        // even then.
        Object[][] cases = {{1, day, R.string.account_vip_1, "true"}, {1, -day, R.string.account_vip_0, "false"},
                {0, day, R.string.account_vip_0, "false"}};
        for (Object[] c : cases) {
            local("vip", c[0], "expireAt", new Date(System.currentTimeMillis() + (Long) c[1]));
            // IS_VIP starts at the opposite of the expected value, so the wait below ends only
            // once the refresh has written it.
            T.putSP(app, "IS_VIP", "is_vip", "true".equals(c[3]) ? "false" : "true");
            Main m = open();
            TestServer.await(() -> c[3].equals(sp("IS_VIP")));
            assertEquals(c[3], sp("IS_VIP"));
            assertEquals(app.getString((Integer) c[2]), m.main_account_vip.getText().toString());
        }

        // status 1 replaces the 0 that fill() puts first; the blocked account loses ACCOUNT_ID,
        // IS_VIP and its pinned copy, and a toast is shown.
        ParseObject blocked = local("vip", 2, "status", 1);
        open();
        TestServer.await(() -> sp("ACCOUNT_ID").isEmpty());
        assertEquals("", sp("ACCOUNT_ID"));
        assertEquals("false", sp("IS_VIP"));
        assertEquals(app.getString(R.string.account_status_error), ShadowToast.getTextOfLatestToast());
        TestServer.await(() -> ParseQuery.getQuery(Constant.PARSE_SERVER_DB).fromLocalDatastore()
                .whereEqualTo("objectId", blocked.getObjectId()).count() == 0);
    }

    // ---- helpers ----

    /** A finger drag across a seek bar. */
    static void drag(SeekBar bar, float to) {
        // Down at the middle, then move and up at the given fraction of the width, 50 ms apart;
        // idling the main looper runs the work these events posted.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Changes an object on the Parse server behind the app's back. */
    static void put(String path, String json) throws Exception {
        // PUTs the JSON to Constant.PARSE_SERVER_URL plus a REST path such as
        // classes/<class>/<id>, sending only the application id header; any status other than 200
        // fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.PARSE_SERVER_URL + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", Constant.PARSE_APP_ID);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    Main open() {
        // The next button's intent is checked to target Main and then used to build it, so
        // whatever PermissionsActivity puts in that intent reaches Main's onCreate.
        PermissionsActivity p = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        p.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        Main m = Robolectric.buildActivity(Main.class, next).setup().get();
        // Idling runs the work Main posted during setup before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Starts made while opening are dropped, so Controls.nextStarted and
        // getNextStartedActivity see only what the test's own clicks start.
        shadowOf(app).clearNextStartedActivities();
        return m;
    }

    /** A touch tap: the listeners act only while the view is pressed. */
    static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        // Unpressing afterwards keeps later changes that code makes to the view from being treated
        // as taps.
        v.setPressed(false);
    }

    /** Opens a colour row's picker and moves it to the colour. */
    AlertDialog picker(View row, int color) {
        // The click opens the picker dialog, and idling lets it show before ShadowDialog returns
        // it as the latest dialog.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        try {
            // The ColorPickerView is found by searching the dialog's view tree; selectByHsvColor
            // declares IllegalAccessException, which is turned into a test failure.
            find(d.getWindow().getDecorView(), ColorPickerView.class).selectByHsvColor(color);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        return d;
    }

    static void press(AlertDialog d, int button) {
        // Idling after the click lets the button handler's posted work finish before the caller
        // asserts.
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <V> V find(View v, Class<V> type) {
        // Searches depth-first, each parent before its children: the first match in child order
        // wins, and null means no view of that type anywhere at or below v.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static InnerGuideView guide(Main m) {
        // Null when Main showed no guide, which tabsAndGuide checks on the later open.
        return find(m.getWindow().getDecorView(), InnerGuideView.class);
    }

    android.content.SharedPreferences prefs() {
        // SPUtil keys such as CONTROL_ENABLED and the colour keys are read from the default
        // SharedPreferences throughout these tests.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    void sp(String name, String value) {
        // Passes the name and its lower-cased form as the two names T.putSP takes, matching the
        // direct T.putSP(app, "IS_VIP", "is_vip", ...) calls; sp("AD", "false") thus pairs "AD"
        // with "ad".
        T.putSP(app, name, name.toLowerCase(), value);
    }

    String sp(String name) {
        // A missing value reads as "", so a cleared or never-set ACCOUNT_ID compares equal to the
        // empty string.
        return T.getSP(app, name, name.toLowerCase(), "");
    }

    void parse() {
        // The URL is replaced before the restart so that the freshly initialised Parse client
        // talks to the local server on port 1337.
        Constant.PARSE_SERVER_URL = "http://127.0.0.1:1337/parse/";
        Controls.restartParse(app);
    }

    /** An account saved on the Parse server and pinned locally, as AccountCenter leaves it. */
    ParseObject account(Object... fields) throws Exception {
        ParseObject account = new ParseObject(Constant.PARSE_SERVER_DB);
        // Saving to the server first gives the account a real objectId; it is then pinned and
        // named in ACCOUNT_ID for Main to find.
        fill(account, fields).save();
        account.pin();
        sp("ACCOUNT_ID", account.getObjectId());
        return account;
    }

    /** An account pinned locally only: the server fetch finds nothing and leaves it be. */
    ParseObject local(Object... fields) throws Exception {
        ParseObject account = fill(new ParseObject(Constant.PARSE_SERVER_DB), fields);
        // A made-up objectId, unique per call through nanoTime and unknown to the server, so only
        // the pinned copy holds the fields.
        account.setObjectId("local" + System.nanoTime());
        account.pin();
        sp("ACCOUNT_ID", account.getObjectId());
        return account;
    }

    static ParseObject fill(ParseObject account, Object... fields) {
        // status 0 goes in before the pairs, so a caller's own status, as in local("vip", 2,
        // "status", 1), replaces it.
        account.put("status", 0);
        // fields alternate between key and value; an odd count reads past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            account.put((String) fields[i], fields[i + 1]);
        }
        return account;
    }
}
