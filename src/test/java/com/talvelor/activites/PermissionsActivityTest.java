/*
 * Runs PermissionsActivity with the notification listener already enabled through the secure
 * setting and accessibility left off, and checks that both toggles show that state. Each toggle
 * tap starts the matching system settings screen; the accessibility toggle stays unchecked after
 * its tap. next_btn starts Main and finishes the activity. toggleNotificationListenerService is
 * then called directly, and the listener component must end up enabled in the package manager.
 */
package com.talvelor.activites;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ToggleButton;

import com.talvelor.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.jalrenia.island.Main;
import cn.com.jalrenia.island.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    /** Shows each permission, opens its settings page, goes on to Main; the listener is re-bound enabled. */
    @Test
    public void showsPermissionsAndGoesToMain() {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName listener = new ComponentName(app, NotificationService.class);
        // enabled_notification_listeners holds flattened component names. Writing this one is what
        // makes the notification toggle show as checked.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        ToggleButton accessibility = activity.findViewById(R.id.toggle_enable);
        ToggleButton notification = activity.findViewById(R.id.toggle_notification_access);
        assertFalse(accessibility.isChecked());
        assertTrue(notification.isChecked());

        accessibility.performClick();
        // The toggle follows the real setting rather than the tap, so after the tap it is still
        // unchecked while the settings screen opens.
        assertFalse(accessibility.isChecked());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        notification.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The component's enabled setting must read as ENABLED once this call returns.
        PermissionsActivity.toggleNotificationListenerService(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(listener));
    }
}
