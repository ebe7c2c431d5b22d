/*
 * Checks the ClockIslandSetting screen. chooseFlip sets the screen up, expects five faces in its
 * grid and clicks the fifth, which should store the clock island as on with the name flip and
 * broadcast add on from_clock_island_service. The chosen cell must then show the rect_outline_red
 * background and the flip icon. Pausing and stopping the screen ends a trial: the island is turned
 * off, a del broadcast goes out, the trial-over toast shows and AccountCenter opens, while a VIP
 * keeps the island and starts nothing.
 */
package cn.com.jalrenia.island.clock;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockIslandSettingTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the controller rather than the activity so callers can drive its later lifecycle
     * steps.
     */
    private ActivityController<ClockIslandSetting> chooseFlip() {
        ActivityController<ClockIslandSetting> c = Robolectric.buildActivity(ClockIslandSetting.class).setup();
        GridView gv = c.get().findViewById(R.id.clock_island_gv);
        assertEquals(5, gv.getAdapter().getCount());
        // Position 4 with id 4 is the last of the five faces; its view is taken from the adapter
        // because performItemClick passes a view to the listener.
        gv.performItemClick(gv.getAdapter().getView(4, null, gv), 4, 4);
        return c;
    }

    /** Job 3: choosing a face stores it and adds the island; a trial user leaving switches it off. */
    @Test
    public void choosingFaceAddsIslandAndTrialLeavingRemovesIt() {
        ActivityController<ClockIslandSetting> c = chooseFlip();
        assertTrue(SPUtil.getClockIsland(app));
        assertEquals("flip", SPUtil.getClockIslandName(app));
        assertEquals("add", Controls.lastBroadcast(app, "from_clock_island_service").getStringExtra("status"));
        GridView gv = c.get().findViewById(R.id.clock_island_gv);
        View cell = gv.getAdapter().getView(4, null, gv);
        // Getting the cell from the adapter again after the click shows what the adapter now draws
        // for the chosen face.
        assertEquals(R.drawable.rect_outline_red, shadowOf(cell.findViewById(R.id.clock_island_item_rl).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.clock_island_icon_flip, shadowOf(cell.findViewById(R.id.clock_island_item_iv).getBackground()).getCreatedFromResId());

        c.pause().stop();
        assertFalse(SPUtil.getClockIsland(app));
        assertEquals("del", Controls.lastBroadcast(app, "from_clock_island_service").getStringExtra("status"));
        assertEquals(app.getString(R.string.try_over_toast_clock_island), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));
    }

    @Test
    public void vipKeepsClockIslandOnLeaving() {
        T.putSP(app, "IS_VIP", "is_vip", "true");
        // With IS_VIP true before the choice, leaving the screen keeps the island on and starts no
        // AccountCenter.
        chooseFlip().pause().stop();
        assertTrue(SPUtil.getClockIsland(app));
        assertNull(Controls.nextStarted(app));
    }
}
