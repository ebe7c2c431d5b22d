/*
 * Static wrappers that each pass their arguments straight to one platform or service method and
 * return its result unchanged. The class holds no state and needs no particular call order.
 */
package com.talvelor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import cn.com.jalrenia.island.account.AccountCenter;

import com.talvelor.services.MAccessibilityService;

public final class ApiCompat {
    public static void disableSelf(MAccessibilityService mAccessibilityService) {
        mAccessibilityService.disableSelf();
    }

    /**
     * The two registerReceiver overloads share a name, so the argument's static type picks which
     * receiver type's method runs. The flag is passed through unchanged.
     */
    public static Intent registerReceiver(AccountCenter accountCenter, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flag) {
        return accountCenter.registerReceiver(broadcastReceiver, intentFilter, flag);
    }

    /**
     * Stores the mode as given, with no range check.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

    public static Intent registerReceiver(MAccessibilityService mAccessibilityService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flag) {
        return mAccessibilityService.registerReceiver(broadcastReceiver, intentFilter, flag);
    }

    /**
     * Only builds the channel object; nothing here registers it with the system.
     */
    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
