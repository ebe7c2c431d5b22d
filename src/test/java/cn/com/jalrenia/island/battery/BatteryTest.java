/*
 * Tests the Battery charging screen and the gate in Battery.startActivity. setUp turns on controls
 * and the battery feature before each test, and the battery helper posts a sticky battery level
 * and drains the main Looper so receivers run. One test follows power connected through the
 * accessibility service to the opened screen, checking its level text, progress bar, tints and
 * sounds, then power disconnected closing it. Others check that a tap or Back closes the screen,
 * that a trial user gets one showing before being sent to AccountCenter, and that nothing opens
 * when the feature or the control switch is off. Assertions read the screen's static views and
 * SoundPool directly.
 */
package cn.com.jalrenia.island.battery;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.talvelor.services.MAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
public class BatteryTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both switches must be on for startActivity to open anything; the last test turns each
        // off in turn to check this.
        Controls.enable(app);
        SPUtil.setBattery(app, true);
    }

    /**
     * The broadcast is sticky, so a receiver registered later still gets the last level. Scale 100
     * makes the level equal to the percent: 15 is shown as 15%.
     */
    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: the service opens it on power connected; level, sounds, and it closes on power disconnected. */
    @Test
    public void powerConnectedShowsLevelAndPowerDisconnectedCloses() {
        SPUtil.setBatterySound(app, "2");
        // The level is sent before the service connects, so the sticky value of 15 is already in
        // place when the screen reads it.
        battery(15);
        // The service is connected before power is connected, so its handling of
        // ACTION_POWER_CONNECTED is in place when that broadcast is sent.
        Robolectric.setupService(MAccessibilityService.class).onServiceConnected();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Battery.class.getName(), started.getComponent().getClassName());

        // The recorded intent is passed into an activity controller because getNextStartedActivity
        // only records the launch and doesn't create the screen.
        Battery b = Robolectric.buildActivity(Battery.class, started).setup().get();
        assertEquals(app.getString(R.string.battery_cur_level) + "15%", Battery.battery_tv.getText().toString());
        assertEquals(15, Battery.battery_pb.getProgress());
        // At 15% the bar and the header get their own tints; at 100% both take the same colour, as
        // asserted below.
        assertEquals(0xfffa2a31, Battery.battery_pb.getProgressTintList().getDefaultColor());
        assertEquals(0x50ffffff, Battery.battery_header.getBackgroundTintList().getDefaultColor());
        shadowOf(Battery.soundPool).notifyResourceLoaded(R.raw.battery_sound_start_2, true);
        assertTrue(shadowOf(Battery.soundPool).wasResourcePlayed(R.raw.battery_sound_start_2));

        battery(100);
        assertEquals(0xff4ed964, Battery.battery_header.getBackgroundTintList().getDefaultColor());
        assertEquals(0xff4ed964, Battery.battery_pb.getProgressTintList().getDefaultColor());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Battery.soundPool).notifyResourceLoaded(R.raw.battery_sound_end_2, true);
        assertTrue(shadowOf(Battery.soundPool).wasResourcePlayed(R.raw.battery_sound_end_2));
        // Power disconnected should play the end clip for stored choice 2 and finish the screen.
        assertTrue(b.isFinishing());
    }

    @Test
    public void tapAndBackClose() {
        Battery b = Robolectric.buildActivity(Battery.class).setup().get();
        Battery.battery_bg.performClick();
        assertTrue(b.isFinishing());
        Battery b2 = Robolectric.buildActivity(Battery.class).setup().get();
        b2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b2.isFinishing());
    }

    /** BATTERY_TIME: a trial user in ads mode gets one showing; VIP and no-ads users are not counted out. */
    @Test
    public void trialGetsOneShowingThenAccountCenter() {
        // For a trial user, the first showing opens the screen and raises the BATTERY_TIME count
        // from 0 to 1.
        Battery.startActivity(app);
        assertEquals(Battery.class.getName(), Controls.nextStarted(app));
        assertEquals("1", T.getSP(app, "BATTERY_TIME", "battery_time", "0"));

        // With the count at 1, the second call goes to AccountCenter instead, shows the trial-over
        // toast, starts nothing else and leaves the count at 1.
        Battery.startActivity(app);
        assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));
        assertNull(Controls.nextStarted(app));
        assertEquals(app.getString(R.string.try_over_toast_battery), ShadowToast.getTextOfLatestToast());
        assertEquals("1", T.getSP(app, "BATTERY_TIME", "battery_time", "0"));

        // IS_VIP set to true, or AD set to false, lets the screen open again even though the trial
        // count is used up.
        T.putSP(app, "IS_VIP", "is_vip", "true");
        Battery.startActivity(app);
        assertEquals(Battery.class.getName(), Controls.nextStarted(app));

        T.putSP(app, "IS_VIP", "is_vip", "false");
        T.putSP(app, "AD", "ad", "false");
        Battery.startActivity(app);
        assertEquals(Battery.class.getName(), Controls.nextStarted(app));
    }

    @Test
    public void nothingOpensWhenFeatureOrControlIsOff() {
        SPUtil.setBattery(app, false);
        Battery.startActivity(app);
        assertNull(Controls.nextStarted(app));
        SPUtil.setBattery(app, true);
        SPUtil.setControlEnabled(app, false);
        Battery.startActivity(app);
        assertNull(Controls.nextStarted(app));
        // A call blocked by either switch must not use up the trial, so the count is still at its
        // default of 0.
        assertEquals("0", T.getSP(app, "BATTERY_TIME", "battery_time", "0"));
    }
}
