/*
 * Drives the island overlay owned by MAccessibilityService through the helpers in Island. A test
 * posts a notification or sends one of the service broadcasts, taps an item of the small island,
 * and inspects the card the big island's RecyclerView shows at adapter position 0. setUp
 * reconnects the service before each test, and list reads the service's static small-island list
 * directly. After taps, idle is called with a time so delayed steps can run before the next
 * assertion. await and the polling loops repeat sleep and idle for cards that are filled
 * asynchronously.
 */
package com.talvelor.adaptar;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseObject;
import com.sun.net.httpserver.HttpServer;
import com.talvelor.entity.Notification;
import com.talvelor.services.Island;
import com.talvelor.services.MAccessibilityService;
import com.talvelor.services.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.Controls;
import standin.WeatherSite;

import static com.talvelor.services.Island.broadcast;
import static com.talvelor.services.Island.idle;
import static com.talvelor.services.Island.item;
import static com.talvelor.services.Island.message;
import static com.talvelor.services.Island.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomNotificationAdapterTest {
    /**
     * The field is static so the static helpers activity and action can build PendingIntents from
     * it. setUp assigns it again for each test.
     */
    static android.app.Application app;
    MAccessibilityService service;
    /**
     * This holds the list the static field refers to when the test instance is created. The
     * assertions rely on the service changing that list in place rather than replacing it.
     */
    List<Notification> list = MAccessibilityService.list_small_island;

    @Before
    public void setUp() {
        app = org.robolectric.RuntimeEnvironment.getApplication();
        service = Island.connect();
    }

    /** Taps the small island's item of that type (or the last one) and returns the big island's card. */
    View expand(String type) {
        // A null type picks the last item. Otherwise the item found by SPUtil.findNotifInList is
        // used, and if no item matches, indexOf gives -1.
        int i = type == null ? list.size() - 1 : list.indexOf(SPUtil.findNotifInList(list, type));
        item(service, i).performClick();
        // Lets the expand step finish before the card is read at adapter position 0.
        idle(1000);
        return service.rv_island_big.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Idles until the view of that id shows some text (cards filled off the main thread). */
    static String await(View card, int id) throws InterruptedException {
        // Runs at most 50 rounds of a 100 ms sleep followed by idle(100). It returns the text even
        // if it is still empty, so the caller's assertion reports the failure.
        for (int i = 0; i < 50 && text(card, id).isEmpty(); i++) {
            Thread.sleep(100);
            idle(100);
        }
        return text(card, id);
    }

    static PendingIntent activity(String action) {
        // FLAG_MUTABLE lets RemoteInput results be added to the intent when the action is sent.
        // Every call uses request code 0, but intents with different actions still give distinct
        // PendingIntents.
        return PendingIntent.getActivity(app, 0, new Intent(action), PendingIntent.FLAG_MUTABLE);
    }

    static android.app.Notification.Action action(String title, String intent) {
        return new android.app.Notification.Action.Builder((Icon) null, title, activity(intent)).build();
    }

    @Test
    public void job1_systemNotificationCardShowsTheMessageAndItsBodyOpensIt() {
        // The notification has a content intent, one action and progress 4 of 10, so the card
        // shows a title, text, a progress bar and one action button.
        android.app.Notification n = new android.app.Notification.Builder(app, "chat").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("张三").setContentText("今晚一起吃饭吗").setContentIntent(activity("chat.OPEN"))
                .addAction(action("标为已读", "chat.READ")).setProgress(10, 4, false).build();
        Island.post(1, n, "com.example.chat");
        View card = expand(null);
        assertEquals("张三", text(card, R.id.tv_title));
        assertEquals("今晚一起吃饭吗", text(card, R.id.tv_text));
        // The app name line must begin with the package name followed by the " · " separator.
        assertTrue(text(card, R.id.tv_app_name).startsWith("com.example.chat · "));
        assertEquals(4, ((ProgressBar) card.findViewById(R.id.sub_progressbar)).getProgress());
        assertEquals("标为已读", text(((ViewGroup) card.findViewById(R.id.notification_action_container)).getChildAt(0), R.id.actionBtn));
        // The title is drawn in the color returned by service.utils.getTileColor().
        assertEquals(service.utils.getTileColor(), ((TextView) card.findViewById(R.id.tv_title)).getCurrentTextColor());

        // Tapping the body sends the content intent. After idling, status_bar_view_2 is invisible,
        // so the island has collapsed.
        card.findViewById(R.id.notification_item_rl).performClick();
        assertEquals("chat.OPEN", shadowOf(app).getNextStartedActivity().getAction());
        idle(1000);
        assertEquals(View.INVISIBLE, service.status_bar_view_2.getVisibility());
    }

    @Test
    public void actionsSendTheirIntentAndAReplyActionSendsTheTypedText() {
        // The RemoteInput label becomes the reply field's hint, and reply_text is the key the sent
        // intent must carry.
        RemoteInput input = new RemoteInput.Builder("reply_text").setLabel("回复张三").build();
        android.app.Notification n = new android.app.Notification.Builder(app, "chat").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("张三").setContentText("在吗").addAction(action("标为已读", "chat.READ"))
                .addAction(new android.app.Notification.Action.Builder((Icon) null, "回复", activity("chat.REPLY")).addRemoteInput(input).build())
                .build();
        Island.post(1, n, "com.example.chat");
        View card = expand(null);
        ViewGroup actions = card.findViewById(R.id.notification_action_container);
        // The plain action's intent is checked only after idle(400), which allows it to be sent a
        // short time after the click.
        actions.getChildAt(0).performClick();
        idle(400);
        assertEquals("chat.READ", shadowOf(app).getNextStartedActivity().getAction());
        idle(1000);

        // The card collapsed after the first action, so it is expanded again before the reply
        // action is tried.
        card = expand(null);
        actions = card.findViewById(R.id.notification_action_container);
        // An action that has a RemoteInput does not send straight away; it hides the action row
        // and shows the reply field.
        actions.getChildAt(1).performClick();
        View reply = card.findViewById(R.id.notification_material_reply_container);
        assertEquals(View.VISIBLE, reply.getVisibility());
        assertEquals(View.GONE, actions.getVisibility());
        assertEquals("回复张三", ((EditText) card.findViewById(R.id.ed_reply)).getHint().toString());
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) service.status_bar_view_2.getLayoutParams();
        // While the reply field is open, FLAG_NOT_FOCUSABLE is cleared on the overlay window so
        // the field can take keyboard input. After sending, the flag must be set again.
        assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ((EditText) card.findViewById(R.id.ed_reply)).setText("马上到");
        card.findViewById(R.id.iv_send_reply).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("chat.REPLY", sent.getAction());
        // The typed text reaches the reply intent as the RemoteInput result under reply_text.
        assertEquals("马上到", RemoteInput.getResultsFromIntent(sent).getCharSequence("reply_text").toString());
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        idle(1000);
        assertEquals(View.INVISIBLE, service.status_bar_view_2.getVisibility());
    }

    @Test
    public void clearButtonCancelsAClearableNotificationOnceForATrialUserThenAsksToPay() {
        // addActiveNotification makes the posted notification active at the listener, so clearing
        // can be checked through getActiveNotifications.
        NotificationService listener = NotificationService.getInstance();
        shadowOf(listener).addActiveNotification(Island.post(1, message("张三", "在吗"), "com.example.chat"));
        View card = expand(null);
        ViewGroup clear = card.findViewById(R.id.notification_action_container2);
        // A clearable notification gets exactly one button in the second action container.
        assertEquals(1, clear.getChildCount());
        clear.getChildAt(0).performClick();
        // The first delete is free: it cancels the notification at the listener and removes the
        // item from the small-island list.
        assertEquals(0, listener.getActiveNotifications().length);
        assertTrue(list.isEmpty());
        idle(1000);

        // A trial user's free delete is spent: the button keeps the notification and sends them to pay.
        shadowOf(listener).addActiveNotification(Island.post(3, message("李四", "开会"), "com.example.mail"));
        ((ViewGroup) expand(null).findViewById(R.id.notification_action_container2)).getChildAt(0).performClick();
        // The second delete is refused, so both the active notification and the list item remain.
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(1, list.size());
        assertEquals(app.getString(R.string.try_over_toast_del_notif), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        idle(1000);

        android.app.Notification ongoing = message("下载", "50%");
        // FLAG_NO_CLEAR marks the notification as not clearable, and its card then shows no clear
        // button.
        ongoing.flags |= android.app.Notification.FLAG_NO_CLEAR;
        Island.post(2, ongoing, "com.example.store");
        card = expand(null);
        assertEquals(0, ((ViewGroup) card.findViewById(R.id.notification_action_container2)).getChildCount());
    }

    android.app.Notification call(String caller) {
        // The two actions are added in the order decline, then answer. The call card must match
        // its buttons to these actions by meaning, not by position.
        return new android.app.Notification.Builder(app, "call").setSmallIcon(R.drawable.ic_launcher).setContentTitle(caller)
                .setCategory(android.app.Notification.CATEGORY_CALL).setOngoing(true)
                .addAction(action("拒绝", "call.DECLINE")).addAction(action("接听", "call.ANSWER")).build();
    }

    @Test
    public void job2_callCardMapsDeclineAndAcceptToTheCallsActions() {
        // With the iPhone call design on, the call gets its own card with a chronometer, an accept
        // button and a cancel button.
        SPUtil.setIphoneCall(app, true);
        Island.post(1, call("妈妈"), "com.example.dialer");
        View card = expand(null);
        assertEquals("妈妈", text(card, R.id.tv_title));
        assertEquals(View.VISIBLE, card.findViewById(R.id.chronometer).getVisibility());
        card.findViewById(R.id.action_accept).performClick();
        idle(400);
        assertEquals("call.ANSWER", shadowOf(app).getNextStartedActivity().getAction());
        idle(1000);
        card = expand(null);
        card.findViewById(R.id.action_cancel).performClick();
        idle(400);
        assertEquals("call.DECLINE", shadowOf(app).getNextStartedActivity().getAction());
        idle(1000);

        // Without the iPhone design a call gets the notification card with its action buttons.
        SPUtil.setIphoneCall(app, false);
        // A new id and package give a separate item, which is shown without the iPhone call
        // design.
        Island.post(2, call("爸爸"), "com.example.dialer2");
        card = expand(null);
        // Both of the call's actions appear as ordinary action buttons.
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.notification_action_container)).getChildCount());
    }

    @Test
    public void job3_musicCardShowsTheTrackAndDrivesTheAppsMediaSession() throws Exception {
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        // What the transport controls send to the player's session.
        List<String> sent = new ArrayList<>();
        // ISessionController is loaded by name and replaced on mSessionBinder with a proxy. The
        // proxy records the name of each method called and returns null, so the transport
        // controls' calls end up in sent.
        Class<?> session = Class.forName("android.media.session.ISessionController");
        ReflectionHelpers.setField(controller, "mSessionBinder", Proxy.newProxyInstance(session.getClassLoader(), new Class<?>[]{session},
                (proxy, method, args) -> {
                    sent.add(method.getName());
                    return null;
                }));
        shadowOf(controller).setPackageName("com.example.player");
        // A position of 65 000 ms out of 200 000 ms shows as 01:05 and 03:20. The bar reads 32,
        // which is 65 000 / 200 000 = 32.5% with the fraction dropped.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 65_000, 1f).build());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putLong(MediaMetadata.METADATA_KEY_DURATION, 200_000).build());
        // Registering the controller makes it available from the media session service for
        // com.example.player, the package that posts the notification.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        android.app.Notification n = new android.app.Notification.Builder(app, "music").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("晴天").setContentText("周杰伦").setStyle(new android.app.Notification.MediaStyle()).build();
        Island.post(1, n, "com.example.player");

        View card = expand(null);
        assertEquals("晴天", text(card, R.id.island_big_music_tv_music_name));
        assertEquals("周杰伦", text(card, R.id.island_big_music_tv_music_album));
        assertEquals("01:05", text(card, R.id.island_big_music_tv_music_position));
        assertEquals("03:20", text(card, R.id.island_big_music_tv_music_duration));
        assertEquals(32, ((ProgressBar) card.findViewById(R.id.island_big_music_pb_music_time)).getProgress());

        // After the position changes to 100 000 ms, the card shows 01:40 after idle(1000), so the
        // position is refreshed and not set only once.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 100_000, 1f).build());
        idle(1000);
        assertEquals("01:40", text(card, R.id.island_big_music_tv_music_position));

        // While the state is playing, the play button sends pause. The next button then sends
        // next, in that order.
        card.findViewById(R.id.island_big_music_bt_music_play).performClick();
        card.findViewById(R.id.island_big_music_bt_music_next).performClick();
        assertEquals(Arrays.asList("pause", "next"), sent);
    }

    @Test
    public void job4_chargingCardReadsTheBatteryBroadcast() {
        BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // The current is in microamperes, so 1 000 000 is 1 A; at 4200 mV that gives 4.2 W. A
        // remaining time of 90 minutes shows as 1 hour and 30 minutes.
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1_000_000);
        shadowOf(bm).setChargeTimeRemaining(90 * 60_000L);
        // The broadcast is sticky, so a receiver registered after it was sent still receives it. A
        // temperature of 305 tenths shows as 30.5℃, and a voltage of 4200 mV as 4.20V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200));
        idle(50);
        View card = expand("CAT_CHARGING");
        assertEquals("80%", text(card, R.id.charging_battery_level_1));
        assertEquals("充电中", text(card, R.id.charging_battery_level_1_title));
        assertEquals("良好", text(card, R.id.charging_health));
        assertEquals("已接通电源", text(card, R.id.charging_state));
        assertEquals("30.5℃", text(card, R.id.charging_temp));
        assertEquals("4.20V", text(card, R.id.charging_voltage));
        assertEquals("4.2W", text(card, R.id.charging_power));
        assertEquals("1", text(card, R.id.charging_timeleft_hour));
        assertEquals("30", text(card, R.id.charging_timeleft_min));
    }

    @Test
    public void job5_weatherCardShowsTheCityAndTheComingThreeDays() throws Exception {
        HttpServer site = WeatherSite.start(0);
        Constant.WEATHER_URL = "http://127.0.0.1:" + site.getAddress().getPort() + "/mweather15d/";
        T.putSP(app, "WEATHER_CITY_CODE", "weather_city_code", "101280601");
        T.putSP(app, "WEATHER_CITY_NAME", "weather_city_name", "深圳");
        // This test starts its own site, so the finally block is what stops it.
        try {
            // The add broadcast puts the weather item on the small island; the card then fetches
            // from the site set above.
            broadcast("from_weather_service", "add");
            View card = expand("TYPE_WEATHER");
            // The report time is filled only after the fetch completes, so the test waits for it.
            assertTrue(await(card, R.id.island_big_weather_report_time).length() > 0);
            assertEquals("深圳", text(card, R.id.island_big_weather_cityname));
            RecyclerView days = card.findViewById(R.id.island_big_weather_rv);
            idle(100);
            // Only the coming three days are shown, even though the site supplies fifteen.
            assertEquals(3, days.getAdapter().getItemCount());
            assertTrue(text(days.getChildAt(0), R.id.notification_island_big_weather_item_date).startsWith("今天"));
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void job6_liveScoreCardShowsTheMatch() {
        // The action name is the fixed prefix followed by the app's package name. The association,
        // teams and score come straight from the extras.
        app.sendBroadcast(new Intent("from_livescore_service" + app.getPackageName()).putExtra("status", "add")
                .putExtra("association", "中超").putExtra("score", "2 - 1").putExtra("homeTeam", "上海海港").putExtra("guestTeam", "山东泰山"));
        idle(50);
        View card = expand("TYPE_LIVESCORE");
        assertEquals("中超", text(card, R.id.island_big_livescore_association));
        assertEquals("上海海港", text(card, R.id.island_big_livescore_home_team));
        assertEquals("山东泰山", text(card, R.id.island_big_livescore_guest_team));
        assertEquals("2 - 1", text(card, R.id.island_big_livescore_text));
    }

    @Test
    public void job7_toDoCardListsTheComingToDosWithTheirCountdowns() throws Exception {
        // Parse is restarted before the to-dos are pinned to its local store.
        Controls.restartParse(app);
        ParseObject later = new ParseObject("ToDoList");
        later.put("title", "交房租");
        // One day is 86 400 000 ms, so one entry is due in two days and the other in one hour.
        later.put("todoDate", new Date(System.currentTimeMillis() + 2 * 86_400_000L));
        later.pin();
        ParseObject soon = new ParseObject("ToDoList");
        soon.put("title", "开会");
        soon.put("todoDate", new Date(System.currentTimeMillis() + 3_600_000L));
        soon.pin();
        try {
            broadcast("from_todolist_service", "add");
            View card = expand("TYPE_TODOLIST");
            RecyclerView rows = card.findViewById(R.id.island_big_todolist_rv);
            for (int i = 0; i < 50 && rows.getChildCount() == 0; i++) {
                Thread.sleep(100);
                idle(100);
            }
            // Both to-dos are listed, with the one due in an hour first.
            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals("开会", text(rows.getChildAt(0), R.id.notification_island_big_todolist_item_title));
            // A to-do due in under an hour shows its countdown as 00:MM:SS.
            assertTrue(text(rows.getChildAt(0), R.id.notification_island_big_todolist_item_date_cm).matches("00:[0-5]\\d:\\d\\d"));
        } finally {
            // The pins are removed even if an assertion fails, so the to-dos do not carry over.
            later.unpin();
            soon.unpin();
        }
    }

    @Test
    public void job8_fastStartCardOpensARecentlyUsedApp() throws Exception {
        // The package is installed with the label 便签, and a launcher activity is added so it can
        // be started from the card.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "便签";
        shadowOf(app.getPackageManager()).installPackage(notes);
        ComponentName main = new ComponentName(notes.packageName, "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        long now = System.currentTimeMillis();
        // A daily usage record with a last use one minute ago makes the package count as recently
        // used.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(notes.packageName)
                        .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now).setLastTimeUsed(now - 60_000).build());

        broadcast("from_fast_start_service", "add");
        // The fast start card is opened through its item's more view instead of expand.
        item(service, 0).findViewById(R.id.island_small_fast_start_more_rl).performClick();
        idle(1000);
        View card = service.rv_island_big.findViewHolderForAdapterPosition(0).itemView;
        RecyclerView apps = card.findViewById(R.id.island_big_fast_start_rv);
        for (int i = 0; i < 50 && apps.getChildCount() == 0; i++) {
            Thread.sleep(100);
            idle(100);
        }
        // The loading view is hidden once the app rows are present.
        assertEquals(View.GONE, card.findViewById(R.id.island_big_fast_start_loading).getVisibility());
        assertEquals("便签", text(apps.getChildAt(0), R.id.notification_island_big_fast_start_item_name));
        apps.getChildAt(0).performClick();
        idle(1000);
        assertEquals(View.INVISIBLE, service.status_bar_view_2.getVisibility());
        // Tapping the app collapses the island and starts the launcher component registered above.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void job9_clockCardShowsTheStoredFaceAndTheDate() {
        // The stored face name ios1 selects the iOS clock layout: that layout is visible, the flip
        // layout is invisible and the default clock has alpha 0.
        SPUtil.setClockIslandName(app, "ios1");
        broadcast("from_clock_island_service", "add");
        View card = expand("TYPE_CLOCK_ISLAND");
        assertEquals(View.VISIBLE, card.findViewById(R.id.island_big_clock_island_ios_rl).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.island_big_clock_island_flip_rl).getVisibility());
        assertEquals(0f, card.findViewById(R.id.island_big_clock_island_default_tc).getAlpha(), 0f);
        assertEquals(T.format(new Date(), app.getString(R.string.lockscreen_date_format)), text(card, R.id.island_big_clock_island_date));
        ((TextView) card.findViewById(R.id.island_big_clock_island_default_tc)).setText("09:41:27");
        // Each ios_tv_n shows the n-th digit of the default clock's text. For 09:41:27 the digits
        // are 0, 9, 4, 1, 2, 7, so tv_2 shows 9 and tv_6 shows 7.
        assertEquals("9", text(card, R.id.island_big_clock_island_ios_tv_2));
        assertEquals("7", text(card, R.id.island_big_clock_island_ios_tv_6));
    }

    @Test
    public void job10_tapOutsideTheCardCollapsesItToThePill() {
        Island.post(1, message("张三", "在吗"), "com.example.chat");
        expand(null);
        assertEquals(View.VISIBLE, service.status_bar_view_2.getVisibility());
        // A tap outside the card disables the overlay while it collapses. After idling, the
        // overlay is hidden and enabled again, and the pill view is visible.
        service.status_bar_view_2.performClick();
        assertFalse(service.status_bar_view_2.isEnabled());
        idle(1000);
        assertEquals(View.INVISIBLE, service.status_bar_view_2.getVisibility());
        assertTrue(service.status_bar_view_2.isEnabled());
        assertEquals(View.VISIBLE, service.status_bar_view.getVisibility());
    }
}
