/*
 * Exercises the BatterySetting screen: picking a sound option stores it through SPUtil and plays
 * that option's start clip, then its end clip after a delay; the toggle clears the stored choice
 * and hides the option list; the download view launches a store link. Playback is checked on the
 * shadow SoundPool, which reports a clip as played only after notifyResourceLoaded marks it
 * loaded, and the delay is advanced on the main Looper.
 */
package cn.com.jalrenia.island.battery;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySettingTest {
    Application app = RuntimeEnvironment.getApplication();

    /** Job 2: a sound is stored and played start then end; the switch turns it off; download opens the store. */
    @Test
    public void picksStoresAndPlaysSoundThenSwitchesOff() {
        BatterySetting s = Robolectric.buildActivity(BatterySetting.class).setup().get();
        ToggleButton toggle = s.findViewById(R.id.battery_setting_sound_toggle);
        // With nothing stored, the screen is expected to open with sound switched on and the first
        // option selected.
        assertTrue(toggle.isChecked());
        assertTrue(((RadioButton) s.findViewById(R.id.battery_setting_sound_rb_1)).isChecked());

        s.findViewById(R.id.battery_setting_sound_rb_3).performClick();
        // Options are stored as their number in string form, so the third option is stored as "3".
        assertEquals("3", SPUtil.getBatterySound(app));
        ShadowSoundPool pool = shadowOf(s.soundPool);
        pool.notifyResourceLoaded(R.raw.battery_sound_start_3, true);
        assertTrue(pool.wasResourcePlayed(R.raw.battery_sound_start_3));
        // The end clip is expected between 3900 and 4000 ms after the start: idling 3900 ms leaves
        // it unplayed, and a further 100 ms brings the total to 4000, after which it plays once
        // loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(pool.wasResourcePlayed(R.raw.battery_sound_end_3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pool.notifyResourceLoaded(R.raw.battery_sound_end_3, true);
        assertTrue(pool.wasResourcePlayed(R.raw.battery_sound_end_3));

        // The toggle is pressed before the click, as in a real tap; switching it off stores an
        // empty string as the sound choice.
        toggle.setPressed(true);
        toggle.performClick();
        assertEquals("", SPUtil.getBatterySound(app));
        assertEquals(View.GONE, s.findViewById(R.id.battery_setting_sound_ll).getVisibility());

        s.findViewById(R.id.battery_setting_download).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=cn.com.jalrenia.batterysaver", store.getDataString());
    }

    @Test
    public void storedOffShowsSwitchOffWithoutList() {
        // An empty stored sound means off, so the screen must open with the toggle unchecked and
        // the list hidden.
        SPUtil.setBatterySound(app, "");
        BatterySetting s = Robolectric.buildActivity(BatterySetting.class).setup().get();
        assertFalse(((ToggleButton) s.findViewById(R.id.battery_setting_sound_toggle)).isChecked());
        assertEquals(View.GONE, s.findViewById(R.id.battery_setting_sound_ll).getVisibility());
    }
}
