/*
 * Robolectric tests of the OUO setting screen. Pressing start turns the feature on and broadcasts
 * "add" on action "from_ouo_service". Stopping the activity then settles, by membership, whether
 * the feature stays on: a trial user is switched off, sent "del", shown a toast and taken to
 * AccountCenter, while a VIP keeps it.
 */
package cn.com.jalrenia.island.ouo;

import android.app.Application;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OuoSettingTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and resumes the activity and presses start. The controller is returned so that
     * callers can drive pause and stop.
     */
    private ActivityController<OuoSetting> start() {
        ActivityController<OuoSetting> c = Robolectric.buildActivity(OuoSetting.class).setup();
        c.get().findViewById(R.id.ouo_setting_start).performClick();
        return c;
    }

    /** Job 5: start stores OUO_OPEN and sends add; a trial user leaving turns it off again. */
    @Test
    public void startAddsAndTrialLeavingRemoves() {
        ActivityController<OuoSetting> c = start();
        assertTrue(SPUtil.getOuoOpen(app));
        assertEquals("add", Controls.lastBroadcast(app, "from_ouo_service").getStringExtra("status"));
        assertEquals(app.getString(R.string.ouo_setting_success), ShadowToast.getTextOfLatestToast());

        // Pausing then stopping is how the test leaves the screen, and the trial rule is applied
        // at that point.
        c.pause().stop();
        assertFalse(SPUtil.getOuoOpen(app));
        assertEquals("del", Controls.lastBroadcast(app, "from_ouo_service").getStringExtra("status"));
        assertEquals(app.getString(R.string.try_over_toast_ouo), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));
    }

    @Test
    public void vipKeepsOuoOnLeaving() {
        // Membership is written before start so that the stop step sees a VIP.
        T.putSP(app, "IS_VIP", "is_vip", "true");
        start().pause().stop();
        assertTrue(SPUtil.getOuoOpen(app));
        // Null means no activity was started, so a VIP is not sent to AccountCenter.
        assertNull(Controls.nextStarted(app));
    }
}
