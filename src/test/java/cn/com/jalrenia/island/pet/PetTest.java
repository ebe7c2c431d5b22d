/*
 * Robolectric tests of the pet chooser, a grid of 32 pets in which tapping one broadcasts "add"
 * with its name on action "from_pet_service". A trial user in ads mode who leaves the screen gets
 * a "del" broadcast, a toast and AccountCenter. With ads off, the pet stays and nothing starts.
 */
package cn.com.jalrenia.island.pet;

import android.app.Application;
import android.content.Intent;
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
import cn.com.jalrenia.island.util.T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PetTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Shared setup that builds the screen and taps position 29. The icon check makes sure index 29
     * is still the cat before the click, so the later "cat" assertion tests the click and not the
     * layout order.
     */
    private ActivityController<Pet> chooseCat() {
        ActivityController<Pet> c = Robolectric.buildActivity(Pet.class).setup();
        GridView gv = c.get().findViewById(R.id.pet_gv);
        assertEquals(32, gv.getAdapter().getCount());
        assertEquals(R.drawable.pet_icon_cat, shadowOf(gv.getAdapter().getView(29, null, gv)
                .findViewById(R.id.pet_item_iv).getBackground()).getCreatedFromResId());
        // getView with no recycled view makes a fresh row that serves only as the clicked view.
        // Position and id are both passed as 29.
        gv.performItemClick(gv.getAdapter().getView(29, null, gv), 29, 29);
        return c;
    }

    /** Job 4: choosing a pet sends add with its name; a trial user leaving sends del and goes to AccountCenter. */
    @Test
    public void choosingPetAddsItAndTrialLeavingRemovesIt() {
        ActivityController<Pet> c = chooseCat();
        Intent add = Controls.lastBroadcast(app, "from_pet_service");
        assertEquals("add", add.getStringExtra("status"));
        assertEquals("cat", add.getStringExtra("petName"));

        // Leaving as a trial user in ads mode is expected to undo the choice, so the latest
        // broadcast becomes "del".
        c.pause().stop();
        assertEquals("del", Controls.lastBroadcast(app, "from_pet_service").getStringExtra("status"));
        assertEquals(app.getString(R.string.try_over_toast_pet), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), Controls.nextStarted(app));
    }

    @Test
    public void withoutAdsLeavingKeepsPet() {
        // Ads are turned off before the pet is chosen, so the leave step sees them off. The latest
        // broadcast stays "add" because no "del" follows it.
        T.putSP(app, "AD", "ad", "false");
        chooseCat().pause().stop();
        assertEquals("add", Controls.lastBroadcast(app, "from_pet_service").getStringExtra("status"));
        assertNull(Controls.nextStarted(app));
    }
}
