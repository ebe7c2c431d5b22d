package com.talvelor.services;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;
import android.view.accessibility.AccessibilityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.island.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Connects the island service under Robolectric as the system does, and reads what it shows. */
public final class Island {
    /**
     * The user has switched the service on in the accessibility settings and the listener in
     * notification access; the system then binds the listener and connects the service.
     */
    public static MAccessibilityService connect() {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: no island items and no local broadcast receivers of an earlier run.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MAccessibilityService.list_small_island.clear();
        MAccessibilityService.list_big_island.clear();
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = app.getPackageName();
        resolveInfo.serviceInfo.name = MAccessibilityService.class.getName();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.setField(info, "mResolveInfo", resolveInfo);
        AccessibilityManager am = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(am).setEnabled(true);
        shadowOf(am).setEnabledAccessibilityServiceList(Collections.singletonList(info));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        Robolectric.setupService(NotificationService.class);
        MAccessibilityService service = Robolectric.buildService(MAccessibilityService.class).create().get();
        service.onServiceConnected();
        idle(100);
        return service;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The small island's item view at position i, scrolled to and laid out. */
    public static View item(MAccessibilityService service, int i) {
        service.rv_island_small.scrollToPosition(i);
        idle(50);
        RecyclerView.ViewHolder holder = service.rv_island_small.findViewHolderForAdapterPosition(i);
        return holder.itemView;
    }

    /** A notification another app posts, handed to the listener as the system does. */
    public static StatusBarNotification post(int id, android.app.Notification n, String pkg) {
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 10123, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        NotificationService.getInstance().onNotificationPosted(sbn);
        idle(50);
        return sbn;
    }

    public static void broadcast(String action, String status) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action + app.getPackageName()).putExtra("status", status));
        idle(50);
    }

    public static android.app.Notification message(String title, String text) {
        return new android.app.Notification.Builder(RuntimeEnvironment.getApplication(), "chat").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(text).build();
    }

    public static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
