/*
 * Tests the island accessibility service under Robolectric, through its windows, prefs,
 * broadcasts, swipes and key events. setUp stores a position and a colour before Island.connect,
 * so the service picks them up when it connects. Each test then changes a pref or sends a system
 * intent, idles the main looper past the service's delays, and checks the window views, the static
 * small-island list or the activity that was started. windows() reads the fake window manager's
 * views in the order they were added, and pill() reads the layout params of the main island
 * window.
 */
package com.talvelor.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.talvelor.entity.Notification;
import com.talvelor.views.StatusBarParentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.battery.Battery;
import cn.com.jalrenia.island.lockscreen.LockScreen;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;

import static com.talvelor.services.Island.broadcast;
import static com.talvelor.services.Island.connect;
import static com.talvelor.services.Island.idle;
import static com.talvelor.services.Island.item;
import static com.talvelor.services.Island.message;
import static com.talvelor.services.Island.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MAccessibilityServiceTest {
    static android.app.Application app;
    MAccessibilityService service;
    /**
     * The display's scaledDensity. Position and size prefs are converted to pixels with it: at s =
     * 2, x = 10 becomes 20 px.
     */
    float s;

    @Before
    public void setUp() {
        app = org.robolectric.RuntimeEnvironment.getApplication();
        SPUtil.setXPosOfIsland(app, 10);
        SPUtil.setYPosOfIsland(app, 20);
        SPUtil.setBgDefaultColor(app, Color.RED);
        service = connect();
        s = service.getResources().getDisplayMetrics().scaledDensity;
    }

    List<View> windows() {
        // The shadow of the service's window manager keeps every view added through it in
        // insertion order, so indices below name the windows.
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    WindowManager.LayoutParams pill() {
        return (WindowManager.LayoutParams) service.status_bar_view.getLayoutParams();
    }

    @Test
    public void job1_addsFourWindowsAndPrefsMoveRecolourShowAndHideThePill() {
        List<View> windows = windows();
        assertEquals(4, windows.size());
        int[] ids = {R.id.status_bar_view_shadow, R.id.status_bar_view_2, R.id.status_bar_view, R.id.status_bar_view_pet};
        for (int i = 0; i < 4; i++) {
            assertTrue(windows.get(i) instanceof StatusBarParentView);
            assertEquals(ids[i], windows.get(i).getId());
        }
        // The pill's position comes from the prefs set before connect, and its size is fixed at
        // 150 by 30, each scaled by s.
        assertEquals((int) (10 * s), pill().x);
        assertEquals((int) (20 * s), pill().y);
        assertEquals((int) (150 * s), pill().width);
        assertEquals((int) (30 * s), pill().height);
        assertEquals(Color.RED, ((GradientDrawable) service.status_bar_ll.getBackground()).getColor().getDefaultColor());

        // Pref changes take effect on the live service with no reconnect and no looper idle: the
        // pill moves and recolours at once.
        SPUtil.setXPosOfIsland(app, 40);
        SPUtil.setBgDefaultColor(app, Color.BLUE);
        assertEquals((int) (40 * s), pill().x);
        assertEquals(Color.BLUE, ((GradientDrawable) service.status_bar_ll.getBackground()).getColor().getDefaultColor());
        SPUtil.setShadowDefaultColor(app, Color.GREEN);
        assertEquals(View.VISIBLE, service.status_bar_view_shadow.getVisibility());
        // A shadow colour with alpha 0 makes the shadow window invisible. An opaque colour shows
        // it.
        SPUtil.setShadowDefaultColor(app, Color.parseColor("#00ffffff"));
        assertEquals(View.INVISIBLE, service.status_bar_view_shadow.getVisibility());

        // Turning the control off hides the pill after the service's delay, so 1200 ms of looper
        // time is run first.
        SPUtil.setControlEnabled(app, false);
        idle(1200);
        assertEquals(View.INVISIBLE, service.status_bar_view.getVisibility());
        // a configuration change in portrait keeps the island the user turned off
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(100);
        assertFalse(SPUtil.getControlEnabled(app));
        // Re-enabling the control shows the pill again within 100 ms.
        SPUtil.setControlEnabled(app, true);
        idle(100);
        assertEquals(View.VISIBLE, service.status_bar_view.getVisibility());

        // With no notifications listed, the hide-after-clear pref hides the pill once 1800 ms have
        // passed.
        SPUtil.setHideAfterClearNotif(app, true);
        idle(1800);
        assertEquals(View.INVISIBLE, service.status_bar_view.getVisibility());
    }

    void swipe(int position) {
        // Calls the swipe callback directly. The holder must already be laid out, which is why
        // item() runs before the first swipe at each position.
        service.itemTouchCallback.onSwiped(service.rv_island_small.findViewHolderForAdapterPosition(position), ItemTouchHelper.UP);
        idle(50);
    }

    @Test
    public void job3_swipeCancelsTheNotificationFreeOnceThenAsksANonVipToPay() {
        NotificationService listener = NotificationService.getInstance();
        StatusBarNotification first = Island.post(1, message("张三", "在吗"), "com.example.chat");
        StatusBarNotification second = Island.post(2, message("李四", "开会"), "com.example.mail");
        // Registered as active in the listener's shadow, so a cancel from the service removes them
        // and the remaining keys can be checked.
        shadowOf(listener).addActiveNotification(first);
        shadowOf(listener).addActiveNotification(second);
        item(service, 0);

        // The first swipe is free: it cancels the notification at position 0 and sets
        // DEL_NOTIF_FIRST to "false".
        swipe(0);
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(second.getKey(), listener.getActiveNotifications()[0].getKey());
        assertEquals("false", T.getSP(app, "DEL_NOTIF_FIRST", "del_notif_first", "true"));

        // The second swipe by a non-VIP cancels nothing and removes nothing; it shows the try-over
        // toast and opens AccountCenter.
        swipe(0);
        assertEquals(1, MAccessibilityService.list_small_island.size());
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(app.getString(R.string.try_over_toast_del_notif), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        T.putSP(app, "IS_VIP", "is_vip", "true");
        // As VIP, the swipe cancels the last notification and empties the list.
        swipe(0);
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(0, MAccessibilityService.list_small_island.size());

        // A widget item cannot be swiped away: it stays listed and a toast explains why.
        broadcast("from_woodfish_service", "add");
        item(service, 0);
        swipe(0);
        assertEquals(1, MAccessibilityService.list_small_island.size());
        assertEquals(app.getString(R.string.main_widget_notif_no_del), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job4_systemEventsAddTheirItems() {
        List<Notification> list = MAccessibilityService.list_small_island;
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // The charging item takes its right text from the battery capacity, so 80 shows as "80%".
        // A discharging status removes the item again.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle(50);
        View charging = item(service, 0);
        assertEquals("充电中", text(charging, R.id.island_small_text_left));
        assertEquals("80%", text(charging, R.id.island_small_text_right));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle(50);
        assertTrue(list.isEmpty());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle(50);
        Notification silent = SPUtil.findNotifInList(list, "CAT_SILENT");
        assertEquals(R.drawable.silent, silent.local_left_icon);
        assertEquals("静音", text(item(service, list.indexOf(silent)), R.id.island_small_text_right));

        // The Bluetooth connect permission is granted before the connect broadcast. The item shows
        // the device name and leaves on disconnect.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice buds = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(buds).setName("耳机");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, buds));
        idle(50);
        Notification airbuds = SPUtil.findNotifInList(list, "TYPE_AIRBUDS");
        assertEquals("耳机", text(item(service, list.indexOf(airbuds)), R.id.island_small_text_right));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, buds));
        idle(50);
        assertNull(SPUtil.findNotifInList(list, "TYPE_AIRBUDS"));

        SPUtil.setLockScreen(app, true);
        // With the lock-screen pref on, screen-off adds a lock item, hides the pill content and
        // starts LockScreen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(50);
        Notification lock = SPUtil.findNotifInList(list, "TYPE_LOCKSCREEN");
        assertEquals(R.drawable.lockscreen_notification_lock, lock.local_left_icon);
        assertEquals(View.INVISIBLE, service.status_bar_ll.getVisibility());
        assertEquals(LockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Unlocking turns the same item object into the unlocked title and icon, shows the pill
        // after the 1100 ms delay, and removes the item from the list.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(1100);
        assertEquals(View.VISIBLE, service.status_bar_ll.getVisibility());
        assertEquals("已解锁", lock.tv_title);
        assertEquals(R.drawable.lockscreen_notification_unlock, lock.local_left_icon);
        assertFalse(list.contains(lock));

        SPUtil.setBattery(app, true);
        // With the battery pref on, plugging in power starts the Battery activity.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(50);
        assertEquals(Battery.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job6_petBroadcastStoresThePetAndShowsItsWindowUnderTheIsland() {
        // The pet broadcast stores the open state and the pet name in prefs and shows the pet
        // window.
        app.sendBroadcast(new Intent("from_pet_service" + app.getPackageName()).putExtra("status", "add").putExtra("petName", "cat"));
        idle(50);
        assertTrue(SPUtil.getPetOpen(app));
        assertEquals("cat", SPUtil.getPetOpenName(app));
        assertEquals(View.VISIBLE, service.status_bar_view_pet.getVisibility());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.status_bar_view_pet.getLayoutParams();
        // The pet window sits directly under the pill: at s = 2, y = 40 and height = 60, so its y
        // is 100.
        assertEquals(pill().y + pill().height, lp.y);

        broadcast("from_pet_service", "del");
        assertFalse(SPUtil.getPetOpen(app));
        assertEquals(View.INVISIBLE, service.status_bar_view_pet.getVisibility());
    }

    @Test
    public void job7_volumeKeysAddOrRemoveTheVolumeIslandAsItsPrefSays() {
        SPUtil.setVolumeIsland(app, true);
        // A down and up pair with the pref on adds a fifth window holding the volume layout after
        // 500 ms.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        idle(500);
        assertEquals(5, windows().size());
        assertTrue(windows().get(4).findViewById(R.id.volume_island_left_1) != null);

        SPUtil.setVolumeIsland(app, false);
        // With the pref off, a single key down removes that window at once, before any idle.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, windows().size());
    }

    @Test
    public void silentItemStaysAwayWhileHiddenAndVibrateShowsInstead() {
        SPUtil.setHideSilentNotif(app, true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The null status still makes the service re-check the ringer. While silent items are
        // hidden, nothing is added.
        broadcast("from_silent_service", null);
        assertNull(SPUtil.findNotifInList(MAccessibilityService.list_small_island, "CAT_SILENT"));

        SPUtil.setHideSilentNotif(app, false);
        // With hiding off and vibrate mode on, the same category item appears with the vibrate
        // title.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        broadcast("from_silent_service", null);
        assertEquals("振动", SPUtil.findNotifInList(MAccessibilityService.list_small_island, "CAT_SILENT").tv_title);
    }
}
