package cn.com.jalrenia.island;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.parse.Parse;

import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the feature screens: switches on what SPUtil.getControlEnabled checks (this
 * app's accessibility service and notification listener), and reads what the screens sent.
 */
public class Controls {

    public static void enable(Context c) {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = c.getPackageName();
        ReflectionHelpers.setField(info, "mResolveInfo", ri);
        AccessibilityManager am = (AccessibilityManager) c.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(am).setEnabled(true);
        shadowOf(am).setEnabledAccessibilityServiceList(Collections.singletonList(info));
        Settings.Secure.putString(c.getContentResolver(), "enabled_notification_listeners",
                c.getPackageName() + "/com.talvelor.services.NotificationService");
    }

    /** Starts Parse afresh on this test's application: Parse and Tuotuoapp set it up once per process. */
    public static void restartParse(Context c) {
        ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
        ReflectionHelpers.setStaticField(Tuotuoapp.class, "initialized", false);
        Tuotuoapp.appInit(c);
    }

    /** The last broadcast sent with the given prefix (+ package name) as its action, or null. */
    public static Intent lastBroadcast(Context c, String prefix) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf((android.app.Application) c.getApplicationContext()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ((prefix + c.getPackageName()).equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    /** The class name of the next activity started, or null. */
    public static String nextStarted(Context c) {
        Intent i = shadowOf((android.app.Application) c.getApplicationContext()).getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }
}
