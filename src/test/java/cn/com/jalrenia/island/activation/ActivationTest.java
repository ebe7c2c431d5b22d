/*
 * Drives the Activation screen under Robolectric by clicking its buttons and links and checking
 * the intent each click starts. The click helper clicks a view by id and takes the next started
 * activity from the shadow application, so it returns the intent that click launched, or null when
 * nothing was started. The tests cover the battery-optimisation button, the autostart button for
 * an unrecognised and a recognised manufacturer, and the three help links. Between clicks they
 * change shadow PowerManager, PackageManager and Build state to steer which branch the screen
 * takes.
 */
package cn.com.jalrenia.island.activation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import cn.com.jalrenia.island.Help;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts from a freshly created
     * screen and application state.
     */
    private Activation screen = Robolectric.setupActivity(Activation.class);
    private Application app = screen.getApplication();

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so consecutive
     * calls each see the next launch, and a click that starts nothing yields null.
     */
    private Intent click(int id) {
        screen.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void buttonsAndLinksOpenTheirPages() {
        Intent battery = click(R.id.activation_ignore_battery_btn);
        // While the package does not yet ignore optimisation, the button asks for the exemption
        // for this app, passing a package: URI built from the app's package name.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app.getPackageName(), battery.getDataString());

        // not a known maker: the app's own settings page
        Intent autostart = click(R.id.activation_autostart_btn);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, autostart.getAction());
        assertEquals("package:" + app.getPackageName(), autostart.getDataString());

        // The two arrays are paired by index: the i-th link must open the Help screen with the
        // i-th URL in its help_url extra, so reordering one array without the other breaks the
        // test.
        int[] links = {R.id.activation_help_autostart, R.id.activation_help_lockapp, R.id.activation_help_battery};
        String[] urls = {Constant.HELP_URL_ACTIVATION_AUTOSTART, Constant.HELP_URL_ACTIVATION_LOCKAPP, Constant.HELP_URL_ACTIVATION_BATTERY};
        for (int i = 0; i < links.length; i++) {
            Intent help = click(links[i]);
            assertEquals(Help.class.getName(), help.getComponent().getClassName());
            assertEquals(urls[i], help.getStringExtra("help_url"));
        }
    }

    @Test
    public void exemptAppOpensTheListOnlyWhenItExists() {
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Once the package already ignores optimisation and no optimisation list can be resolved,
        // the click must start nothing, so click returns null.
        shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertNull(click(R.id.activation_ignore_battery_btn));

        // Registering a ResolveInfo for the list action lets the package manager resolve it, after
        // which the same click is expected to open that list instead of starting nothing.
        ResolveInfo list = new ResolveInfo();
        list.activityInfo = new ActivityInfo();
        list.activityInfo.packageName = "com.android.settings";
        list.activityInfo.name = "BatteryOptimizationList";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), list);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, click(R.id.activation_ignore_battery_btn).getAction());
    }

    @Test
    public void knownMakerOpensItsAutoStartPage() {
        // With this manufacturer set, the autostart button is expected to open a maker-specific
        // page, identified here only by its target package.
        ShadowBuild.setManufacturer("Xiaomi");
        Intent page = click(R.id.activation_autostart_btn);
        assertEquals("com.miui.securitycenter", page.getComponent().getPackageName());

        // the page is missing on this phone: the app's settings page instead
        shadowOf(app).checkActivities(true);
        // With activity checking on, intents that don't resolve can't be started, so the maker
        // page no longer opens; registering the app-details intent, with the same package: data
        // the screen uses, gives the fallback something to resolve to.
        ResolveInfo details = new ResolveInfo();
        details.activityInfo = new ActivityInfo();
        details.activityInfo.packageName = "com.android.settings";
        details.activityInfo.name = "InstalledAppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.parse("package:" + app.getPackageName())), details);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, click(R.id.activation_autostart_btn).getAction());
    }
}
