/*
 * Robolectric tests of the volume island setting screen and its overlay. While shown, the screen
 * turns the feature on and broadcasts "add". It stores the side and the two heights as Gson JSON
 * through SPUtil and previews the heights as top margins of image views; stopping applies the
 * trial rule. The last test drives the accessibility service with volume key events and reads the
 * overlay views that VolumeIslandSetting holds in static fields.
 */
package cn.com.jalrenia.island.volume;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.talvelor.services.MAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.jalrenia.island.Controls;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VolumeIslandSettingTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the top margin, which is how a previewed or drawn height shows up. The cast throws if
     * the image's parent is not a RelativeLayout.
     */
    private static int top(ImageView iv) {
        return ((RelativeLayout.LayoutParams) iv.getLayoutParams()).topMargin;
    }

    /**
     * Parses the stored JSON into VolumeIslandPosition, whose field names are those in the JSON
     * strings written below.
     */
    private VolumeIslandPosition stored() {
        return new Gson().fromJson(SPUtil.getVolumeIslandPositionGson(app), VolumeIslandPosition.class);
    }

    /** Job 7: on while shown; side and heights stored (Gson) and previewed; a trial user leaving turns it off. */
    @Test
    public void sideAndHeightsAreStoredAndTrialLeavingTurnsOff() {
        ActivityController<VolumeIslandSetting> c = Robolectric.buildActivity(VolumeIslandSetting.class).setup();
        VolumeIslandSetting s = c.get();
        assertTrue(SPUtil.getVolumeIsland(app));
        assertEquals("add", Controls.lastBroadcast(app, "from_volume_island_service").getStringExtra("status"));

        // The right side is stored as position 1.
        s.findViewById(R.id.volume_island_setting_rb_right).performClick();
        assertEquals(1, stored().getVolumePosition());
        SeekBar sb = s.findViewById(R.id.volume_island_setting_minus_sb);
        // setProgress alone reports the change as not from the user. The listener is therefore
        // driven by hand through start, change with fromUser true, and stop, as a drag would
        // deliver them.
        sb.setProgress(222);
        SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(sb);
        l.onProgressChanged(sb, 222, true);
        l.onStopTrackingTouch(sb);
        // The minus height 222 moves the second image on both sides. Storing the height keeps side
        // 1.
        assertEquals(222, top((ImageView) s.findViewById(R.id.volume_island_setting_right_2)));
        assertEquals(222, top((ImageView) s.findViewById(R.id.volume_island_setting_left_2)));
        assertEquals(222, stored().getVolumeMinusY());
        assertEquals(1, stored().getVolumePosition());

        c.pause().stop();
        assertFalse(SPUtil.getVolumeIsland(app));
        assertEquals("del", Controls.lastBroadcast(app, "from_volume_island_service").getStringExtra("status"));
        assertEquals(app.getString(R.string.try_over_toast_volume_island), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));
    }

    @Test
    public void storedPositionIsRestoredAndVipKeepsIslandOn() {
        // Stores side 1, plus height 100 and minus height 200, for the screen to restore into its
        // radio button, seek bar and margins.
        SPUtil.setVolumeIslandPositionGson(app, "{\"volumePosition\":1,\"volumePluseY\":100,\"volumeMinusY\":200}");
        T.putSP(app, "IS_VIP", "is_vip", "true");
        ActivityController<VolumeIslandSetting> c = Robolectric.buildActivity(VolumeIslandSetting.class).setup();
        VolumeIslandSetting s = c.get();
        assertTrue(((RadioButton) s.findViewById(R.id.volume_island_setting_rb_right)).isChecked());
        assertEquals(100, ((SeekBar) s.findViewById(R.id.volume_island_setting_pluse_sb)).getProgress());
        assertEquals(200, top((ImageView) s.findViewById(R.id.volume_island_setting_left_2)));
        // The user is a VIP, so leaving keeps the island on and starts nothing.
        c.pause().stop();
        assertTrue(SPUtil.getVolumeIsland(app));
        assertNull(Controls.nextStarted(app));
    }

    /** genVolumeIsland through the service's key events: overlay at the stored heights, removed once off. */
    @Test
    public void volumeKeysDrawOverlayWhileEnabled() {
        Controls.enable(app);
        SPUtil.setVolumeIsland(app, true);
        SPUtil.setVolumeIslandPositionGson(app, "{\"volumePosition\":1,\"volumePluseY\":120,\"volumeMinusY\":240}");
        MAccessibilityService service = Robolectric.setupService(MAccessibilityService.class);
        service.onServiceConnected();
        // A volume-up key press is expected to attach the full-screen overlay to a parent, with
        // the right images at the stored 120 and 240.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNotNull(VolumeIslandSetting.floating_window_fullscreen);
        assertNotNull(VolumeIslandSetting.floating_window_fullscreen.getParent());
        assertEquals(120, top(VolumeIslandSetting.volume_island_right_1));
        assertEquals(240, top(VolumeIslandSetting.volume_island_right_2));

        // Once the feature is off, the next key event is expected to remove the overlay and clear
        // the static field.
        SPUtil.setVolumeIsland(app, false);
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(VolumeIslandSetting.floating_window_fullscreen);
    }
}
