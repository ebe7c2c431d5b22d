/*
 * Robolectric tests of the lock screen. They cover how a screen-off broadcast opens it through the
 * accessibility service, what it shows when built from that intent, how its unread count follows
 * the service's static notification list, and how many showings a trial user gets before being
 * sent to AccountCenter. setUp enables through Controls, switches the lock screen on and empties
 * the static list, which Robolectric does not reset between tests. Every test therefore starts
 * from an empty list.
 */
package cn.com.jalrenia.island.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvelor.entity.Notification;
import com.talvelor.services.MAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.jalrenia.island.Controls;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Controls.enable(app);
        SPUtil.setLockScreen(app, true);
        MAccessibilityService.list_small_island.clear();
    }

    /**
     * Builds a notification of a test type. Its local flag decides whether the unread widget
     * counts it: the first test expects only non-local items to be counted.
     */
    private static Notification notification(boolean local) {
        Notification n = new Notification("TYPE_TEST");
        n.isLocal = local;
        return n;
    }

    /**
     * Returns a view's text as a plain String. The cast throws ClassCastException if the id does
     * not belong to a TextView.
     */
    private static String text(LockScreen ls, int id) {
        return ((TextView) ls.findViewById(id)).getText().toString();
    }

    /** Job 9: screen off opens it; time, date, background, colour, status row, unread count; the bar unlocks. */
    @Test
    public void screenOffOpensLockScreenThatShowsTimeStatusAndUnread() {
        // The wallpaper name and text colour are stored before the screen turns off, so the
        // activity reads them when it is created.
        SPUtil.setLockscreenWallpaperName(app, "2");
        SPUtil.setLockscreenFontColor(app, Color.YELLOW);
        // A sticky broadcast stays available to receivers registered later, so the lock screen
        // still sees level 60 of scale 100 when it starts. 60/100 gives the text "60%" and bar
        // progress 60.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The service is connected before the broadcast, because the test expects the screen-off
        // broadcast to start LockScreen only through the connected service.
        Robolectric.setupService(MAccessibilityService.class).onServiceConnected();
        MAccessibilityService.list_small_island.add(notification(false));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast and runs whatever it posts before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());

        // The minute can roll over between building the activity and reading its digits. The time
        // is therefore sampled before and after, and either value passes: before 09:59 and after
        // 10:00 both pass.
        String before = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        LockScreen ls = Robolectric.buildActivity(LockScreen.class, started).setup().get();
        // The clock is built from five views: two hour digits, the colon view and two minute
        // digits. Joined together they compare with an HH:mm string.
        String time = text(ls, R.id.lock_home_time_hour_1) + text(ls, R.id.lock_home_time_hour_2)
                + text(ls, R.id.lock_home_time_maohao) + text(ls, R.id.lock_home_time_min_1) + text(ls, R.id.lock_home_time_min_2);
        String after = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        assertTrue(time, time.equals(before) || time.equals(after));
        assertEquals(Color.YELLOW, ((TextView) ls.findViewById(R.id.lock_home_time_min_2)).getCurrentTextColor());
        assertEquals(new SimpleDateFormat(app.getString(R.string.lockscreen_date_format), Locale.CHINA).format(new Date()),
                text(ls, R.id.lock_home_date));
        assertEquals(Color.YELLOW, ((TextView) ls.findViewById(R.id.lock_home_date)).getCurrentTextColor());
        // getCreatedFromResId gives the drawable resource the background was loaded from. The
        // stored name "2" selects lockscreen_bg_back_2.
        assertEquals(R.drawable.lockscreen_bg_back_2,
                shadowOf(((ImageView) ls.findViewById(R.id.lock_home_bg_back)).getDrawable()).getCreatedFromResId());
        assertEquals("60%", text(ls, R.id.lockscreen_statusbar_textbattery));
        assertEquals(60, ((ProgressBar) ls.findViewById(R.id.lockscreen_statusbar_battery_pb)).getProgress());
        // The Robolectric device has no SIM, so the carrier row shows the no-SIM string.
        assertEquals(app.getString(R.string.lockscreen_no_sim), text(ls, R.id.lockscreen_statusbar_textcarrier));

        // The service's own lock item is local and not counted.
        assertEquals("1", text(ls, R.id.lock_home_widget_unread_value));
        // updateUnreadWidget is static and updates the open screen in place. A second non-local
        // item raises the count from 1 to 2 without recreating the activity.
        MAccessibilityService.list_small_island.add(notification(false));
        LockScreen.updateUnreadWidget();
        assertEquals("2", text(ls, R.id.lock_home_widget_unread_value));

        // A down at y=60 followed by an up at y=0, 200 ms later, is an upward drag on the bottom
        // bar. The screen must still be open after the down and finishing only after the up.
        long t = SystemClock.uptimeMillis();
        ls.findViewById(R.id.lock_screen_home_bottom).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 60, 0));
        assertTrue(!ls.isFinishing());
        ls.findViewById(R.id.lock_screen_home_bottom).dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 0, 0));
        assertTrue(ls.isFinishing());
    }

    @Test
    public void resetBackgroundIsTheFirstAndUnreadUpdateIsNoOpWhenClosed() {
        // An empty stored name is the reset state and selects background 0.
        SPUtil.setLockscreenWallpaperName(app, "");
        ActivityController<LockScreen> c = Robolectric.buildActivity(LockScreen.class).setup();
        assertEquals(R.drawable.lockscreen_bg_back_0,
                shadowOf(((ImageView) c.get().findViewById(R.id.lock_home_bg_back)).getDrawable()).getCreatedFromResId());
        // After destroy, updateUnreadWidget is expected to change nothing. The destroyed
        // activity's count therefore stays "0" even though the list now holds an item.
        c.pause().stop().destroy();
        MAccessibilityService.list_small_island.add(notification(false));
        LockScreen.updateUnreadWidget();
        assertEquals("0", text(c.get(), R.id.lock_home_widget_unread_value));
    }

    /** LOCKSCREEN_TIME: one showing for a trial user in ads mode, then the toast and AccountCenter. */
    @Test
    public void trialGetsOneShowingThenAccountCenter() {
        // For a trial user in ads mode, the first call starts LockScreen. The second call starts
        // AccountCenter and shows a toast. The null check confirms that the second call started
        // nothing else.
        LockScreen.startActivity(app);
        assertEquals(LockScreen.class.getName(), Controls.nextStarted(app));
        LockScreen.startActivity(app);
        assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));
        assertNull(Controls.nextStarted(app));
        assertEquals(app.getString(R.string.try_over_toast_lockscreen), ShadowToast.getTextOfLatestToast());

        // Once the user is a VIP the limit no longer applies, and a third call opens the lock
        // screen again.
        T.putSP(app, "IS_VIP", "is_vip", "true");
        LockScreen.startActivity(app);
        assertEquals(LockScreen.class.getName(), Controls.nextStarted(app));

        // With the lock screen switched off, startActivity starts nothing, even for a VIP.
        SPUtil.setLockScreen(app, false);
        LockScreen.startActivity(app);
        assertNull(Controls.nextStarted(app));
    }
}
