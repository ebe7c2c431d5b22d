/*
 * Tests the small island's widget items under Robolectric. Each test connects the accessibility
 * service through Island.connect, switches a widget on with its feature broadcast, finds the item
 * by its notification type, and then drives it with clicks, prefs or fake system services. Every
 * assertion reads the service's static small-island list, and connect empties it before each test,
 * so positions start at zero. Widgets that load data off the main thread are polled: real sleeps
 * alternate with main-looper idling for at most fifty rounds.
 */
package com.talvelor.adaptar;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ParseObject;
import com.sun.net.httpserver.HttpServer;
import com.talvelor.entity.Notification;
import com.talvelor.services.Island;
import com.talvelor.services.MAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.clock.FlipClockView;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.Controls;
import standin.WeatherSite;

import static com.talvelor.services.Island.broadcast;
import static com.talvelor.services.Island.idle;
import static com.talvelor.services.Island.item;
import static com.talvelor.services.Island.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomNotificationIconAdapterTest {
    static android.app.Application app;
    MAccessibilityService service;
    /**
     * Aliases the service's static list, so items added by any broadcast in a test show up here
     * without re-reading.
     */
    List<Notification> list = MAccessibilityService.list_small_island;

    @Before
    public void setUp() {
        app = org.robolectric.RuntimeEnvironment.getApplication();
        // Reconnecting per test clears both island lists and the local broadcast receivers, so no
        // item survives from an earlier test.
        service = Island.connect();
    }

    /** The item of that widget, added by its feature broadcast, as the island shows it. */
    View widget(String feature, String type) {
        broadcast("from_" + feature + "_service", "add");
        // Looks the item up by type rather than by position, so the view is found whatever order
        // earlier adds left in the list.
        return item(service, list.indexOf(SPUtil.findNotifInList(list, type)));
    }

    @Test
    public void job5_featureBroadcastsAddTheirItemOnceAndRemoveIt() {
        String[] features = {"woodfish", "clean", "ouo", "weather", "fast_start", "clock_island"};
        String[] types = {"TYPE_WOODFISH", "TYPE_CLEAN", "TYPE_OUO", "TYPE_WEATHER", "TYPE_FAST_START", "TYPE_CLOCK_ISLAND"};
        int[] views = {R.id.island_small_woodfish_rl, R.id.island_small_clean_rl, R.id.island_small_ouo_rl,
                R.id.island_small_weather_rl, R.id.island_small_fast_start_rl, R.id.island_small_clock_island_rl};
        // Each feature gets "add" twice, once here and once inside widget(). The size check after
        // the loop (six features plus livescore, so 7) therefore also requires a repeated add to
        // leave a single item.
        for (int i = 0; i < features.length; i++) {
            broadcast("from_" + features[i] + "_service", "add");
            View view = widget(features[i], types[i]);
            assertEquals(View.VISIBLE, view.findViewById(views[i]).getVisibility());
            // A widget item replaces the plain notification layout, so its left text view must
            // stay hidden.
            assertEquals(View.GONE, view.findViewById(R.id.island_small_text_left).getVisibility());
        }
        app.sendBroadcast(new Intent("from_livescore_service" + app.getPackageName()).putExtra("status", "add")
                .putExtra("score", "2 - 1").putExtra("homeTeam", "上海海港").putExtra("guestTeam", "山东泰山"));
        idle(50);
        assertEquals(features.length + 1, list.size());
        assertEquals("2 - 1", text(item(service, list.size() - 1), R.id.island_small_livescore_text));
        // Switching to mini mode re-renders the same livescore item. "2 - 1" is split at the dash
        // into a home part "2" and a guest part "1".
        SPUtil.setMiniMode(app, true);
        View mini = item(service, list.size() - 1);
        assertEquals("2", text(mini, R.id.island_small_livescore_minimode_home_text));
        assertEquals("1", text(mini, R.id.island_small_livescore_minimode_guest_text));
        // before kick-off the score has no "-": shown whole on the home side
        app.sendBroadcast(new Intent("from_livescore_service" + app.getPackageName()).putExtra("status", "add")
                .putExtra("score", "VS").putExtra("homeTeam", "上海海港").putExtra("guestTeam", "山东泰山"));
        idle(50);
        assertEquals("VS", text(item(service, list.size() - 1), R.id.island_small_livescore_minimode_home_text));

        // Removing each feature by its "del" broadcast must drop exactly its own type. After
        // livescore goes too, the list must be empty.
        for (int i = 0; i < features.length; i++) {
            broadcast("from_" + features[i] + "_service", "del");
            assertNull(SPUtil.findNotifInList(list, types[i]));
        }
        broadcast("from_livescore_service", "del");
        assertTrue(list.isEmpty());
    }

    @Test
    public void woodfishCountsTodaysMeritAndStopsANonVipAfterTwoTaps() {
        // The stored value is a date and a count joined by "#". Because this date is not today,
        // the view must start from 0 rather than 5.
        T.putSP(app, "WOODFISH_GONGDE", "woodfish_gongde", "2022-11-11#5");
        View view = widget("woodfish", "TYPE_WOODFISH");
        assertEquals("今日功德:0", text(view, R.id.island_small_woodfish_gongde));
        view.performClick();
        // Marking the sound as loaded fires the pool's load listener, and the first tap is then
        // expected to have played it.
        shadowOf(MAccessibilityService.adapter_island_small.soundPool).notifyResourceLoaded(R.raw.woodfish, true);
        assertTrue(shadowOf(MAccessibilityService.adapter_island_small.soundPool).wasResourcePlayed(R.raw.woodfish));
        view.performClick();
        assertEquals("今日功德:2", text(view, R.id.island_small_woodfish_gongde));
        // After two taps the stored value is rewritten as today's date from T.format() plus "#2".
        assertEquals(T.format() + "#2", T.getSP(app, "WOODFISH_GONGDE", "woodfish_gongde", ""));

        // A third tap by a non-VIP leaves the count at 2, shows the try-over toast and opens
        // AccountCenter. After IS_VIP is set, a tap counts again, 2 to 3.
        view.performClick();
        assertEquals("今日功德:2", text(view, R.id.island_small_woodfish_gongde));
        assertEquals(app.getString(R.string.try_over_toast_woodfish), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        T.putSP(app, "IS_VIP", "is_vip", "true");
        view.performClick();
        assertEquals("今日功德:3", text(view, R.id.island_small_woodfish_gongde));
    }

    @Test
    public void cleanShowsFreeAndTotalMemoryAndIsFreeOnceThenNeedsVip() {
        View view = widget("clean", "TYPE_CLEAN");
        String memory = text(view, R.id.island_small_clean_memory);
        // The memory text looks like "3.25G/8G": free memory with two decimals, then the total as
        // a whole number.
        assertTrue(memory, memory.matches("\\d+\\.\\d\\dG/\\d+G"));
        assertTrue(text(view, R.id.island_small_clean_memory_percent).startsWith("剩余"));

        // The first clean is free and flips CLEAN_FIRST to "false". The second, without VIP, is
        // refused with a toast and AccountCenter.
        view.performClick();
        assertEquals("false", T.getSP(app, "CLEAN_FIRST", "clean_first", "true"));
        view.performClick();
        assertEquals(app.getString(R.string.try_over_toast_clean), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todoShowsTheNextToDoCountingDownAndLeavesWhenThereIsNone() throws Exception {
        Controls.restartParse(app);
        SPUtil.setToDoList(app, true);
        broadcast("from_todolist_service", "add");
        // With no to-dos pinned, the item is expected to remove itself and switch the pref off.
        // Sleeping lets Parse work on other threads finish, and idling runs what it posted to the
        // main looper.
        for (int i = 0; i < 50 && SPUtil.findNotifHaveList(list, "TYPE_TODOLIST"); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertNull(SPUtil.findNotifInList(list, "TYPE_TODOLIST"));
        assertFalse(SPUtil.getToDoList(app));

        ParseObject todo = new ParseObject("ToDoList");
        todo.put("title", "交房租");
        // Due one hour ahead (3,600,000 ms), so the widget picks it as the next to-do, and the
        // date text holds digits for the countdown.
        todo.put("todoDate", new Date(System.currentTimeMillis() + 3600_000L));
        todo.pin();
        View view = widget("todolist", "TYPE_TODOLIST");
        for (int i = 0; i < 50 && text(view, R.id.island_small_todolist_title).isEmpty(); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertEquals("交房租", text(view, R.id.island_small_todolist_title));
        assertTrue(text(view, R.id.island_small_todolist_date).matches(".*\\d.*"));
        // Unpinned so the local datastore does not carry this to-do into other tests.
        todo.unpin();
    }

    @Test
    public void ouoBarShowsTheBatteryLevel() {
        // The fake battery reports capacity 55, which the ouo bar must show as progress 55 out of
        // its range.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 55);
        View view = widget("ouo", "TYPE_OUO");
        assertEquals(55, ((ProgressBar) view.findViewById(R.id.island_small_ouo_pb)).getProgress());
    }

    @Test
    public void weatherShowsTodaysTemperatureFromTheWeatherService() throws Exception {
        // Port 0 lets the system choose a free port. WEATHER_URL is then pointed at this local
        // server, so the widget's request never leaves the machine.
        HttpServer site = WeatherSite.start(0);
        Constant.WEATHER_URL = "http://127.0.0.1:" + site.getAddress().getPort() + "/mweather15d/";
        // The widget reads the city code and name from prefs. The name is shown unchanged, while
        // the temperature only has to be non-empty.
        T.putSP(app, "WEATHER_CITY_CODE", "weather_city_code", "101280601");
        T.putSP(app, "WEATHER_CITY_NAME", "weather_city_name", "深圳");
        try {
            View view = widget("weather", "TYPE_WEATHER");
            for (int i = 0; i < 50 && text(view, R.id.island_small_weather_txt).isEmpty(); i++) {
                Thread.sleep(100);
                idle(100);
            }
            assertTrue(text(view, R.id.island_small_weather_txt).length() > 0);
            assertEquals("深圳", text(view, R.id.island_small_weather_cityname));
        } finally {
            // Stopped in finally so the server thread and port are released even when an assertion
            // fails.
            site.stop(0);
        }
    }

    @Test
    public void fastStartMoreOpensTheBigIslandTwiceThenAsksANonVipToPay() {
        View view = widget("fast_start", "TYPE_FAST_START");
        View more = view.findViewById(R.id.island_small_fast_start_more_rl);
        // The first use opens the big island window and counts 1 in FAST_START_TIME. Setting the
        // count to 2 then stands for two spent uses, so the next tap by a non-VIP gets the
        // try-over toast.
        more.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, service.status_bar_view_2.getVisibility());
        assertEquals("1", T.getSP(app, "FAST_START_TIME", "fast_start_time", "0"));
        T.putSP(app, "FAST_START_TIME", "fast_start_time", "2");
        more.performClick();
        assertEquals(app.getString(R.string.try_over_toast_fast_start), ShadowToast.getTextOfLatestToast());

        // The test expects this shortcut to answer with the error toast.
        view.findViewById(R.id.island_small_fast_start_weixin_shao_rl).performClick();
        assertEquals(app.getString(R.string.fast_start_weixin_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flipClockFaceFlipsItsCardsToTheTime() {
        SPUtil.setClockIslandName(app, "flip");
        View view = widget("clock_island", "TYPE_CLOCK_ISLAND");
        assertEquals(View.VISIBLE, view.findViewById(R.id.island_small_clock_island_flip_rl).getVisibility());
        FlipClockView clock = view.findViewById(R.id.island_small_clock_island_flip_fcv);
        ((TextView) view.findViewById(R.id.island_small_clock_island_default_tc)).setText("09:41:27");
        idle(400);
        String now = new java.text.SimpleDateFormat("HHmm").format(new Date());
        assertEquals(now.substring(0, 2), text(clock, R.id.charHighHour) + text(clock, R.id.charLowHour));
        assertEquals(now.substring(2, 4), text(clock, R.id.charHighMinute) + text(clock, R.id.charLowMinute));
    }
}
