/*
 * Robolectric tests that drive the lock-screen settings activity by clicking its views, then read
 * back what SPUtil stores, the latest toast and the intents the application started. The first
 * test runs one long sequence on a single activity, so each step depends on the state the click
 * before it left. The second test checks only how the download row reacts to the ad value, which
 * is written before the activity is built.
 */
package cn.com.jalrenia.island.lockscreen;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.jalrenia.island.Help;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingTest {
    /**
     * Robolectric gives each test a fresh application, so preferences written in one test do not
     * carry into the other.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** Job 8: background choice and reset, text colour dialog and reset, the two links, the download row. */
    @Test
    public void backgroundColourAndLinks() {
        // setup() runs create, start and resume, so the views are in their first state. On a fresh
        // application no wallpaper is stored, and the check mark of thumbnail 0 shows.
        LockScreenSetting s = Robolectric.buildActivity(LockScreenSetting.class).setup().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.lockscreen_setting_right_0).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.lockscreen_setting_download_rl).getVisibility());

        // Choosing thumbnail 2 stores the name "2" and moves the check mark from 0 to 2. The mark
        // on 0 becomes INVISIBLE rather than GONE.
        s.findViewById(R.id.lockscreen_bg_thumb_2).performClick();
        assertEquals("2", SPUtil.getLockscreenWallpaperName(app));
        assertEquals(View.INVISIBLE, s.findViewById(R.id.lockscreen_setting_right_0).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.lockscreen_setting_right_2).getVisibility());
        // Reset stores an empty name and confirms with a toast.
        s.findViewById(R.id.lockscreen_setting_wallpaper_reset_btn).performClick();
        assertEquals("", SPUtil.getLockscreenWallpaperName(app));
        assertEquals(app.getString(R.string.lockscreen_setting_wallpaper_default_succuss), ShadowToast.getTextOfLatestToast());

        // Red is stored before the dialog opens. Confirming without touching the picker must then
        // keep red, because the positive button saves the colour the picker opened with.
        SPUtil.setLockscreenFontColor(app, Color.RED);
        s.findViewById(R.id.lockscreen_setting_color_btn).performClick();
        // Showing the dialog and running the button handlers go through the main looper, which
        // Robolectric keeps paused. The looper is idled before the dialog is read and after each
        // button press.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, SPUtil.getLockscreenFontColor(app));
        assertEquals(app.getString(R.string.lockscreen_setting_textcolor_succuss), ShadowToast.getTextOfLatestToast());
        // In this dialog the negative button is expected to restore white, not just close the
        // dialog.
        s.findViewById(R.id.lockscreen_setting_color_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, SPUtil.getLockscreenFontColor(app));
        // Red is set again so that the separate reset button has something to undo.
        SPUtil.setLockscreenFontColor(app, Color.RED);
        s.findViewById(R.id.lockscreen_setting_color_reset_btn).performClick();
        assertEquals(Color.WHITE, SPUtil.getLockscreenFontColor(app));

        // Each click starts one activity. getNextStartedActivity takes intents off the queue in
        // order, so each assertion reads the intent of the click just before it.
        s.findViewById(R.id.lockscreen_setting_disable_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        s.findViewById(R.id.lockscreen_setting_disable_help).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        // The help screen receives its page address in the string extra "help_url".
        assertEquals(Constant.HELP_URL_LOCKSCREEN_DISABLE, help.getStringExtra("help_url"));
        s.findViewById(R.id.lockscreen_setting_download).performClick();
        assertEquals("market://details?id=cn.com.jalrenia.lockscreen", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadRowHiddenWithoutAds() {
        // This is written before the activity is built, because the download row's visibility is
        // settled during setup.
        T.putSP(app, "AD", "ad", "false");
        LockScreenSetting s = Robolectric.buildActivity(LockScreenSetting.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.lockscreen_setting_download_rl).getVisibility());
    }
}
