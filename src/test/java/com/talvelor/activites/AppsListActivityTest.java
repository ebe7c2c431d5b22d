/*
 * Checks that the two app-picking screens keep separate choices. AppsFilterListActivity saves
 * checked apps as the filter list in SPUtil, AppsListActivity saves them as the call list, and
 * MAccessibilityService answers isFilterPkgFound from the saved filter list. launchable registers
 * an activity with Robolectric's package manager so that it appears in the lists. open builds one
 * of the screens, idles the main looper so its RecyclerView binds rows, and returns that
 * RecyclerView.
 */
package com.talvelor.activites;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.SPUtil;

import com.talvelor.services.MAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the app lists Main opens keep their checked apps; the island service reads the filter. */
@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void filterListSavesAndReloadsTheChoice() {
        launchable("com.example.chat", "Chat");
        launchable("com.example.mail", "Mail");
        assertNull(SPUtil.getSelectedFilterPkg(app));

        RecyclerView list = open(AppsFilterListActivity.class);
        // Three rows are expected although only two apps are registered here. Later assertions
        // rely on Chat at row 0 and Mail at row 1.
        assertEquals(3, list.getChildCount());
        assertEquals("Chat", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        // A row tap and a checkbox tap both toggle the choice. Chat is checked by its row, and
        // Mail is checked and then unchecked, which leaves only Chat saved.
        list.getChildAt(0).performClick();
        list.getChildAt(1).findViewById(R.id.cb_apps).performClick();
        list.getChildAt(1).findViewById(R.id.cb_apps).performClick();
        assertEquals(1, SPUtil.getSelectedFilterPkg(app).appDetailList.size());
        assertEquals("com.example.chat", SPUtil.getSelectedFilterPkg(app).appDetailList.get(0).pkg);
        // Saving from the filter screen leaves the call list untouched.
        assertNull(SPUtil.getCallPkg(app));

        // A new activity is opened, so the checked states below come from storage and not from the
        // previous screen.
        list = open(AppsFilterListActivity.class);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_apps)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_apps)).isChecked());

        MAccessibilityService service = new MAccessibilityService();
        // The service is created directly instead of being bound, so mContext is set by
        // reflection. isFilterPkgFound uses that context to read the saved filter list.
        ReflectionHelpers.setField(service, "mContext", app);
        assertTrue(service.isFilterPkgFound("com.example.chat"));
        assertFalse(service.isFilterPkgFound("com.example.mail"));

        // The call-list screen shows Chat unchecked, which proves the two screens keep separate
        // selections. Tapping Mail's row saves Mail as the call package.
        list = open(AppsListActivity.class);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_apps)).isChecked());
        list.getChildAt(1).performClick();
        assertEquals("com.example.mail", SPUtil.getCallPkg(app).appDetailList.get(0).pkg);
    }

    RecyclerView open(Class<? extends AppsListActivity> type) {
        AppsListActivity a = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.rv_apps);
    }

    void launchable(String pkg, String label) {
        ComponentName c = new ComponentName(pkg, pkg + ".Start");
        // nonLocalizedLabel supplies the name shown in the row.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c).nonLocalizedLabel = label;
        // A MAIN action with the LAUNCHER category is what makes the activity appear when
        // launchable apps are queried.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
    }
}
